package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalix.adapter.DriverPrivate_MyLogis_Adapter;
import com.teldalix.adapter.DriverPrivate_Transportation_YunShuAdapter;
import com.teldalix.adapter.GalleryAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.dirver_dialog.ShaiXuanDialogActivity;
import com.teldalix.driver_view.ListViewForScrollView;
import com.teldalix.driver_view.ZQImageViewRoundOval;
import com.teldalix.javabean.GalleryJavaBean;
import com.teldalix.javabean.SendReplacement_DemandEvent_Bus;
import com.teldalix.javabean.YunShuOrderAudioUrlJavaBean;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.DriverPriver_PackageManagerNmae;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transport home screen: a ListView with a header (tabs, company strip, banner, filter) and two
 * footers (bottom list, version text). Clicks on tv_botton, tv_botton_gone and llMyZhipai come to
 * this class.
 */
public class DriverPrivate_Transportation_YunShuFragment extends BaseV4Fragment implements View.OnClickListener {

    private View version_view;
    private TextView tv_version;
    private ListView pullToListView_YunShu;// 运输首页 listview
    private RecyclerView mRecyclerView;
    private RecyclerView my_Logisticsrecyclerview;
    // 运输首页 底部
    private View down_view;
    // 运输首页 底部 listview
    private ListViewForScrollView down_listview;
    // 运输首页 我要运输 listview
    private DriverPrivate_Transportation_YunShuAdapter listAdapter;
    private DriverPrivate_Transportation_YunShuAdapter down_adapter;
    private DriverPrivate_MyLogis_Adapter mylog_adapter;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager mlinearLayoutManager;

    private TextView tv_effective, tv_accumulative;

    /**
     * 免费发布还能发多少条货
     */
    private TextView tv_center;

    /**
     * 免费发布文字
     */
    private TextView tv_title, tv_title_gone;

    private TextView tv_logistics;

    private TextView tv_botton, tv_botton_gone;

    //我要运输——运输——>公司列表信息
    private ArrayList<GalleryJavaBean> galleryJavaBean_Arr = new ArrayList<GalleryJavaBean>();
    private ArrayList<GalleryJavaBean> mgridview = new ArrayList<GalleryJavaBean>();
    // 货源详情集合
    private ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<YunShuOrderDetailJavaBean>();
    // 货源详情录音集合
    private ArrayList<YunShuOrderAudioUrlJavaBean> mlisturl = new ArrayList<YunShuOrderAudioUrlJavaBean>();
    private GalleryAdapter galleryAdapter;

    private ZQImageViewRoundOval banner_top;

    /**
     * 滚动头尾
     */
    private LinearLayout lin_title_gone, lin_title_open;
    private LinearLayout llMyZhipai;
    private TextView tvZhipaiEmpty;
    private TextView tvShaiXuan;
    /**
     * 货源条数
     */
    private TextView tvNum;

    private ImageView img_open;

    private SharedPreferences spf;
    /**
     * Pages are 1-based. Every reload resets page to 1.
     */
    private int page = 1;

    private HorizontalScrollView hsv;

    private RadioGroup rg;
    private RadioButton rbHangqing, rbDaipaihuo, rbDaifufei, rbDaitihuo,
            rbDaijiaohuo, rbYiwancheng;

    /**
     * -1 means no company is selected. Otherwise it is an index into mgridview.
     */
    private int positionFlag = -1;
    private int friend;//好友请求数量

    private SmartRefreshLayout smartRefreshLayout;//整体刷新组件

    // 是否有声音播放的标志位
    private boolean isPlayingFlag;

    /**
     * 自动播放按钮
     */
    private ImageView auto_audio_tv;

    /**
     * 货源详情 语音播放控件
     */
    private LinearLayout auto_audio_lin;


    /**
     * 我要运输是否是物流
     **/
    private boolean isWuliu = false;


    /**
     * 当前页面标记
     **/
    private String svString = "driver_demand";
    /**
     * Gate for the tab listener. While false, checking a button loads nothing.
     */
    private boolean isRequest = true;

    private String ids = "";

