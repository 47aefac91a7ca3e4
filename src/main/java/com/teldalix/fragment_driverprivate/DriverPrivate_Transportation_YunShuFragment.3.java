package com.teldalix.fragment_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import com.teldalix.Service.AutoAudioService;
import com.teldalix.activity_driverprivate.DriverPrivate_EffectiveOrderDetailActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Order_DaiTiHuoDeatilActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_CompleteOrderDetailActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_JiHuaActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_YunShuActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Us_Banner;
import com.teldalix.adapter.DriverPrivate_MyLogis_Adapter;
import com.teldalix.adapter.DriverPrivate_Transportation_YunShuAdapter;
import com.teldalix.adapter.GalleryAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.driver_view.ListViewForScrollView;
import com.teldalix.driver_view.ZQImageViewRoundOval;
import com.teldalix.javabean.DriverPrivate_ServiceEventBus;
import com.teldalix.javabean.GalleryJavaBean;
import com.teldalix.javabean.SendDaiTiHuoEventBus;
import com.teldalix.javabean.YunShuLogisticsJavaBean;
import com.teldalix.javabean.YunShuOrderAudioUrlJavaBean;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.DriverPrivate_User_Role;
import com.teldalix.utils.SendEffectiveOrderDetailMessageEvent;
import com.teldalix.utils.SendJiHuaOrderDetailMessageEvent;
import com.teldalix.utils.SendTransportationCompleteOrderDetailMessageEvent;
import com.teldalix.utils.SendYunShuOrderDetailMessageEvent;
import com.teldalix.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the driver's transport orders for one status at a time (svString), filtered by an optional
 * company picked from the horizontal gallery. It also has a logistics list, a voice broadcast
 * toggle and a top banner.
 */
public class DriverPrivate_Transportation_YunShuFragment extends BaseV4Fragment implements View.OnClickListener{

    private RadioButton rbHangqing, rbDaipaihuo, rbDaifufei, rbDaitihuo, rbDaijiaohuo, rbYiwancheng;
    private ListViewForScrollView down_listview;
    private HorizontalScrollView hsv;
    private RecyclerView mRecyclerView;
    private ArrayList<YunShuLogisticsJavaBean> mlog_list = new ArrayList<>();
    private DriverPrivate_MyLogis_Adapter mylog_adapter;
    private ListView pullToListView_YunShu;
    private GalleryAdapter galleryAdapter;
    private TextView tvShaiXuan,tv_accumulative ;
    private LinearLayoutManager linearLayoutManager;
    private DriverPrivate_Transportation_YunShuAdapter listAdapter;
    private ArrayList<GalleryJavaBean> mgridview = new ArrayList<>();
    private ArrayList<YunShuOrderDetailJavaBean> mlist = new ArrayList<>();
    private ArrayList<YunShuOrderAudioUrlJavaBean> mlisturl = new ArrayList<>();
    private ArrayList<YunShuOrderDetailJavaBean> down_ModelBean = new ArrayList<>();
    private ImageView auto_audio_tv;
    private boolean isPlayingFlag;
    private LinearLayout auto_audio_lin;
    /**
     * page pages the order list from 1. positionFlag is the gallery index minus one, where -1
     * means no company filter. pageFlag_Company pages the company gallery separately.
     */
    private int page = 1, positionFlag = -1,pageFlag_Company = 1;

    private Bundle bundle;
    private SmartRefreshLayout smartRefreshLayout;//上拉刷新

    private int RESULT_CALL = 222;
    /**
     * When true, paging goes to pullUpToRefresh_Single, and every item click falls through to the
     * YunShu detail activity whatever svString holds.
     */
    private boolean isWuliu = false;
    /**
     * Status key sent with every order request. clickTwo accepts driver_plan, driver_demand,
     * order_tip, order_send, order_receive and order_complete.
     */
    private String svString = "driver_demand";

    private SharedPreferences spf;

    private ZQImageViewRoundOval banner_top;//顶部广告
    private boolean intfe_open = false;
    private boolean isRequest = true;
    private String ids = "";

    @Override
    public View initLayout(LayoutInflater inflater) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_transportation_yunshu, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViewOper attaches listeners to the views and adapters, so it runs after initView and
        // initData.
        initView();
        initData();
        initViewOper();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_ServiceEventBus(DriverPrivate_ServiceEventBus event) {
        int select = event.getI();
        // The event index starts at 1 and the adapter's select type starts at 0, so event 3
        // highlights row type 2.
        listAdapter.setSELECT_TYPE(select - 1);
        listAdapter.notifyDataSetChanged();
        listScrollUp(event.getI());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and stops the audio service so neither outlives the fragment.
        EventBus.getDefault().unregister(this);
        Intent intent = new Intent(getActivity(), AutoAudioService.class);
        getActivity().stopService(intent);
    }

