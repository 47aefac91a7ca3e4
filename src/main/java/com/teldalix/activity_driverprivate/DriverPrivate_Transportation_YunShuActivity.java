/*
 * Shows the details of one transport demand order, which arrives as a sticky EventBus event, and
 * lets a driver act on it. When the event comes in, the activity fills its fixed views, builds the
 * product and replenishment rows in code, and starts a background countdown that posts a tick to
 * the shared handler every second. It also sends two OkHttp requests, one for the assigned and
 * grabbed truck lists and one for the shipper company card. Their callbacks run off the main
 * thread and hand results back through the handler or runOnUiThread. Clicks open the map, a chat
 * session or a user homepage, or fetch a price and launch a dialog activity whose result is passed
 * back to this screen's caller.
 */
package com.teldalix.activity_driverprivate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.teldalix.adapter.DriverPrivateActivity_YunShuAdapter;
import com.teldalix.adapter.DriverPrivate_HuoYuanBuHuoFragmentAdapter;
import com.teldalix.adapter.DriverPrivate_HuoYuanFragmentAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.custom_view.CircleImageView;
import com.teldalix.dirver_dialog.DriverPrivateDiaLogActivity;
import com.teldalix.driver_view.ListViewForScrollView;
import com.teldalix.driver_view.MyGridView;
import com.teldalix.javabean.DriverPrivatePrice;
import com.teldalix.javabean.DriverPrivate_PriceBean_EventBus;
import com.teldalix.javabean.JieDanCarsJavaBean;
import com.teldalix.javabean.SendDriverPrivate_DiTu;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.DriverPrivate_User_Role;
import com.teldalix.utils.Driverprivate_Role;
import com.teldalix.utils.SendYunShuOrderDetailMessageEvent;
import com.teldalix.utils.TimeUtils;

import java.io.IOException;
import java.text.DecimalFormat;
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

/**
 * 个人司机运输需求详情活动
 */

