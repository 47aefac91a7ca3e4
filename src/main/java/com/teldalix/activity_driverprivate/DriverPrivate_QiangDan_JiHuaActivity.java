/*
 * Displays one order's details for a driver and lets the driver take the order, chat with its
 * owner, or open a map or homepage. A sticky EventBus event supplies a YunShuOrderDetailJavaBean,
 * and everything else builds on it. From that bean the code fills fixed views, builds the goods
 * and replenishment blocks in code, starts a countdown runnable, and sends two OkHttp requests.
 * Network callbacks parse JSON on OkHttp's thread and hand results to the main thread through the
 * handler (message 5) or runOnUiThread. The countdown thread writes its split-up time into the
 * shared bean and posts message 2 so the handler can render it. Views must be found before the
 * subscriber registers, because a stored sticky event can be delivered during registration.
 */
package com.teldalix.activity_driverprivate;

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
import com.teldalix.driver_view.ListViewForScrollView;
import com.teldalix.driver_view.MyGridView;
import com.teldalix.javabean.JieDanCarsJavaBean;
import com.teldalix.javabean.SendDriverPrivate_DiTu;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.DriverPrivate_User_Role;
import com.teldalix.utils.Driverprivate_Role;
import com.teldalix.utils.SendJiHuaOrderDetailMessageEvent;
import com.teldalix.utils.SendZhiPaiOrHuoWuOrderDetailMessageEvent;
import com.teldalix.utils.TimeUtils;
import com.teldalix.utils.ToastUtil;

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
 * 司机端-——>抢单中心——>汇总页面
 */
