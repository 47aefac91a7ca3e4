/*
 * Shows a driver the details of one plan order and keeps a live countdown to its validity time.
 * The order arrives as a sticky EventBus event: its handler fills the fixed views, rebuilds the
 * goods and replenishment blocks inside products_lin, restarts the countdown worker and fetches
 * the car lists. onCreate finds the views before registering, because registration can deliver the
 * sticky event at once and its handler writes into those views; logistics then reads the order set
 * by that delivery. Two OkHttp requests return on background threads and reach the UI through
 * runOnUiThread or Handler message 5. The countdown worker writes day, hour, minute and second
 * fields into the shared order bean, and the Handler renders them on message 2.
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
import com.teldalix.utils.TimeUtils;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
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
 * 司机端-计划单查看详情页面
 */

public class DriverPrivate_Transportation_JiHuaActivity extends BaseActivity implements View.OnClickListener,BaseInterface{
    private TextView tv_yunshuxiangqing,tv_one_price,tv_botton_name,tv_botton_role,tv_friends,tv_botton_phone,tv_appendix;
    private ImageView img_botton_url,head_img;
    private LinearLayout lin_appendix,lin_card,lin_jiaohuo,lin_tihuo,lin_xunhuan;

    private TextView tv_province,tv_city,tv_diqu,tv_source,tv_circuit,tv_jieshao;
    private ImageView driverprivate_vip_img;
    private TextView driverprivate_tv_nice_name,tihuotime,jiaohuotime;
    private TextView jiedan_but,businesscard_but;
    private ImageView qiangdan_img_v;
    private TextView trafficcompany_name;
    private LinearLayout products_lin,lin_xian,lin_end,lin_user_role;
    private CircleImageView img_url;
    private TextView tv_name,tv_end;
    private LinearLayout llTuHao;