public class DriverPrivate_Transportation_YunShuActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
    /**
     * The countdown runnable currently running, if any. setData stops the old one before it
     * creates a new one, and onDestroy stops the last one, so only one thread posts ticks at a
     * time.
     */
    private MyThred myThred;
    /**
     * Reused for the map and price dialog launches; it is overwritten on each launch, so it holds
     * no state between clicks.
     */
    private Intent intent;
    /**
     * First holds the launch extras read in onCreate; the item click listeners and handler case 3
     * later replace it with fresh bundles for outgoing intents.
     */
    private Bundle bundle;
    // 指派名称
    private TextView tv_name;
    // 指派头像
    private CircleImageView img_url;
    // 发货方类型
    private TextView tv_yunshuxiangqing;
    /**
     * Shows the company logo loaded in logistics(), or the test1 drawable when the response has no
     * url_logo or an empty one.
     */
    private ImageView head_img;
    // 始发站省、市
    private TextView tv_province;
    /**
     * Filled from orderDetail.getCity() in setData, next to tv_province.
     */
    private TextView tv_city;
    // 底部名称
    private TextView tv_botton_name;
    // 底部角色
    private TextView tv_botton_role;
    // 底部头像
    private CircleImageView img_botton_url;
    // v认证
    private ImageView img_v;
    // 底部公司名称
    private TextView trafficcompany_name;
    // 底部电话
    private TextView tv_botton_phone;
    // 车辆信息列表
    private ListViewForScrollView pullToListView_yiqiangdancar;
    /**
     * List of grab-order trucks, fed from mlist1 in handler case 5; pullToListView_yiqiangdancar
     * shows the assigned trucks from mlist.
     */
    private ListViewForScrollView yunshuListview;
    /**
     * Send-side and receive-side city and district of the order, set in setData from the send_*
     * and receive_* fields.
     */
    private TextView daodaqu, daodashi, qishiqu, qishishi;
    //进度条
    private LinearLayout lin_xunhuan;
    //业务商品
    private LinearLayout products_lin;

    //货物类型
    private TextView dunshu;
    /**
     * Shows the order-level category name (getCategory_penult_chn), the same text the generated
     * product headers use.
     */
    private TextView type;
    //接口获取车辆
    private ArrayList<JieDanCarsJavaBean> mlist = new ArrayList<JieDanCarsJavaBean>();
    /**
     * mlist holds trucks parsed from the "assign" part of the truck-list response and mlist1 those
     * from "loot". Both are replaced as whole lists on the OkHttp thread and then read on the main
     * thread by handler case 5 and by the item click listeners, which index them by row position.
     */
    private ArrayList<JieDanCarsJavaBean> mlist1 = new ArrayList<JieDanCarsJavaBean>();
    /**
     * The order being shown, set only from the sticky event. Every fill, request and click reads
     * it, and the countdown writes day, hour, minute and second back into this same object.
     */
    private YunShuOrderDetailJavaBean orderDetail;
    /**
     * jiedan_but starts the price request; handler case 2 relabels it and removes its click
     * listener once the countdown reaches zero.
     */
    private TextView businesscard_but, jiedan_but;
    // 接口回调价格
    private DriverPrivatePrice price;
    // 售价
    private TextView tv_one_price;
    // 出发时间
    private TextView tv_time_depart, tv_time_depart_data;
    // 到达时间
    private TextView tv_time_arrival, tv_time_arrival_data;
    /**
     * Holds the order appendix; when the appendix is empty its whole block lin_appendix is hidden
     * instead.
     */
    private TextView tv_appendix;
    // 铁路局
    private TextView tv_friends, tv_source, tv_circuit, tv_jieshao, tv_diqu;
    // 付款方式
    private TextView payway;
    // 付款日期
    private TextView paychoice;
    // 指定司机、抢单司机数量
    private TextView tv_zhipai_siji, tv_qiangdan_siji;
    // 付款方
    private TextView paywho;
    /**
     * Shows the tip price as "￥<tip_price>元/车".
     */
    private TextView tv_message_money;
    /**
     * Pickup time text; its wording and format depend on whether time_depart contains "计划".
     */
    private TextView tihuotime;
    /**
     * Delivery date built from the local arrival time as year, month and day, or "无" when there is
     * no arrival time.
     */
    private TextView jiaohuotime;
    /**
     * Receiver address line with the resource label, plus contact name and phone.
     */
    private TextView receiveaddress, receivename, receivephone;
    /**
     * Pickup address line, plus sender contact name and phone.
     */
    private TextView sendaddress, sendname, sendphone;
    /**
     * Shows the raw getJiesuan_pingzheng() value; it is not passed through a code-to-label helper.
     */
    private TextView paymethod;

    // 附言
    private LinearLayout lin_appendix;
    // 返回按钮
    private TextView lin_back;
    // 铁路局名片
    private LinearLayout lin_card;
    // 抢单剩余数量，吨 ， 指派百分比
    private String amount_remain, amount_remain1, ratio, ratio1;

    // vip
    private ImageView driverprivate_vip_img;
    // 昵称
    private TextView driverprivate_tv_nice_name;
    // 进行中
    private LinearLayout lin_xian;
    /**
     * Shown in place of lin_xian once every countdown part is zero or below.
     */
    private LinearLayout lin_end;
    // 倒计时
    private TextView driverprivate_yunshu_tv_hour, driverprivate_yunshu_tv_day, driverprivate_yunshu_tv_minute, driverprivate_yunshu_tv_second, driverprivate_yunshu_tv_miao;

    // 路耗
    private LinearLayout llTuHao;
    /**
     * Text of the loss rule, shown only when luhao or koufeibiaozhun has a value.
     */
    private TextView tvLuHao;

    // 具体到天数、几人已指派、抢单
    private TextView tvTihuoTime;
    /**
     * Summary lines above the two truck lists, with the percentage and remaining tons from the
     * truck-list response.
     */
    private TextView tvZhipai, tvQiangdan;

    //指派、抢单角色样式
    private LinearLayout lin_user_role;

    // 指派接单、抢单司机适配器
    private DriverPrivateActivity_YunShuAdapter madapter, madapter1;
    /**
     * The "token" preferences file; its "login_token" entry goes into the x-access-token header of
     * every request here, and an empty string is sent when it is missing.
     */
    private SharedPreferences spf;
    //返回Activity  选中的item下标值
    private int postion;
    /**
     * Pickup and delivery buttons; both open DriverPrivate_Map and differ only in the flag posted
     * with the order.
     */
    private LinearLayout lin_jiaohuo, lin_tihuo;

    /**
     * Unregistering stops further sticky deliveries into a finished activity. The countdown loop
     * checks its flag only at the top of each pass, so a pass that is already sleeping can still
     * post one more tick.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (myThred != null) {
            myThred.stopped = true;
        }
    }

    /**
     * The order is bound to initView, then initData, then initViewOper. Registering with EventBus
     * in initData can deliver a stored sticky order at once, so every view must already be bound
     * at that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout that initView looks up by id, so it has to come before initView.
        setContentView(R.layout.driverprivate_transportation_yunshuactivity);
//      接收信息
        bundle = getIntent().getExtras();
        // "postion" is the row index chosen on the previous screen; Bundle.getInt gives 0 when the
        // key is absent. It is passed on to the price dialog in handler case 3.
        if (bundle != null) {
            postion = bundle.getInt("postion");
        }
//      初始化控件。赋值
        initView();
//        初始化数据
        initData();
//        初始化点击事件
        initViewOper();
    }

    /**
     * Binds each view by id, creates the two empty truck adapters, and makes this activity the
     * click listener for the buttons and cards handled in onClick.
     */
    @Override
    public void initView() {
        // 倒计时
        lin_appendix = (LinearLayout) findViewById(R.id.lin_appendix);
        // The handler uses these views by position rather than by their names: tv_hour shows the
        // day count, tv_minute the hours, tv_second the minutes and tv_miao the seconds, while
        // tv_day is only shown or hidden.
        driverprivate_yunshu_tv_hour = (TextView) findViewById(R.id.driverprivate_yunshu_tv_hour);
        driverprivate_yunshu_tv_day = (TextView) findViewById(R.id.driverprivate_yunshu_tv_day);
        driverprivate_yunshu_tv_minute = (TextView) findViewById(R.id.driverprivate_yunshu_tv_minute);
        driverprivate_yunshu_tv_second = (TextView) findViewById(R.id.driverprivate_yunshu_tv_second);
        driverprivate_yunshu_tv_miao = (TextView) findViewById(R.id.driverprivate_yunshu_tv_miao);

        // Name and avatar of the shipper in the header, both taken from the order in setData.
        tv_name = findViewById(R.id.driverprivate_jihua_orderdetail_zhipai_name);
        img_url = findViewById(R.id.driverprivate_jihua_orderdetail_zhipai_touxiang);

        // The loss-rule block and its text; setData sets it to visible or gone.
        llTuHao = (LinearLayout) findViewById(R.id.ll_tuhao);
        tvLuHao = (TextView) findViewById(R.id.tv_luhao);
        lin_xunhuan = findViewById(R.id.lin_xunhuan);
        // Container that creatView and carereplenishment append generated rows to.
        products_lin = findViewById(R.id.driverprivate_yun_order_orderdetail_products_lin);
        // 接口回调车辆列表
        pullToListView_yiqiangdancar = findViewById(R.id.yunshu_listview);
        // The grab-order truck list; its item clicks read mlist1 by position.
        yunshuListview = findViewById(R.id.yunshu_listview1);

        // Both adapters start empty and are attached to their lists only in handler case 5, after
        // the truck request returns.
        madapter = new DriverPrivateActivity_YunShuAdapter(this);
        madapter1 = new DriverPrivateActivity_YunShuAdapter(this);

        tv_zhipai_siji = findViewById(R.id.tv_zhipai_siji);                                       //指派司机
        tv_qiangdan_siji = findViewById(R.id.tv_qiangdan_siji);                                   //抢单司机

        // Accept button: onClick sends the price request, and the countdown later turns it into a
        // disabled "已结束" label.
        jiedan_but = findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_but);           // 立即接单
        // Business card button, which opens a chat session with the order's account.
        businesscard_but = findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_businesscard);
        jiedan_but.setOnClickListener(this);
        businesscard_but.setOnClickListener(this);

        tvTihuoTime = (TextView) findViewById(R.id.tv_tihuo_time);                                //提货起始时间
        tihuotime = findViewById(R.id.driverprivate_yun_order_orderdetail_tihuotime);             //提货截止时间
        jiaohuotime = findViewById(R.id.driverprivate_yun_order_orderdetail_jiaohuotime);         //交货截止时间
        receiveaddress = findViewById(R.id.driverprivate_yun_order_orderdetail_receiveaddress);
        receivename = findViewById(R.id.driverprivate_yun_order_orderdetail_receivename);
        receivephone = findViewById(R.id.driverprivate_yun_order_orderdetail_receivephone);

        sendaddress = findViewById(R.id.driverprivate_yun_order_orderdetail_sendaddress);
        sendname = findViewById(R.id.driverprivate_yun_order_orderdetail_sendname);
        sendphone = findViewById(R.id.driverprivate_yun_order_orderdetail_sendphone);

        paychoice = findViewById(R.id.driverprivate_yun_order_orderdetail_paychoice);
        payway = findViewById(R.id.driverprivate_yun_order_orderdetail_payway);
        paywho = findViewById(R.id.driverprivate_yun_order_orderdetail_paywho);
        paymethod = findViewById(R.id.driverprivate_yun_order_orderdetail_paymethod);

        img_v = findViewById(R.id.img_v);                                                         //v认证
        tv_yunshuxiangqing = findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_huoyuantype);
        head_img = findViewById(R.id.driverprivate_yun_order_orderdetail_huoyuanheadimg);
        trafficcompany_name = findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_huoyuancompanyname);

        // 接单、铁路局身份、铁路局名片
        lin_user_role = findViewById(R.id.jihua_zhipai_lin_user_role);
        // The role strip and the card block (lin_card) open the same homepage request for the
        // demand's user.
        lin_user_role.setOnClickListener(this);
        //立即提货、交货
        lin_jiaohuo = (LinearLayout) findViewById(R.id.lin_jiaohuo);
        lin_tihuo = (LinearLayout) findViewById(R.id.lin_tihuo);
        // Pickup and delivery buttons, both routed to the map screen in onClick.
        lin_jiaohuo.setOnClickListener(this);
        lin_tihuo.setOnClickListener(this);
        // 返回按钮
        lin_back = findViewById(R.id.driverprivate_yunshu_qiangdan_zhipai_leftmenulin);            // 返回键
        // The back control finishes this screen without setting a result.
        lin_back.setOnClickListener(this);

        // Tip price shown per truck.
        tv_message_money = findViewById(R.id.driverprivate_tv_message_money);                     //司机消息价格

        // Origin city and province from the order's province and city fields.
        tv_city = findViewById(R.id.driverprivate_tv_start_shi);             //始发站市
        tv_province = findViewById(R.id.driverprivate_tv_start_sheng);      //始发站省

        // VIP badge, hidden in setData unless verify_phase is "SUCCESS".
        driverprivate_vip_img = findViewById(R.id.driverprivate_vip_img);        //vip标识
        driverprivate_tv_nice_name = findViewById(R.id.driverprivate_tv_nice_name);
        // Send and receive city and district views, filled in setData.
        qishishi = findViewById(R.id.driverprivate_yun_order_orderdetail_qishishi);
        qishiqu = findViewById(R.id.driverprivate_yun_order_orderdetail_qishiqu);
        daodashi = findViewById(R.id.driverprivate_yun_order_orderdetail_daodashi);
        daodaqu = findViewById(R.id.driverprivate_yun_order_orderdetail_daodaqu);

        // Order amount and category.
        dunshu = findViewById(R.id.driverprivate_yun_order_orderdetail_count);
        type = findViewById(R.id.driverprivate_yun_order_orderdetail_product);
        // Order price, shown with a "元" suffix.
        tv_one_price = findViewById(R.id.tv_one_price);                         // 产品售价

        // Departure and arrival views; only tv_time_depart, tv_time_arrival and
        // tv_time_arrival_data are written in setData.
        tv_time_depart = findViewById(R.id.tv_time_depart);                     //产品出发时间
        tv_time_depart_data = findViewById(R.id.tv_time_depart_data);
        tv_time_arrival = findViewById(R.id.tv_time_arrival);                     //产品截至时间
        tv_time_arrival_data = findViewById(R.id.tv_time_arrival_data);

        // Appendix text plus the bottom card fields: partner status, demand and line counts,
        // company description and region.
        tv_appendix = findViewById(R.id.tv_appendix);
        tv_friends = findViewById(R.id.tv_friends);
        tv_source = findViewById(R.id.tv_source);
        tv_circuit = findViewById(R.id.tv_circuit);
        tv_jieshao = findViewById(R.id.tv_jieshao);
        tv_diqu = findViewById(R.id.tv_diqu);

        // Bottom card name, phone, role label and avatar.
        tv_botton_name = findViewById(R.id.tv_botton_name);
        tv_botton_phone = findViewById(R.id.tv_botton_phone);
        tv_botton_role = findViewById(R.id.tv_botton_role);
        img_botton_url = findViewById(R.id.img_botton_url);
        // Tapping the card opens the homepage of the demand's user, like the role strip does.
        lin_card = findViewById(R.id.lin_card);
        lin_card.setOnClickListener(this);

        // 发货中
        lin_xian = findViewById(R.id.lin_xian);
        lin_end = findViewById(R.id.lin_end);

        // Truck summary lines, filled or hidden in handler case 5.
        tvZhipai = (TextView) findViewById(R.id.tv_zhipai);
        tvQiangdan = (TextView) findViewById(R.id.tv_qiangdan);
    }

    /**
     * Opens the token preferences before registering, so that spf is ready when a sticky order
     * delivered during registration triggers the requests that read it.
     */
    @Override
    public void initData() {
        spf = getSharedPreferences("token", Context.MODE_PRIVATE);
        //注册事件
        EventBus.getDefault().register(this);
    }

    // 接收EventBus传过来的值
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendYunShuOrderDetailMessageEvent(SendYunShuOrderDetailMessageEvent event) {
        // Runs on the main thread, for the stored sticky order as well as any later one. setData
        // restarts the countdown and fills the views, the two builders append rows, and the two
        // requests run in parallel and finish later on OkHttp threads.
        orderDetail = event.getYunShuOrderDetailJavaBean();
//      订单详情页赋值
        setData();
//      动态添加商品信息
        creatView();
//      动态添加补货信息
        carereplenishment();
//      接口获取车辆接单列表信息
        requestCars();
//      查询发货方和铁路局公司的信息
        logistics();
    }

    /**
     * 赋值
     */
    private void setData() {
        // 倒计时赋值
        try {
            // Stops the previous countdown before starting a new one, so two threads never post
            // ticks for different orders. All of setData sits in one try block, so an exception
            // from any field ends the remaining assignments but leaves the new countdown running.
            if (myThred != null) {
                myThred.stopped = true;
            }
            // The runnable keeps a reference to orderDetail itself and writes the computed time
            // parts into it; the handler then reads those parts from orderDetail.
            myThred = new MyThred(orderDetail);
            // 开辟子线程开始执行
            new Thread(myThred).start();

            // 发货具体信息
            tv_botton_name.setText(orderDetail.getReal_name());
            // The role code is turned into display text by Driverprivate_Role.Role.
            tv_botton_role.setText(Driverprivate_Role.Role(orderDetail.getRole()));
            // Glide loads the company image into the bottom avatar, cropped to centre, and shows
            // the default head drawable if the load fails.
            Glide.with(this).load(orderDetail.getCompany_url()).centerCrop().error(R.drawable.imageviewtouxiang).into(img_botton_url);

            // The partner text and the phone number are set only when is_relation() is true;
            // otherwise both views keep their layout text.
            if (orderDetail.is_relation()) {
                tv_friends.setText("已成为合作伙伴");
                tv_botton_phone.setText(orderDetail.getPhone());
            }
            // Region shown as province, a dash, then city.
            tv_diqu.setText(orderDetail.getProvince() + "-" + orderDetail.getCity());

            // An empty or null appendix hides the whole appendix block rather than showing blank
            // text.
            if (!TextUtils.isEmpty(orderDetail.getAppendix())) {
                tv_appendix.setText(orderDetail.getAppendix());
            } else {
                lin_appendix.setVisibility(View.GONE);
            }
            // Origin and destination city and district.
            qishishi.setText(orderDetail.getSend_city());
            qishiqu.setText(orderDetail.getSend_district());
            daodashi.setText(orderDetail.getReceive_city());
            daodaqu.setText(orderDetail.getReceive_district());

            // Calls equals on the returned value, so a null verify_phase throws and is caught
            // below, which skips every later assignment in setData.
            if (!orderDetail.getVerify_phase().equals("SUCCESS")) {
                driverprivate_vip_img.setVisibility(View.GONE);
            }

            // Same province and city also feed the origin views at the top.
            tv_province.setText(orderDetail.getProvince());
            tv_city.setText(orderDetail.getCity());
            tv_name.setText(orderDetail.getReal_name());
            // Header avatar from the same company URL, with no crop and the same fallback
            // drawable.
            Glide.with(this).load(orderDetail.getCompany_url()).error(R.drawable.imageviewtouxiang).into(img_url);
//                   货物
            type.setText(orderDetail.getCategory_penult_chn());
            // Order amount text, the same value that the liji piece count divides.
            dunshu.setText(orderDetail.getAmount());
            // The company traffic name fills both the nickname view and the company view on the
            // next line.
            driverprivate_tv_nice_name.setText(orderDetail.getCompany_traffic_name());

//                   物流公司名称
            trafficcompany_name.setText(orderDetail.getCompany_traffic_name());
//                   价格
            tv_one_price.setText(orderDetail.getPrict() + "元");

//                   出发时间
            if (!"".equals(orderDetail.getTime_depart()) && orderDetail.getTime_depart() != null) {
                if (orderDetail.getTime_depart().contains("计划")) {
                    tv_time_depart.setText(orderDetail.getTime_depart());
                } else {
                    tv_time_depart.setText(TimeUtils.getStrTime(orderDetail.getTime_depart1()));
                }
            }
//                   到达时间
            if (!TextUtils.isEmpty(orderDetail.getTime_arrival()) && orderDetail.getTime_arrival() != null) {
                String time_arrival = TimeUtils.GTMToLocal(orderDetail.getTime_arrival());
                tv_time_arrival.setText(TimeUtils.times(time_arrival));
                tv_time_arrival_data.setText(TimeUtils.getWeek(TimeUtils.GetTiem(time_arrival)));
            } else {
                tv_time_arrival.setText("无");
            }

//                   查看提货时间
            if (!"".equals(orderDetail.getTime_depart()) && orderDetail.getTime_depart() != null) {
                if (orderDetail.getTime_depart().contains("计划")) {
                    tvTihuoTime.setText("提货起始时间");
                    tihuotime.setText(orderDetail.getTime_depart());
                } else {
                    tvTihuoTime.setText("提货截止时间");
                    tihuotime.setText(TimeUtils.getStrTimeYear(orderDetail.getTime_depart1()));
                }
            }
//                  查看交货时间
            if (!TextUtils.isEmpty(orderDetail.getTime_arrival())) {
                String time_json_arrival = orderDetail.getTime_arrival();
                String time_local_arrival = TimeUtils.GTMToLocal(time_json_arrival);

                String time_year_arrival = time_local_arrival.substring(0, 4);
                String time_month_arrival = time_local_arrival.substring(5, 7);
                String time_day_arrival = time_local_arrival.substring(8, 10);

                jiaohuotime.setText(time_year_arrival + "年" + time_month_arrival + "月" + time_day_arrival + "日");
            } else {
                jiaohuotime.setText("无");
            }

//                  收货信息
            receiveaddress.setText(getString(R.string.driverprivate_yunshu_delivery_addres) +
                    ": " + orderDetail.getReceive_province() + orderDetail.getReceive_city() + orderDetail.getReceive_district() + orderDetail.getReceive_addr());
            receivename.setText("联系人:" + orderDetail.getReceive_name());
            receivephone.setText("手机号:" + orderDetail.getReceive_phone());
//                  发货信息
            sendaddress.setText("提货地址: " + orderDetail.getSend_province() + orderDetail.getSend_city() + orderDetail.getSend_district() + orderDetail.getSend_addr());
            sendname.setText("联系人:" + orderDetail.getSend_name());
            sendphone.setText("手机号:" + orderDetail.getSend_phone());

//                  付款信息
            paychoice.setText(getPayChoice(orderDetail.getPayment_choice() == null ? "" : orderDetail.getPayment_choice()));
            payway.setText(getPayway(orderDetail.getPayment_method() == null ? "" : orderDetail.getPayment_method()));
            paywho.setText(getPaywho(orderDetail.getPayment_payer() == null ? "" : orderDetail.getPayment_payer()));
            // Settlement voucher text, shown as received.
            paymethod.setText(orderDetail.getJiesuan_pingzheng());

            // && binds tighter than ||, so the block shows when either value is non-empty and
            // non-null. Example: luhao "0.3" and koufeibiaozhun "50" give "每损耗0.3%后，每增加1%扣款50元"; a
            // missing value would print "null".
            if (!"".equals(orderDetail.getLuhao()) && orderDetail.getLuhao() != null ||
                    !"".equals(orderDetail.getKoufeibiaozhun()) && orderDetail.getKoufeibiaozhun() != null) {
                llTuHao.setVisibility(View.VISIBLE);
                tvLuHao.setText("每损耗" + orderDetail.getLuhao() + "%后，每增加1%扣款" + orderDetail.getKoufeibiaozhun() + "元");
            } else {
                llTuHao.setVisibility(View.GONE);
            }

//                  司机消息价格显示
            tv_message_money.setText("￥" + orderDetail.getTip_price() + "元/车");

        } catch (Exception e) {
            // Logs any failure under tag SQW; views set before the exception keep their new
            // values.
            Log.i("SQW", "setData", e);
        }
    }

    /**
     * 判断付款方式
     */
    private String getPayway(String paymethod) {
        // Maps the three payment-method codes to labels and returns null for any other code; the
        // argument must not be null.
        String paytype = null;
        if (paymethod.equals("all_cash")) {
            paytype = "装车立即付运费";
        } else if (paymethod.equals("all_goods")) {
            paytype = "先运输后付运费";
        } else if (paymethod.equals("credit")) {
            paytype = "先运输结算日付运费";
        }
        return paytype;
    }

    /**
     * 付款方
     */

    private String getPaywho(String paymethod) {
        // Maps payer codes supply, demand and pass to labels; any other value returns null.
        String paytype = null;
        if (paymethod.equals("supply")) {
            paytype = "发货方";
        } else if (paymethod.equals("demand")) {
            paytype = "收货方";
        } else if (paymethod.equals("pass")) {
            paytype = "物流方";
        }
        return paytype;
    }


    /**
     * 代码动态生成货品信息
     */

    private void creatView() {
        // One entry per product for each generated view. Each product becomes a vertical block
        // holding a header (a "货物" tag and the category), a body with one row and one two-column
        // grid per spec, and a bottom summary row. The arrays keep every view reachable by product
        // index while it is built.
        LinearLayout[] view = new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] textview = new TextView[orderDetail.getProducts_arr().size()];
        // 第一行
        LinearLayout[] lin1 = new LinearLayout[orderDetail.getProducts_arr().size()];

        LinearLayout[] lin2 = new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] textview2 = new TextView[orderDetail.getProducts_arr().size()];

        LinearLayout[] lin1_botton = new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] tv1_botton = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv2_botton = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv3_botton = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv3_pice = new TextView[orderDetail.getProducts_arr().size()];

        TextView[] tv1_pice = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv2_ton = new TextView[orderDetail.getProducts_arr().size()];

        // Builds and appends one block per product in list order; an empty product list adds
        // nothing.
        for (int i = 0; i < orderDetail.getProducts_arr().size(); i++) {
            // Reset for each product; after the spec loop it holds the amount_unit of that
            // product's last spec, which the liji piece count divides by.
            String danjia = "";

//            产品布局
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            view[i] = new LinearLayout(this);
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams b_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // LinearLayout margins and padding here are raw pixels, while setTextSize values are
            // in sp.
            b_lp.setMargins(0, 0, 0, 10);
            lin2[i] = new LinearLayout(this);
            lin2[i].setLayoutParams(b_lp);
            lin2[i].setOrientation(LinearLayout.HORIZONTAL);
            lin2[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_lp.setMargins(24, 0, 5, 0);
            textview2[i] = new TextView(this);
            textview2[i].setLayoutParams(tv2_lp);
            textview2[i].setPadding(10, 5, 10, 5);
            // Small tag text with a bordered background that marks the block as goods.
            textview2[i].setTextSize(8);
            textview2[i].setText("货物");
            textview2[i].setTextColor(getResources().getColor(R.color.xin_tv_nei));
            textview2[i].setBackground(getResources().getDrawable(R.drawable.driverprivate_order_style3));

//         产品
            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textview[i] = new TextView(this);
            textview[i].setLayoutParams(tv_lp);
            textview[i].setTextSize(14);
            textview[i].setPadding(24, 0, 0, 0);
            textview[i].setTextColor(getResources().getColor(R.color.xin_tv_title));
            // Every product header shows the order-level category, not a per-product name.
            textview[i].setText(orderDetail.getCategory_penult_chn());

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(24, 0, 0, 0);
            lin1[i] = new LinearLayout(this);
            lin1[i].setLayoutParams(lp2);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            // Body container, inset 24 px and tinted, holding the spec rows and grids for this
            // product.
            lin1[i].setBackgroundColor(getResources().getColor(R.color.xin_lin));


            // Per-spec arrays sized by this product's spec list; they are rebuilt for each
            // product.
            TextView[] tv_guige = new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            TextView[] tv_unit = new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];

            MyGridView[] gridView = new MyGridView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            DriverPrivate_HuoYuanFragmentAdapter[] adapter = new DriverPrivate_HuoYuanFragmentAdapter[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];

            LinearLayout[] lin_1 = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];