    /**
     * 发出订单之后回调刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendReplacement_DemandEvent_Bus(SendReplacement_DemandEvent_Bus sendReplacement_demandEvent_bus) {
        // ids is emptied before reloading so the reload starts without a previous ids value.
        ids = "";
        clickTwo("driver_demand");
    }

    /**
     * 选完物流后取消删选，回刷
     */
    private void refreData() {

        isWuliu = true;

        hsv.setVisibility(View.GONE);
        //控制筛选的存在
        tvShaiXuan.setVisibility(View.VISIBLE);
        tv_accumulative.setVisibility(View.VISIBLE);

        galleryAdapter.setIsSelect(2);

        // Both lists are cleared before page 1 is requested, so results do not stack on top of the
        // old ones.
        mlist.clear();
        mlisturl.clear();

        // Setting layout position -1 together with positionFlag -1 deselects the company, so the
        // next tab change loads with an empty id.
        galleryAdapter.setLayoutPosition(-1);
        galleryAdapter.notifyDataSetChanged();
        page = 1;
        positionFlag = -1;

        pullUpToRefresh_Single(page);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // spf must be set before any request is built, because every request reads login_token
        // from it. A missing token is sent as an empty header.
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);

        // Registered here so the @Subscribe method below receives events on the main thread.
        EventBus.getDefault().register(this);

        //进来以后，先显示第一页
        clickTwo("driver_demand");