public class DriverPrivate_QiangDan_JiHuaActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
    /**
     * The order being shown, replaced on every event delivery. setData, the block builders, both
     * requests, the click handlers and handler case 2 all read it, so it must be set before any of
     * them runs; it is null until the first event arrives.
     */
    private YunShuOrderDetailJavaBean orderDetail;
    /**
     * Both lin_jiaohuo and lin_tihuo are click targets; onClick tells them apart by view id and
     * sends a different code to the map screen for each.
     */
    private LinearLayout lin_jiaohuo, lin_tihuo, lin_xunhuan, products_lin;
    /**
     * One list shows the "assign" cars and the other the "loot" cars from the cars response;
     * ListViewForScrollView is used because both sit in a scrolling page.
     */
    private ListViewForScrollView pullToListView_yiqiangdancar, yunshuListview;
    /**
     * One adapter per list, both created once in initView and handed new data each time message 5
     * arrives.
     */
    private DriverPrivateActivity_YunShuAdapter madapter, madapter1;
    /**
     * Cars from the "assign" part of the cars response, swapped for a fully parsed new list in the
     * network callback and read by handler case 5 and by the first list's item click.
     */
    private ArrayList<JieDanCarsJavaBean> mlist = new ArrayList<>();
    /**
     * Cars from the "loot" part of the cars response, replaced the same way as mlist and shown in
     * the second list.
     */
    private ArrayList<JieDanCarsJavaBean> mlist1 = new ArrayList<>();
    private ImageView head_img;
    /**
     * The countdown views show values one unit coarser than their names suggest: handler case 2
     * writes days into driverprivate_yunshu_tv_hour, hours into ..._minute, minutes into
     * ..._second and seconds into ..._miao.
     */
    private TextView qishishi, qishiqu, daodashi, daodaqu, sendname,
            sendphone, sendaddress, receivename, receivephone, receiveaddress, payway,
            tihuotime, jiaohuotime, paywho, tv_name, trafficcompany_name,
            driverprivate_tv_nice_name, dunshu, type, paymethod, paychoice, jiesuanbiaozhu,
            driverprivate_yunshu_tv_minute, driverprivate_yunshu_tv_second, driverprivate_yunshu_tv_miao, lin_back,
            driverprivate_yunshu_tv_hour, driverprivate_yunshu_tv_day, tv_province, tv_city, tvZhipaiSiji, tvQiangdanSiji,
            tvZhipai, tvQiangdan, jiedan_but, businesscard_but, tvTihuoTime;
    /**
     * Ratio and remaining amount for the assign list, taken from the cars response as strings and
     * set to "0" when the key is missing, then pasted into tvZhipai's text.
     */
    private String ratio, amount_remain;
    /**
     * Same pair for the loot list, shown in tvQiangdan.
     */
    private String ratio1, amount_remain1;
    private CircleImageView img_url, img_botton_url;
    /**
     * Reused by the two map cases in onClick; each click replaces it with a new Intent.
     */
    private Intent intent;
    private int postion;
    private Bundle bundle;
    private LinearLayout lin_button, lin_card;
    private ImageView driverprivate_vip_img;
    private TextView tv_message_money;
    /**
     * Only the most recently started countdown runnable; setData stops the previous one before
     * replacing it, and onDestroy stops the current one.
     */
    private MyThred myThred;
    private LinearLayout lin_user_role;
    private LinearLayout llTuHao;
    /**
     * Shows the loss-and-deduction line built in setData; its row llTuHao is shown only when at
     * least one of the two values is present.
     */
    private TextView tvLuHao;

    private TextView tv_one_price, tv_time_depart, tv_time_depart_data, tv_time_arrival, tv_time_arrival_data,
            tv_appendix, tv_friends, tv_botton_name, tv_botton_phone, tv_botton_role, tv_source, tv_circuit, tv_jieshao, tv_diqu;
    private ImageView img_v;
    private TextView tv_yunshuxiangqing;
    private LinearLayout lin_appendix;
    /**
     * Opened in initData from the private "token" file; the "login_token" entry goes into every
     * request header and into the homepage lookups, with "" sent when it is absent.
     */
    private SharedPreferences spf;

    /**
     * Unregistering stops further event delivery. Setting stopped ends the countdown loop after its
     * current tick.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the destroyed activity stops getting sticky
        // order events.
        EventBus.getDefault().unregister(this);
        //停止倒计时线程
        if (myThred != null) {
            myThred.stopped = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order initView, initData, initViewOper matters: initData registers with EventBus,
        // and a stored sticky event is handed over at once on the main thread, so every view field
        // the event handler touches must already be found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_transportation_yunshuactivity);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        // Looks up every view and attaches click listeners to the clickable ones; onClick
        // dispatches on the clicked view's id.
        lin_appendix = (LinearLayout) findViewById(R.id.lin_appendix);
        driverprivate_yunshu_tv_hour = (TextView) findViewById(R.id.driverprivate_yunshu_tv_hour);
        driverprivate_yunshu_tv_day = (TextView) findViewById(R.id.driverprivate_yunshu_tv_day);
        driverprivate_yunshu_tv_minute = (TextView) findViewById(R.id.driverprivate_yunshu_tv_minute);
        driverprivate_yunshu_tv_second = (TextView) findViewById(R.id.driverprivate_yunshu_tv_second);
        driverprivate_yunshu_tv_miao = (TextView) findViewById(R.id.driverprivate_yunshu_tv_miao);
        // qishishi, qishiqu, daodashi, daodaqu and type are looked up again later in this method,
        // and those later assignments replace these, so setData writes to the views found there.
        qishishi = (TextView) findViewById(R.id.driverprivate_yunshu_orderdetail_zhipaiqishishi);
        qishiqu = (TextView) findViewById(R.id.driverprivate_yunshu_orderdetail_zhipaiqishiqu);
        daodashi = (TextView) findViewById(R.id.driverprivate_yunshu_orderdetail_zhipaidaodashi);
        daodaqu = (TextView) findViewById(R.id.driverprivate_yunshu_orderdetail_zhipaidaodaqu);
        tv_name = (TextView) findViewById(R.id.driverprivate_jihua_orderdetail_zhipai_name);
        //加载抢单订单专用
        img_url = (CircleImageView) findViewById(R.id.driverprivate_jihua_orderdetail_zhipai_touxiang);
        type = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_zhipaiproduct);
        lin_xunhuan = (LinearLayout) findViewById(R.id.lin_xunhuan);
        products_lin = (LinearLayout) findViewById(R.id.driverprivate_yun_order_orderdetail_products_lin);
        pullToListView_yiqiangdancar = (ListViewForScrollView) findViewById(R.id.yunshu_listview);
        yunshuListview = (ListViewForScrollView) findViewById(R.id.yunshu_listview1);
        // Two separate adapters are needed because both lists are on screen at once and each holds
        // its own car list.
        madapter = new DriverPrivateActivity_YunShuAdapter(this);
        madapter1 = new DriverPrivateActivity_YunShuAdapter(this);
        //指派
        tvZhipaiSiji = (TextView) findViewById(R.id.tv_zhipai_siji);
        //抢单
        tvQiangdanSiji = (TextView) findViewById(R.id.tv_qiangdan_siji);
        tvZhipai = (TextView) findViewById(R.id.tv_zhipai);
        tvQiangdan = (TextView) findViewById(R.id.tv_qiangdan);
        //接单按钮
        jiedan_but = (TextView) findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_but);
        //名片
        businesscard_but = (TextView) findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_businesscard);
        // The receive-order button and the business-card button both route to onClick; the first
        // sends the order request, the second opens a chat session.
        jiedan_but.setOnClickListener(this);
        businesscard_but.setOnClickListener(this);
        //加载抢单订单的专用
        tvTihuoTime = (TextView) findViewById(R.id.tv_tihuo_time);
        tihuotime = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_tihuotime);
        jiaohuotime = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_jiaohuotime);
        receiveaddress = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_receiveaddress);
        receivename = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_receivename);
        receivephone = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_receivephone);
        sendaddress = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_sendaddress);
        sendname = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_sendname);
        sendphone = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_sendphone);
        paychoice = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_paychoice);
        paymethod = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_paymethod);
        payway = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_payway);
        paywho = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_paywho);
        img_v = (ImageView) findViewById(R.id.img_v);
        //货主简介
        tv_yunshuxiangqing = (TextView) findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_huoyuantype);
        head_img = (ImageView) findViewById(R.id.driverprivate_yun_order_orderdetail_huoyuanheadimg);
        trafficcompany_name = (TextView) findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_huoyuancompanyname);//简介下面的文字
        //用户角色
        lin_user_role = (LinearLayout) findViewById(R.id.jihua_zhipai_lin_user_role);
        // Tapping the user-role row runs the same homepage lookup as tapping lin_card.
        lin_user_role.setOnClickListener(this);
        lin_jiaohuo = (LinearLayout) findViewById(R.id.lin_jiaohuo);
        lin_tihuo = (LinearLayout) findViewById(R.id.lin_tihuo);
        lin_jiaohuo.setOnClickListener(this);
        lin_tihuo.setOnClickListener(this);
        lin_back = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_zhipai_leftmenulin);
        lin_back.setOnClickListener(this);
        llTuHao = (LinearLayout) findViewById(R.id.ll_tuhao);
        tvLuHao = (TextView) findViewById(R.id.tv_luhao);
        lin_button = (LinearLayout) findViewById(R.id.lin_button);
        // The button row starts hidden, and nothing in this class makes it visible again.
        lin_button.setVisibility(View.GONE);
        tv_message_money = (TextView) findViewById(R.id.driverprivate_tv_message_money);
        tv_city = (TextView) findViewById(R.id.driverprivate_tv_start_shi);
        tv_province = (TextView) findViewById(R.id.driverprivate_tv_start_sheng);
        driverprivate_vip_img = (ImageView) findViewById(R.id.driverprivate_vip_img);
        driverprivate_tv_nice_name = (TextView) findViewById(R.id.driverprivate_tv_nice_name);
        // These later lookups are the ones in effect; setData writes the city and district text
        // into these views.
        qishishi = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_qishishi);
        qishiqu = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_qishiqu);
        daodashi = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_daodashi);
        daodaqu = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_daodaqu);
        dunshu = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_count);
        type = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_product);
        tv_one_price = (TextView) findViewById(R.id.tv_one_price);
        tv_time_depart = (TextView) findViewById(R.id.tv_time_depart);
        tv_time_depart_data = (TextView) findViewById(R.id.tv_time_depart_data);
        tv_time_arrival = (TextView) findViewById(R.id.tv_time_arrival);
        tv_time_arrival_data = (TextView) findViewById(R.id.tv_time_arrival_data);
        tv_appendix = (TextView) findViewById(R.id.tv_appendix);
        tv_friends = (TextView) findViewById(R.id.tv_friends);
        tv_source = (TextView) findViewById(R.id.tv_source);
        tv_circuit = (TextView) findViewById(R.id.tv_circuit);
        tv_jieshao = (TextView) findViewById(R.id.tv_jieshao);
        tv_diqu = (TextView) findViewById(R.id.tv_diqu);
        tv_botton_name = (TextView) findViewById(R.id.tv_botton_name);
        tv_botton_phone = (TextView) findViewById(R.id.tv_botton_phone);
        tv_botton_role = (TextView) findViewById(R.id.tv_botton_role);
        img_botton_url = (CircleImageView) findViewById(R.id.img_botton_url);
        lin_card = (LinearLayout) findViewById(R.id.lin_card);
        lin_card.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Prefs must be opened before register, because register can deliver a sticky event at
        // once and that handler starts requests that read spf for the token.
        spf = getSharedPreferences("token", MODE_PRIVATE);
        // Registering here, after initView, lets a sticky event posted before this activity
        // started still arrive.
        EventBus.getDefault().register(this);

    }

    /**
     * sticky = true hands over the last posted SendJiHuaOrderDetailMessageEvent even if it was
     * posted before register; ThreadMode.MAIN keeps all the view work below on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendJiHuaOrderDetailMessageEvent(SendJiHuaOrderDetailMessageEvent event) {
        // setData starts the countdown first. creatView runs before carereplenishment so the
        // regular goods blocks sit above the replenishment blocks in products_lin. Each delivery
        // rebuilds the blocks and replaces the countdown thread.
        orderDetail = event.getOrderdetail();
        setData();
        // Clearing first keeps a second delivery from stacking a new set of goods blocks under the
        // old ones.
        products_lin.removeAllViews();
        creatView();
        carereplenishment();
        // Both requests run asynchronously and can finish in either order; each touches its own
        // views.
        requestCars();
        logistics();
    }

    /**
     * The whole body sits inside one try/catch, so an exception from any line (a null getter
     * value, a short time string) is logged and every later line is skipped. Views already set
     * stay as they are.
     */
    private void setData() {
        try {
            // myThred keeps only the latest thread; the one before it is stopped here and onDestroy
            // stops the last one through stopped.
            if (myThred != null) {
                myThred.stopped = true;
            }
            // A new plain Thread runs the runnable, so the per-second loop runs off the main
            // thread and hands its results back through the handler.
            myThred = new MyThred(orderDetail);
            new Thread(myThred).start();
            tv_botton_name.setText(orderDetail.getReal_name());
            tv_botton_role.setText(Driverprivate_Role.Role(orderDetail.getRole()));
            // Glide shows the imageviewtouxiang drawable when the company image fails to load; the
            // same URL also goes into img_url below without centerCrop.
            Glide.with(this).load(orderDetail.getCompany_url()).centerCrop().error(R.drawable.imageviewtouxiang)
                    .into(img_botton_url);
            // The phone number and the partner label are written only when the order reports a
            // relation; otherwise both views keep their layout text.
            if (orderDetail.is_relation()) {
                tv_friends.setText("已成为合作伙伴");
                tv_botton_phone.setText(orderDetail.getPhone());
            }
            tv_diqu.setText(orderDetail.getProvince() + "-" + orderDetail.getCity());
            // The appendix row is hidden when the text is null or empty, and shown with the text
            // otherwise.
            if (!TextUtils.isEmpty(orderDetail.getAppendix())) {
                tv_appendix.setText(orderDetail.getAppendix());
            } else {
                lin_appendix.setVisibility(View.GONE);
            }
            qishishi.setText(orderDetail.getSend_city());
            qishiqu.setText(orderDetail.getSend_district());
            daodashi.setText(orderDetail.getReceive_city());
            daodaqu.setText(orderDetail.getReceive_district());
            //用户未认证成功时隐藏认证标识
            if (!orderDetail.getVerify_phase().equals("SUCCESS")) {
                driverprivate_vip_img.setVisibility(View.GONE);
            }
            //省
            tv_province.setText(orderDetail.getProvince());
            //市
            tv_city.setText(orderDetail.getCity());
            //名字
            tv_name.setText(orderDetail.getReal_name());
            Glide.with(this).load(orderDetail.getCompany_url()).error(R.drawable.imageviewtouxiang).into(img_url);
            //品类二级
            type.setText(orderDetail.getCategory_penult_chn());
            //数量
            dunshu.setText(orderDetail.getAmount());
            //公司名称
            driverprivate_tv_nice_name.setText(orderDetail.getCompany_traffic_name());
            //下面的公司名称
            trafficcompany_name.setText(orderDetail.getCompany_traffic_name());
            //一口价格
            tv_one_price.setText(orderDetail.getPrict() + "元");
            //提货时间
            tv_time_depart.setText(TimeUtils.getStrTime(orderDetail.getTime_depart1()));
            // Arrival time is shown only when the arrival string is non-empty and the depart
            // string is non-null; the text is converted with GTMToLocal before being formatted and
            // turned into a weekday.
            if (!TextUtils.isEmpty(orderDetail.getTime_arrival()) && orderDetail.getTime_depart() != null) {
                String time_arrival = TimeUtils.GTMToLocal(orderDetail.getTime_arrival());
                tv_time_arrival.setText(TimeUtils.times(time_arrival));
                tv_time_arrival_data.setText(TimeUtils.getWeek(TimeUtils.GetTiem(time_arrival)));
            } else {
                tv_time_arrival.setText("无");
            }

            // The pickup label depends on the depart text: if it contains "计划" the raw text is
            // shown under the start-time label, else if it contains "点" the time_depart1 value is
            // formatted under the deadline label. Text with neither leaves both views unchanged,
            // and text with both takes the first branch.
            if (!"".equals(orderDetail.getTime_depart()) && orderDetail.getTime_depart() != null) {
                if (orderDetail.getTime_depart().contains("计划")) {
                    tvTihuoTime.setText("提货起始时间");
                    tihuotime.setText(orderDetail.getTime_depart());
                } else if (orderDetail.getTime_depart().contains("点")) {
                    tvTihuoTime.setText("提货截止时间");
                    tihuotime.setText(TimeUtils.getStrTimeYear(orderDetail.getTime_depart1()));
                }
            }
            // The substrings read characters 0-4, 5-7 and 8-10 of the local time, so the converted
            // string must start in the form YYYY-MM-DD (any one-character separators). A shorter
            // string throws StringIndexOutOfBoundsException into the catch.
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
            // Delivery address is the resource label plus province, city, district and street
            // joined with no separators.
            receiveaddress.setText(getString(R.string.driverprivate_yunshu_delivery_addres) + ": " + orderDetail.getReceive_province()
                    + orderDetail.getReceive_city() + orderDetail.getReceive_district() + orderDetail.getReceive_addr());
            receivename.setText("联系人:" + orderDetail.getReceive_name());
            receivephone.setText("手机号:" + orderDetail.getReceive_phone());
            // Pickup address uses the same province, city, district and street order as the
            // delivery address.
            sendaddress.setText("提货地址: " + orderDetail.getSend_province() + orderDetail.getSend_city() + orderDetail.getSend_district() + orderDetail.getSend_addr());
            sendname.setText("联系人:" + orderDetail.getSend_name());
            sendphone.setText("手机号:" + orderDetail.getSend_phone());
            //付款选择方式付款人方式
            paychoice.setText(getPayChoice(orderDetail.getPayment_choice() == null ? "" : orderDetail.getPayment_choice()));
            payway.setText(getPayway(orderDetail.getPayment_method() == null ? "" : orderDetail.getPayment_method()));
            paywho.setText(getPaywho(orderDetail.getPayment_payer() == null ? "" : orderDetail.getPayment_payer()));
            //结算凭证
            paymethod.setText(orderDetail.getJiesuan_pingzheng());
            // && binds tighter than ||, so the row shows when luhao is non-null and non-empty or
            // koufeibiaozhun is non-null and non-empty. The null checks are needed because
            // !"".equals(null) is true.
            if (!"".equals(orderDetail.getLuhao()) && orderDetail.getLuhao() != null
                    || !"".equals(orderDetail.getKoufeibiaozhun()) && orderDetail.getKoufeibiaozhun() != null) {
                llTuHao.setVisibility(View.VISIBLE);
                tvLuHao.setText("每损耗" + orderDetail.getLuhao() + "%后，每增加1%扣款" + orderDetail.getKoufeibiaozhun() + "元");
            } else {
                llTuHao.setVisibility(View.GONE);
            }
            // The tip amount is wrapped in the currency sign and the yuan suffix with no number
            // formatting.
            tv_message_money.setText("￥" + orderDetail.getTip_price() + "元");
        } catch (Exception e) {
            Log.i("SQW", "setData", e);
        }
    }

    /**
     * Maps a payment_method code to its label: all_cash, all_goods and credit each have one. Any
     * other code gives null; a null argument would throw, which is why setData passes "" instead.
     */
    private String getPayway(String paymethod) {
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
     * Maps a payment_payer code (supply, demand or pass) to the party label; other codes give
     * null, and the argument must be non-null.
     */
    private String getPaywho(String paymethod) {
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

    //加载补货信息
    private void carereplenishment() {
        //外层布局
        LinearLayout[] view = new LinearLayout[orderDetail.getProducts_replenish().size()];
        // Builds one vertical block per products_replenish entry and appends each to products_lin.
        // Each block has a header row with the replenishment tag and the order's category, a body
        // with one name/unit row and a two-column attribute grid per product_name entry, and a
        // footer with the freight and weight lines. An empty products_replenish adds nothing.
        TextView[] textview1 = new TextView[orderDetail.getProducts_replenish().size()];
        //内层布局
        LinearLayout[] lin1 = new LinearLayout[orderDetail.getProducts_replenish().size()];
        //内层布局下第二布局
        LinearLayout[] lin_2 = new LinearLayout[orderDetail.getProducts_replenish().size()];
        TextView[] textview_2 = new TextView[orderDetail.getProducts_replenish().size()];
        //底下布局
        LinearLayout[] lin1_botton = new LinearLayout[orderDetail.getProducts_replenish().size()];
        TextView[] tv1_botton = new TextView[orderDetail.getProducts_replenish().size()];
        TextView[] tv2_botton = new TextView[orderDetail.getProducts_replenish().size()];
        TextView[] tv1_pice = new TextView[orderDetail.getProducts_replenish().size()];
        TextView[] tv2_ton = new TextView[orderDetail.getProducts_replenish().size()];

        // The price and weight lines read products_arr.get(i) with the replenishment index i.
        // Entries beyond the end of products_arr show neither.
        for (int i = 0; i < orderDetail.getProducts_replenish().size(); i++) {
            //外层布局
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // view[i] is the outer block; lin_2[i] (header), lin1[i] (body) and lin1_botton[i]
            // (footer) are added to it in that order further down.
            view[i] = new LinearLayout(this);
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);
            //第二布局
            LinearLayout.LayoutParams b_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            b_lp.setMargins(0, 0, 0, 10);
            lin_2[i] = new LinearLayout(this);
            lin_2[i].setLayoutParams(b_lp);
            lin_2[i].setOrientation(LinearLayout.HORIZONTAL);
            lin_2[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            //补货标签
            LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 24-pixel left margin here matches the 24-pixel indents used for body and footer,
            // so the tag lines up with the rows below it.
            tv2_lp.setMargins(24, 0, 5, 0);
            textview_2[i] = new TextView(this);
            textview_2[i].setLayoutParams(tv2_lp);
            textview_2[i].setPadding(10, 5, 10, 5);
            textview_2[i].setTextSize(8);
            textview_2[i].setText("补货");
            textview_2[i].setTextColor(getResources().getColor(R.color.xin_tv_nei));
            textview_2[i].setBackground(getResources().getDrawable(R.drawable.driverprivate_order_style3));
            //内层第二布局下的文字
            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textview1[i] = new TextView(this);
            textview1[i].setLayoutParams(tv_lp);
            textview1[i].setTextSize(14);
            textview1[i].setPadding(24, 0, 0, 0);
            textview1[i].setTextColor(getResources().getColor(R.color.xin_tv_title));
            // Every replenishment block shows the order-level category, not a value taken from its
            // own entry.
            textview1[i].setText(orderDetail.getCategory_penult_chn());

            //第一布局
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(24, 0, 0, 0);
            lin1[i] = new LinearLayout(this);
            lin1[i].setLayoutParams(lp1);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getResources().getColor(R.color.xin_lin));
            lin1[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            //内层顶部布局
            LinearLayout[] lin2 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout[] lin3 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout[] lin4 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout[] lin5 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            TextView[] textview2 = new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            TextView[] tv_unit = new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            MyGridView[] gridView = new MyGridView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            DriverPrivate_HuoYuanBuHuoFragmentAdapter[] adapter = new DriverPrivate_HuoYuanBuHuoFragmentAdapter[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            for (int j = 0; j < orderDetail.getProducts_replenish().get(i).getProduct_name().size(); j++) {
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(24, 12, 0, 0);
                lin2[j] = new LinearLayout(this);
                lin2[j].setLayoutParams(lp2);
                lin2[j].setOrientation(LinearLayout.HORIZONTAL);
                lin2[j].setBackgroundColor(getResources().getColor(R.color.xin_lin));
                lin2[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                //第四布局
                LinearLayout.LayoutParams lv_4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
                lin4[j] = new LinearLayout(this);
                lin4[j].setLayoutParams(lv_4);
                lin4[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                lin4[j].setOrientation(LinearLayout.VERTICAL);
                //底部二标签
                LinearLayout.LayoutParams tv_lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textview2[j] = new TextView(this);
                textview2[j].setLayoutParams(tv_lp2);
                textview2[j].setPadding(0, 3, 0, 0);
                textview2[j].setTextSize(12);
                textview2[j].setTextColor(getResources().getColor(R.color.xin_tv_nei));
                // An empty or null name leaves the TextView blank but still in the row.
                if (!TextUtils.isEmpty(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName())) {
                    textview2[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName());
                }
                lin4[j].addView(textview2[j]);
                lin2[j].addView(lin4[j]);
                //第五布局
                LinearLayout.LayoutParams lv_5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
                lin5[j] = new LinearLayout(this);
                lin5[j].setLayoutParams(lv_5);
                lin5[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                lin5[j].setOrientation(LinearLayout.VERTICAL);
                //单位
                LinearLayout.LayoutParams tv_lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_unit[j] = new TextView(this);
                tv_unit[j].setLayoutParams(tv_lp3);
                tv_unit[j].setTextSize(12);
                tv_unit[j].setTextColor(getResources().getColor(R.color.xin_text));
                // The per-piece unit shows only for liji orders with a non-empty unit, with the
                // ton-per-piece suffix; otherwise the view is GONE.
                if (!TextUtils.isEmpty(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getAmount_unit()) && orderDetail.isLiji()) {
                    tv_unit[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getAmount_unit() + "吨/件");
                } else {
                    tv_unit[j].setVisibility(View.GONE);
                }
                lin5[j].addView(tv_unit[j]);
                lin2[j].addView(lin5[j]);
                // For each name, the name/unit row and then its grid container are added to
                // lin1[i], so each grid sits directly under its own row.
                lin1[i].addView(lin2[j]);
                //内层底部布局
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp3.setMargins(0, 0, 0, 0);
                lin3[j] = new LinearLayout(this);
                lin3[j].setLayoutParams(lp3);
                lin3[j].setOrientation(LinearLayout.VERTICAL);
                lin3[j].setBackgroundColor(getResources().getColor(R.color.xin_lin));
                //GridView
                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                gridView[j] = new MyGridView(this);
                gridView[j] = new MyGridView(this);
                gridView[j].setLayoutParams(gr_lp);
                // Attributes are laid out two per row.
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12, 0, 0, 0);
                adapter[j] = new DriverPrivate_HuoYuanBuHuoFragmentAdapter(this);
                // Each grid gets its own adapter holding that product_name entry's p_attributes
                // list.
                adapter[j].setList(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getP_attributes());
                gridView[j].setAdapter(adapter[j]);
                lin3[j].addView(gridView[j]);
                lin1[i].addView(lin3[j]);
            }
            //外层布局下文字
            lin_2[i].addView(textview_2[i]);
            lin_2[i].addView(textview1[i]);
            //将内层硬货标签和内层布局填入外层布局
            view[i].addView(lin_2[i]);
            view[i].addView(lin1[i]);
            //底部布局
            LinearLayout.LayoutParams lv1_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv1_botton.setMargins(24, 12, 0, 24);
            lin1_botton[i] = new LinearLayout(this);
            lin1_botton[i].setLayoutParams(lv1_botton);
            lin1_botton[i].setOrientation(LinearLayout.HORIZONTAL);
            lin1_botton[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            //运费
            LinearLayout.LayoutParams lv2_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv1_botton[i] = new TextView(this);
            tv1_botton[i].setLayoutParams(lv2_botton);
            tv1_botton[i].setTextSize(14);
            tv1_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            tv1_botton[i].setText("过磅运费");
            //运费
            tv1_pice[i] = new TextView(this);
            tv1_pice[i].setLayoutParams(lv2_botton);
            tv1_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv1_pice[i].setTextSize(14);
            // The i < size guard keeps a replenishment index past the end of products_arr from
            // throwing. When the entry's price is non-empty, the text shows the order-level
            // getPrict() value, not that price.
            if (i < orderDetail.getProducts_arr().size() && !TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice())) {
                tv1_pice[i].setText(" ￥" + orderDetail.getPrict() + "元");
            }
            //重量
            LinearLayout.LayoutParams lv3_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv3_botton.setMargins(24, 0, 0, 0);
            tv2_botton[i] = new TextView(this);
            tv2_botton[i].setLayoutParams(lv3_botton);
            tv2_botton[i].setTextSize(14);
            tv2_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            // The weight label reads "理计重量" for liji orders and "重量" otherwise; the value next to
            // it doesn't depend on isLiji.
            if (orderDetail.isLiji()) {
                tv2_botton[i].setText("理计重量");
            } else {
                tv2_botton[i].setText("重量");
            }
            //重量
            LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_ton[i] = new TextView(this);
            tv2_ton[i].setLayoutParams(lv4_botton);
            tv2_ton[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv2_ton[i].setTextSize(14);
            // When the matching products_arr amount is non-empty the value is a fixed phrase, not
            // the amount itself.
            if (i < orderDetail.getProducts_arr().size() && !TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getAmount())) {
                tv2_ton[i].setText(" 实际补货计算");
            }
            // All four footer views are added in every case here, unlike creatView, which picks
            // between two layouts by isLiji.
            lin1_botton[i].addView(tv1_botton[i]);
            lin1_botton[i].addView(tv1_pice[i]);
            lin1_botton[i].addView(tv2_botton[i]);
            lin1_botton[i].addView(tv2_ton[i]);
            //将内层布局添加至外层布局
            view[i].addView(lin1_botton[i]);
            // Because onSendJiHuaOrderDetailMessageEvent calls creatView first, these blocks land
            // after the goods blocks.
            products_lin.addView(view[i]);
        }
    }

    private void creatView() {
        //外层布局
        LinearLayout[] view = new LinearLayout[orderDetail.getProducts_arr().size()];
        // Builds one vertical block per products_arr entry and appends each to products_lin. The
        // block has a header with the goods tag and category, then one spec/unit row plus
        // attribute grid per guige_arr entry, then a footer. For liji orders the footer shows the
        // computed piece count; otherwise it shows freight and weight. An empty products_arr adds
        // nothing.
        TextView[] textview = new TextView[orderDetail.getProducts_arr().size()];
        //内层布局
        LinearLayout[] lin1 = new LinearLayout[orderDetail.getProducts_arr().size()];
        //内层布局下第二布局
        LinearLayout[] lin2 = new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] textview2 = new TextView[orderDetail.getProducts_arr().size()];
        //底下布局
        LinearLayout[] lin1_botton = new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] tv1_botton = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv2_botton = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv3_botton = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv3_pice = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv1_pice = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv2_ton = new TextView[orderDetail.getProducts_arr().size()];

        for (int i = 0; i < orderDetail.getProducts_arr().size(); i++) {
            // Reset per product and overwritten on every guige row, so after the inner loop it
            // holds the last row's amount_unit. With units "2.5" then "4", danjia ends as "4".
            // With "2.5" then "", it ends as "", which suppresses the piece count.
            String danjia = "";
            //外层布局
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view[i] = new LinearLayout(this);
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);
            //第二布局
            LinearLayout.LayoutParams b_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            b_lp.setMargins(0, 0, 0, 10);
            lin2[i] = new LinearLayout(this);
            lin2[i].setLayoutParams(b_lp);
            lin2[i].setOrientation(LinearLayout.HORIZONTAL);
            lin2[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            //货物标签
            LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_lp.setMargins(24, 0, 5, 0);
            textview2[i] = new TextView(this);
            textview2[i].setLayoutParams(tv2_lp);
            textview2[i].setPadding(10, 5, 10, 5);
            textview2[i].setTextSize(8);
            textview2[i].setText("货物");
            textview2[i].setTextColor(getResources().getColor(R.color.xin_tv_nei));
            textview2[i].setBackground(getResources().getDrawable(R.drawable.driverprivate_order_style3));
            //内层第二布局下的文字
            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Same order-level category as the replenishment header, written into every goods
            // block.
            textview[i] = new TextView(this);
            textview[i].setLayoutParams(tv_lp);
            textview[i].setTextSize(14);
            textview[i].setPadding(24, 0, 0, 0);
            textview[i].setTextColor(getResources().getColor(R.color.xin_tv_title));
            textview[i].setText(orderDetail.getCategory_penult_chn());

            //第一布局
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(24, 0, 0, 0);
            lin1[i] = new LinearLayout(this);
            lin1[i].setLayoutParams(lp2);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getResources().getColor(R.color.xin_lin));
            //内层顶部布局
            TextView[] tv_guige = new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            // Per-spec arrays sized to this product's guige_arr; each index j holds one row
            // (lin_1) made of two weighted halves (lin_2 with the spec, lin_3 with the unit) plus
            // the grid.
            TextView[] tv_unit = new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            MyGridView[] gridView = new MyGridView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            DriverPrivate_HuoYuanFragmentAdapter[] adapter = new DriverPrivate_HuoYuanFragmentAdapter[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            LinearLayout[] lin_1 = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            LinearLayout[] lin_2 = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            LinearLayout[] lin_3 = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            for (int j = 0; j < orderDetail.getProducts_arr().get(i).getGuige_arr().size(); j++) {
                LinearLayout.LayoutParams lv_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lin_1[j] = new LinearLayout(this);
                lin_1[j].setLayoutParams(lv_1);
                // lin_2 and lin_3 both use weight 1.0 inside lin_1, so spec and unit split the row
                // width.
                LinearLayout.LayoutParams lv_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
                lin_2[j] = new LinearLayout(this);
                lin_2[j].setLayoutParams(lv_2);
                lin_2[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                //底部二标签
                LinearLayout.LayoutParams tv1_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv1_lp.setMargins(24, 12, 0, 0);
                tv_guige[j] = new TextView(this);
                tv_guige[j].setLayoutParams(tv1_lp);
                tv_guige[j].setTextSize(12);
                tv_guige[j].setTextColor(getResources().getColor(R.color.xin_tv_nei));
                // The spec text gets a trailing space; an empty spec hides its view, which leaves
                // the unit in the right half.
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige())) {
                    tv_guige[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige() + " ");
                } else {
                    tv_guige[j].setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams lv_3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
                lin_3[j] = new LinearLayout(this);
                lin_3[j].setLayoutParams(lv_3);
                lin_3[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                //底部二标签
                LinearLayout.LayoutParams lv_unit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lv_unit.setMargins(24, 12, 0, 0);
                tv_unit[j] = new TextView(this);
                tv_unit[j].setLayoutParams(lv_unit);
                tv_unit[j].setTextSize(12);
                tv_unit[j].setTextColor(getResources().getColor(R.color.xin_text));
                // The unit appears only for liji orders with a non-empty unit, using the
                // ton-per-piece suffix; otherwise it is GONE.
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit()) && orderDetail.isLiji()) {
                    tv_unit[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit() + "吨/件");
                } else {
                    tv_unit[j].setVisibility(View.GONE);
                }
                // This assignment sits outside the if above, so it runs for every row whether or
                // not the unit was shown.
                danjia = orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit();
                //GridView
                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                gridView[j] = new MyGridView(this);
                gridView[j].setLayoutParams(gr_lp);
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12, 0, 0, 0);
                adapter[j] = new DriverPrivate_HuoYuanFragmentAdapter(this);
                // The grid's adapter takes this spec's attribute list.
                adapter[j].setList(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAttribute());

                gridView[j].setAdapter(adapter[j]);
                lin_2[j].addView(tv_guige[j]);
                lin_3[j].addView(tv_unit[j]);
                lin_1[j].addView(lin_2[j]);
                lin_1[j].addView(lin_3[j]);
                // The row and then its grid are added to lin1[i] one spec at a time, so each grid
                // follows its own spec row.
                lin1[i].addView(lin_1[j]);
                lin1[i].addView(gridView[j]);
            }

            // Header row holds the tag and then the category; the outer block stacks header, then
            // body, then footer.
            lin2[i].addView(textview2[i]);
            lin2[i].addView(textview[i]);
            view[i].addView(lin2[i]);
            view[i].addView(lin1[i]);
            //底部布局
            LinearLayout.LayoutParams lv1_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv1_botton.setMargins(24, 12, 0, 24);
            lin1_botton[i] = new LinearLayout(this);
            lin1_botton[i].setLayoutParams(lv1_botton);
            lin1_botton[i].setOrientation(LinearLayout.HORIZONTAL);
            lin1_botton[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            //运费
            LinearLayout.LayoutParams lv2_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv1_botton[i] = new TextView(this);
            tv1_botton[i].setLayoutParams(lv2_botton);
            tv1_botton[i].setTextSize(14);
            tv1_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            tv1_botton[i].setText("运费");
            //运费
            tv1_pice[i] = new TextView(this);
            tv1_pice[i].setLayoutParams(lv2_botton);
            tv1_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv1_pice[i].setTextSize(14);
            // The freight value shows only when the product's own price is non-empty, and then it
            // shows the order-level getPrict().
            if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice())) {
                tv1_pice[i].setText(" ￥" + orderDetail.getPrict() + "元");
            }
            // The piece-count views are created only for liji orders; the non-liji footer below
            // never reads tv3_botton or tv3_pice, so their null slots are not used.
            if (orderDetail.isLiji()) {
                //理计件数
                LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice()) && !TextUtils.isEmpty(danjia)) {
                    // The piece count is amount / danjia, rounded to a whole number by
                    // DecimalFormat. For example, 31 / 2.5 = 12.4 shows as "12件". An empty danjia
                    // shows no count. The amount must be a numeric string: an empty or null one
                    // throws, and this method has no catch. A danjia of 0 gives Infinity instead
                    // of an exception.
                    tv3_pice[i].setText(new DecimalFormat("########0").format(Double.parseDouble(orderDetail.getProducts_arr().get(i).getAmount()) / Double.parseDouble(danjia)) + "件");
                }
            }
            //重量
            LinearLayout.LayoutParams lv3_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv3_botton.setMargins(24, 0, 0, 0);
            tv2_botton[i] = new TextView(this);
            tv2_botton[i].setLayoutParams(lv3_botton);
            tv2_botton[i].setTextSize(14);
            tv2_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            // Label wording depends on isLiji, though only the non-liji footer attaches this view.
            if (orderDetail.isLiji()) {
                tv2_botton[i].setText("理计重量");
            }else{
                tv2_botton[i].setText("重量");
            }
            //重量
            LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_ton[i] = new TextView(this);
            tv2_ton[i].setLayoutParams(lv4_botton);
            tv2_ton[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv2_ton[i].setTextSize(14);
            // Weight value is the raw amount string followed by the ton suffix, written only when
            // the amount is non-empty.
            if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getAmount())) {
                tv2_ton[i].setText(" " + orderDetail.getProducts_arr().get(i).getAmount() + "吨");
            }
            // Liji footers hold just the piece-count label and value; other footers hold freight
            // label, freight value, weight label and weight value in that order.
            if (orderDetail.isLiji()) {
            lin1_botton[i].addView(tv3_botton[i]);
            lin1_botton[i].addView(tv3_pice[i]);
            }else{
                lin1_botton[i].addView(tv1_botton[i]);
                lin1_botton[i].addView(tv1_pice[i]);
                lin1_botton[i].addView(tv2_botton[i]);
                lin1_botton[i].addView(tv2_ton[i]);
            }

            //将内层布局添加至外层布局
            view[i].addView(lin1_botton[i]);
            // Appended straight to products_lin, so the blocks appear in products_arr order above
            // whatever carereplenishment adds next.
            products_lin.addView(view[i]);
        }
    }

    /**
     * Inflates one producttype_itemlayout3 row per products_arr entry, showing the order-level
     * price, the entry's amount and its two layer names joined, and appends it to products_lin.
     */
    private void creatViewtop() {
        for (int i = 0; i < orderDetail.getProducts_arr().size(); i++) {
            View view = View.inflate(this, R.layout.producttype_itemlayout3, null);
            TextView product_price = (TextView) view.findViewById(R.id.product_type3_price);
            TextView product_count = (TextView) view.findViewById(R.id.product_type3_amount);
            TextView product_type = (TextView) view.findViewById(R.id.product_type3_type);
            product_price.setText(orderDetail.getPrict());
            product_count.setText(orderDetail.getProducts_arr().get(i).getAmount());
            product_type.setText(orderDetail.getProducts_arr().get(i).getLayer_1_chn() + orderDetail.getProducts_arr().get(i).getLayer_2_chn());
            products_lin.addView(view);
        }
    }

    /**
     * Inflates one producttype_itemlayout4 row per products_replenish entry, showing the
     * order-level price and layer_1_chn, layer_2 and layer_3 joined with no separator.
     */
    private void carereplenishmenttop() {

        for (int j = 0; j < orderDetail.getProducts_replenish().size(); j++) {
            View view = View.inflate(this, R.layout.producttype_itemlayout4, null);
            TextView product_price = (TextView) view.findViewById(R.id.product_type4_price);
            TextView product_type = (TextView) view.findViewById(R.id.product_type4_type);
            product_price.setText(orderDetail.getPrict());
            product_type.setText(orderDetail.getProducts_replenish().get(j).getLayer_1_chn() + orderDetail.getProducts_replenish().get(j).getLayer_2() + orderDetail.getProducts_replenish().get(j).getLayer_3());
            products_lin.addView(view);
        }
    }

    /**
     * 需求单已接单车辆
     */
    private void requestCars() {
        // Asks the server which cars are on this demand: scene is fixed to "demand" and demand_id
        // comes from the order.
        RequestBody requestBody = new FormBody.Builder()
                .add("scene", "demand")
                .add("demand_id", orderDetail.getDemand_id())
                .build();
        // The URL is three string resources joined (address, port, path); the token header is ""
        // when no login token is stored.
        final Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_yijiedancar_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // enqueue runs the callback on an OkHttp worker thread, so this code only sets fields and
        // leaves view work to the handler.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it goes into msg for both logging and
                // parsing.
                String msg = response.body().string();
                Log.i("SQW", "需求单接单车辆:" + msg);
                try {
                    // The response must have data.assign and data.loot, each with a lists array; a
                    // missing one throws JSONException, which is only printed. Message 5 is then
                    // never sent, and the old lists and texts stay.
                    JSONObject json = new JSONObject(msg);
                    JSONObject data = json.getJSONObject("data");
                    JSONObject assign = data.getJSONObject("assign");
                    // Missing ratio or amount_remain become "0", so the handler's text shows 0
                    // rather than null.
                    if (assign.has("ratio")) {
                        ratio = assign.getString("ratio");
                    } else {
                        ratio = "0";
                    }
                    if (assign.has("amount_remain")) {
                        amount_remain = assign.getString("amount_remain");
                    } else {
                        amount_remain = "0";
                    }
                    JSONArray lists = assign.getJSONArray("lists");
                    JSONObject loot = data.getJSONObject("loot");
                    if (loot.has("ratio")) {
                        ratio1 = loot.getString("ratio");
                    } else {
                        ratio1 = "0";
                    }
                    if (loot.has("amount_remain")) {
                        amount_remain1 = loot.getString("amount_remain");
                    } else {
                        amount_remain1 = "0";
                    }
                    JSONArray lists1 = loot.getJSONArray("lists");
                    ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr = new ArrayList<>();
                    // Each list is filled into a fresh ArrayList first, and the fields point at
                    // them only once parsing has fully succeeded, so a parse error leaves the
                    // previous lists in place.
                    parseJson(lists, jieDanCarsJavaBeanArr);
                    ArrayList<JieDanCarsJavaBean> qiangDanCarsJavaBeanArr = new ArrayList<>();
                    parseJson(lists1, qiangDanCarsJavaBeanArr);
                    mlist = jieDanCarsJavaBeanArr;
                    mlist1 = qiangDanCarsJavaBeanArr;
                    // Message 5 tells the handler to refresh both summaries and both lists from
                    // the fields just set.
                    Message message = new Message();
                    message.what = 5;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the lists keep whatever they showed before.
                Log.i("SQW", "查询需求单接单车辆失败" + e.getMessage());

            }
        });
    }

    /**
     * Turns each element of lists into a JieDanCarsJavaBean and appends it to the given list in
     * array order. Missing keys get defaults: "" for most strings, "0" for truck_weight and null
     * for truck_logo. A non-object element throws JSONException to the caller.
     */
    private void parseJson(JSONArray lists, ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr) throws JSONException {
        for (int i = 0; i < lists.length(); i++) {
            JSONObject jsonObject = lists.getJSONObject(i);
            JieDanCarsJavaBean jieDanCarsJavaBean = new JieDanCarsJavaBean();
            if (jsonObject.has("status")) {
                jieDanCarsJavaBean.setStatus(jsonObject.getString("status"));
            } else {
                jieDanCarsJavaBean.setStatus("");
            }
            if (jsonObject.has("user_id")) {
                jieDanCarsJavaBean.setUser_id(jsonObject.getString("user_id"));
            } else {
                jieDanCarsJavaBean.setUser_id("");
            }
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
     * 名片有关系的物流公司详情
     */
    private void logistics() {
        // Asks for the order company's details by company_id; the results fill the company card at
        // the bottom of the page.
        RequestBody requestBody = new FormBody.Builder()
                .add("company_id", orderDetail.getCompany_id())
                .build();
        final Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.post_driver_logistics))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "底部物流公司详情:" + msg);
                try {
                    // Only status "success" and "err" are handled; any other status does nothing.
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // company is read through getString and parsed again. getString returns an
                        // object's JSON text, so this works whether the server sends company as an
                        // object or as a JSON string.
                        JSONObject jsonObject2 =  new JSONObject(data.getString("company"));
                        JSONObject count = data.getJSONObject("count");
                        // des and verify_phase are required; if either is missing, the
                        // JSONException skips all the UI updates below.
                        final String des = jsonObject2.getString("des");
                        final String str_v = jsonObject2.getString("verify_phase");
                        final StringBuilder sb = new StringBuilder();
                        // Each transport item is appended with a trailing comma, so ["a","b"]
                        // builds "a,b,", and the UI runnable later removes the last comma.
                        if (data.has("transport")) {
                            JSONArray transport = data.getJSONArray("transport");
                            for (int i = 0; i < transport.length(); i++) {
                                String object = transport.getString(i);
                                sb.append(object + ",");
                            }
                        }
                        String traffic_driver_demand;
                        // Missing counters become "0" so the two count views show a number.
                        if (count.has("traffic_driver_demand")){
                            traffic_driver_demand = count.getString("traffic_driver_demand");
                        }else{
                            traffic_driver_demand = "0";
                        }
                        String traffic_line;
                        if (count.has("traffic_line")){
                            traffic_line = count.getString("traffic_line");
                        }else{
                            traffic_line = "0";
                        }
                        // Final copies let the anonymous Runnable capture these values.
                        final String sourceText = traffic_driver_demand;
                        final String circuitText = traffic_line;
                        // The view work is posted to the main thread because this callback runs on
                        // an OkHttp thread; the badge shows only for verify_phase "SUCCESS".
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (str_v.equals("SUCCESS")){
                                    img_v.setVisibility(View.VISIBLE);
                                }else{
                                    img_v.setVisibility(View.GONE);
                                }

                                tv_source.setText(sourceText);
                                tv_circuit.setText(circuitText);
                                tv_jieshao.setText(des);
                            }
                        });
                        String url_logo;
                        // An absent url_logo becomes "", which the second runnable treats as no
                        // logo.
                        if (jsonObject2.has("url_logo")) {
                            url_logo = jsonObject2.getString("url_logo");
                        } else {
                            url_logo = "";
                        }
                        final String logoUrl = url_logo;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Glide refuses to start a load for a destroyed activity, so a
                                // response that arrives after the screen is gone returns before
                                // any Glide call.
                                if (isDestroyed()) {
                                    return;
                                }
                                // sb can only be empty or end in a comma, so length > 1 means at
                                // least one item: "x," becomes "x". An empty builder shows "无".
                                if (sb.length() > 1) {
                                    sb.deleteCharAt(sb.length() - 1);
                                    tv_yunshuxiangqing.setText(sb.toString());
                                }else{
                                    tv_yunshuxiangqing.setText("无");
                                }
                                // With no logo URL, the bundled test1 drawable is loaded instead.
                                if (logoUrl != null && !logoUrl.equals("")) {
                                    Glide.with(DriverPrivate_QiangDan_JiHuaActivity.this).load(logoUrl).into(head_img);
                                } else {
                                    Glide.with(DriverPrivate_QiangDan_JiHuaActivity.this).load(R.drawable.test1).into(head_img);
                                }
                            }
                        });
                    } else if (status.equals("err")) {
                        // This endpoint puts its error text under "err"; receiveOrderRequest reads
                        // "msg" instead.
                        final String err = jsonObject.getString("err");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DriverPrivate_QiangDan_JiHuaActivity.this, err, Toast.LENGTH_LONG)
                                        .show();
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
     * Countdown runnable: once per second it recomputes the time left until the order's
     * time_validity, splits it into days, hours, minutes and seconds, stores them in the shared
     * bean, and posts message 2.
     */
    class MyThred implements Runnable {
        /**
         * Checked once per loop turn; setData and onDestroy set it, and the loop exits at the next
         * check.
         */
        boolean stopped;
        /**
         * Last computed time left, used below as milliseconds; starts at 0 and keeps its last
         * value on ticks where time_validity is empty.
         */
        long countime = 0;
        /**
         * order is the same bean as orderDetail. The thread writes the day, hours, minutes and
         * second fields into it, and handler case 2 reads those fields back.
         */
        YunShuOrderDetailJavaBean order;

        public MyThred(YunShuOrderDetailJavaBean order) {
            super();
            this.order = order;
        }

        /**
         * Swaps the bean this runnable reads and writes.
         */
        public void setOrder(YunShuOrderDetailJavaBean order) {
            this.order = order;
        }

        @Override
        public void run() {
            // stopped is set only by onDestroy. It is checked once per tick, so one more message 2
            // can still reach the handler after the activity is destroyed.
            while (!stopped) {
                // One second in milliseconds; every unit below is a multiple of it.
                long time = 1000;
                try {
                    Thread.sleep(1000);
                    // The local time string is split at its first space into a date and a time
                    // part. The hour is the text before the first colon, and the minute ends at
                    // index 5, so a two-digit hour is needed: for "08:30:15", hour is "08", minute
                    // is substring(3, 5) = "30", and second starts at 2+2+2 = 6, giving "15".
                    if (!TextUtils.isEmpty(order.getTime_validity())) {
                        String time_json = TimeUtils.GTMToLocal(order.getTime_validity());
                        String str_data = time_json.substring(0, time_json.indexOf(" "));
                        //时间
                        String str_time = time_json.substring(str_data.length() + 1, time_json.length());
                        //小时
                        String str_hour = str_time.substring(0, str_time.indexOf(":"));
                        //分钟
                        String str_minute = str_time.substring(str_hour.length() + 1, 5);
                        //秒
                        String str_second = str_time.substring(str_hour.length() + str_minute.length() + 2, str_time.length());
                        // The date part and the three time pieces are joined with dashes before
                        // TimeUtils.GetData compares them with the current time.
                        this.countime = TimeUtils.GetData(TimeUtils.GetCurrentTime_Today(), str_data + "-" + str_hour + "-" + str_minute + "-" + str_second);
                    }
                    // The bean is reset from the field every tick, so any value written into the
                    // bean on the tick before is replaced here.
                    order.setCountTime(this.countime);
                    // This local countime shadows the field for the rest of the tick.
                    long countime = order.getCountTime();
                    // Breaks the milliseconds into units. For 93,784,000: day = 1 (86,400,000),
                    // leaving 7,384,000; hours = 2 (7,200,000), leaving 184,000; minutes = 3
                    // (180,000), leaving 4,000; second = 4.
                    long day = countime / (time * 60 * 60 * 24);
                    long hours = (countime - time * 60 * 60 * 24 * day) / (time * 60 * 60);
                    long minutes = (countime - time * 60 * 60 * 24 * day - time * 60 * 60 * hours) / (time * 60);
                    long second = (countime - time * 60 * 60 * 24 * day - time * 60 * 60 * hours - time * 60 * minutes) / time;
                    order.setDay(day);
                    order.setHours(hours);
                    order.setMinutes(minutes);
                    order.setSecond(second);
                    // Takes one second off the bean's value only while more than a second is left;
                    // the next tick's first write replaces it again.
                    if (countime > time) {
                        order.setCountTime(countime - time);
                    }
                    // Sent every tick, even when the numbers haven't changed; handler case 2
                    // redraws from the bean fields set above.
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Built during field setup on the main thread, so it runs on the main looper. Case 2 draws the
     * countdown and case 5 draws the car lists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // The day views show only when at least one day is left; then the day count
                    // goes into driverprivate_yunshu_tv_hour.
                    if (orderDetail.getDay() > 0) {
                        driverprivate_yunshu_tv_day.setVisibility(View.VISIBLE);
                        driverprivate_yunshu_tv_hour.setVisibility(View.VISIBLE);
                        driverprivate_yunshu_tv_hour.setText("" + orderDetail.getDay());
                    } else {
                        driverprivate_yunshu_tv_day.setVisibility(View.GONE);
                        driverprivate_yunshu_tv_hour.setVisibility(View.GONE);
                    }
                    // Values under 10 get a leading zero, so 7 shows as "07" and 12 as "12"; the
                    // same rule applies to minutes and seconds.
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
                    break;
                case 5:
                    // An empty assign list swaps the summary for a "no assigned driver" message
                    // and hides the ratio line.
                    if (mlist.size() > 0) {
                        tvZhipai.setVisibility(View.VISIBLE);
                        tvZhipai.setText("已接单 " + ratio + "%,剩余" + amount_remain + "吨");
                    } else {
                        tvZhipaiSiji.setText("暂无指派司机");
                        tvZhipai.setVisibility(View.GONE);
                    }
                    // Same rule for the loot list; its summary shows ratio1 and amount_remain1.
                    if (mlist1.size() > 0) {
                        tvQiangdan.setVisibility(View.VISIBLE);
                        tvQiangdan.setText("已抢单 " + ratio1 + "%," + amount_remain1 + "吨");

                    } else {
                        tvQiangdanSiji.setText("暂无抢单司机");
                        tvQiangdan.setVisibility(View.GONE);
                    }
                    // The adapters get the new lists and are set on the lists again, so each
                    // response redraws both lists in full.
                    madapter.setJieDanCarsJavaBeanArr(mlist);
                    pullToListView_yiqiangdancar.setAdapter(madapter);
                    madapter1.setJieDanCarsJavaBeanArr(mlist1);
                    yunshuListview.setAdapter(madapter1);
                    break;
            }
        }
    };

    @Override
    public void initViewOper() {
        // Only the assign list gets an item listener; a tap opens the tapped driver's homepage
        // with their user_id.
        pullToListView_yiqiangdancar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DriverPrivate_QiangDan_JiHuaActivity.this, DriverPrivate_PersonalHomepageActivity.class);
                bundle = new Bundle();
                // position indexes mlist, the list this adapter was last given in handler case 5.
                bundle.putString("user_id", mlist.get(position).getUser_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The map screen is started before the post; since the event is sticky, that screen
            // still gets it when it registers. lin_tihuo sends code 1 and lin_jiaohuo sends code
            // 2.
            case R.id.lin_tihuo:
                intent = new Intent(this, DriverPrivate_Map.class);
                startActivity(intent);
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail, 1));
                break;
            case R.id.lin_jiaohuo:
                intent = new Intent(this, DriverPrivate_Map.class);
                startActivity(intent);
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail, 2));
                break;
            case R.id.driverprivate_qiangdan_huoyuan_orderdetail_businesscard:
                // Requests the owner's user info by account id with empty callbacks, then opens
                // the chat session at once without waiting for that request.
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
                NimUIKit.startP2PSession(this, orderDetail.getAccount_id());
                break;
            case R.id.driverprivate_qiangdan_huoyuan_orderdetail_but:
                // Sends the receive-order request for this order's demand_id.
                receiveOrderRequest(orderDetail.getDemand_id());
                break;
            case R.id.driverprivate_yunshu_qiangdan_zhipai_leftmenulin:
                finish();
                break;
            case R.id.jihua_zhipai_lin_user_role:
                // Both the user-role row and the card row run the same homepage lookup for the
                // order's demand_user_id.
                DriverPrivate_User_Role.requestHomepageType(this, spf.getString("login_token", ""), orderDetail.getDemand_user_id());
                break;
            case R.id.lin_card:
                DriverPrivate_User_Role.requestHomepageType(this, spf.getString("login_token", ""), orderDetail.getDemand_user_id());
                break;
        }
    }

    /**
     * 抢单中心抢单
     */
    private void receiveOrderRequest(String demand_id) {
        // Shows a blocking dialog that each callback path below dismisses.
        dialogShow(false, "正在加载", "");
        // The only form field is demand_id; the token header comes from spf like the other
        // requests.
        RequestBody requestBody = new FormBody.Builder()
                .add("demand_id", demand_id)
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_receiveorder_newpath))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure dismisses the dialog and only logs; nothing is shown to the
                // user.
                Log.i("SQW", "挂靠司机接单——>请求信息失败:" + e.getMessage());
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is dismissed before the body is read, so a parse error leaves no
                // dialog open.
                dialogDismiss();
                String msg = response.body().string();
                Log.i("SQW", "挂靠司机接单——>请求信息成功:" + msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    if (json.getString("status").equals("success")) {
                        JSONObject data = json.getJSONObject("data");
                        // The new record's _id is stored on the shared bean before the bean is
                        // posted, so the next screen gets it.
                        orderDetail.setComplete_id(data.getString("_id"));
                        Intent intent = new Intent(DriverPrivate_QiangDan_JiHuaActivity.this, DriverPrivate_JieDanSuccessActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("postion", postion);
                        intent.putExtras(bundle);
                        // Request code 11 links to onActivityResult, which closes this screen when
                        // the next one returns data.
                        startActivityForResult(intent, 11);
                        // Posted sticky after the start call so the next screen still gets the
                        // updated bean when it registers.
                        EventBus.getDefault().postSticky(new SendZhiPaiOrHuoWuOrderDetailMessageEvent(orderDetail));
                    } else if (json.getString("status").equals("err")) {
                        // Error text is under "msg" here and goes to a toast on the main thread.
                        final String err = json.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_QiangDan_JiHuaActivity.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogDismiss();
                }
            }
        });
    }

    /**
     * 摧毁页面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data intent leaves this screen open; with data and request code 11, the
        // data is passed up with result code 11 and the screen closes.
        if (data != null) {
            if (requestCode == 11) {
                setResult(11, data);
                finish();
            }
        }
    }

    /**
     * Maps a payment_choice code (cash, bill_bank, bill_com, offline or transfer) to its label;
     * any other code gives null, and the argument must be non-null.
     */
    private String getPayChoice(String payment_choice) {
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

    //获取付款方式
    private String getPayMethod(String paymethod) {
        // Maps a payment_method code to a label like getPayway, but with different labels for
        // all_cash, all_goods and credit and an extra partition case; other codes give null.
        String paytype = null;
        if (paymethod.equals("all_cash")) {
            paytype = "款到发货";
        } else if (paymethod.equals("all_goods")) {
            paytype = "货到付款";
        } else if (paymethod.equals("partition")) {
            paytype = "分期付款";
        } else if (paymethod.equals("credit")) {
            paytype = "信用付款";
        }
        return paytype;
    }
}