//                规格/单位
            LinearLayout[] lin_2 = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
//                单价/重量
            LinearLayout[] lin_3 = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];

            // Each spec adds a two-part row and an attribute grid under it, in the order of the
            // spec list.
            for (int j = 0; j < orderDetail.getProducts_arr().get(i).getGuige_arr().size(); j++) {
//                第一行
                LinearLayout.LayoutParams lv_1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Row container with the default horizontal orientation, so its two weighted
                // children sit side by side.
                lin_1[j] = new LinearLayout(this);
                lin_1[j].setLayoutParams(lv_1);
//                规格/单位
                LinearLayout.LayoutParams lv_2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                lin_2[j] = new LinearLayout(this);
                lin_2[j].setLayoutParams(lv_2);
                lin_2[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


                LinearLayout.LayoutParams tv1_lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tv1_lp.setMargins(24, 12, 0, 0);
                tv_guige[j] = new TextView(this);
                tv_guige[j].setLayoutParams(tv1_lp);
                tv_guige[j].setTextSize(12);
                tv_guige[j].setTextColor(getResources().getColor(R.color.xin_tv_nei));

                // A spec with no text hides its view, so only the unit half of the row stays
                // visible.
                if (!TextUtils.isEmpty((orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige()))) {
                    tv_guige[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige() + " ");
                } else {
                    tv_guige[j].setVisibility(View.GONE);
                }
//                单价/重量
                LinearLayout.LayoutParams lv_3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                lin_3[j] = new LinearLayout(this);
                lin_3[j].setLayoutParams(lv_3);
                lin_3[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                //                第二行
                LinearLayout.LayoutParams lv_unit = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lv_unit.setMargins(24, 12, 0, 0);
                tv_unit[j] = new TextView(this);
                tv_unit[j].setLayoutParams(lv_unit);
                tv_unit[j].setTextSize(12);
                tv_unit[j].setTextColor(getResources().getColor(R.color.xin_text));

                // The unit per piece shows only in liji mode and only when it is non-empty;
                // otherwise its view is gone.
                if (!TextUtils.isEmpty((orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit())) && orderDetail.isLiji()) {
                    tv_unit[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit() + "吨/件");
                } else {
                    tv_unit[j].setVisibility(View.GONE);
                }

                // Overwritten on every spec, so only the last one counts for the piece total.
                danjia = orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit();
//                规格属性
                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                gridView[j] = new MyGridView(this);
                gridView[j].setLayoutParams(gr_lp);
                // Attributes are laid out two per row.
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12, 0, 0, 0);

                // Each spec gets its own adapter over its attribute list.
                adapter[j] = new DriverPrivate_HuoYuanFragmentAdapter(this);
                adapter[j].setList(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAttribute());
                gridView[j].setAdapter(adapter[j]);

                // Builds the tree: spec and unit halves go into the row, and the row and then its
                // grid go into the body.
                lin_2[j].addView(tv_guige[j]);
                lin_3[j].addView(tv_unit[j]);
                lin_1[j].addView(lin_2[j]);
                lin_1[j].addView(lin_3[j]);
                lin1[i].addView(lin_1[j]);
                lin1[i].addView(gridView[j]);
            }


            // The header goes in before the body, so the tag and category sit above the spec rows.
            lin2[i].addView(textview2[i]);
            lin2[i].addView(textview[i]);
            view[i].addView(lin2[i]);
            view[i].addView(lin1[i]);

            LinearLayout.LayoutParams lv1_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Summary row with a 24 px left inset and 12 px above and 24 px below.
            lv1_botton.setMargins(24, 12, 0, 24);
            lin1_botton[i] = new LinearLayout(this);
            lin1_botton[i].setLayoutParams(lv1_botton);
            lin1_botton[i].setOrientation(LinearLayout.HORIZONTAL);
            lin1_botton[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            /// 底部第1个
            LinearLayout.LayoutParams lv2_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv1_botton[i] = new TextView(this);
            tv1_botton[i].setLayoutParams(lv2_botton);
            tv1_botton[i].setTextSize(14);
            tv1_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            // Label for the weighed freight price.
            tv1_botton[i].setText("过磅运费");

            tv1_pice[i] = new TextView(this);
            tv1_pice[i].setLayoutParams(lv2_botton);
            tv1_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv1_pice[i].setTextSize(14);
            // Whether this shows depends on the product's own price, but the text shows the
            // order-level price from getPrict().
            if (!TextUtils.isEmpty((orderDetail.getProducts_arr().get(i).getPrice()))) {
                tv1_pice[i].setText(" ￥"+orderDetail.getPrict() + "元");
            }

            // The piece-count label and value are created only in liji mode; the attach step below
            // uses the same condition, so it never adds views that were not created.
            if (orderDetail.isLiji()) {
                // 理计件数
                LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lv4_botton.setMargins(24, 0, 0, 0);
                tv3_botton[i] = new TextView(this);
                tv3_botton[i].setLayoutParams(lv4_botton);
                tv3_botton[i].setTextSize(14);
                tv3_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
                tv3_botton[i].setText("理计件数");

                tv3_pice[i] = new TextView(this);
                tv3_pice[i].setLayoutParams(lv4_botton);
                tv3_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
                tv3_pice[i].setTextSize(14);
                if (!TextUtils.isEmpty((orderDetail.getProducts_arr().get(i).getPrice())) && !TextUtils.isEmpty(danjia)) {
                    // In liji mode, both the order amount and the last spec's amount_unit must
                    // parse as numbers. Worked example: 30 / 2.5 = 12 pieces, and 31 / 2.5 = 12.4,
                    // which "########0" shows as "12". An empty unit shows no count.
                    tv3_pice[i].setText(new DecimalFormat("########0").format(Double.parseDouble(orderDetail.getAmount()) / Double.parseDouble(danjia)) + "件");
                }
            }

            /// 底部第2个 理计重量
            LinearLayout.LayoutParams lv3_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight label view; its text depends on liji mode.
            lv3_botton.setMargins(24, 0, 0, 0);
            tv2_botton[i] = new TextView(this);
            tv2_botton[i].setLayoutParams(lv3_botton);
            tv2_botton[i].setTextSize(14);
            tv2_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            //                判断是理计还是实计
            if (orderDetail.isLiji()) {
                tv2_botton[i].setText("理计重量");
            } else {
                tv2_botton[i].setText("重量");
            }


            LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_ton[i] = new TextView(this);
            tv2_ton[i].setLayoutParams(lv4_botton);
            tv2_ton[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv2_ton[i].setTextSize(14);
            // The product's own amount, in tons, shown when non-empty.
            if (!TextUtils.isEmpty((orderDetail.getProducts_arr().get(i).getAmount()))) {
                tv2_ton[i].setText(" " + orderDetail.getProducts_arr().get(i).getAmount() + "吨");
            }

            // Liji mode shows only the piece count pair; otherwise the row shows the price pair
            // and the weight pair.
            if (orderDetail.isLiji()) {
                lin1_botton[i].addView(tv3_botton[i]);
                lin1_botton[i].addView(tv3_pice[i]);
            } else {
                lin1_botton[i].addView(tv1_botton[i]);
                lin1_botton[i].addView(tv1_pice[i]);
                lin1_botton[i].addView(tv2_botton[i]);
                lin1_botton[i].addView(tv2_ton[i]);
            }

            view[i].addView(lin1_botton[i]);
            // Each finished block is appended to products_lin after any rows already there.
            products_lin.addView(view[i]);
        }
    }

    /**
     * 代码动态生成补货信息
     */
    private void carereplenishment() {
        // Same layout scheme as creatView, for the replenishment entries, with a "补货" tag; one
        // block per entry, holding one name and unit row plus one grid per product name.
        LinearLayout[] view = new LinearLayout[orderDetail.getProducts_replenish().size()];
        //        补货布局
        TextView[] textview1 = new TextView[orderDetail.getProducts_replenish().size()];
        LinearLayout[] lin1 = new LinearLayout[orderDetail.getProducts_replenish().size()];
//        补货
        LinearLayout[] lin_2 = new LinearLayout[orderDetail.getProducts_replenish().size()];
        TextView[] textview_2 = new TextView[orderDetail.getProducts_replenish().size()];

//        过磅运费、理计重量 、运费
        LinearLayout[] lin1_botton = new LinearLayout[orderDetail.getProducts_replenish().size()];
        TextView[] tv1_botton = new TextView[orderDetail.getProducts_replenish().size()];
        TextView[] tv2_botton = new TextView[orderDetail.getProducts_replenish().size()];
        TextView[] tv1_pice = new TextView[orderDetail.getProducts_replenish().size()];
        TextView[] tv2_ton = new TextView[orderDetail.getProducts_replenish().size()];

        // One block per replenishment entry, appended in list order.
        for (int i = 0; i < orderDetail.getProducts_replenish().size(); i++) {
            //      最外层布局
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            view[i] = new LinearLayout(this);
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams b_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            b_lp.setMargins(0, 0, 0, 10);
            lin_2[i] = new LinearLayout(this);
            lin_2[i].setLayoutParams(b_lp);
            lin_2[i].setOrientation(LinearLayout.HORIZONTAL);
            lin_2[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_lp.setMargins(24, 0, 5, 0);
            textview_2[i] = new TextView(this);
            textview_2[i].setLayoutParams(tv2_lp);
            textview_2[i].setPadding(10, 5, 10, 5);
            textview_2[i].setTextSize(8);
            // Tag text that marks the block as replenishment.
            textview_2[i].setText("补货");
            textview_2[i].setTextColor(getResources().getColor(R.color.xin_tv_nei));
            textview_2[i].setBackground(getResources().getDrawable(R.drawable.driverprivate_order_style3));

            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textview1[i] = new TextView(this);
            textview1[i].setLayoutParams(tv_lp);
            textview1[i].setTextSize(14);
            textview1[i].setPadding(24, 0, 0, 0);
            textview1[i].setTextColor(getResources().getColor(R.color.xin_tv_title));
            // Header text is again the order-level category.
            textview1[i].setText(orderDetail.getCategory_penult_chn());

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(24, 0, 0, 0);
            lin1[i] = new LinearLayout(this);
            lin1[i].setLayoutParams(lp1);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getResources().getColor(R.color.xin_lin));
            // Body container, inset and tinted like the goods body.
            lin1[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);


            // Per-name arrays sized by this entry's product_name list.
            LinearLayout[] lin2 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout[] lin3 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];

            LinearLayout[] lin4 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout[] lin5 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];


            TextView[] textview2 = new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            TextView[] tv_unit = new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];

            MyGridView[] gridView = new MyGridView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];

            DriverPrivate_HuoYuanBuHuoFragmentAdapter[] adapter = new DriverPrivate_HuoYuanBuHuoFragmentAdapter[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];

            // Each product name adds a two-half row followed by its attribute grid.
            for (int j = 0; j < orderDetail.getProducts_replenish().get(i).getProduct_name().size(); j++) {
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(24, 12, 0, 0);
                lin2[j] = new LinearLayout(this);
                lin2[j].setLayoutParams(lp2);
                lin2[j].setOrientation(LinearLayout.HORIZONTAL);
                lin2[j].setBackgroundColor(getResources().getColor(R.color.xin_lin));
                // Horizontal row; lin4 and lin5 below each take weight 1 to split it.
                lin2[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                LinearLayout.LayoutParams lv_4 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                lin4[j] = new LinearLayout(this);
                lin4[j].setLayoutParams(lv_4);
                lin4[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                lin4[j].setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams tv_lp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textview2[j] = new TextView(this);
                textview2[j].setLayoutParams(tv_lp2);
                textview2[j].setPadding(0, 3, 0, 0);
                textview2[j].setTextSize(12);
                textview2[j].setTextColor(getResources().getColor(R.color.xin_tv_nei));
                // An empty name leaves the text view blank but visible, unlike the spec text in
                // creatView, which is hidden.
                if (!TextUtils.isEmpty((orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName()))) {
                    textview2[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName());
                }
                lin4[j].addView(textview2[j]);
                lin2[j].addView(lin4[j]);

                LinearLayout.LayoutParams lv_5 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                lin5[j] = new LinearLayout(this);
                lin5[j].setLayoutParams(lv_5);
                lin5[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                lin5[j].setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams tv_lp3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_unit[j] = new TextView(this);
                tv_unit[j].setLayoutParams(tv_lp3);
                tv_unit[j].setTextSize(12);
                tv_unit[j].setTextColor(getResources().getColor(R.color.xin_text));

                // Unit per piece shown only in liji mode with a non-empty value.
                if (!TextUtils.isEmpty((orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getAmount_unit())) && orderDetail.isLiji()) {
                    tv_unit[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getAmount_unit() + "吨/件");
                } else {
                    tv_unit[j].setVisibility(View.GONE);
                }
                lin5[j].addView(tv_unit[j]);

                lin2[j].addView(lin5[j]);

                // The row is added before its grid, so each name sits above its attributes.
                lin1[i].addView(lin2[j]);
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp3.setMargins(0, 0, 0, 0);
                lin3[j] = new LinearLayout(this);
                lin3[j].setLayoutParams(lp3);
                lin3[j].setOrientation(LinearLayout.VERTICAL);
                lin3[j].setBackgroundColor(getResources().getColor(R.color.xin_lin));

                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                gridView[j] = new MyGridView(this);
                gridView[j] = new MyGridView(this);
                // Two-column attribute grid for this product name.
                gridView[j].setLayoutParams(gr_lp);
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12, 0, 0, 0);
                // Fed with the p_attributes list of this product name through the replenishment
                // adapter.
                adapter[j] = new DriverPrivate_HuoYuanBuHuoFragmentAdapter(this);
                adapter[j].setList(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getP_attributes());
                gridView[j].setAdapter(adapter[j]);
                lin3[j].addView(gridView[j]);

                lin1[i].addView(lin3[j]);
            }


            lin_2[i].addView(textview_2[i]);
            lin_2[i].addView(textview1[i]);
            view[i].addView(lin_2[i]);
            view[i].addView(lin1[i]);


            LinearLayout.LayoutParams lv1_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lv1_botton.setMargins(24, 12, 0, 24);
            lin1_botton[i] = new LinearLayout(this);
            lin1_botton[i].setLayoutParams(lv1_botton);
            lin1_botton[i].setOrientation(LinearLayout.HORIZONTAL);
            lin1_botton[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            //        底部商品订单价格（带理计） 默认实计发货
            LinearLayout.LayoutParams lv2_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv1_botton[i] = new TextView(this);
            tv1_botton[i].setLayoutParams(lv2_botton);
            tv1_botton[i].setTextSize(14);
            tv1_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            // Every replenishment row always carries the freight label, price, weight label and
            // weight text, whatever the liji flag.
            tv1_botton[i].setText("过磅运费");
            tv1_pice[i] = new TextView(this);
            tv1_pice[i].setLayoutParams(lv2_botton);
            tv1_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv1_pice[i].setTextSize(14);
            // Replenishment entry i looks at products_arr at the same index. Example: one product
            // and two replenishment entries give the second entry no price text, because index 1
            // is out of range.
            if (i < orderDetail.getProducts_arr().size() && !TextUtils.isEmpty((orderDetail.getProducts_arr().get(i).getPrice()))) {
                tv1_pice[i].setText(" ￥"+orderDetail.getPrict() + "元");
            }

            ///理计还是实计
            LinearLayout.LayoutParams lv3_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lv3_botton.setMargins(24, 0, 0, 0);
            tv2_botton[i] = new TextView(this);
            tv2_botton[i].setLayoutParams(lv3_botton);
            tv2_botton[i].setTextSize(14);
            tv2_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            // Weight label follows the liji flag, as in creatView.
            if (orderDetail.isLiji()) {
                tv2_botton[i].setText("理计重量");
            } else {
                tv2_botton[i].setText("重量");
            }

            LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_ton[i] = new TextView(this);
            tv2_ton[i].setLayoutParams(lv4_botton);
            tv2_ton[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv2_ton[i].setTextSize(14);

            // Shows the fixed text "实际补货计算" instead of a number, under the same same-index check.
            if (i < orderDetail.getProducts_arr().size() && !TextUtils.isEmpty((orderDetail.getProducts_arr().get(i).getAmount()))) {
                tv2_ton[i].setText(" 实际补货计算");
            }

            // All four summary views are attached in a fixed order.
            lin1_botton[i].addView(tv1_botton[i]);
            lin1_botton[i].addView(tv1_pice[i]);
            lin1_botton[i].addView(tv2_botton[i]);
            lin1_botton[i].addView(tv2_ton[i]);

            view[i].addView(lin1_botton[i]);

            // Replenishment blocks are appended after the product blocks added earlier in the same
            // event.
            products_lin.addView(view[i]);
        }
    }


    /**
     * 指派、抢单司机
     */

    private void requestCars() {
        // Asks for the trucks on this demand, with the fixed scene "demand" and the order's
        // demand_id.
        RequestBody requestBody = new FormBody.Builder()
                .add("scene", "demand")                             //指派的scene状态
                .add("demand_id", orderDetail.getDemand_id())
                .build();
        // URL built from three string resources; the token header is empty if the user is not
        // logged in.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_yijiedancar_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody).build();
        Callback callback = new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp thread, so the code below only stores results and leaves all
                // view work to the handler.
                String msg = response.body().string();
                Log.i("SQW", "需求单接单车辆:" + msg);
                try {
                    // The "#0" pattern rounds the fraction times 100 to a whole number: "0.456"
                    // gives 45.6, shown as "46".
                    DecimalFormat dFormat = new DecimalFormat("#0");
                    JSONObject object = new JSONObject(msg);
                    // "data", "assign", "loot" and both "lists" arrays are required. If any is
                    // missing, JSONException skips the rest, no message 5 is sent, and the earlier
                    // lists and texts stay as they were.
                    JSONObject data = object.getJSONObject("data");

                    JSONObject assign = data.getJSONObject("assign");
                    if (assign.has("ratio")) {
                        // ratio is kept as text for the "已接单" summary; a missing key shows 0.
                        ratio = dFormat.format(Double.parseDouble(assign.getString("ratio")) * 100);
                    } else {
                        ratio = "0";
                    }
                    if (assign.has("amount_remain")) {
                        // Remaining tons for the assigned side, kept as text; defaults to "0".
                        amount_remain = assign.getString("amount_remain");
                    } else {
                        amount_remain = "0";
                    }

                    // Assigned trucks, parsed after the loot values are read.
                    JSONArray lists = assign.getJSONArray("lists");

                    JSONObject loot = data.getJSONObject("loot");
                    if (loot.has("ratio")) {
                        // Grab-order percentage, with the same rounding as the assigned one.
                        ratio1 = dFormat.format(Double.parseDouble(loot.getString("ratio")) * 100);
                    } else {
                        ratio1 = "0";
                    }
                    if (loot.has("amount_remain")) {
                        // Remaining tons on the grab-order side; defaults to "0".
                        amount_remain1 = loot.getString("amount_remain");
                    } else {
                        amount_remain1 = "0";
                    }
                    JSONArray lists1 = loot.getJSONArray("lists");

//                    车辆列表
                    ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr = new ArrayList<JieDanCarsJavaBean>();
                    // Both lists are parsed into new lists first, so the fields change only after
                    // both parses succeed.
                    parseJson(lists, jieDanCarsJavaBeanArr);
//                  抢单车辆列表
                    ArrayList<JieDanCarsJavaBean> qiangDanCarsJavaBeanArr = new ArrayList<JieDanCarsJavaBean>();
                    parseJson(lists1, qiangDanCarsJavaBeanArr);

                    // Replaces the lists as a whole; the handler then reads the new references on
                    // the main thread.
                    mlist = jieDanCarsJavaBeanArr;
                    mlist1 = qiangDanCarsJavaBeanArr;
                    Message message = new Message();
                    // Code 5 tells the handler to refresh the summaries and attach both adapters.
                    message.what = 5;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the lists stay empty and the summaries keep
                // their layout text.
                Log.i("SQW", "查询需求单接单车辆失败" + e.getMessage());
            }
        };
        // Sent asynchronously; its callbacks run on OkHttp threads, not the main thread.
        RscApplication.okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Appends one bean per array element, in server order, so adapter row positions match list
     * indexes. Missing keys become "", except truck_weight, which becomes "0", and truck_logo,
     * which becomes null.
     */
    private void parseJson(JSONArray lists, ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr) throws JSONException {
        for (int i = 0; i < lists.length(); i++) {
//            获取指派，抢单数组下标值
            JSONObject jsonObject = lists.getJSONObject(i);
            JieDanCarsJavaBean jieDanCarsJavaBean = new JieDanCarsJavaBean();

//              状态
            if (jsonObject.has("status")) {
                jieDanCarsJavaBean.setStatus(jsonObject.getString("status"));
            } else {
                jieDanCarsJavaBean.setStatus("");
            }

//            id
            if (jsonObject.has("user_id")) {
                jieDanCarsJavaBean.setUser_id(jsonObject.getString("user_id"));
            } else {
                jieDanCarsJavaBean.setUser_id("");
            }
//           车辆信息
            if (jsonObject.has("truck_long")) {
                jieDanCarsJavaBean.setCarslength(jsonObject.getString("truck_long"));
            } else {
                jieDanCarsJavaBean.setCarslength("");
            }
            if (jsonObject.has("truck_weight")) {
                jieDanCarsJavaBean.setCarsload(jsonObject.getString("truck_weight"));
            } else {
                jieDanCarsJavaBean.setCarsload("0");
            }
            if (jsonObject.has("truck_type")) {
                jieDanCarsJavaBean.setCarstype(jsonObject.getString("truck_type"));
            } else {
                jieDanCarsJavaBean.setCarstype("");
            }

//            车辆图片
            if (jsonObject.has("truck_logo")) {
                jieDanCarsJavaBean.setHeadurl(jsonObject.getString("truck_logo"));
            } else {
                jieDanCarsJavaBean.setHeadurl(null);
            }
            if (jsonObject.has("truck_num")) {
                jieDanCarsJavaBean.setPlatenumber(jsonObject.getString("truck_num"));
            } else {
                jieDanCarsJavaBean.setPlatenumber("");
            }
            jieDanCarsJavaBeanArr.add(jieDanCarsJavaBean);
        }
    }

    /**
     * 一开始就查询发货方公司详情
     */
    private void logistics() {
        // Looks up the shipper company by the order's company_id.
        RequestBody requestBody = new FormBody.Builder()
                .add("company_id", orderDetail.getCompany_id())
                .build();
        // Uses the account port resource instead of the one used by the truck and price requests.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) +
                        getString(R.string.post_driver_logistics)).header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody).build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Body read on the OkHttp thread; every view change below goes through
                // runOnUiThread.
                String msg = response.body().string();
                Log.i("SQW", "底部物流公司详情:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Only "success" and "err" are handled; any other status changes nothing on
                    // screen.
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // "company" is fetched as text and parsed again into its own object.
                        JSONObject jsonObject2 = new JSONObject(data.getString("company"));
                        JSONObject count = data.getJSONObject("count");
                        // verify_phase and des are required; a missing one throws, and the JSON
                        // catch skips all UI updates from this response.
                        String str_v = jsonObject2.getString("verify_phase");
                        String des = jsonObject2.getString("des");
                        StringBuilder sb = new StringBuilder();
                        // Joins transport types, each followed by a comma: ["a","b"] gives "a,b,",
                        // and the trailing comma is removed later on the UI thread.
                        if (data.has("transport")) {
                            JSONArray transport = data.getJSONArray("transport");
                            for (int i = 0; i < transport.length(); i++) {
                                String object = transport.getString(i);
                                sb.append(object + ",");
                            }
                        }
                      /*         接单、抢单数量  和 公告信息  */
                        String traffic_driver_demand;
                        // Demand and line counts fall back to "0" when absent.
                        if (count.has("traffic_driver_demand")) {
                            traffic_driver_demand = count.getString("traffic_driver_demand");
                        } else {
                            traffic_driver_demand = "0";
                        }
                        String traffic_line;
                        if (count.has("traffic_line")) {
                            traffic_line = count.getString("traffic_line");
                        } else {
                            traffic_line = "0";
                        }
                        // Copies read by the Runnable below.
                        String s = traffic_driver_demand;
                        String s1 = traffic_line;
                        // Posts the badge, counts and description to the main thread, since this
                        // callback runs on an OkHttp thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The V badge shows only for an exact "SUCCESS".
                                if (str_v.equals("SUCCESS")) {
                                    img_v.setVisibility(View.VISIBLE);
                                } else {
                                    img_v.setVisibility(View.GONE);
                                }
                                tv_source.setText(s);
                                tv_circuit.setText(s1);
                                tv_jieshao.setText(des);
                            }
                        });

                        /*         头像、运输类型 */
                        String url_logo;
                        // A missing url_logo becomes "", which selects the fallback image below.
                        if (jsonObject2.has("url_logo")) {
                            url_logo = jsonObject2.getString("url_logo");
                        } else {
                            url_logo = "";
                        }
                        String s2 = url_logo;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Glide.with on a destroyed activity throws, so the logo update is
                                // skipped once the screen is gone.
                                if (isDestroyed()) {
                                    return;
                                }
                                // Drops the trailing comma: "a,b," (length 4) becomes "a,b". An
                                // empty builder shows "无", and so does a single "," from one empty
                                // entry.
                                if (sb.length() > 1) {
                                    sb.deleteCharAt(sb.length() - 1);
                                    tv_yunshuxiangqing.setText(sb.toString());
                                } else {
                                    tv_yunshuxiangqing.setText("无");
                                }

                                // An empty URL loads the test1 drawable instead.
                                if (s2 == null || s2.equals("")) {
                                    Glide.with(DriverPrivate_Transportation_YunShuActivity.this).load(R.drawable.test1).into(head_img);
                                } else {
                                    Glide.with(DriverPrivate_Transportation_YunShuActivity.this).load(s2).into(head_img);
                                }
                            }
                        });
                    } else if (status.equals("err")) {
                        // Shows the server's "err" text as a long toast on the main thread.
                        String err = jsonObject.getString("err");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DriverPrivate_Transportation_YunShuActivity.this, err, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each list opens DriverPrivate_PersonalHomepageActivity with the user_id of the tapped row,
     * read from the list that fed that adapter.
     */
    @Override
    public void initViewOper() {
        //指派司机item跳转个人主页
        pullToListView_yiqiangdancar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DriverPrivate_Transportation_YunShuActivity.this,
                        DriverPrivate_PersonalHomepageActivity.class);
                // Replaces the shared bundle field with a new one for this intent.
                bundle = new Bundle();
                bundle.putString("user_id", mlist.get(position).getUser_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //抢单司机item跳转个人主页
        yunshuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DriverPrivate_Transportation_YunShuActivity.this,
                        DriverPrivate_PersonalHomepageActivity.class);
                // Same as the assigned list, but indexing mlist1.
                bundle = new Bundle();
                bundle.putString("user_id", mlist1.get(position).getUser_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Routes the clicks of the buttons and cards registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The map screen gets the order as a sticky event with flag 1 for pickup. Because the
            // event is sticky, it is still there when the new activity registers after
            // startActivity.
            case R.id.lin_tihuo:
                // 地图界面
                intent = new Intent(DriverPrivate_Transportation_YunShuActivity.this, DriverPrivate_Map.class);
                startActivity(intent);
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail, 1));
                break;
            // Same as pickup, with flag 2 for delivery.
            case R.id.lin_jiaohuo:
                // 地图界面
                intent = new Intent(DriverPrivate_Transportation_YunShuActivity.this, DriverPrivate_Map.class);
                startActivity(intent);
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail, 2));
                break;
            // Asks the NIM user service to fetch the account's profile, with empty callbacks, and
            // opens the chat at once without waiting for that fetch.
            case R.id.driverprivate_qiangdan_huoyuan_orderdetail_businesscard:
