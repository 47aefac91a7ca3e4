/*
 * Shows one order to a driver, delivered as a sticky EventBus event. The page covers the route,
 * category, amount, share already carried, product rows, a countdown to the order's validity time,
 * and the trucks already on it. The detail event drives the page: setData fills the header and
 * starts a background runner that recomputes the time left each second, stores it on the order and
 * signals a main-thread handler to draw it. The same event starts a server query for trucks, whose
 * parsed list comes back through a second, fragment-private event and rebuilds the list adapter.
 * The accept button posts the demand id and, on success, opens a result screen and hands the order
 * on; a result with code 11 then closes the host activity.
 */
package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.teldalix.activity_driverprivate.DriverPrivate_JieDanSuccessActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_PersonalHomepageActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.custom_view.CircleImageView;
import com.teldalix.javabean.JieDanCarsJavaBean;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.DriverPrivate_User_Role;
import com.teldalix.utils.SendYunShuOrderDetailMessageEvent;
import com.teldalix.utils.SendZhiPaiOrHuoWuOrderDetailMessageEvent;
import com.teldalix.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class DriverPrivate_QiangDan_ZhiPaiFragment extends BaseV4Fragment implements View.OnClickListener {

    /**
     * Index supplied by the host through setPostion; it is only forwarded as the "postion" extra
     * to the accept-success screen.
     */
    private int postion;
    /**
     * Scratch bundle rebuilt before each navigation to carry extras; it keeps no state between
     * uses.
     */
    private Bundle bundle;
    private LinearLayout lin_user_role;
    /**
     * Countdown labels filled by the handler. The value slots are offset from their names: the day
     * count goes into the _hour view, hours into _minute, minutes into _second and seconds into
     * _miao, while _day is only shown or hidden.
     */
    private TextView tv_name, driverprivate_yunshu_tv_day, driverprivate_yunshu_tv_hour, driverprivate_yunshu_tv_minute, driverprivate_yunshu_tv_second, driverprivate_yunshu_tv_miao;
    private CircleImageView img_url;
    private TextView qishishi, qishiqu, daodashi, daodaqu, type, productcount, yiyunshu, jiedan_but, businesscard_but;
    private LinearLayout products_lin;
    private PullToRefreshListView pullToListView_yiqiangdancar;
    /**
     * Adapter for the truck list, replaced by a new one on every truck-list event.
     */
    private BaseAdapter listAdapter;
    private TextView qiangdanshu, huoyuanshu, price;

    public void setPostion(int postion) {
        this.postion = postion;
    }

    /**
     * Order being shown, set from the sticky detail event. The buttons, the handler, the countdown
     * thread and receiveOrderRequest all read or change this same object, so it must be set before
     * any of them run.
     */
    private YunShuOrderDetailJavaBean orderDetail;
    /**
     * Trucks from the latest requestCars reply, replaced as a whole by each event; the adapter
     * reads it by index.
     */
    private ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr;
    /**
     * Preferences file "token", opened in initData; its "login_token" entry is sent as the
     * x-access-token header on both requests and on the homepage lookup.
     */
    private SharedPreferences spf;

    @Override
    public View initLayout(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout parameters are not resolved against a
        // container.
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_qiangdan_zhipai, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up first because initData registers on EventBus, and registering
        // delivers any pending sticky order event at once, which fills those views through
        // setData.
        initView();
        initData();
        initViewOper();
    }

    private void initViewOper() {
        jiedan_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The demand id is read without a check, so the order must already have arrived
                // through the sticky event.
                receiveOrderRequest(orderDetail.getDemand_id());
            }
        });
        businesscard_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<String>();
                list.add(orderDetail.getAccount_id());
                // Asks the chat SDK for the order account's profile, but all three callbacks are
                // empty, so the fetched result is not used here.
                NIMClient.getService(UserService.class).fetchUserInfo(list)
                        .setCallback(new RequestCallback<List<NimUserInfo>>() {
                            @Override
                            public void onSuccess(List<NimUserInfo> nimUserInfos) {
                            }

                            @Override
                            public void onFailed(int i) {

                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }
                        });
                // The chat session opens straight away, without waiting for the profile fetch
                // above to finish.
                NimUIKit.startP2PSession(getActivity(), orderDetail.getAccount_id());
            }
        });
    }

    /**
     * On "success" it stores the returned record id on orderDetail, opens the success screen for a
     * result with request code 11 and passes the updated order on as a sticky event; on "err" it
     * shows the server's message.
     */
    private void receiveOrderRequest(String demand_id) {
        // The loading dialog is dismissed in both network callbacks, so it closes whether the call
        // fails or answers.
        dialogShow(false, "正在加载", "");
        RequestBody requestBody = new FormBody.Builder()
                .add("demand_id", demand_id)
                .build();
        // The URL is the host, port and path strings joined as they are, with no separator added.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_receiveorder_newpath))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // enqueue runs the call on OkHttp's own threads, so both callbacks below run off the main
        // thread.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "挂靠司机接单——>请求信息失败:" + e.getMessage());
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                // The body can be read only once, so it is kept in msg for both the log and the
                // parse.
                String msg = response.body().string();
                Log.i("SQW", "挂靠司机接单——>请求信息成功:" + msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    // getString throws JSONException if "status" is missing, which the catch below
                    // handles; a status other than "success" or "err" does nothing beyond
                    // dismissing the dialog.
                    if (json.getString("status").equals("success")) {
                        JSONObject data = json.getJSONObject("data");
                        // The server's _id becomes the completion id on the shared order before
                        // the order is handed on in the event below.
                        orderDetail.setComplete_id(data.getString("_id"));
                        Intent intent = new Intent(getActivity(), DriverPrivate_JieDanSuccessActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("postion", postion);
                        intent.putExtras(bundle);
                        // Request code 11 is matched in onActivityResult, which then closes the
                        // host activity.
                        startActivityForResult(intent, 11);
                        // Posted sticky so the success screen still gets the order if it
                        // subscribes after this post.
                        EventBus.getDefault().postSticky(new SendZhiPaiOrHuoWuOrderDetailMessageEvent(orderDetail));
                    } else if (json.getString("status").equals("err")) {
                        final String err = json.getString("msg");
                        // Toasts need the main thread, while this callback runs on an OkHttp
                        // thread.
                        getActivity().runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                                    }
                                }
                        );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure calls dismiss again; the dialog was already dismissed at the
                    // start of onResponse.
                    dialogDismiss();
                }
            }
        });
    }

    /**
     * Only the user-role row in the list header is routed here; initView sets this fragment as its
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jihua_zhipai_lin_user_role:
                // Looks up the homepage for the user who posted the demand, using the stored login
                // token.
                DriverPrivate_User_Role.requestHomepageType(getActivity(), spf.getString("login_token", ""), orderDetail.getDemand_user_id());
                break;
        }
    }

    private void initData() {
        // MODE_PRIVATE is a static constant reached through the activity instance.
        spf = getActivity().getSharedPreferences("token", getActivity().MODE_PRIVATE);
        // Registering delivers the latest sticky order event straight away, so this must come
        // after initView.
        EventBus.getDefault().register(this);
    }

    /**
     * 接收订单详情，填充页面并请求已接单车辆
     *
     * @param event yunShuOrderDetail
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendYunShuOrderDetailMessageEvent(SendYunShuOrderDetailMessageEvent event) {
        // Each sticky delivery rebuilds the page: setData restarts the countdown, the two product
        // loops append rows, and requestCars starts a fresh truck query whose answer comes back as
        // a separate event.
        orderDetail = event.getYunShuOrderDetailJavaBean();
        setData();
        creatView();
        carereplenishment();
        requestCars();

    }

    /**
     * Receives the trucks that requestCars parsed on an OkHttp thread; ThreadMode.MAIN moves the
     * delivery to the main thread, where the list can be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendYiJieDanCarsMessageEvent(SendYiJieDanCarsMessageEvent event) {
        jieDanCarsJavaBeanArr = event.getJieDanCarsJavaBeanArr();
        refreshData();

    }

    /**
     * Maps a truck type code to its display label, each with a trailing comma; empty, null or
     * unknown codes give null, which leaves the type text blank.
     */
    private String carsType(String carstype) {
        String cars = null;
        if (!TextUtils.isEmpty(carstype)) {
            switch (carstype) {
                case "GAO_LAN":
                    cars = "高栏车,";
                    break;
                case "DI_LAN":
                    cars = "低栏车,";
                    break;
                case "PING_BAN":
                    cars = "平板车,";
                    break;
                case "GAO_DI_BAN":
                    cars = "高低板车,";
                    break;
                case "ZI_XIE":
                    cars = "自卸车,";
                    break;
                case "ZHONG_LAN":
                    cars = "中栏车,";
                    break;
                case "QUAN_GUA":
                    cars = "全挂车,";
                    break;
                case "JIA_CHANG_GUA":
                    cars = "加长挂车,";
                    break;
                case "XIANG_SHI":
                    cars = "箱式车,";
                    break;
            }
        }
        return cars;
    }

    /**
     * Builds a new adapter over jieDanCarsJavaBeanArr and sets it instead of notifying an existing
     * one, so each event fully replaces the rows.
     */
    private void refreshData() {
        listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {


                // The list is assigned from the event just before refreshData runs, so it is not
                // null here.
                return jieDanCarsJavaBeanArr.size();
            }

            @Override
            public Object getItem(int position) {
                return jieDanCarsJavaBeanArr.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A row is inflated and its views looked up once; later calls for a recycled row
                // take them from the view's tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_yunshu_orderdetail_carslistview_item, parent, false);
                    holder = new ViewHolder();
                    holder.tv_number = convertView.findViewById(R.id.tv_number);
                    holder.tv_biaoshi = convertView.findViewById(R.id.driverprivate_account_biaoshi);
                    holder.head_img = convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_cars_headimg);
                    holder.carstype = convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_type);
                    holder.carslength = convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_length);
                    holder.carsload = convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_load);
                    holder.carsplate = convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_platenumber);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Row numbers start at 1 for display, while the adapter position starts at 0.
                holder.tv_number.setText((position + 1) + "");
                holder.carsplate.setText(jieDanCarsJavaBeanArr.get(position).getPlatenumber());
                holder.carsload.setText(jieDanCarsJavaBeanArr.get(position).getCarsload());
                // A missing truck_long was stored as null, so it shows as a zero length instead.
                if (!TextUtils.isEmpty(jieDanCarsJavaBeanArr.get(position).getCarslength())) {
                    holder.carslength.setText("长" + jieDanCarsJavaBeanArr.get(position).getCarslength() + "米");
                } else {
                    holder.carslength.setText("长0米");
                }
                holder.carstype.setText(carsType(jieDanCarsJavaBeanArr.get(position).getCarstype()));
                // Five status codes have labels; any other status sets no text on the badge.
                if (jieDanCarsJavaBeanArr.get(position).getStatus().equals("old_ineffective")) {
                    holder.tv_biaoshi.setText("逾期未接单");
                } else if (jieDanCarsJavaBeanArr.get(position).getStatus().equals("ineffective")) {
                    holder.tv_biaoshi.setText("未接单");
                } else if (jieDanCarsJavaBeanArr.get(position).getStatus().equals("effective")) {
                    holder.tv_biaoshi.setText("进行中");
                } else if (jieDanCarsJavaBeanArr.get(position).getStatus().equals("complete")) {
                    holder.tv_biaoshi.setText("已完成");
                } else if (jieDanCarsJavaBeanArr.get(position).getStatus().equals("wait_assign")) {
                    holder.tv_biaoshi.setText("待指派");
                }
                // The logo is center-cropped, then rounded with a 5 dp radius; a failed or null
                // load shows the default truck drawable. DiskCacheStrategy.ALL keeps both the
                // source and the transformed image on disk.
                Glide.with(DriverPrivate_QiangDan_ZhiPaiFragment.this).load(jieDanCarsJavaBeanArr.get(position).getHeadurl())
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideRoundTransform(getContext(), 5))
                        .crossFade().error(R.drawable.bluecar).into(holder.head_img);
                return convertView;
            }

        };
        pullToListView_yiqiangdancar.setAdapter(listAdapter);
        //点击车辆进入司机个人主页
        pullToListView_yiqiangdancar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //列表前有两个头部，减去后才是车辆下标
                if (position - 2 >= 0) {
                    // ListView positions count the header rows, so position 2 is the first truck,
                    // index 0.
                    Intent intent = new Intent(getActivity(), DriverPrivate_PersonalHomepageActivity.class);
                    bundle = new Bundle();
                    bundle.putString("user_id", jieDanCarsJavaBeanArr.get(position - 2).getUser_id());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Holds a row's views so getView can skip findViewById on recycled rows.
     */
    private static class ViewHolder {
        private TextView tv_biaoshi;
        private TextView tv_number;
        private ImageView head_img;
        private TextView carsplate;
        private TextView carsload;
        private TextView carslength;
        private TextView carstype;
    }

    /**
     * Asks the server for the trucks on this demand, sending scene "demand" and the demand id. The
     * reply is parsed on the OkHttp thread into beans, then handed to the main thread as a
     * SendYiJieDanCarsMessageEvent; network or parse failures are only logged and the list stays
     * as it was.
     */
    private void requestCars() {
        RequestBody requestBody = new FormBody.Builder()
                .add("scene", "demand")
                .add("demand_id", orderDetail.getDemand_id())
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_yijiedancar_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "查询需求单接单车辆失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "需求单接单车辆:" + msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    // A missing "data" array throws here and skips the whole update.
                    JSONArray data = json.getJSONArray("data");
                    // A fresh list is built and posted, so the field itself is never changed from
                    // this worker thread.
                    ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr = new ArrayList<JieDanCarsJavaBean>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.getJSONObject(i);
                        JieDanCarsJavaBean jieDanCarsJavaBean = new JieDanCarsJavaBean();
                        // status, user_id, truck_weight and truck_num are required: if any row
                        // lacks one, getString throws and no trucks at all are posted. The fields
                        // checked with has() are optional and stored as null.
                        jieDanCarsJavaBean.setStatus(jsonObject.getString("status"));
                        jieDanCarsJavaBean.setUser_id(jsonObject.getString("user_id"));
                        if (jsonObject.has("truck_long")) {
                            jieDanCarsJavaBean.setCarslength(jsonObject.getString("truck_long"));
                        } else {
                            jieDanCarsJavaBean.setCarslength(null);
                        }
                        // The weight is stored already wrapped in its display label, so
                        // getCarsload is shown as is.
                        jieDanCarsJavaBean.setCarsload("载重" + jsonObject.getString("truck_weight") + "吨");
                        if (jsonObject.has("truck_type")) {
                            jieDanCarsJavaBean.setCarstype(jsonObject.getString("truck_type"));
                        } else {
                            jieDanCarsJavaBean.setCarstype(null);
                        }
                        if (jsonObject.has("truck_logo")) {
                            jieDanCarsJavaBean.setHeadurl(jsonObject.getString("truck_logo"));
                        } else {
                            jieDanCarsJavaBean.setHeadurl(null);
                        }
                        jieDanCarsJavaBean.setPlatenumber(jsonObject.getString("truck_num"));
                        jieDanCarsJavaBeanArr.add(jieDanCarsJavaBean);
                    }
                    // Plain post, not sticky: if the fragment has unregistered by the time this
                    // runs, the list is dropped.
                    EventBus.getDefault().post(new SendYiJieDanCarsMessageEvent(jieDanCarsJavaBeanArr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds one row per product to the header's product area. Each row shows the order's price, the
     * product amount and its two category names joined with no separator.
     */
    private void creatView() {
        for (int j = 0; j < orderDetail.getProducts_arr().size(); j++) {
            View view = View.inflate(getActivity(), R.layout.producttype_itemlayout3, null);
            TextView product_price = (TextView) view.findViewById(R.id.product_type3_price);
            TextView product_count = (TextView) view.findViewById(R.id.product_type3_amount);
            TextView product_type = (TextView) view.findViewById(R.id.product_type3_type);
            // Every row gets the same order-level price from getPrict, not a per-product one.
            product_price.setText(orderDetail.getPrict());
            product_count.setText(orderDetail.getProducts_arr().get(j).getAmount());
            product_type.setText(orderDetail.getProducts_arr().get(j).getLayer_1_chn() + orderDetail.getProducts_arr().get(j).getLayer_2_chn());
            products_lin.addView(view);
        }
    }

    /**
     * Adds one row per replenish product to the same product area, after the rows from creatView.
     * These rows show the order price and the first-level name followed by the layer 2 and layer 3
     * values, with no amount.
     */
    private void carereplenishment() {
        for (int k = 0; k < orderDetail.getProducts_replenish().size(); k++) {
            View view = View.inflate(getActivity(), R.layout.producttype_itemlayout4, null);
            TextView product_price = (TextView) view.findViewById(R.id.product_type4_price);
            TextView product_type = (TextView) view.findViewById(R.id.product_type4_type);
            product_price.setText(orderDetail.getPrict());
            product_type.setText(orderDetail.getProducts_replenish().get(k).getLayer_1_chn() + orderDetail.getProducts_replenish().get(k).getLayer_2() + orderDetail.getProducts_replenish().get(k).getLayer_3());

            products_lin.addView(view);
        }
    }

    private void setData() {
        // Stops the countdown from an earlier event before starting a new one, so a repeated event
        // does not leave two threads sending redraws.
        if (myThred != null) {
            myThred.stopped = true;
        }
        // The thread gets the order directly and runs until stopped is set, either here on the
        // next event or in onDestroy.
        myThred = new MyThred(orderDetail);
        new Thread(myThred).start();
        tv_name.setText(orderDetail.getReal_name());
        // Avatar from the company URL, with a default head image on a failed or null load.
        Glide.with(getActivity()).load(orderDetail.getCompany_url()).error(R.drawable.imageviewtouxiang).into(img_url);
        qishishi.setText(orderDetail.getSend_city());
        qishiqu.setText(orderDetail.getSend_district());
        daodashi.setText(orderDetail.getReceive_city());
        daodaqu.setText(orderDetail.getReceive_district());
        type.setText(orderDetail.getCategory_chn());
        productcount.setText(orderDetail.getAmount());
        // Share already carried, as a percentage: with amount 40 and amount_remain 10 it is (40 -
        // 10) / 40 * 100 = 75.0, shown as "75.0". The float result is not rounded. A non-numeric
        // string throws NumberFormatException, while an amount of zero gives NaN or Infinity
        // instead, since this is float division.
        float i = (Float.parseFloat(orderDetail.getAmount()) - Float.parseFloat(orderDetail.getAmount_remain())) / Float.parseFloat(orderDetail.getAmount()) * 100;
        yiyunshu.setText(i + "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further order and truck events from reaching the destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (myThred != null) {
            myThred.stopped = true;
        }
        // Clears redraw messages still queued from the countdown thread.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        // The two buttons and the list are found through the activity, not the inflated header, so
        // they belong to the page layout.
        jiedan_but = (TextView) getActivity().findViewById(R.id.driverprivate_qiangdan_zhipai_orderdetail_but);
        businesscard_but = (TextView) getActivity().findViewById(R.id.driverprivate_qiangdan_zhipai_orderdetail_businesscard);
        // Most order details live in this header, which is inflated separately and added to the
        // list below, so the details scroll with the truck rows.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.driverprivate_yunshu_ordetail_carslistview_headview, null);
        lin_user_role = (LinearLayout)headerView.findViewById(R.id.jihua_zhipai_lin_user_role);
        lin_user_role.setOnClickListener(this);
        tv_name = (TextView) headerView.findViewById(R.id.driverprivate_jihua_orderdetail_zhipai_name);
        img_url = (CircleImageView) headerView.findViewById(R.id.driverprivate_jihua_orderdetail_zhipai_touxiang);
        qishishi = (TextView) headerView.findViewById(R.id.driverprivate_yunshu_orderdetail_zhipaiqishishi);
        qishiqu = (TextView) headerView.findViewById(R.id.driverprivate_yunshu_orderdetail_zhipaiqishiqu);
        daodashi = (TextView) headerView.findViewById(R.id.driverprivate_yunshu_orderdetail_zhipaidaodashi);
        daodaqu = (TextView) headerView.findViewById(R.id.driverprivate_yunshu_orderdetail_zhipaidaodaqu);
        productcount = (TextView) headerView.findViewById(R.id.driverprivate_yunshu_orderdetail_zhipaicount);
        type = (TextView) headerView.findViewById(R.id.driverprivate_yun_order_orderdetail_zhipaiproduct);
        yiyunshu = (TextView) headerView.findViewById(R.id.driverprivate_yun_order_orderdetail_yiyunshu);
        products_lin = (LinearLayout) headerView.findViewById(R.id.driverprivate_yun_order_orderdetail_products_lin);
        pullToListView_yiqiangdancar = (PullToRefreshListView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_yiqiangdancar_lv);
        driverprivate_yunshu_tv_hour = (TextView) headerView.findViewById(R.id.driverprivate_yunshu_tv_hour);
        driverprivate_yunshu_tv_day = (TextView) headerView.findViewById(R.id.driverprivate_yunshu_tv_day);
        driverprivate_yunshu_tv_minute = (TextView) headerView.findViewById(R.id.driverprivate_yunshu_tv_minute);
        driverprivate_yunshu_tv_second = (TextView) headerView.findViewById(R.id.driverprivate_yunshu_tv_second);
        driverprivate_yunshu_tv_miao = (TextView) headerView.findViewById(R.id.driverprivate_yunshu_tv_miao);
        // The header goes on the inner ListView that PullToRefreshListView wraps. It is added
        // here, before refreshData sets any adapter, which older ListView versions require.
        ListView listView = pullToListView_yiqiangdancar.getRefreshableView();
        listView.addHeaderView(headerView);
    }


    /**
     * Current countdown runner, kept so setData and onDestroy can stop it.
     */
    private MyThred myThred;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the fragment; what = 2 is the only message it handles.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Reads the parts the countdown thread stored on orderDetail; the day slot is
                    // hidden when less than a full day remains.
                    if (orderDetail.getDay() > 0) {
                        driverprivate_yunshu_tv_day.setVisibility(View.VISIBLE);
                        driverprivate_yunshu_tv_hour.setVisibility(View.VISIBLE);
                        driverprivate_yunshu_tv_hour.setText(orderDetail.getDay() + "");
                    } else {
                        driverprivate_yunshu_tv_day.setVisibility(View.GONE);
                        driverprivate_yunshu_tv_hour.setVisibility(View.GONE);
                    }
                    // Hours, minutes and seconds are zero-padded to two digits: 7 shows as "07"
                    // and 12 as "12".
                    if (orderDetail.getHours() < 10) {
                        driverprivate_yunshu_tv_minute.setText("0" + orderDetail.getHours());
                    } else {
                        driverprivate_yunshu_tv_minute.setText(orderDetail.getHours() + "");
                    }
                    if (orderDetail.getMinutes() < 10) {
                        driverprivate_yunshu_tv_second.setText("0" + orderDetail.getMinutes());
                    } else {
                        driverprivate_yunshu_tv_second.setText(orderDetail.getMinutes() + "");
                    }
                    if (orderDetail.getSecond() < 10) {
                        driverprivate_yunshu_tv_miao.setText("0" + orderDetail.getSecond());
                    } else {
                        driverprivate_yunshu_tv_miao.setText(orderDetail.getSecond() + "");
                    }
                    break;
            }
        }
    };

    /**
     * Runs on its own thread, once a second while stopped is false. It recomputes the remaining time
     * from time_validity, stores the parts in the shared order bean, and signals the handler with
     * what = 2 to redraw.
     */
    class MyThred implements Runnable {
        /**
         * Order this runner updates; set at construction or replaced through setOrder.
         */
        YunShuOrderDetailJavaBean order;
        /**
         * volatile so a stop set from the main thread is seen by the loop on its next check.
         */
        volatile boolean stopped;
        /**
         * Milliseconds left, as returned by TimeUtils.GetData. It keeps its last value when
         * time_validity is empty, and starts at zero.
         */
        long countime = 0;

        public MyThred(YunShuOrderDetailJavaBean order) {
            this.order = order;
        }

        public void setOrder(YunShuOrderDetailJavaBean order) {
            this.order = order;
        }

        @Override
        public void run() {
            // The flag is checked once per pass, after a sleep of about a second, so the runner
            // can finish one more pass after being stopped.
            while (!stopped) {
                try {
                    Thread.sleep(1000);
                    // With no validity time, the stored parts are recomputed from the previous
                    // countime.
                    if (!TextUtils.isEmpty(order.getTime_validity())) {
                        // The split below expects a date, one space, then a time with colons. The
                        // minute always ends at index 5 of the time, which fits a two-digit hour:
                        // "12:34:56" yields hour "12", minute "34" (indices 3 to 5) and second
                        // "56" (from index 6).
                        String time_json = TimeUtils.GTMToLocal(order.getTime_validity());
                        String str_data = time_json.substring(0, time_json.indexOf(" "));
                        String str_time = time_json.substring(str_data.length() + 1, time_json.length());
                        String str_hour = str_time.substring(0, str_time.indexOf(":"));
                        String str_minute = str_time.substring(str_hour.length() + 1, 5);
                        String str_second = str_time.substring(str_hour.length() + str_minute.length() + 2, str_time.length());
                        // The parts are joined with dashes and compared with the current time by
                        // TimeUtils.GetData, which gives the milliseconds left.
                        countime = TimeUtils.GetData(TimeUtils.GetCurrentTime_Today(), str_data + "-" + str_hour + "-" + str_minute + "-" + str_second);
                    }
                    order.setCountTime(countime);

                    // For countime 90,061,000 ms this gives day 1, hours 1, minutes 1 and second
                    // 1, each step first taking off the whole larger units.
                    long day = countime / (24 * 60 * 60 * 1000);//计算整数天数，不足一天的不算
                    long hours = (countime - (day * 24 * 60 * 60 * 1000)) / (60 * 60 * 1000);//算剩下的小时数
                    long minutes = (countime - (day * 24 * 60 * 60 * 1000) - (hours * 60 * 60 * 1000)) / (60 * 1000);//算剩下的分钟数
                    long second = (countime - (day * 24 * 60 * 60 * 1000) - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)) / 1000;
                    order.setDay(day);
                    order.setHours(hours);
                    order.setMinutes(minutes);
                    order.setSecond(second);
                    // The four parts above were already computed from the value before this
                    // one-second drop. Once no more than a second remains, the stored value stays
                    // as computed.
                    if (countime > 1000)
                        order.setCountTime(countime - 1000);
                    Message msg = new Message();
                    msg.what = 2;
                    // A new Message per tick; the handler redraws from the fields set above.
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Carries the parsed truck list from the OkHttp callback to the main-thread subscriber; it is
     * private to this fragment, so only requestCars posts it.
     */
    private class SendYiJieDanCarsMessageEvent {
        ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr;

        private SendYiJieDanCarsMessageEvent(ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr) {
            this.jieDanCarsJavaBeanArr = jieDanCarsJavaBeanArr;
        }

        private ArrayList<JieDanCarsJavaBean> getJieDanCarsJavaBeanArr() {
            return jieDanCarsJavaBeanArr;
        }
    }
    /**
     * Glide transformation that draws each bitmap with rounded corners.
     */
    private static class GlideRoundTransform extends BitmapTransformation {

        /**
         * Static, so each new instance overwrites the radius used by every instance and by getId.
         */
        private static float radius = 0f;

        private GlideRoundTransform(Context context) {
            this(context, 4);
        }

        /**
         * Converts dp to pixels with the system display density: at density 2.0, 5 dp gives a
         * radius of 10 px.
         */
        private GlideRoundTransform(Context context, int dp) {
            super(context);
            this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundCrop(pool, toTransform);
        }

        /**
         * Ignores the requested output size and draws at the source size. A same-size ARGB_8888
         * bitmap is reused from Glide's pool when one is available; otherwise a new one is made.
         */
        private static Bitmap roundCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The rect matches the source size, so the shader maps the source one to one and the
            // image fills the rounded rect with no scaling.
            paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The id is Glide's cache key for this transform; including the rounded radius keeps,
            // for example, 10 px and 12 px results apart.
            return getClass().getName() + Math.round(radius);
        }
    }
    /**
     * When the success screen started with request code 11 returns any data, the result is passed
     * on with code 11 to whatever started the host activity, and the host closes. Null data or any
     * other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 11) {
            getActivity().setResult(11,data);
            getActivity().finish();
        }
    }
}