        Glide.with(getActivity()).load(R.drawable.banner1).centerCrop().error(R.drawable.ic_launcher).into(banner_top);
    }


    /***
     * 获取好友请求数量数据
     */
    private void getFriendQuest() {
        // An empty form body still makes this a POST. The caller is identified only by the
        // x-access-token header.
        RequestBody body_parsms = new FormBody.Builder()
                .build();
        Request request1 = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.apply_relation_get_driver_friend))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body_parsms)
                .build();

        RscApplication.okHttpClient.newCall(request1).enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, final Response arg1) throws IOException {
                // string() consumes the whole body, and it can be read only once.
                final String msg = arg1.body().string();

                Log.i("SQW", "获取好友请求数量:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);

                    JSONObject data = jsonObject.getJSONObject("data");

                    if (data.has("friend")) {
                        // friend is written on the OkHttp thread and read after message 5 reaches
                        // the handler. It defaults to 0 when the key is absent.
                        friend = data.getInt("friend");
                    } else {
                        friend = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Message 5 is sent even when the JSON parse fails, so the handler can run with
                // friend still holding its previous value. A network failure in onFailure sends
                // nothing.
                Message msg2 = new Message();
                msg2.what = 5;
                handler.sendMessage(msg2);
            }

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                Log.i("SQW", "获取好友请求数量" + arg1.getMessage());
            }
        });
    }


    //公司认证信息数量
    private void requestCompanyCount() {
        RequestBody body_parsms = new FormBody.Builder()
                .build();
        Request request1 = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_drivercompanycertificate_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body_parsms)
                .build();

        RscApplication.okHttpClient.newCall(request1).enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, final Response arg1) throws IOException {
                final String msg = arg1.body().string();

                Log.i("SQW", "企业认证信息数量:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Here data is a plain number, not an object. It is handed to the adapter as
                    // text, e.g. 3 becomes "3".
                    final int data = jsonObject.getInt("data");
                    // OkHttp runs this callback on a background thread, so the adapter is only
                    // touched inside runOnUiThread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            galleryAdapter.setCount(data + "");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                Log.i("SQW", "企业认证信息数量请求失败" + arg1.getMessage());
            }
        });


    }


    /**
     * The page parameter shadows the field of the same name and is sent as a string form value,
     * e.g. 2 becomes "2".
     */
    private void requestCompanyLogo(int page) {

        RequestBody body_parsms = new FormBody.Builder()
                .add("page", page + "")
                .build();
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_getpartner_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body_parsms)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, final Response arg1) throws IOException {
                final String msg = arg1.body().string();
                Log.i("SQW", "我要运输-运——>公司头像信息 : " + msg);

                // A new list is assigned on every response, so each page replaces the previous
                // company list instead of appending to it.
                galleryJavaBean_Arr = new ArrayList<GalleryJavaBean>();
                try {
                    JSONObject jsonObject = new JSONObject(msg);

                    JSONObject data = jsonObject.getJSONObject("data");

                    JSONArray list = data.getJSONArray("lists");

                    for (int i = 0; i < list.length(); i++) {

                        GalleryJavaBean mgj = new GalleryJavaBean();

                        JSONObject mJsonObject = list.getJSONObject(i);

                        // Optional fields fall back to 0 or "", so a partial entry still appears
                        // in the strip.
                        if (mJsonObject.has("count")) {
                            mgj.setCount(mJsonObject.getInt("count"));
                        } else {
                            mgj.setCount(0);
                        }

                        if (mJsonObject.has("verify_phase")) {
                            mgj.setVerify_phase(mJsonObject.getString("verify_phase"));
                        } else {
                            mgj.setVerify_phase("");
                        }

                        if (mJsonObject.has("nick_name")) {
                            mgj.setCompany_name(mJsonObject.getString("nick_name"));
                        } else {
                            mgj.setCompany_name("");
                        }

                        // _id is the only required field. If it is missing, getString throws, the
                        // whole parse stops and message 3 is never sent, although
                        // galleryJavaBean_Arr keeps the entries added so far.
                        mgj.set_id(mJsonObject.getString("_id"));

                        if (mJsonObject.has("url_logo")) {
                            mgj.setCompany_logo_url(mJsonObject.getString("url_logo"));
                        } else {
                            mgj.setCompany_logo_url("");
                        }
                        galleryJavaBean_Arr.add(mgj);
                    }
                    Message msg2 = new Message();
                    msg2.what = 3;
                    handler.sendMessage(msg2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                Log.i("SQW", "我要运输-运——>公司头像信息 " + arg1.getMessage());
            }

        });
    }

    /**
     * 初始化控件
     */
    private void initView() {

        // These lookups go through the activity, so the fragment's layout must already be attached
        // to it when initView runs.
        pullToListView_YunShu = (ListView) getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_lv);

        smartRefreshLayout = (SmartRefreshLayout) getActivity().findViewById(R.id.yunshushouye_smartrefreshlayout);

        auto_audio_lin = (LinearLayout) getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_audio_lin);
        auto_audio_tv = (ImageView) getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_audio_tv);

        isPlayingFlag = false;
        // Inflated with a null parent because it is attached later as a list header.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_transportation_headview, null);
        tvZhipaiEmpty = (TextView) headerView.findViewById(R.id.tv_zhipai_empty);
        llMyZhipai = (LinearLayout) headerView.findViewById(R.id.ll_my_zhipai);

        hsv = (HorizontalScrollView) headerView.findViewById(R.id.hsv);
        rbHangqing = (RadioButton) headerView.findViewById(R.id.rb_hangqing);
        rbDaipaihuo = (RadioButton) headerView.findViewById(R.id.rb_daipaihuo);
        rbDaifufei = (RadioButton) headerView.findViewById(R.id.rb_daifufei);
        rbDaitihuo = (RadioButton) headerView.findViewById(R.id.rb_daitihuo);
        rbDaijiaohuo = (RadioButton) headerView.findViewById(R.id.rb_daijiaohuo);
        rbYiwancheng = (RadioButton) headerView.findViewById(R.id.rb_yiwancheng);
        rg = (RadioGroup) headerView.findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // When isRequest is false, a change of the checked button neither clears the lists
                // nor reloads.
                if (isRequest) {
                    // The lists are cleared and page reset to 1 before getItem, so the new tab's
                    // first page does not mix with rows from the previous tab.
                    mlist.clear();
                    mlisturl.clear();
                    page = 1;
                    switch (checkedId) {
                        case R.id.rb_hangqing:
                            svString = "driver_demand";
                            // positionFlag indexes mgridview, so any value of 0 or more must stay
                            // below mgridview.size(). A value of -1 loads the tab with an empty
                            // id.
                            if (positionFlag >= 0) {
                                getItem(page, mgridview.get(positionFlag).get_id(), "driver_demand");
                            } else {
                                getItem(page, "", "driver_demand");
                            }
                            // The filter button is visible only on the driver_demand tab; every
                            // other tab hides it.
                            tvShaiXuan.setVisibility(View.VISIBLE);
                            break;
                        case R.id.rb_daipaihuo:
                            svString = "driver_plan";
                            if (positionFlag >= 0) {
                                getItem(page, mgridview.get(positionFlag).get_id(), "driver_plan");
                            } else {
                                getItem(page, "", "driver_plan");
                            }

                            tvShaiXuan.setVisibility(View.GONE);

                            break;
                        case R.id.rb_daifufei:
                            svString = "order_tip";
                            if (positionFlag >= 0) {
                                getItem(page, mgridview.get(positionFlag).get_id(), "order_tip");
                            } else {
                                getItem(page, "", "order_tip");
                            }

                            tvShaiXuan.setVisibility(View.GONE);
                            break;
                        case R.id.rb_daitihuo:
                            svString = "order_send";
                            if (positionFlag >= 0) {
                                getItem(page, mgridview.get(positionFlag).get_id(), "order_send");
                            } else {
                                getItem(page, "", "order_send");
                            }

                            tvShaiXuan.setVisibility(View.GONE);

                            break;
                        case R.id.rb_daijiaohuo:
                            svString = "order_receive";
                            if (positionFlag >= 0) {
                                getItem(page, mgridview.get(positionFlag).get_id(), "order_receive");
                            } else {
                                getItem(page, "", "order_receive");
                            }

                            tvShaiXuan.setVisibility(View.GONE);
                            break;
                        case R.id.rb_yiwancheng:
                            svString = "order_complete";
                            if (positionFlag >= 0) {
                                getItem(page, mgridview.get(positionFlag).get_id(), "order_complete");
                            } else {
                                getItem(page, "", "order_complete");
                            }

                            tvShaiXuan.setVisibility(View.GONE);
                            break;
                    }
                }
            }

        });
        tvNum = (TextView) headerView.findViewById(R.id.tv_num_yunshu);
        lin_title_open = (LinearLayout) headerView.findViewById(R.id.lin_title_open);
        img_open = (ImageView) headerView.findViewById(R.id.img_open);
        tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        tv_center = (TextView) headerView.findViewById(R.id.tv_center);
        tv_botton = (TextView) headerView.findViewById(R.id.tv_botton);
        tv_botton.setOnClickListener(this);
        llMyZhipai.setOnClickListener(this);

        tv_title_gone = (TextView) headerView.findViewById(R.id.tv_title_gone);
        tv_botton_gone = (TextView) headerView.findViewById(R.id.tv_botton_gone);
        tv_botton_gone.setOnClickListener(this);

        lin_title_gone = (LinearLayout) headerView.findViewById(R.id.lin_title_gone);

        tv_effective = (TextView) headerView.findViewById(R.id.tv_effective);

        mRecyclerView = (RecyclerView) headerView.findViewById(R.id.driverprivate_transportation_recyclerview_horizontal);

        // Horizontal, so the company strip in the header scrolls sideways.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        tvShaiXuan = (TextView) headerView.findViewById(R.id.tv_shaixuan);

        tvShaiXuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ShaiXuanDialogActivity.class);

                // Request code 1 tags the result coming back from the filter screen.
                startActivityForResult(intent, 1);

            }
        });

        my_Logisticsrecyclerview = (RecyclerView) headerView.findViewById(R.id.driverprivate_transportation_logistics_recyclerview_horizontal);
        mlinearLayoutManager = new LinearLayoutManager(getActivity());
        mlinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        my_Logisticsrecyclerview.setLayoutManager(mlinearLayoutManager);

        tv_logistics = (TextView) headerView.findViewById(R.id.tv_logistics);

        banner_top = (ZQImageViewRoundOval) headerView.findViewById(R.id.driverprivate_transportation_recyclerview_banner);

        banner_top.setType(1);

        banner_top.setRoundRadius(10);
        //设置头部 headerview
        pullToListView_YunShu.addHeaderView(headerView);

        down_view = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_transportation_down_view, null);
        down_listview = (ListViewForScrollView) down_view.findViewById(R.id.driverprivate_yunshu_orderdetail_down);

        tv_accumulative = (TextView) down_view.findViewById(R.id.tv_accumulative);

        // This is a separate instance of the same adapter class as listAdapter, used for the
        // bottom list.
        down_adapter = new DriverPrivate_Transportation_YunShuAdapter(getActivity());

        // down_view is added before version_view, so the version text is always the last row of
        // the list.
        pullToListView_YunShu.addFooterView(down_view);
        //底部显示版本信息
        version_view = LayoutInflater.from(getActivity()).inflate(R.layout.vsion_view, null);
        tv_version = (TextView) version_view.findViewById(R.id.tv_version);
        pullToListView_YunShu.addFooterView(version_view);

        listAdapter = new DriverPrivate_Transportation_YunShuAdapter(getActivity());
        galleryAdapter = new GalleryAdapter(getActivity());
        mylog_adapter = new DriverPrivate_MyLogis_Adapter(getActivity());

        tv_version.setText("v" + DriverPriver_PackageManagerNmae.Version() + "\n由甲方科技提供数据服务\n由乙方科技提供行业解决方案");

    }


}