    /**
     * Filled once per order by setData with the route cities and districts, the goods name and
     * amount, the contact lines and the payment texts.
     */
    private TextView qishishi,qishiqu,
            daodashi,daodaqu,productcount,
            type, tvTihuoTime,
            jiesuanbiaozhu,receiveaddress,receivename,receivephone,sendaddress,
            sendname,sendphone,paychoice,payway,paywho,paymethod,tv_message_money;
    /**
     * The countdown digits sit one slot over from their names: driverprivate_yunshu_tv_hour shows
     * the day count, _tv_minute the hours, _tv_second the minutes and _tv_miao the seconds.
     * _tv_day is shown or hidden together with the day count.
     */
    private TextView driverprivate_yunshu_tv_hour,driverprivate_yunshu_tv_day,
            driverprivate_yunshu_tv_minute,driverprivate_yunshu_tv_second,driverprivate_yunshu_tv_miao;
    /**
     * The running countdown worker. setData stops the previous one before it creates a new one, so
     * a fresh event does not leave a second worker writing into the display.
     */
    private MyThred myThred;
    /**
     * Cars parsed from data.assign.lists by requestCars. The whole list is replaced rather than
     * mutated, and yunshu_listview's item click reads it by position.
     */
    private ArrayList<JieDanCarsJavaBean> mlist=new ArrayList<JieDanCarsJavaBean>();
    /**
     * Cars parsed from data.loot.lists by requestCars, shown in yunshuListview1 and read by that
     * list's item click.
     */
    private ArrayList<JieDanCarsJavaBean> mlist1=new ArrayList<JieDanCarsJavaBean>();
    private ListViewForScrollView yunshu_listview,yunshuListview1;
    /**
     * Both adapters are built in initView, but they are attached to their lists only when message
     * 5 arrives, so the lists stay empty until the car request succeeds.
     */
    private DriverPrivateActivity_YunShuAdapter madapter,madapter1;
    private TextView tvZhipaiSiji, tvQiangdanSiji, tvZhipai, tvQiangdan, tvLuHao;
    private Intent intent;
    private SharedPreferences spf;
    /**
     * ratio and amount_remain come from the assign block, ratio1 and amount_remain1 from the loot
     * block; each is "0" when its key is absent. toast holds the status text the countdown Handler
     * last chose, and the status button shows it when tapped.
     */
    private String ratio,ratio1,amount_remain,amount_remain1,toast;
    /**
     * The order currently shown. The sticky event replaces it, and the countdown worker writes its
     * remaining-time fields in the background.
     */
    private YunShuOrderDetailJavaBean orderDetail;
    private TextView tv_back;
    /**
     * Created during construction on the main thread, so it runs on the main looper. Message 2
     * comes from MyThred once a second and message 5 from requestCars after the car lists are
     * parsed; any other code is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2:
                    // The countdown counts as running while any part is above zero. For example,
                    // 90061000 ms left splits into 1 day, 1 hour, 1 minute and 1 second and takes
                    // this branch. All four at zero switches to the ended state.
                    if(orderDetail.getDay()>0||orderDetail.getHours()>0||orderDetail.getMinutes()>0||orderDetail.getSecond()>0){
                        lin_xian.setVisibility(View.VISIBLE);
                        lin_end.setVisibility(View.GONE);
                        jiedan_but.setText("等待派货");
                        toast="等待派货";
                        // The day slot is hidden entirely when no whole day remains, so short
                        // countdowns show only hours, minutes and seconds.
                        if(orderDetail.getDay()>0){
                            driverprivate_yunshu_tv_hour.setText(orderDetail.getDay()+"");
                            driverprivate_yunshu_tv_hour.setVisibility(View.VISIBLE);
                            driverprivate_yunshu_tv_day.setVisibility(View.VISIBLE);
                        }else{
                            driverprivate_yunshu_tv_hour.setVisibility(View.GONE);
                            driverprivate_yunshu_tv_day.setVisibility(View.GONE);
                        }
                        if(orderDetail.getHours()>0){
                            // Pads to two digits: 7 hours becomes "07", and 0 falls to the else
                            // branch as "00". Minutes and seconds below follow the same rule.
                            if(orderDetail.getHours()<10){
                                driverprivate_yunshu_tv_minute.setText("0"+orderDetail.getHours()+"");
                            }else{
                                driverprivate_yunshu_tv_minute.setText(orderDetail.getHours()+"");
                            }
                        }else{
                            driverprivate_yunshu_tv_minute.setText("00");
                        }
                        if(orderDetail.getMinutes()>0){
                            if(orderDetail.getMinutes()<10){
                                driverprivate_yunshu_tv_second.setText("0"+orderDetail.getMinutes()+"");
                            }else{
                                driverprivate_yunshu_tv_second.setText(orderDetail.getMinutes()+"");
                            }

                        }else{
                            driverprivate_yunshu_tv_second.setText("00");
                        }
                        if(orderDetail.getSecond()>0){
                            if(orderDetail.getSecond()<10){
                                driverprivate_yunshu_tv_miao.setText("0"+orderDetail.getSecond()+"");
                            }else{
                                driverprivate_yunshu_tv_miao.setText(orderDetail.getSecond()+"");
                            }

                        }else{
                            driverprivate_yunshu_tv_miao.setText("00");
                        }

                    }else{
                        // Ended state: the countdown row is swapped for the end row, and the
                        // status button and its toast both read 已结束.
                        lin_xian.setVisibility(View.GONE);
                        lin_end.setVisibility(View.VISIBLE);
                        tv_end.setText("已结束");
                        jiedan_but.setText("已结束");
                        toast="已结束";
                    }
                    break;
                case 5:
                    // Each list's summary line appears only when the list has cars. An empty list
                    // shows the matching "none" text in the header instead.
                    if(mlist.size()>0) {
                        tvZhipai.setVisibility(View.VISIBLE);
                        tvZhipai.setText("已接单 " + ratio + "%,剩余" + amount_remain + "吨");
                    }else{
                        tvZhipaiSiji.setText("暂无指派司机");
                        tvZhipai.setVisibility(View.GONE);
                    }

                    if(mlist1.size()>0) {
                        tvQiangdan.setVisibility(View.VISIBLE);
                        tvQiangdan.setText("已抢单 " + ratio1 + "%," + amount_remain1 + "吨");
                    }else{
                        tvQiangdanSiji.setText("暂无抢单司机");
                        tvQiangdan.setVisibility(View.GONE);
                    }

                    // The adapters are re-attached on each message 5, so a later request for a new
                    // order replaces what is shown.
                    madapter.setJieDanCarsJavaBeanArr(mlist);
                    yunshu_listview.setAdapter(madapter);

                    madapter1.setJieDanCarsJavaBeanArr(mlist1);
                    yunshuListview1.setAdapter(madapter1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_transportation_jihuaactivity);
        // initView must run before initData, because registering in initData can deliver the
        // sticky order at once, and its handler writes into the views found here.
        initView();
        initData();
        initViewOper();
        // Reads orderDetail.getCompany_id(), so it depends on the sticky order having been
        // delivered during registration in initData.
        logistics();
    }

    @Override
    public void initView() {
        lin_appendix= (LinearLayout) findViewById(R.id.lin_appendix);
        lin_card= (LinearLayout) findViewById(R.id.lin_card);
        // lin_card and lin_user_role both lead to the same requestHomepageType call in onClick
        // with the order's account id.
        lin_card.setOnClickListener(this);
        tv_source= (TextView) findViewById(R.id.tv_source);
        tv_circuit= (TextView) findViewById(R.id.tv_circuit);
        tv_jieshao= (TextView) findViewById(R.id.tv_jieshao);
        tv_diqu= (TextView) findViewById(R.id.tv_diqu);
        tvTihuoTime= (TextView) findViewById(R.id.tv_tihuo_time);
        tv_one_price= (TextView) findViewById(R.id.tv_one_price);
        img_botton_url= (ImageView) findViewById(R.id.img_botton_url);
        tv_botton_name= (TextView) findViewById(R.id.tv_botton_name);
        tv_botton_role= (TextView) findViewById(R.id.tv_botton_role);
        tv_friends= (TextView) findViewById(R.id.tv_friends);
        tv_botton_phone= (TextView) findViewById(R.id.tv_botton_phone);
        tv_appendix= (TextView) findViewById(R.id.tv_appendix);

        tv_province= (TextView) findViewById(R.id.driverprivate_tv_start_sheng);
        tv_city= (TextView) findViewById(R.id.driverprivate_tv_start_shi);
        driverprivate_vip_img= (ImageView) findViewById(R.id.driverprivate_vip_img);
        driverprivate_tv_nice_name= (TextView) findViewById(R.id.driverprivate_tv_nice_name);
        jiedan_but= (TextView) findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_but);
        // The status button starts nothing; onClick only toasts the status text the countdown last
        // set.
        jiedan_but.setOnClickListener(this);
        businesscard_but= (TextView) findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_businesscard);
        businesscard_but.setOnClickListener(this);
        lin_user_role= (LinearLayout) findViewById(R.id.jihua_zhipai_lin_user_role);
        lin_user_role.setOnClickListener(this);
        tv_name= (TextView) findViewById(R.id.driverprivate_jihua_orderdetail_zhipai_name);
        img_url= (CircleImageView) findViewById(R.id.driverprivate_jihua_orderdetail_zhipai_touxiang);

        lin_xian= (LinearLayout) findViewById(R.id.lin_xian);
        lin_end= (LinearLayout) findViewById(R.id.lin_end);
        tv_end= (TextView) findViewById(R.id.tv_end);

        llTuHao = (LinearLayout) findViewById(R.id.ll_tuhao);
        tvLuHao = (TextView) findViewById(R.id.tv_luhao);

        driverprivate_yunshu_tv_hour= (TextView) findViewById(R.id.driverprivate_yunshu_tv_hour);
        driverprivate_yunshu_tv_day= (TextView) findViewById(R.id.driverprivate_yunshu_tv_day);
        driverprivate_yunshu_tv_minute= (TextView) findViewById(R.id.driverprivate_yunshu_tv_minute);
        driverprivate_yunshu_tv_second= (TextView) findViewById(R.id.driverprivate_yunshu_tv_second);
        driverprivate_yunshu_tv_miao= (TextView) findViewById(R.id.driverprivate_yunshu_tv_miao);


        qishishi= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_qishishi);
        qishiqu= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_qishiqu);
        daodashi= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_daodashi);
        daodaqu= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_daodaqu);
        productcount= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_count);
        type= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_product);
        tihuotime= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_tihuotime);
        jiaohuotime= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_jiaohuotime);
        receiveaddress= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_receiveaddress);
        receivename= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_receivename);
        receivephone= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_receivephone);
        sendaddress= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_sendaddress);
        sendname= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_sendname);
        sendphone= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_sendphone);
        paychoice= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_paychoice);
        payway= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_payway);
        paywho= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_paywho);
        paymethod= (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_paymethod);

        trafficcompany_name= (TextView) findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_huoyuancompanyname);
        head_img= (ImageView) findViewById(R.id.driverprivate_yun_order_orderdetail_huoyuanheadimg);
        tv_yunshuxiangqing= (TextView) findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_huoyuantype);
        qiangdan_img_v= (ImageView) findViewById(R.id.img_v);
        lin_jiaohuo= (LinearLayout) findViewById(R.id.lin_jiaohuo);
        lin_tihuo= (LinearLayout) findViewById(R.id.lin_tihuo);
        lin_tihuo.setOnClickListener(this);
        lin_jiaohuo.setOnClickListener(this);
        lin_xunhuan= (LinearLayout) findViewById(R.id.lin_xunhuan);
        products_lin= (LinearLayout) findViewById(R.id.driverprivate_yun_order_orderdetail_products_lin);

        tvZhipaiSiji = (TextView) findViewById(R.id.tv_zhipai_siji);
        tvQiangdanSiji = (TextView) findViewById(R.id.tv_qiangdan_siji);
        yunshu_listview= (ListViewForScrollView) findViewById(R.id.yunshu_listview);
        // Adapters get their data and are attached later in Handler message 5, not here.
        madapter=new DriverPrivateActivity_YunShuAdapter(DriverPrivate_Transportation_JiHuaActivity.this);
        yunshuListview1= (ListViewForScrollView) findViewById(R.id.yunshu_listview1);
        madapter1=new DriverPrivateActivity_YunShuAdapter(DriverPrivate_Transportation_JiHuaActivity.this);

        tvZhipai = (TextView) findViewById(R.id.tv_zhipai);
        tvQiangdan = (TextView) findViewById(R.id.tv_qiangdan);

        // This view acts as the back control; onClick finishes the activity.
        tv_back= (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_zhipai_leftmenulin);
        tv_back.setOnClickListener(this);

        tv_message_money= (TextView) findViewById(R.id.driverprivate_tv_message_money);
    }


    /**
     * Sticky, main-thread delivery: EventBus hands over the last posted
     * SendJiHuaOrderDetailMessageEvent as soon as initData registers, and again on each later
     * sticky post while this screen is registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendJiHuaOrderDetailMessageEvent(SendJiHuaOrderDetailMessageEvent event) {
        orderDetail = event.getOrderdetail();
        // Runs first so the countdown worker is restarted for the new order before the block
        // rebuild and the network request.
        setData();
        // creatView and carereplenishment append to products_lin, goods blocks first and
        // replenishment blocks after them, so earlier children are cleared first.
        products_lin.removeAllViews();
        creatView();
        carereplenishment();
        // Fetches the car lists for this order's demand_id; the reply lands in mlist and mlist1
        // and is shown through message 5.
        requestCars();
    }


    @Override
    public void initData() {
        // The "token" preferences hold login_token, which is sent as the x-access-token header by
        // both requests and passed to requestHomepageType.
        spf=getSharedPreferences("token",MODE_PRIVATE);
        // Registration is when a retained sticky order event reaches
        // onSendJiHuaOrderDetailMessageEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViewOper() {
        // Tapping a car opens that driver's homepage, passing the car's user_id from mlist at the
        // tapped position. The second list does the same with mlist1.
        yunshu_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(DriverPrivate_Transportation_JiHuaActivity.this,DriverPrivate_PersonalHomepageActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("user_id",mlist.get(position).getUser_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        yunshuListview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(DriverPrivate_Transportation_JiHuaActivity.this,DriverPrivate_PersonalHomepageActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("user_id",mlist1.get(position).getUser_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    private void setData(){
        try {
            // stopped is volatile, so the old worker sees the flag after its current one-second
            // sleep and exits its loop.
            if(myThred!=null){
                myThred.stopped=true;
            }
            // The worker gets the same bean the Handler later reads from orderDetail, which is how
            // its computed day, hour, minute and second reach the screen.
            myThred=new MyThred(orderDetail);
            new Thread(myThred).start();

            tv_one_price.setText(orderDetail.getPrict()+"元");

            tv_botton_name.setText(orderDetail.getReal_name());
            tv_botton_role.setText(Driverprivate_Role.Role(orderDetail.getRole()));
            Glide.with(this).load(orderDetail.getCompany_url()).centerCrop().error(R.drawable.imageviewtouxiang).into(img_botton_url);

            // The phone number is filled only for a partner relation; otherwise the layout's own
            // text stays.
            if(orderDetail.is_relation()){
                tv_friends.setText("已成为合作伙伴");
                tv_botton_phone.setText(orderDetail.getPhone());
            }
            tv_diqu.setText(orderDetail.getProvince()+"-"+orderDetail.getCity());

            // An empty appendix hides its whole row instead of showing a blank value.
            if(!TextUtils.isEmpty(orderDetail.getAppendix())){
                tv_appendix.setText(orderDetail.getAppendix());
            }else{
                lin_appendix.setVisibility(View.GONE);
            }

            // The badge is hidden only for a non-empty phase other than SUCCESS. An empty phase
            // leaves the badge as the layout set it.
            if(!TextUtils.isEmpty(orderDetail.getVerify_phase()))
            {
                if(orderDetail.getVerify_phase().equals("SUCCESS"))
                {
                }else{
                    driverprivate_vip_img.setVisibility(View.GONE);
                }
            }
            tv_province.setText(orderDetail.getProvince());
            tv_city.setText(orderDetail.getCity());
            Glide.with(this).load(orderDetail.getCompany_url()).error(R.drawable.imageviewtouxiang).into(img_url);
            tv_name.setText(orderDetail.getReal_name());
            qishishi.setText(orderDetail.getSend_city());
            qishiqu.setText(orderDetail.getSend_district());
            daodashi.setText(orderDetail.getReceive_city());
            daodaqu.setText(orderDetail.getReceive_district());
            type.setText(orderDetail.getCategory_penult_chn());
            productcount.setText(orderDetail.getAmount());
            // A departure text containing 计划 is shown as it is under the start label. Any other
            // non-empty value is shown under the end label, using getTime_depart1 formatted by
            // TimeUtils.getStrTimeYear.
            if(!("".equals(orderDetail.getTime_depart())) &&orderDetail.getTime_depart()!=null ){
                if(orderDetail.getTime_depart().contains("计划")) {
                    tvTihuoTime.setText("提货起始时间");
                    tihuotime.setText(orderDetail.getTime_depart());
                }else
                {
                    tvTihuoTime.setText("提货截止时间");
                    tihuotime.setText(TimeUtils.getStrTimeYear(orderDetail.getTime_depart1()));
                }
            }

            if(!TextUtils.isEmpty(orderDetail.getTime_arrival())){
                String time_json_arrival=orderDetail.getTime_arrival();
                // The local time string is cut by fixed positions (year 0–3, month 5–6, day 8–9)
                // and rejoined with 年, 月 and 日.
                String time_local_arrival=TimeUtils.GTMToLocal(time_json_arrival);
                String time_year_arrival=time_local_arrival.substring(0,4);
                String time_month_arrival=time_local_arrival.substring(5,7);
                String time_day_arrival=time_local_arrival.substring(8,10);
                jiaohuotime.setText(time_year_arrival+"年"+time_month_arrival+"月"+time_day_arrival+"日");
            }else{
                jiaohuotime.setText("无");
            }
            driverprivate_tv_nice_name.setText(orderDetail.getCompany_traffic_name());
            receiveaddress.setText(getString(R.string.driverprivate_yunshu_delivery_addres)+": "+orderDetail.getReceive_province()+orderDetail.getReceive_city()+orderDetail.getReceive_district()+orderDetail.getReceive_addr());
            receivename.setText("联系人:"+orderDetail.getReceive_name());
            receivephone.setText("手机号:"+orderDetail.getReceive_phone());
            sendaddress.setText("提货地址: "+orderDetail.getSend_province()+orderDetail.getSend_city()+orderDetail.getSend_district()+orderDetail.getSend_addr());
            sendname.setText("联系人:"+orderDetail.getSend_name());
            sendphone.setText("手机号:"+orderDetail.getSend_phone());
            // Null codes become "" so the equals chains in the mapping helpers do not fail; an
            // empty or unknown code maps to null.
            paychoice.setText(getPayChoice(orderDetail.getPayment_choice()==null?"":orderDetail.getPayment_choice()));
            payway.setText(getPayway(orderDetail.getPayment_method()==null?"":orderDetail.getPayment_method()));
            paywho.setText(getPaywho(orderDetail.getPayment_payer()==null?"":orderDetail.getPayment_payer()));
            paymethod.setText(orderDetail.getJiesuan_pingzheng());

            // The loss row shows when either the loss percentage or the deduction amount is
            // non-empty, and the sentence uses both values.
            if((!"".equals(orderDetail.getLuhao())&& orderDetail.getLuhao()!=null)
                    ||(!"".equals(orderDetail.getKoufeibiaozhun()) && orderDetail.getKoufeibiaozhun()!=null)){
                llTuHao.setVisibility(View.VISIBLE);
                tvLuHao.setText("每损耗"+orderDetail.getLuhao()+"%后，每增加1%扣款"+orderDetail.getKoufeibiaozhun()+"元");
            }else{
                llTuHao.setVisibility(View.GONE);
            }
            tv_message_money.setText("￥"+orderDetail.getTip_price()+"元/车");
        }catch (Exception e){
            Log.i("SQW","setData",e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further order deliveries. The worker flag is set next, and the
        // worker may still post one more message 2 after its current sleep before it leaves the
        // loop.
        EventBus.getDefault().unregister(this);
        if(myThred!=null){
            myThred.stopped=true;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.lin_tihuo:
                // The map screen is started before the sticky post; because the event is kept as
                // sticky, the map screen still receives it when it registers. Flag 1 here and 2
                // for lin_jiaohuo tell it which end of the route was tapped.
                intent=new Intent(this,DriverPrivate_Map.class);
                startActivity(intent);
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail,1));
                break;
            case R.id.lin_jiaohuo:
                intent=new Intent(this,DriverPrivate_Map.class);
                startActivity(intent);
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail,2));
                break;
            case R.id.driverprivate_qiangdan_huoyuan_orderdetail_businesscard:
                    List<String> list = new ArrayList<>();
                    list.add(orderDetail.getAccount_id());
                    // The user-info fetch has empty callbacks, and the chat session below is
                    // opened at once without waiting for its result.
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
                    //点击名片后，跳转至聊天页面
                    NimUIKit.startP2PSession(DriverPrivate_Transportation_JiHuaActivity.this, orderDetail.getAccount_id());
                break;
            case R.id.driverprivate_qiangdan_huoyuan_orderdetail_but:
                // Shows whatever status text the countdown Handler last set: 等待派货 while time
                // remains, 已结束 once it runs out.
                ToastUtil.showToastSting(this,toast);
                break;
            case R.id.driverprivate_yunshu_qiangdan_zhipai_leftmenulin:
                finish();
                break;
            case R.id.jihua_zhipai_lin_user_role:
                // Passes the stored login token and the order's account id; lin_card below makes
                // the identical call.
                DriverPrivate_User_Role.requestHomepageType(DriverPrivate_Transportation_JiHuaActivity.this,spf.getString("login_token",""),orderDetail.getAccount_id());
                break;
            case R.id.lin_card:
                DriverPrivate_User_Role.requestHomepageType(DriverPrivate_Transportation_JiHuaActivity.this,spf.getString("login_token",""),orderDetail.getAccount_id());
                break;
        }
    }

    /*
    * 根据数据生成布局
    * */
    private void creatView(){
        // Builds one vertical block per entry in getProducts_arr and appends it to products_lin,
        // after the blocks the caller cleared. Each block has a header row (label 货物 plus the
        // category name), a spec area of rows and attribute grids, and a bottom summary row.
        LinearLayout[] view=new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] textview=new TextView[orderDetail.getProducts_arr().size()];
        LinearLayout[] lin1=new LinearLayout[orderDetail.getProducts_arr().size()];
        LinearLayout[] lin2=new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] textview2=new TextView[orderDetail.getProducts_arr().size()];
        LinearLayout[] lin1_botton=new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] tv1_botton=new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv2_botton=new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv3_botton=new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv3_pice=new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv1_pice=new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv2_ton=new TextView[orderDetail.getProducts_arr().size()];

        for(int i=0;i<orderDetail.getProducts_arr().size();i++) {
            // Ends up holding the amount_unit of the product's last spec, because each spec
            // iteration overwrites it. The piece count below divides by that value.
            String danjia="";
            LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            view[i]=new LinearLayout(this);
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);
            //商品的类型布局
            LinearLayout.LayoutParams b_lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            b_lp.setMargins(0,0,0,10);
            lin2[i]=new LinearLayout(this);
            lin2[i].setLayoutParams(b_lp);
            lin2[i].setOrientation(LinearLayout.HORIZONTAL);
            lin2[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            //label
            LinearLayout.LayoutParams tv2_lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_lp.setMargins(24,0,5,0);
            textview2[i]=new TextView(this);
            textview2[i].setLayoutParams(tv2_lp);
            textview2[i].setPadding(10,5,10,5);
            textview2[i].setTextSize(8);
            textview2[i].setText("货物");
            textview2[i].setTextColor(getResources().getColor(R.color.xin_tv_nei));
            textview2[i].setBackground(getResources().getDrawable(R.drawable.driverprivate_order_style3));

            LinearLayout.LayoutParams tv_lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            textview[i]=new TextView(this);
            textview[i].setLayoutParams(tv_lp);
            textview[i].setTextSize(14);
            textview[i].setPadding(24,0,0,0);
            textview[i].setTextColor(getResources().getColor(R.color.xin_tv_title));
            // Uses the order-level category name, so every product header in the order shows the
            // same text.
            textview[i].setText(orderDetail.getCategory_penult_chn());

            LinearLayout.LayoutParams lp2 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(24,0,0,0);
            lin1[i]=new LinearLayout(this);
            lin1[i].setLayoutParams(lp2);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getResources().getColor(R.color.xin_lin));
            //商品的规格布局
            TextView[] tv_guige=new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            TextView[] tv_unit=new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            MyGridView[] gridView=new MyGridView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            DriverPrivate_HuoYuanFragmentAdapter[] adapter=new DriverPrivate_HuoYuanFragmentAdapter[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            LinearLayout[] lin_1=new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            LinearLayout[] lin_2=new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            LinearLayout[] lin_3=new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            for(int j=0;j<orderDetail.getProducts_arr().get(i).getGuige_arr().size();j++)
            {
                LinearLayout.LayoutParams lv_1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lin_1[j]=new LinearLayout(this);
                lin_1[j].setLayoutParams(lv_1);

                LinearLayout.LayoutParams lv_2 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
                lin_2[j]=new LinearLayout(this);
                lin_2[j].setLayoutParams(lv_2);
                lin_2[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                LinearLayout.LayoutParams tv1_lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                tv1_lp.setMargins(24,12,0,0);
                tv_guige[j]=new TextView(this);
                tv_guige[j].setLayoutParams(tv1_lp);
                tv_guige[j].setTextSize(12);
                tv_guige[j].setTextColor(getResources().getColor(R.color.xin_tv_nei));
                // A spec with no name hides its text view, but its row and grid are still added.
                if(!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige())){
                    tv_guige[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige()+" ");
                }else{
                    tv_guige[j].setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams lv_3 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
                lin_3[j]=new LinearLayout(this);
                lin_3[j].setLayoutParams(lv_3);
                lin_3[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


                LinearLayout.LayoutParams lv_unit =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lv_unit.setMargins(24,12,0,0);
                tv_unit[j]=new TextView(this);
                tv_unit[j].setLayoutParams(lv_unit);
                tv_unit[j].setTextSize(12);
                tv_unit[j].setTextColor(getResources().getColor(R.color.xin_text));
                // The per-piece weight appears only for orders where isLiji is true and the unit
                // is non-empty.
                if(!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit())&&orderDetail.isLiji()){
                    tv_unit[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit()+"吨/件");
                }else{
                    tv_unit[j].setVisibility(View.GONE);
                }
                danjia=orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit();
                LinearLayout.LayoutParams gr_lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);

                gridView[j]=new MyGridView(this);
                gridView[j].setLayoutParams(gr_lp);
                // Attributes from getAttribute are laid out two per row by
                // DriverPrivate_HuoYuanFragmentAdapter.
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12,0,0,0);
                adapter[j]=new DriverPrivate_HuoYuanFragmentAdapter(this);
                adapter[j].setList(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAttribute());
                gridView[j].setAdapter(adapter[j]);

                lin_2[j].addView(tv_guige[j]);

                lin_3[j].addView(tv_unit[j]);

                lin_1[j].addView(lin_2[j]);
                lin_1[j].addView(lin_3[j]);
                // The spec row is added before its grid, so each spec's attributes sit directly
                // under its name.
                lin1[i].addView(lin_1[j]);
                lin1[i].addView(gridView[j]);
            }

            lin2[i].addView(textview2[i]);
            lin2[i].addView(textview[i]);
            view[i].addView(lin2[i]);
            view[i].addView(lin1[i]);
            //底部布局
            LinearLayout.LayoutParams lv1_botton =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lv1_botton.setMargins(24,12,0,24);
            lin1_botton[i] =new LinearLayout(this);
            lin1_botton[i].setLayoutParams(lv1_botton);
            lin1_botton[i].setOrientation(LinearLayout.HORIZONTAL);
            lin1_botton[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams lv2_botton =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tv1_botton[i] =new TextView(this);
            tv1_botton[i].setLayoutParams(lv2_botton);
            tv1_botton[i].setTextSize(14);
            tv1_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            tv1_botton[i].setText("过磅运费");

            tv1_pice[i] =new TextView(this);
            tv1_pice[i].setLayoutParams(lv2_botton);
            tv1_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv1_pice[i].setTextSize(14);
            // The text shows the order-level getPrict value; the product's own price only decides
            // whether any price is shown.
            if(!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice()))
            {
                tv1_pice[i].setText(" ￥"+orderDetail.getPrict()+"元");
            }
            // isLiji orders show a piece count in place of freight and weight; the else branch at
            // the end adds the freight and weight views instead.
            if(orderDetail.isLiji()){
                LinearLayout.LayoutParams lv4_botton =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lv4_botton.setMargins(24,0,0,0);
                tv3_botton[i] =new TextView(this);
                tv3_botton[i].setLayoutParams(lv4_botton);
                tv3_botton[i].setTextSize(14);
                tv3_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
                tv3_botton[i].setText("理计件数");
                tv3_pice[i] =new TextView(this);
                tv3_pice[i].setLayoutParams(lv4_botton);
                tv3_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
                tv3_pice[i].setTextSize(14);
                if(!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice()) && !TextUtils.isEmpty(danjia))
                {
                    // Order amount divided by danjia, rounded by DecimalFormat's default half-even
                    // mode: 30 and 2.5 give "12件", 25 and 10 give 2.5, which prints "2件".
                    tv3_pice[i].setText(new DecimalFormat("########0").format(Double.parseDouble(orderDetail.getAmount())/Double.parseDouble(danjia))+"件");
                }
            }


            LinearLayout.LayoutParams lv3_botton =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lv3_botton.setMargins(24,0,0,0);
            tv2_botton[i] =new TextView(this);
            tv2_botton[i].setLayoutParams(lv3_botton);
            tv2_botton[i].setTextSize(14);
            tv2_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            if(orderDetail.isLiji()) {
                tv2_botton[i].setText("理计重量");
            }else{
                tv2_botton[i].setText("重量");
            }
            LinearLayout.LayoutParams lv4_botton =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_ton[i] =new TextView(this);
            tv2_ton[i].setLayoutParams(lv4_botton);
            tv2_ton[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv2_ton[i].setTextSize(14);
            // The weight shows the product's own amount in tonnes; an empty amount leaves only the
            // label.
            if(!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getAmount()))
            {
                tv2_ton[i].setText(" "+orderDetail.getProducts_arr().get(i).getAmount()+"吨");
            }

            // tv3_botton and tv3_pice are created only when isLiji is true, and they are added
            // under the same condition.
            if(orderDetail.isLiji()){
                lin1_botton[i].addView(tv3_botton[i]);
                lin1_botton[i].addView(tv3_pice[i]);
            }else {
                lin1_botton[i].addView(tv1_botton[i]);
                lin1_botton[i].addView(tv1_pice[i]);
                lin1_botton[i].addView(tv2_botton[i]);
                lin1_botton[i].addView(tv2_ton[i]);
            }
            view[i].addView(lin1_botton[i]);

            // Blocks are appended in product order, so replenishment blocks from carereplenishment
            // come after all of these.
            products_lin.addView(view[i]);
        }
    }

    /*
 * 根据数据生成布局
 * */
    private void carereplenishment(){
        // Builds one block per getProducts_replenish entry in the same shape as creatView,
        // labelled 补货. Each block has a row per getProduct_name entry, with its name, an optional
        // per-piece weight and an attribute grid, and ends with a freight and weight summary.
        LinearLayout[] view=new LinearLayout[orderDetail.getProducts_replenish().size()];
        TextView[] textview1=new TextView[orderDetail.getProducts_replenish().size()];
        LinearLayout[] lin1=new LinearLayout[orderDetail.getProducts_replenish().size()];
        LinearLayout[] lin_2=new LinearLayout[orderDetail.getProducts_replenish().size()];
        TextView[] textview_2=new TextView[orderDetail.getProducts_replenish().size()];
        LinearLayout[] lin1_botton=new LinearLayout[orderDetail.getProducts_replenish().size()];
        TextView[] tv1_botton=new TextView[orderDetail.getProducts_replenish().size()];
        TextView[] tv2_botton=new TextView[orderDetail.getProducts_replenish().size()];
        TextView[] tv1_pice=new TextView[orderDetail.getProducts_replenish().size()];
        TextView[] tv2_ton=new TextView[orderDetail.getProducts_replenish().size()];
        for(int i=0;i<orderDetail.getProducts_replenish().size();i++){
            LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            view[i]=new LinearLayout(this);
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);
            //商品的类型布局
            LinearLayout.LayoutParams b_lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            b_lp.setMargins(0,0,0,10);
            lin_2[i]=new LinearLayout(this);
            lin_2[i].setLayoutParams(b_lp);
            lin_2[i].setOrientation(LinearLayout.HORIZONTAL);
            lin_2[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            //label
            LinearLayout.LayoutParams tv2_lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_lp.setMargins(24,0,5,0);
            textview_2[i]=new TextView(this);
            textview_2[i].setLayoutParams(tv2_lp);
            textview_2[i].setPadding(10,5,10,5);
            textview_2[i].setTextSize(8);
            textview_2[i].setText("补货");
            textview_2[i].setTextColor(getResources().getColor(R.color.xin_tv_nei));
            textview_2[i].setBackground(getResources().getDrawable(R.drawable.driverprivate_order_style3));

            LinearLayout.LayoutParams tv_lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            textview1[i]=new TextView(this);
            textview1[i].setLayoutParams(tv_lp);
            textview1[i].setTextSize(14);
            textview1[i].setPadding(24,0,0,0);
            textview1[i].setTextColor(getResources().getColor(R.color.xin_tv_title));
            // As in creatView, the header shows the order-level category name, not a
            // per-replenishment name.
            textview1[i].setText(orderDetail.getCategory_penult_chn());

            LinearLayout.LayoutParams lp1 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(24,0,0,0);
            lin1[i]=new LinearLayout(this);
            lin1[i].setLayoutParams(lp1);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getResources().getColor(R.color.xin_lin));
            lin1[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            //商品的规格布局
            LinearLayout[] lin2=new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout[] lin3=new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout[] lin4=new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout[] lin5=new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            TextView[] textview2=new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            TextView[] tv_unit=new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            MyGridView[] gridView=new MyGridView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            DriverPrivate_HuoYuanBuHuoFragmentAdapter[] adapter=new DriverPrivate_HuoYuanBuHuoFragmentAdapter[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            for(int j=0;j<orderDetail.getProducts_replenish().get(i).getProduct_name().size();j++)
            {
                LinearLayout.LayoutParams lp2 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(24,12,0,0);
                lin2[j]=new LinearLayout(this);
                lin2[j].setLayoutParams(lp2);
                lin2[j].setOrientation(LinearLayout.HORIZONTAL);
                lin2[j].setBackgroundColor(getResources().getColor(R.color.xin_lin));
                lin2[j].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

                LinearLayout.LayoutParams lv_4 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
                lin4[j]=new LinearLayout(this);
                lin4[j].setLayoutParams(lv_4);
                lin4[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                lin4[j].setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams tv_lp2 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                textview2[j]=new TextView(this);
                textview2[j].setLayoutParams(tv_lp2);
                textview2[j].setPadding(0,3,0,0);
                textview2[j].setTextSize(12);
                textview2[j].setTextColor(getResources().getColor(R.color.xin_tv_nei));
                // An empty name leaves the text view blank but still added, unlike creatView,
                // which hides empty spec text.
                if(!TextUtils.isEmpty(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName())){
                    textview2[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName());
                }
                lin4[j].addView(textview2[j]);
                lin2[j].addView(lin4[j]);

                LinearLayout.LayoutParams lv_5 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
                lin5[j]=new LinearLayout(this);
                lin5[j].setLayoutParams(lv_5);
                lin5[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                lin5[j].setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams tv_lp3 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_unit[j]=new TextView(this);
                tv_unit[j].setLayoutParams(tv_lp3);
                tv_unit[j].setTextSize(12);
                tv_unit[j].setTextColor(getResources().getColor(R.color.xin_text));
                // Same rule as creatView: the per-piece weight is shown only when isLiji is true
                // and the unit is non-empty.
                if(!TextUtils.isEmpty(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getAmount_unit())&&orderDetail.isLiji()){
                    tv_unit[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getAmount_unit()+"吨/件");
                }else{
                    tv_unit[j].setVisibility(View.GONE);
                }
                lin5[j].addView(tv_unit[j]);
                lin2[j].addView(lin5[j]);

                lin1[i].addView(lin2[j]);
                LinearLayout.LayoutParams lp3 =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp3.setMargins(0,0,0,0);
                lin3[j]=new LinearLayout(this);
                lin3[j].setLayoutParams(lp3);
                lin3[j].setOrientation(LinearLayout.VERTICAL);
                lin3[j].setBackgroundColor(getResources().getColor(R.color.xin_lin));

                LinearLayout.LayoutParams gr_lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);

                gridView[j]=new MyGridView(this);
                gridView[j].setLayoutParams(gr_lp);
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12,0,0,0);
                adapter[j]=new DriverPrivate_HuoYuanBuHuoFragmentAdapter(this);
                // Attributes come from getP_attributes and use the replenishment adapter, laid out
                // two per row.
                adapter[j].setList(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getP_attributes());
                gridView[j].setAdapter(adapter[j]);
                lin3[j].addView(gridView[j]);
                lin1[i].addView(lin3[j]);
            }

            lin_2[i].addView(textview_2[i]);
            lin_2[i].addView(textview1[i]);
            view[i].addView(lin_2[i]);
            view[i].addView(lin1[i]);
            //底部布局
            LinearLayout.LayoutParams lv1_botton =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lv1_botton.setMargins(24,12,0,24);
            lin1_botton[i] =new LinearLayout(this);
            lin1_botton[i].setLayoutParams(lv1_botton);
            lin1_botton[i].setOrientation(LinearLayout.HORIZONTAL);
            lin1_botton[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams lv2_botton =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tv1_botton[i] =new TextView(this);
            tv1_botton[i].setLayoutParams(lv2_botton);
            tv1_botton[i].setTextSize(14);
            tv1_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            tv1_botton[i].setText("过磅运费");

            tv1_pice[i] =new TextView(this);
            tv1_pice[i].setLayoutParams(lv2_botton);
            tv1_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv1_pice[i].setTextSize(14);
            // Replenishment entries are matched to goods entries by the same index, and the bound
            // check lets extra replenishment entries get a bare label instead of an index error.
            if(i<orderDetail.getProducts_arr().size()&&!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice()))
            {
                tv1_pice[i].setText(" ￥"+orderDetail.getPrict()+"元");
            }
            LinearLayout.LayoutParams lv3_botton =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lv3_botton.setMargins(24,0,0,0);
            tv2_botton[i] =new TextView(this);
            tv2_botton[i].setLayoutParams(lv3_botton);
            tv2_botton[i].setTextSize(14);
            tv2_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            if(orderDetail.isLiji()) {
                tv2_botton[i].setText("理计重量");
            }else{
                tv2_botton[i].setText("重量");
            }
            LinearLayout.LayoutParams lv4_botton =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_ton[i] =new TextView(this);
            tv2_ton[i].setLayoutParams(lv4_botton);
            tv2_ton[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv2_ton[i].setTextSize(14);
            // When a goods entry exists at the same index with an amount, the weight slot reads
            // 实际补货计算 in place of a tonnage.
            if(i<orderDetail.getProducts_arr().size()&&!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getAmount()))
            {
                tv2_ton[i].setText(" 实际补货计算");
            }

            // Unlike creatView, the freight and weight pairs are added whatever isLiji is.
            lin1_botton[i].addView(tv1_botton[i]);
            lin1_botton[i].addView(tv1_pice[i]);
            lin1_botton[i].addView(tv2_botton[i]);
            lin1_botton[i].addView(tv2_ton[i]);

            view[i].addView(lin1_botton[i]);

            products_lin.addView(view[i]);
        }
    }
    /**
     * Inflates one producttype_itemlayout4 row per replenishment entry and appends it to
     * lin_xunhuan without clearing earlier rows. Each row shows the order-level price and
     * category, not values from the entry.
     */
    private void carereplenishmenttop(){
        for(int j=0;j<orderDetail.getProducts_replenish().size();j++){
            View view = View.inflate(this, R.layout.producttype_itemlayout4, null);
            TextView product_price = (TextView) view.findViewById(R.id.product_type4_price);
            TextView product_type = (TextView) view.findViewById(R.id.product_type4_type);
            product_price.setText(orderDetail.getPrict());
            product_type.setText(orderDetail.getCategory_penult_chn());
            lin_xunhuan.addView(view);
        }
    }

    private void logistics() {

        // Posts the order's company_id with the login token to fetch the publishing company's
        // profile and counts. The reply fills the company header and the demand, line and
        // description texts.
        RequestBody requestBody = new FormBody.Builder().add("company_id",orderDetail.getCompany_id()).build();
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.post_driver_logistics)).header("x-access-token",
                spf.getString("login_token", "")).post(requestBody).build();
        // Both callbacks run on an OkHttp background thread, so view updates go through
        // runOnUiThread; a failure is only printed.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String msg = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    final String status = jsonObject.getString("status");

                    if (status.equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Android's getString turns a nested object into its JSON text, so this
                        // parse accepts company either as an object or as an encoded string.
                        JSONObject jsonObject2 = new JSONObject(data.getString("company"));
                        JSONObject count = data.getJSONObject("count");
                        // nick_name and verify_phase are required. If either is missing, getString
                        // throws, the catch prints it, and no header field is updated.
                        final String name = jsonObject2.getString("nick_name");
                         final String str_v= jsonObject2.getString("verify_phase");

                        final StringBuilder sb = new StringBuilder();
                        // Transport names are joined with a trailing comma, for example ["a","b"]
                        // becomes "a,b,", and the UI step trims the last comma.
                        if (data.has("transport")) {
                            JSONArray transport = data.getJSONArray("transport");
                            for (int i = 0; i < transport.length(); i++) {
                                sb.append(transport.getString(i) + ",");
                            }
                        }
                        // Missing optional keys get defaults: an empty logo, "0" for the two
                        // counts and 无 for the description.
                        final String url_logo;
                        if (jsonObject2.has("url_logo")) {
                            url_logo = jsonObject2.getString("url_logo");
                        } else {
                            url_logo = "";
                        }
                        final String traffic_driver_demand;
                        if (count.has("traffic_driver_demand")) {
                            traffic_driver_demand = count.getString("traffic_driver_demand");
                        } else {
                            traffic_driver_demand = "0";
                        }
                        final String traffic_line;
                        if (count.has("traffic_line")) {
                            traffic_line = count.getString("traffic_line");
                        } else {
                            traffic_line = "0";
                        }
                        final String des;
                        if (jsonObject2.has("des")) {
                            des = jsonObject2.getString("des");
                        } else {
                            des = "无";
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply can arrive after the screen closes, and this check
                                // stops Glide and view updates on a destroyed activity.
                                if (isDestroyed()) {
                                    return;
                                }
                                trafficcompany_name.setText(name);
                                // A length of one or less means nothing was appended, so 无 is
                                // shown; otherwise "a,b," is trimmed to "a,b".
                                if (sb.length() > 1) {
                                    sb.deleteCharAt(sb.length() - 1);
                                    tv_yunshuxiangqing.setText(sb.toString());
                                } else {
                                    tv_yunshuxiangqing.setText("无");
                                }
                                if (url_logo != null && !url_logo.equals("")) {
                                    Glide.with(DriverPrivate_Transportation_JiHuaActivity.this).load(url_logo).into(head_img);
                                } else {
                                    Glide.with(DriverPrivate_Transportation_JiHuaActivity.this).load(R.drawable.test1).into(head_img);
                                }
                                // The company badge is shown only for SUCCESS and hidden for any
                                // other phase.
                                if (str_v.equals("SUCCESS")) {
                                    qiangdan_img_v.setVisibility(View.VISIBLE);
                                } else {
                                    qiangdan_img_v.setVisibility(View.GONE);
                                }
                                tv_source.setText(traffic_driver_demand);
                                tv_circuit.setText(traffic_line);
                                tv_jieshao.setText(des);
                            }
                        });
                    } else if (status.equals("err")) {
                        // A status of err shows the server's err text as a long toast; any other
                        // status changes nothing.
                        final String err = jsonObject.getString("err");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DriverPrivate_Transportation_JiHuaActivity.this, err, Toast.LENGTH_LONG).show();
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
     * 请求接单列表
     */
    private void requestCars() {
        // Posts scene=demand with this order's demand_id to fetch the cars attached to the demand:
        // an assign block and a loot block, each with a ratio, a remaining amount and a lists
        // array.
        RequestBody requestBody = new FormBody.Builder()
                .add("scene", "demand")
                .add("demand_id", orderDetail.getDemand_id())
                .build();
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_yijiedancar_path)).header("x-access-token",
                spf.getString("login_token", "")).post(requestBody).build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW","接单成功查看详情中的需求单接单车辆:"+msg);
                try {
                    // The "#0" pattern with half-even rounding turns a ratio of 0.456 into "46"
                    // and 0.125 (12.5) into "12".
                    DecimalFormat dFormat = new DecimalFormat("#0");
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject assign = data.getJSONObject("assign");
                    if(assign.has("ratio")){
                        ratio=dFormat.format(Double.parseDouble(assign.getString("ratio"))*100);
                    }else{
                        ratio="0";
                    }
                    if(assign.has("amount_remain")){
                        amount_remain=assign.getString("amount_remain");
                    }else{
                        amount_remain="0";
                    }
                    // assign.lists, data.loot and loot.lists are required. A missing one throws,
                    // the catch prints it, and neither list nor message 5 is produced.
                    JSONArray lists = assign.getJSONArray("lists");
                    JSONObject loot = data.getJSONObject("loot");
                    if(loot.has("ratio")){
                        ratio1=dFormat.format(Double.parseDouble(loot.getString("ratio"))*100);
                    }else{
                        ratio1="0";
                    }
                    if(loot.has("amount_remain")){
                        amount_remain1=loot.getString("amount_remain");
                    }else{
                        amount_remain1="0";
                    }
                    JSONArray lists1 = loot.getJSONArray("lists");
                    ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr = new ArrayList<>();
                    parseJson(lists, jieDanCarsJavaBeanArr);
                    ArrayList<JieDanCarsJavaBean> qiangDanCarsJavaBeanArr=new ArrayList<JieDanCarsJavaBean>();
                    parseJson(lists1,qiangDanCarsJavaBeanArr);
                    // The new lists are stored on the background thread and shown only when the
                    // main-thread Handler processes message 5 below.
                    mlist=jieDanCarsJavaBeanArr;
                    mlist1=qiangDanCarsJavaBeanArr;

                    Message message = new Message();
                    message.what = 5;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; the lists keep their earlier contents and no
                // message is sent.
                Log.i("SQW", "查询需求单接单车辆失败" + e.getMessage());
            }
        });

    }

    /**
     * Appends one bean per array element to the given list without clearing it. Missing keys
     * default to "", except truck_weight, which becomes "0", and truck_logo, which becomes null.
     */
    private void parseJson(JSONArray lists, ArrayList<JieDanCarsJavaBean> jieDanCarsJavaBeanArr) throws JSONException {
        for (int i = 0; i < lists.length(); i++) {
                    JSONObject jsonObject = lists.getJSONObject(i);
                    JieDanCarsJavaBean jieDanCarsJavaBean=new JieDanCarsJavaBean();
            if (jsonObject.has("status")) {
                jieDanCarsJavaBean.setStatus(jsonObject.getString("status"));
            }else{
                jieDanCarsJavaBean.setStatus("");
            }
            if (jsonObject.has("user_id")) {
                jieDanCarsJavaBean.setUser_id(jsonObject.getString("user_id"));
            }else{
                jieDanCarsJavaBean.setUser_id("");
            }
            if (jsonObject.has("truck_long")) {
                jieDanCarsJavaBean.setCarslength(jsonObject.getString("truck_long"));
            }else{
                jieDanCarsJavaBean.setCarslength("");
            }
            if (jsonObject.has("truck_weight")) {
                jieDanCarsJavaBean.setCarsload(jsonObject.getString("truck_weight"));
            }else{
                jieDanCarsJavaBean.setCarsload("0");
            }
            if (jsonObject.has("truck_type")) {
                jieDanCarsJavaBean.setCarstype(jsonObject.getString("truck_type"));
            }else{
                jieDanCarsJavaBean.setCarstype("");
            }
            if (jsonObject.has("truck_logo")) {
                jieDanCarsJavaBean.setHeadurl(jsonObject.getString("truck_logo"));
            }else{
                jieDanCarsJavaBean.setHeadurl(null);
            }
            if (jsonObject.has("truck_num")) {
                jieDanCarsJavaBean.setPlatenumber(jsonObject.getString("truck_num"));
            }else{
                jieDanCarsJavaBean.setPlatenumber("");
            }
            jieDanCarsJavaBeanArr.add(jieDanCarsJavaBean);

        }
    }

    /**
     * Maps the payment-choice code to its label: cash, bill_bank, bill_com, offline and transfer.
     * Any other code, "" included, returns null.
     */
    private String getPayChoice(String payment_choice){
        String paychoice = null;
        if(payment_choice.equals("cash")){
            paychoice="现金结算";
        }else if(payment_choice.equals("bill_bank")){
            paychoice="银行承兑";
        }else if(payment_choice.equals("bill_com")){
            paychoice="商业承兑";
        }else if(payment_choice.equals("offline")){
            paychoice="线下付款";
        }else if(payment_choice.equals("transfer")){
            paychoice="银行转账";
        }
        return paychoice;
    }

    /**
     * Maps the settlement-basis code get, fact or theory to its label; any other code returns
     * null.
     */
    private String getPayMethod(String paymethod){
        String paytype = null;
        if(paymethod.equals("get")){
            paytype="按提货吨数结算";
        }else if(paymethod.equals("fact")){
            paytype="按到货吨数结算";
        }else if(paymethod.equals("theory")){
            paytype="按实际路耗结算";
        }
        return paytype;
    }

    /**
     * Maps the payment-timing code all_cash, all_goods or credit to its label; any other code
     * returns null.
     */
    private String getPayway(String paymethod){
        String paytype = null;
        if(paymethod.equals("all_cash")){
            paytype="装车立即付运费";
        }else if(paymethod.equals("all_goods")){
            paytype="先运输后付运费";
        }else if(paymethod.equals("credit")){
            paytype="先运输结算日付运费";
        }
        return paytype;
    }

    /**
     * Maps the payer code supply, demand or pass to its label; any other code returns null.
     */
    private String getPaywho(String paymethod){
        String paytype = null;
        if(paymethod.equals("supply")){
            paytype="发货方";
        }else if(paymethod.equals("demand")){
            paytype="收货方";
        }else if(paymethod.equals("pass")){
            paytype="物流方";
        }
        return paytype;
    }
    /**
     * 需求 倒计时
     */
    class MyThred implements Runnable{
        /**
         * The bean this worker recomputes each second. It is the same object setData passed in,
         * which the Handler reads as orderDetail.
         */
        YunShuOrderDetailJavaBean order;
        /**
         * Volatile, so the flag set on the main thread by setData or onDestroy is seen by this
         * worker thread.
         */
        volatile boolean stopped;
        /**
         * Keeps the last computed remaining time across loop passes. It starts at 0, so an order
         * with an empty validity time stays at zero and shows as ended.
         */
        long countime=0;
        public MyThred(YunShuOrderDetailJavaBean order){
            this.order=order;
        }
        /**
         * Swaps the bean the next pass works on.
         */
        public void setOrder(YunShuOrderDetailJavaBean order){
            this.order=order;
        }
        @Override
        public void run() {
            // stopped is set by onDestroy. The loop keeps running while it is false.
            while(stopped==false){
                try {
                    // The sleep comes first, so the first countdown message arrives about one
                    // second after the worker starts.
                    Thread.sleep(1000);
                    if(!TextUtils.isEmpty(order.getTime_validity())){
                        String time_json= TimeUtils.GTMToLocal(order.getTime_validity());//转换成本地时间
                        // Splits the local "date time" string at the first space. For time
                        // "08:30:15", the hour is "08", the minute is characters 3–4 ("30") and
                        // the second starts at 2+2+2=6 ("15"). The fixed end index 5 expects a
                        // two-digit hour.
                        String str_data=time_json.substring(0,time_json.indexOf(" "));//年月日
                        String str_time=time_json.substring(str_data.length()+1,time_json.length());//时分秒
                        String str_hour=str_time.substring(0,str_time.indexOf(":"));//截取到时分秒后的第一个：为小时
                        String str_minute=str_time.substring(str_hour.length()+1,5);//分钟
                        String str_second=str_time.substring(str_hour.length()+ str_minute.length()+2,str_time.length());//秒
                        // TimeUtils.GetData compares the current time with the validity time
                        // rebuilt as date-hour-minute-second; the breakdown below treats its
                        // result as milliseconds.
                        countime= TimeUtils.GetData(TimeUtils.GetCurrentTime_Today(),str_data+"-"+str_hour+"-"+str_minute+"-"+str_second);
                    }
                    order.setCountTime(countime);
                    // This local variable hides the field of the same name and reads back the
                    // value just stored on the bean.
                    long countime=order.getCountTime();
                    // Whole days first, then the remainder is split into hours, minutes and
                    // seconds. For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1
                    // second.
                    long day=countime/(24*60*60*1000);
                    long hours=(countime-day*24*60*60*1000)/(60*60*1000);
                    long minutes=(countime-day*24*60*60*1000-hours*60*60*1000)/(60*1000);
                    long second=(countime-day*24*60*60*1000-hours*60*60*1000-minutes*60*1000)/1000;
                    order.setDay(day);
                    order.setHours(hours);
                    order.setMinutes(minutes);
                    order.setSecond(second);
                    // Lowers the stored time by one second when more than a second remains. The
                    // next pass recomputes it from the validity time when one is set.
                    if(countime>1000){
                        order.setCountTime(countime-1000);
                    }
                    Message msg=new Message();
                    msg.what=2;
                    // Message 2 makes the main-thread Handler render the day, hour, minute and
                    // second values just written into the shared bean.
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only printed and the loop goes on; only the stopped
                    // flag ends it.
                    e.printStackTrace();
                }
            }
        }
    }

}