//              云信打开聊天窗口，跳转对话框界面
                List<String> list = new ArrayList<>();
                list.add(orderDetail.getAccount_id());
                NIMClient.getService(UserService.class).fetchUserInfo(list).setCallback(new RequestCallback<List<NimUserInfo>>() {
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
                // Starts a one-to-one chat with the order's account_id.
                NimUIKit.startP2PSession(DriverPrivate_Transportation_YunShuActivity.this, orderDetail.getAccount_id());
                break;
            case R.id.driverprivate_qiangdan_huoyuan_orderdetail_but:
                // Fetches the price for this demand; its response leads to handler case 3, which
                // opens the price dialog.
                GetPopuWindow(orderDetail.getDemand_id());
                break;
//              返回键
            case R.id.driverprivate_yunshu_qiangdan_zhipai_leftmenulin:
                // Finishes without a result.
                finish();
                break;
            // Both the role strip and the card ask DriverPrivate_User_Role which homepage to open
            // for the demand's user.
            case R.id.jihua_zhipai_lin_user_role:
//              根据角色判断布局
                DriverPrivate_User_Role.requestHomepageType(this, spf.getString("login_token", ""), orderDetail.getDemand_user_id());
                break;
            case R.id.lin_card:
//              根据角色判断布局
                DriverPrivate_User_Role.requestHomepageType(this, spf.getString("login_token", ""), orderDetail.getDemand_user_id());
                break;
        }
    }

    // 倒计时实现
    class MyThred implements Runnable {
        /**
         * Gets its countdown target from order.getTime_validity() and writes day, hour, minute and
         * second back into order for the handler to read.
         */
        YunShuOrderDetailJavaBean order;
        // 为true时停止倒计时
        volatile boolean stopped;
        /**
         * Keeps the last computed difference in milliseconds; it starts at 0 and stays unchanged
         * on passes where time_validity is empty.
         */
        long countime = 0;

        // 将bean类作为参数传过来
        public MyThred(YunShuOrderDetailJavaBean order) {
            // Takes the order whose validity time is counted down.
            this.order = order;
        }

        //给bean类赋值
        public void setOrder(YunShuOrderDetailJavaBean order) {
            this.order = order;
        }

        @Override
        public void run() {
            // Each pass sleeps first, so the first tick arrives about one second after start and
            // the countdown views keep their layout text until then.
            while (!stopped) {
                try {
                    Thread.sleep(1000);
                    // 开始计算时间戳毫秒
                    if (!TextUtils.isEmpty(order.getTime_validity())) {

                        // Json时间转本地时间
                        String time_json = TimeUtils.GTMToLocal(order.getTime_validity());
                        // Splits the local time at the first space into date and time. The hour is
                        // the text before the first colon, and the minute ends at index 5, which
                        // assumes a two-digit hour. Example: time "08:30:15" gives hour "08",
                        // minute "30" (indexes 3–4) and second "15".
                        String str_data = time_json.substring(0, time_json.indexOf(" "));

                        String str_time = time_json.substring(str_data.length() + 1, time_json.length());
                        String str_hour = str_time.substring(0, str_time.indexOf(":"));
                        String str_minute = str_time.substring(str_hour.length() + 1, 5);
                        String str_second = str_time.substring(str_hour.length() + str_minute.length() + 2, str_time.length());
                        // 当前时间戳和具体时间戳的差值
                        countime = TimeUtils.GetData(TimeUtils.GetCurrentTime_Today(),
                                str_data + "-" + str_hour + "-" + str_minute + "-" + str_second);
                    }
                    // Stores the difference, then reads it back into a local that hides the field
                    // for the rest of the pass.
                    order.setCountTime(countime);

                    // 毫秒数
                    long countime = order.getCountTime();
                    // 天数
                    long day = countime / (1000 * 60 * 60 * 24);
                    // 小时数
                    long hours = (countime - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                    // 分钟分钟数
                    long minutes = (countime - day * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                    // 秒数
                    long second = (countime - day * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / (1000);
                    order.setDay(day);
                    order.setHours(hours);
                    order.setMinutes(minutes);
                    order.setSecond(second);
                    // Lowers the stored count by one second when more than a second remains; the
                    // next pass stores the field value again at the top.
                    if (countime > 1000) {
                        order.setCountTime(countime - 1000);
                    }
                    // 发送消息告知更改
                    Message msg = new Message();
                    // Code 2 tells the handler to redraw the countdown from the parts just written
                    // into the order.
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 这是一个全局的handler，在不同的地方可以使用
    private Handler handler = new Handler() {
        // Created during field initialization on the main thread, so it runs on the main looper.
        // Codes 2 (countdown tick), 3 (price fetched) and 5 (trucks fetched) are the only ones
        // sent in this class.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The order counts as ended when every part is zero or below, which includes
                // targets in the past. Removing the click listener stops the relabeled button from
                // starting the price request.
                case 2:
//                    倒计时结束后
                    if (orderDetail.getDay() <= 0 && orderDetail.getHours() <= 0 && orderDetail.getMinutes() <= 0 && orderDetail.getSecond() <= 0) {
                        lin_xian.setVisibility(View.GONE);
                        lin_end.setVisibility(View.VISIBLE);
                        jiedan_but.setText("已结束");
                        jiedan_but.setOnClickListener(null);
                    } else {
                        // While time remains, the button text and the ongoing layout are set again
                        // on every tick.
                        jiedan_but.setText("立即接单");
                        lin_xian.setVisibility(View.VISIBLE);
                        lin_end.setVisibility(View.GONE);
                        // The day number goes into tv_hour; both day views are hidden when less
                        // than a day is left.
                        if (orderDetail.getDay() > 0) {
                            driverprivate_yunshu_tv_day.setVisibility(View.VISIBLE);
                            driverprivate_yunshu_tv_hour.setVisibility(View.VISIBLE);
                            driverprivate_yunshu_tv_hour.setText("" + orderDetail.getDay());
                        } else {
                            driverprivate_yunshu_tv_day.setVisibility(View.GONE);
                            driverprivate_yunshu_tv_hour.setVisibility(View.GONE);
                        }

                        // Single-digit parts are zero-padded: 7 hours shows "07". Hours go into
                        // tv_minute, minutes into tv_second and seconds into tv_miao.
                        if (orderDetail.getHours() < 10) {
                            driverprivate_yunshu_tv_minute.setText("0" + orderDetail.getHours());
                        } else {
                            driverprivate_yunshu_tv_minute.setText("" + orderDetail.getHours());
                        }
                        if (orderDetail.getMinutes() < 10) {
                            driverprivate_yunshu_tv_second.setText("0" + orderDetail.getMinutes());
                        } else {
                            driverprivate_yunshu_tv_second.setText("" + orderDetail.getMinutes());
                        }
                        if (orderDetail.getSecond() < 10) {
                            driverprivate_yunshu_tv_miao.setText("0" + orderDetail.getSecond());
                        } else {
                            driverprivate_yunshu_tv_miao.setText("" + orderDetail.getSecond());
                        }
                    }
                    break;
                // Sent after any price response, parsed or not. A successful parse left a new
                // price; otherwise price is whatever an earlier request left, possibly null. The
                // dialog gets demand_id and postion and is started for request code 11; price and
                // order follow as a sticky event so the dialog can pick them up after it starts.
                case 3:
//                    跳转价格浮框
                    intent = new Intent(DriverPrivate_Transportation_YunShuActivity.this, DriverPrivateDiaLogActivity.class);
                    bundle = new Bundle();
                    bundle.putString("demand_id", orderDetail.getDemand_id());
                    bundle.putInt("postion", postion);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 11);

                    EventBus.getDefault().postSticky(new DriverPrivate_PriceBean_EventBus(price, orderDetail));
                    break;
                case 5:
//                    指派司机、抢单司机数量
                    if (mlist.size() > 0) {
                        tvZhipai.setVisibility(View.VISIBLE);
                        tvZhipai.setText("已接单 " + ratio + "%,剩余" + amount_remain + "吨");
                    } else {
                        tv_zhipai_siji.setText("暂无指派司机");
                        tvZhipai.setVisibility(View.GONE);
                    }
                    // The same logic for grab-order trucks, with the "已抢单" prefix.
                    if (mlist1.size() > 0) {
                        tvQiangdan.setVisibility(View.VISIBLE);
                        tvQiangdan.setText("已抢单 " + ratio1 + "%," + amount_remain1 + "吨");
                    } else {
                        tv_qiangdan_siji.setText("暂无抢单司机");
                        tvQiangdan.setVisibility(View.GONE);
                    }
                    // Each response re-feeds and re-attaches both adapters, so the lists show the
                    // latest mlist and mlist1.
                    madapter.setJieDanCarsJavaBeanArr(mlist);
                    pullToListView_yiqiangdancar.setAdapter(madapter);

                    madapter1.setJieDanCarsJavaBeanArr(mlist1);
                    yunshuListview.setAdapter(madapter1);
                    break;
            }
        }
    };

    /**
     * @description 获取铁路局接单价格
     */
    private void GetPopuWindow(String demand_id) {
        // Shows a loading dialog that each callback dismisses before it does anything else.
        dialogShow(false, "正在加载......", "");
        // Asks for the acceptance price of this demand_id.
        RequestBody body = new FormBody.Builder()
                .add("demand_id", demand_id)
                .build();
        Request request = new Request
                .Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.receiving))
                .post(body).header("x-access-token", spf.getString("login_token", ""))
                .build();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure no message 3 is sent, so the dialog is not opened.
                dialogDismiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                // Runs on an OkHttp thread; parsed data goes to the main thread only through
                // message 3.
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    String status = object.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = object.getJSONObject("data");
                        // A new price object is created only for status "success"; other statuses
                        // leave the previous one in place.
                        price = new DriverPrivatePrice();
                        if (data.has("demand_price")) {
                            // Demand, go-to and go-back prices default to "" when absent.
                            price.setDemand_price(data.getString("demand_price"));
                        } else {
                            price.setDemand_price("");
                        }
                        if (data.has("goto_price")) {
                            price.setGoto_price(data.getString("goto_price"));
                        } else {
                            price.setGoto_price("");
                        }
                        if (data.has("goback_price")) {
                            price.setGoback_price(data.getString("goback_price"));
                        } else {
                            price.setGoback_price("");
                        }

                        ArrayList<DriverPrivatePrice.Line> lines = new ArrayList<>();
                        // "line" is required, and each entry needs "_id" and "user_id". If one is
                        // missing the parse stops, setLine is not called, and message 3 is still
                        // sent with the partly filled price.
                        JSONArray json_line = data.getJSONArray("line");
                        for (int i = 0; i < json_line.length(); i++) {
                            // Line is an inner class of DriverPrivatePrice, so each entry is
                            // created through the price instance.
                            DriverPrivatePrice.Line circuitBean = price.new Line();
                            JSONObject line = json_line.getJSONObject(i);
                            // 后台变量
                            circuitBean.set_id(line.getString("_id"));
                            circuitBean.setUser_id(line.getString("user_id"));
                            if (line.has("admin_id")) {
                                circuitBean.setAdmin_id(line.getString("admin_id"));
                            } else {
                                circuitBean.setAdmin_id("");
                            }
                            // Start province defaults to "".
                            if (line.has("start_province")) {
                                circuitBean.setStart_province(line.getString("start_province"));
                            } else {
                                circuitBean.setStart_province("");
                            }
                            if (line.has("start_city")) {
                                // City and district arrays are copied into lists; a missing key
                                // gives an empty list instead of null.
                                List<String> stlist = new ArrayList<>();
                                for (int sti = 0; sti < line.getJSONArray("start_city").length(); sti++) {
                                    stlist.add(line.getJSONArray("start_city").getString(sti));
                                }
                                circuitBean.setStart_city(stlist);
                            } else {
                                circuitBean.setStart_city(new ArrayList<>());
                            }
                            if (line.has("start_district")) {
                                // Start districts, copied the same way.
                                List<String> dtlist = new ArrayList<>();
                                for (int dti = 0; dti < line.getJSONArray("start_district").length(); dti++) {
                                    dtlist.add(line.getJSONArray("start_district").getString(dti));
                                }
                                circuitBean.setStart_district(dtlist);
                            } else {
                                circuitBean.setStart_district(new ArrayList<>());
                            }
                            // End province defaults to "".
                            if (line.has("end_province")) {
                                circuitBean.setEnd_province(line.getString("end_province"));
                            } else {
                                circuitBean.setEnd_province("");
                            }
                            if (line.has("end_city")) {
                                // End cities, copied in array order.
                                List<String> celist = new ArrayList<>();
                                for (int cei = 0; cei < line.getJSONArray("end_city").length(); cei++) {
                                    celist.add(line.getJSONArray("end_city").getString(cei));
                                }
                                circuitBean.setEnd_city(celist);
                            } else {
                                circuitBean.setEnd_city(new ArrayList<>());
                            }
                            if (line.has("end_district")) {
                                // End districts, copied in array order.
                                List<String> delist = new ArrayList<>();
                                for (int dei = 0; dei < line.getJSONArray("end_district").length(); dei++) {
                                    delist.add(line.getJSONArray("end_district").getString(dei));
                                }
                                circuitBean.setEnd_district(delist);
                            } else {
                                circuitBean.setEnd_district(new ArrayList<>());
                            }
                            // money and unmoney default to "".
                            if (line.has("money")) {
                                circuitBean.setMoney(line.getString("money"));
                            } else {
                                circuitBean.setMoney("");
                            }
                            if (line.has("unmoney")) {
                                circuitBean.setUnmoney(line.getString("unmoney"));
                            } else {
                                circuitBean.setUnmoney("");
                            }
                            // Unlike the other fields, appendix and cargo are left unset when
                            // absent.
                            if (line.has("appendix")) {
                                circuitBean.setAppendix(line.getString("appendix"));
                            }
                            if (line.has("cargo")) {
                                // Cargo names are copied in array order.
                                JSONArray array = line.getJSONArray("cargo");
                                ArrayList<String> cargo = new ArrayList<>();
                                for (int k = 0; k < array.length(); k++) {
                                    cargo.add(array.getString(k));
                                }
                                circuitBean.setCargo(cargo);
                            }
                            // Lines keep the server's order.
                            lines.add(circuitBean);
                        }
                        price.setLine(lines);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent after every response, including parse failures, so the dialog opens even
                // when no new price was built.
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        };
        RscApplication.okHttpClient.newCall(request).enqueue(callback);
    }

    //在Activity中重写onActivityResult方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a request-code 11 result with data is acted on. The same data is handed to this
        // screen's caller with result code 11 and the screen closes, so the dialog's outcome goes
        // back one more level.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 11) {
                setResult(11, data);
                finish();
            }
        }
    }

    /**
     * 判断付款方式
     */
    private String getPayChoice(String payment_choice) {
        // Maps five settlement-choice codes to labels; any other value returns null, and a null
        // argument would throw.
        String paychoice = null;
        if (payment_choice.equals("cash")) {
            paychoice = "现金结算";
        } else if (payment_choice.equals("bill_bank")) {
            paychoice = "银行承兑";
        } else if (payment_choice.equals("bill_com")) {
            paychoice = "商业承兑";
        } else if (payment_choice.equals("offline")) {
            paychoice = "线下付款";
        } else if (payment_choice.equals("transfer")) {
            paychoice = "银行转账";
        }
        return paychoice;
    }

    /**
     * Maps the settlement-basis codes get, fact and theory to labels; any other value returns
     * null.
     */
    private String getPayMethod(String paymethod) {
        String paytype = null;
        if (paymethod.equals("get")) {
            paytype = "按提货吨数结算";
        } else if (paymethod.equals("fact")) {
            paytype = "按到货吨数结算";
        } else if (paymethod.equals("theory")) {
            paytype = "按实际路耗结算";
        }
        return paytype;
    }
}