    private void initViewOper() {
        setOnRefreshListener();//下拉刷新，上拉加载更多
        galleryAdapter.setRecyclerOnClickOne(new GalleryAdapter.RecyclerOnClickOne() {
            @Override
            public void itemonclickone(View view, int postion) {
                // Clears the id filter and rereads the recommend preference, which is false when
                // unset, before refreshing.
                ids = "";
                intfe_open = spf.getBoolean("recommend", false);
                refreData();
            }
        });

        galleryAdapter.setRecyclerOnClickTwo(new GalleryAdapter.RecyclerOnClickTwo() {
            @Override
            public void itemonclicktwo(View view, int postion) {
                ids = "";
                clickTwo(svString);
            }
        });

        auto_audio_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audio toggle works only when orders are loaded. Both states send
                // startService with msg 1 to start and msg 2 to pause, so one service instance
                // receives both commands.
                if (mlist.size() > 0) {
                    if (isPlayingFlag == false) {
                        isPlayingFlag = true;
                        auto_audio_tv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.bofang));
                        ToastUtil.showServierToastSting(getActivity(), "开启语音播报");
                        Intent intent = new Intent(getActivity(), AutoAudioService.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("msg", 1);
                        intent.putExtras(bundle);
                        getActivity().startService(intent);
                    } else {
                        isPlayingFlag = false;
                        auto_audio_tv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.weibofang));
                        ToastUtil.showServierToastSting(getActivity(), "暂停语音播报");
                        Intent intent = new Intent(getActivity(), AutoAudioService.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("msg", 2);
                        intent.putExtras(bundle);
                        getActivity().startService(intent);

                        if (listAdapter != null) {
                            // A select type of -1 clears the row highlighted during playback.
                            listAdapter.setSELECT_TYPE(-1);
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtil.showServierToastSting(getActivity(), "暂无数据");
                }
            }
        });

        banner_top.setOnClickListener(new View.OnClickListener() {//Banner广告
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DriverPrivate_Us_Banner.class);
                startActivity(intent);
            }
        });

        pullToListView_YunShu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mlist.size() != 0) {
                    Bundle bundle = new Bundle();
                    // Rows here sit one ahead of mlist, so the entry for click position 4 is
                    // mlist.get(3), and position 0 maps to index -1.
                    bundle.putInt("postion", position - 1);
                    if (svString.equals("driver_plan") && !isWuliu) {//待排货
                        Intent intent = new Intent(getActivity(),
                                DriverPrivate_Transportation_JiHuaActivity.class);
                        startActivity(intent);
                        // Posted sticky so the detail activity still receives the order when it
                        // registers after this post, since startActivity returns before that
                        // screen exists.
                        EventBus.getDefault().postSticky(
                                new SendJiHuaOrderDetailMessageEvent(mlist.get(position - 1)));
                    } else if ((svString.equals("order_send") || svString.equals("order_tip")) && !isWuliu) {//待提货
                        Intent intent = new Intent(getActivity(),
                                DriverPrivate_Order_DaiTiHuoDeatilActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        EventBus.getDefault().postSticky(
                                new SendDaiTiHuoEventBus(mlist.get(position - 1)));
                    } else if (svString.equals("order_receive") && !isWuliu) {//待交货
                        Intent intent = new Intent(getActivity(),
                                DriverPrivate_EffectiveOrderDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        EventBus.getDefault().postSticky(
                                new SendEffectiveOrderDetailMessageEvent(mlist.get(position - 1)));
                    } else if (svString.equals("order_complete") && !isWuliu) {//已完成
                        Intent intent = new Intent(getActivity(),
                                DriverPrivate_Transportation_CompleteOrderDetailActivity.class);
                        startActivity(intent);
                        EventBus.getDefault().postSticky(
                                new SendTransportationCompleteOrderDetailMessageEvent(mlist.get(position - 1)));
                    } else {//行情或物流搜货源
                        Intent intent = new Intent(getActivity(),
                                DriverPrivate_Transportation_YunShuActivity.class);
                        intent.putExtras(bundle);
                        // Request code 11 marks a return from the YunShu detail screen. The plan
                        // and complete branches start their activity without the bundle.
                        startActivityForResult(intent, 11);
                        EventBus.getDefault().postSticky(
                                new SendYunShuOrderDetailMessageEvent(mlist.get(position - 1)));
                    }
                }
            }
        });

        down_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This list indexes down_ModelBean directly with no offset. It only tells
                // driver_plan apart, and every other status opens the YunShu detail.
                if (svString.equals("driver_plan") && !isWuliu) {//待排货
                    Intent intent = new Intent(getActivity(),
                            DriverPrivate_Transportation_JiHuaActivity.class);
                    startActivity(intent);
                    EventBus.getDefault().postSticky(
                            new SendJiHuaOrderDetailMessageEvent(down_ModelBean.get(position)));
                } else {
                    Intent intent = new Intent(getActivity(),
                            DriverPrivate_Transportation_YunShuActivity.class);
                    // Replaces the field bundle on each click rather than using a local one.
                    bundle = new Bundle();
                    bundle.putInt("postion", position);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 11);
                    EventBus.getDefault().postSticky(
                            new SendYunShuOrderDetailMessageEvent(down_ModelBean.get(position)));
                }
            }
        });

        galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ids = "";
                // A gallery pick resets paging and both lists, so the first page is not appended
                // to results from the previous company.
                galleryAdapter.setIsSelect(0);
                isWuliu = false;
                tv_accumulative.setVisibility(View.GONE);
                mlist.clear();
                mlisturl.clear();
                page = 1;
                // Gallery position 0 is the no filter entry and becomes -1, so no id is sent.
                // Position 3 reads mgridview.get(2).
                positionFlag = position - 1;
                if (position == 0) {
                    hsv.setVisibility(View.GONE);
                } else {
                    hsv.setVisibility(View.VISIBLE);
                }
                // The filter button shows only for the driver_demand status.
                if ("driver_demand".equals(svString)) {
                    tvShaiXuan.setVisibility(View.VISIBLE);
                } else {
                    tvShaiXuan.setVisibility(View.GONE);
                }
                if (positionFlag < 0) {
                    getItem(page, "", svString);
                } else {
                    getItem(page, mgridview.get(positionFlag).get_id(), svString);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 重写ScrollListener的onScrollStateChanged()方法，在里面对RecyclerView的状态进行判断，
                // 如果RecyclerView滚动到了最底端，请求服务器加载更多数据
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 屏幕停止滑动
                    // 获取可见Item项中position最靠后的
                    int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Loads the next company page once the scroll stops within the last three
                    // items. With 20 items, a last visible position of 17 or more triggers it.
                    // Every idle stop in that range asks for another page.
                    if (lastVisiblePosition >= linearLayoutManager.getItemCount() - 3) {
                        // 屏幕显示到底啦哈哈
                        pageFlag_Company++;
                        Log.i("TEST", "test-" + pageFlag_Company);
                        requestCompanyLogo(pageFlag_Company);
                    }
                }
            }
        });

        mylog_adapter.setRecyclerOnClick(new DriverPrivate_MyLogis_Adapter.RecyclerOnClick() {
            @Override
            public void itemonclick(View view, int postion) {
                DriverPrivate_User_Role.requestHomepageType(getActivity(),
                        spf.getString("login_token", ""), mlog_list.get(postion).getUser_id());
            }
        });
    }

    private void clickTwo(String sv) {
        // Switching status resets the radio button, the gallery selection, the order list and
        // company paging, then requests page 1 of orders with no company id.
        svString = sv;
        isWuliu = false;
        galleryAdapter.setIsSelect(1);
        switch (sv) {
            case "driver_plan":
                rbDaipaihuo.setChecked(true);
                tvShaiXuan.setVisibility(View.GONE);
                break;
            case "driver_demand":
                // isRequest is cleared only when switching to driver_demand.
                isRequest = false;
                rbHangqing.setChecked(true);
                tvShaiXuan.setVisibility(View.VISIBLE);
                break;
            case "order_tip":
                rbDaifufei.setChecked(true);
                tvShaiXuan.setVisibility(View.GONE);
                break;
            case "order_send":
                rbDaitihuo.setChecked(true);
                tvShaiXuan.setVisibility(View.GONE);
                break;
            case "order_receive":
                rbDaijiaohuo.setChecked(true);
                tvShaiXuan.setVisibility(View.GONE);
                break;
            case "order_complete":
                rbYiwancheng.setChecked(true);
                tvShaiXuan.setVisibility(View.GONE);
                break;
        }
        tv_accumulative.setVisibility(View.GONE);
        hsv.setVisibility(View.VISIBLE);
        galleryAdapter.setLayoutPosition(-1);
        mlist.clear();
        mlisturl.clear();
        positionFlag = -1;
        page = 1;
        if (positionFlag < 0) {
            getItem(page, "", svString);
        } else {
            getItem(page, mgridview.get(positionFlag).get_id(), svString);
        }
        // Company paging restarts at 1 because the status changed, and the company count is
        // fetched again.
        pageFlag_Company = 1;
        requestCompanyLogo(pageFlag_Company);
        requestCompanyCount();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the call permission request is handled. An empty result, as from a cancelled
        // dialog, counts as denied.
        if (requestCode == RESULT_CALL) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "权限已开启", Toast.LENGTH_SHORT).show();
                Call();
            } else {
                Toast.makeText(getActivity(), "权限已拒绝", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void Call() {
        // ACTION_DIAL opens the dialer with the number filled in and places no call itself.
        // NEW_TASK lets it start as its own task.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "010-55550100"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, not just on first creation.
        getFriendQuest();
    }

    /**
     * 加载更多或刷新监听
     */
    private void setOnRefreshListener() {
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull to refresh restarts at page 1. Load more increments page before requesting,
                // so the first load more asks for page 2.
                page = 1;
                loadMoreOrRefresh(page);
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                page++;
                loadMoreOrRefresh(page);
            }
        });
    }

    /**
     * The page argument shadows the field. Callers set the field first and pass it in, so both
     * always match.
     */
    private void loadMoreOrRefresh(int page){
        if(isWuliu){
            pullUpToRefresh_Single(page);
        }else {
            if (positionFlag < 0) {
                getItem(page, "", svString);
            } else {
                getItem(page, mgridview.get(positionFlag).get_id(), svString);
            }
        }
    }
}
