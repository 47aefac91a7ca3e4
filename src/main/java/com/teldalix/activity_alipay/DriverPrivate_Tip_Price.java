/*
 * Pays the amount passed in as tip_price for an order. The order id, company id and user id arrive
 * as intent extras. On start the screen loads the account balance, then the hongbao credit for the
 * company, and from those two amounts picks a default payment row and sets the main button to pay
 * or to recharge. The chosen row is kept in SELECT and payment, and the main button dispatches on
 * SELECT to a server-side deduction, a recharge screen that receives the shortfall, an Alipay
 * order or a WeChat Pay order. Both SDK paths store out_trade_no and end in Alipay_Call_Back,
 * which asks the server for the trade status and, on success, posts DriverPrivate_Tip_EventBus and
 * closes the screen.
 */
package com.teldalix.activity_alipay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.teldalix.android_driver.R;
import com.teldalix.android_driver.UMShart;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.DriverPrivateOrder_Apilay;
import com.teldalix.javabean.DriverPrivate_JavaBean_WXin;
import com.teldalix.javabean.DriverPrivate_Tip_EventBus;
import com.teldalix.utils.DriverPriver_PackageManagerNmae;
import com.teldalix.utils.SystemUtils;
import com.teldalix.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared onClick handles only the back area and the main button; each of the four payment rows
 * gets its own anonymous listener in initView.
 */
public class DriverPrivate_Tip_Price extends BaseActivity implements BaseInterface, View.OnClickListener {
    /**
     * Opened in initData from the "token" preferences and read for the login_token header on every
     * request and for _id in getYouhuiquan, so no request may start before initData has run.
     */
    private SharedPreferences spf;
    private Bundle bundle;
    /**
     * Taken from the extras and parsed as a double in payOrChongzhi and getYouhuiquan and as a
     * BigDecimal in onClick, so it must hold a numeric string.
     */
    private String tip_price;
    private String order_id;
    /**
     * Sent only by ConfirmPayment, which runs only when SELECT is 1. SELECT becomes 1 only in
     * selectHongBao or in payOrChongzhi after selectYue, so the value sent is always "redcard" or
     * "balance".
     */
    private String payment;
    /**
     * Main-button action code: 0 means the balance is not loaded (network toast), 1 means
     * ConfirmPayment, 2 means the recharge screen, 3 means payAlipay and 4 means payWeixin.
     */
    private int SELECT = 0;
    /**
     * The what value the Alipay worker thread puts on its Message so that handler routes it to
     * Alipay_Call_Back.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Built with the UMShart.WXin app id and used only by payWeixin to send the PayReq.
     */
    private IWXAPI iwapi;
    private String company_id;
    private String user_id;
    /**
     * Set to true only by selectHongBao, that is, when the credit covered the tip. It is cleared
     * when the credit is too small, and it gates the hongbao row click.
     */
    private boolean isSelectYouhuiquan = false;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.driverprivate_tip_price);
        // With no extras, all four strings stay null and the later parsing and form building
        // depend on them.
        bundle = getIntent().getExtras();
        iwapi = WXAPIFactory.createWXAPI(this, UMShart.WXin);
        if (bundle != null) {
             tip_price = bundle.getString("tip_price");
             order_id= bundle.getString("order_id");
             company_id= bundle.getString("company_id");
             user_id= bundle.getString("user_id");
        }
        // The order matters: initData opens spf and registers on the bus before initViewOper fires
        // the first request, which reads spf.
        initView();
        initData();
        initViewOper();
    }

    private LinearLayout lin_back;
    private TextView tv_botton;
    private TextView tv_tip_price;

    private LinearLayout llUse;
    private TextView tvNoUse;
    private RelativeLayout rlHongbao;
    private RelativeLayout rlYue;
    private RelativeLayout rlZhifubao;
    private RelativeLayout rlWeixin;

    private TextView tvUseMoney;

    private TextView tvCompanyName;
    private TextView tvHongBaoMoney;
    private ImageView ivHongbaoIsselect;

    private TextView tvYueMoney;

    private ImageView ivYueIcon;
    private TextView tvYue;
    private ImageView ivYueIsselect;

    private ImageView ivZhifubaoIsselect;

    private ImageView ivWeixinIsselect;

    @Override
    public void initView() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_back.setOnClickListener(this);

        tv_botton = (TextView) findViewById(R.id.tv_botton);
        tv_botton.setOnClickListener(this);

        tv_tip_price = (TextView) findViewById(R.id.tv_tip_price);

        llUse = (LinearLayout) findViewById(R.id.ll_use);
        tvNoUse = (TextView) findViewById(R.id.tv_nouse);
        rlHongbao = (RelativeLayout) findViewById(R.id.rl_hongbao);
        rlYue = (RelativeLayout) findViewById(R.id.rl_yue);
        rlZhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rlWeixin = (RelativeLayout) findViewById(R.id.rl_weixin);

        tvUseMoney = (TextView) findViewById(R.id.tv_useMoney);

        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tvHongBaoMoney = (TextView) findViewById(R.id.tv_hongbao_money);
        ivHongbaoIsselect = (ImageView) findViewById(R.id.iv_hongbao_isselect);

        tvYueMoney = (TextView) findViewById(R.id.tv_yue_money);

        ivYueIcon = (ImageView) findViewById(R.id.iv_yue_icon);
        tvYue = (TextView) findViewById(R.id.tv_yue);
        ivYueIsselect = (ImageView) findViewById(R.id.iv_yue_isselect);

        ivZhifubaoIsselect = (ImageView) findViewById(R.id.iv_zhifubao_isselect);

        ivWeixinIsselect = (ImageView) findViewById(R.id.iv_weixin_isselect);

        rlHongbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-selecting the hongbao row works only after getYouhuiquan has once found
                // enough credit. Otherwise the click does nothing.
                if (isSelectYouhuiquan) {
                    selectHongBao();
                    tv_botton.setText("确认支付");
                }
            }
        });
        rlYue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectYue marks the row but leaves SELECT alone. A finalMoney of "-1" means
                // GetRecharge never succeeded, so SELECT 0 makes the button show the network toast
                // instead of paying.
                selectYue();
                if ("-1".equals(finalMoney)) {
                    SELECT = 0;
                } else {
                    payOrChongzhi();
                }
            }
        });
        rlZhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zhifubao and weixin rows always get the confirm caption, whatever the
                // balance, because they pay through an SDK rather than from the balance.
                selectZhifubao();
                tv_botton.setText("确认支付");
            }
        });
        rlWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWeixin();
                tv_botton.setText("确认支付");
            }
        });
    }

    @Override
    public void initData() {
        spf = getSharedPreferences("token", MODE_PRIVATE);
        // Pairs with the unregister in onDestroy. Both @Subscribe methods below receive events
        // only while the activity is registered.
        EventBus.getDefault().register(this);
        // The header label gets the ￥ prefix, while tvUseMoney shows the bare amount string.
        tv_tip_price.setText("￥" + tip_price);
        tvUseMoney.setText(tip_price);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads the balance, and through GetRecharge the hongbao state and default row, whenever a
     * DriverPrivateOrder_Apilay event is posted. ConfirmPayment posts one after a successful
     * payment. MAIN mode runs the reload on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverPrivateOrder_Apilay(DriverPrivateOrder_Apilay driverPrivateOrder_apilay) {
        GetRecharge();
    }

    @Override
    public void initViewOper() {
        GetRecharge();
    }

    /**
     * Sentinel "-1" until GetRecharge succeeds. It is written on the OkHttp callback thread and
     * read on the UI thread by the row clicks, payOrChongzhi and onClick.
     */
    private String finalMoney = "-1";

    /**
     * Asks the server for the account balance. On success it stores pay_surplus_amount and, on the
     * UI thread, shows it and only then calls getYouhuiquan, so the default-row choice always sees
     * a loaded balance. On failure, a non-success status or bad JSON, finalMoney stays "-1" and
     * SELECT stays 0.
     */
    private void GetRecharge() {
        dialogShow(false, "正在加载......", "");
        // The form is empty: the account is identified only by the x-access-token header.
        RequestBody body = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_price) + getString(R.string.order_balance))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    if (object.getString("status").equals("success")) {
                        JSONObject data = object.getJSONObject("data");
                        // An absent pay_surplus_amount counts as "0", so any positive tip then
                        // leads to the recharge branch of payOrChongzhi.
                        String pay_surplus_amount = "0";
                        if (data.has("pay_surplus_amount")) {
                            pay_surplus_amount = data.getString("pay_surplus_amount");
                        }
                        finalMoney = pay_surplus_amount;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvYueMoney.setText(finalMoney + "");
                                getYouhuiquan();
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
     * Decides whether the balance covers the tip. For example, finalMoney "3.5" and tip_price "5"
     * give 3.5 < 5, so SELECT becomes 2 with the recharge caption and the dimmed RadioButtonTwo
     * look. With equal amounts the strict comparison fails, so SELECT becomes 1 and the balance
     * pays.
     */
    private void payOrChongzhi() {
        if (Double.parseDouble(finalMoney) < Double.parseDouble(tip_price)) {
            SELECT = 2;
            tv_botton.setText("账户充值");
            RadioButtonTwo();
        } else {
            SELECT = 1;
            tv_botton.setText("确认支付");
            RadioButtonOne();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.tv_botton:
                // Paying by balance or hongbao is done by the server in ConfirmPayment using the
                // payment value.
                if (SELECT == 1) {
                    ConfirmPayment();
                } else if (SELECT == 2) {
                    Intent intent = new Intent(DriverPrivate_Tip_Price.this, DriverPrivate_AlipayActivity.class);
                    // BigDecimal built from the strings keeps the shortfall exact. For example,
                    // tip "5" minus balance "3.3" gives 1.7, which is sent as the "money" extra
                    // "1.7", whereas double subtraction would give 1.7000000000000002.
                    BigDecimal total = new BigDecimal(tip_price);
                    BigDecimal pay_money = new BigDecimal(finalMoney);
                    intent.putExtra("money", total.subtract(pay_money).doubleValue() + "");
                    startActivity(intent);
                } else if (SELECT == 3) {
                    payAlipay();
                } else if (SELECT == 4) {
                    payWeixin();
                } else if (SELECT == 0) {
                    // Reached while the balance is unloaded, or when the balance row was clicked
                    // before GetRecharge succeeded.
                    ToastUtil.showToastSting(DriverPrivate_Tip_Price.this, "请查看网络连接");
                }
                break;
        }
    }

    /**
     * Shared between the two SDK flows. payWeixin and payAlipay set it from their order responses.
     * The WeChat event handler and the Alipay worker thread read it later, so it always names the
     * most recent order response. payWeixin resets it to "" when absent, while payAlipay keeps the
     * previous value.
     */
    private String out_trade_no="";
    /**
     * The event's contents are not inspected. Success is decided only by the server status of the
     * trade stored in out_trade_no.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_JavaBean_WXin(DriverPrivate_JavaBean_WXin driverPrivate_javaBean_wxin){
        Alipay_Call_Back(out_trade_no);
    }
    /**
     * Asks the server to create a WeChat Pay order for tip_price. It then hands the returned
     * signing fields to the WeChat SDK. The final result arrives later through the
     * DriverPrivate_JavaBean_WXin event.
     */
    private void payWeixin() {
        dialogShow(false, "正在加载......", "");
        RequestBody body = new FormBody.Builder()
                .add("total_fee", tip_price)
                .add("pay_method", "WeChat")
                .add("pay_surplus", "information_expenditure")
                .add("packageName", DriverPriver_PackageManagerNmae.PageName())
                .add("receivables_id",company_id)
                .add("receivables_company_id",user_id)
                .add("order_id",order_id)
                .add("spbill_create_ip", "203.0.113.123")

                //打赏类型标志
                .add("order_type","driver")
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_price) + getString(R.string.company_pay_weixin_order))
                .post(body)
                .header("x-access-token", spf.getString("login_token", ""))
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dialogDismiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                dialogDismiss();
                String msg = response.body().string();
                Log.i("SQW", msg);
                try {
                    JSONObject object = new JSONObject(msg);
                    String status = object.getString("status");
                    if (status.equals("success")) {
                        final JSONObject data = object.getJSONObject("data");
                        // Each of the seven PayReq fields defaults to "" when the response lacks
                        // it.
                        String appid, partnerid, prepayid, packager, noncestr, timestamp, sign;
                        if (data.has("appid")) {
                            appid = data.getString("appid");
                        } else {
                            appid = "";
                        }
                        if (data.has("partnerid")) {
                            partnerid = data.getString("partnerid");
                        } else {
                            partnerid = "";
                        }
                        if (data.has("prepayid")) {
                            prepayid = data.getString("prepayid");
                        } else {
                            prepayid = "";
                        }
                        if (data.has("package")) {
                            packager = data.getString("package");
                        } else {
                            packager = "";
                        }
                        if (data.has("noncestr")) {
                            noncestr = data.getString("noncestr");
                        } else {
                            noncestr = "";
                        }
                        if (data.has("timestamp")) {
                            timestamp = data.getString("timestamp");
                        } else {
                            timestamp = "";
                        }
                        if (data.has("sign")) {
                            sign = data.getString("sign");
                        } else {
                            sign = "";
                        }
                        if (data.has("out_trade_no")){
                            out_trade_no=data.getString("out_trade_no");
                        } else {
                            out_trade_no="";
                        }
                        // Copied into final locals because the anonymous Runnable below can
                        // capture only final or effectively final locals.
                        final String appIdFinal = appid;
                        final String partnerIdFinal = partnerid;
                        final String prepayIdFinal = prepayid;
                        final String packageFinal = packager;
                        final String nonceStrFinal = noncestr;
                        final String timeStampFinal = timestamp;
                        final String signFinal = sign;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The install check and sendReq both run on the UI thread. Without
                                // WeChat only a toast is shown and no request leaves the app.
                                if (SystemUtils.isWeixinAvilible(DriverPrivate_Tip_Price.this)) {
                                    PayReq request = new PayReq();
                                    request.appId = appIdFinal;
                                    request.partnerId = partnerIdFinal;
                                    request.prepayId = prepayIdFinal;
                                    request.packageValue = packageFinal;
                                    request.nonceStr = nonceStrFinal;
                                    request.timeStamp = timeStampFinal;
                                    request.sign = signFinal;
                                    iwapi.sendReq(request);
                                } else {
                                    ToastUtil.showToastSting(DriverPrivate_Tip_Price.this, "请先安装微信");
                                }
                            }
                        });
                    } else if (status.equals("err")) {
                        final String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_Tip_Price.this, err);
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
     * Asks the server to create an Alipay order for tip_price. It then runs the SDK payment on a
     * worker thread and passes out_trade_no through handler to Alipay_Call_Back.
     */
    private void payAlipay() {
        dialogShow(false, "正在加载......", "");
        RequestBody body = new FormBody.Builder()
                .add("total_amount", tip_price)
                .add("pay_method", "Alipay")
                .add("pay_surplus", "information_expenditure")
                .add("packageName", DriverPriver_PackageManagerNmae.PageName())
                .add("receivables_id",company_id)
                .add("receivables_company_id",user_id)
                .add("order_id",order_id)

                //打赏类型标志
                .add("order_type","driver")
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_price) + getString(R.string.company_pay_ali_order))
                .post(body)
                .header("x-access-token", spf.getString("login_token", ""))
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dialogDismiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                String msg = response.body().string();
                Log.i("SQW", msg);
                try {
                    JSONObject object = new JSONObject(msg);
                    if (object.getString("status").equals("success")) {
                        JSONObject data = object.getJSONObject("data");
                        String order = "";
                        if (data.has("order")) {
                            order = data.getString("order");
                        }
                        // Unlike payWeixin, an absent out_trade_no leaves the previous value in
                        // place.
                        if (data.has("out_trade_no")) {
                            out_trade_no = data.getString("out_trade_no");
                        }
                        final String finalOrder = order;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // PayTask.payV2 blocks until the Alipay flow returns, so it runs
                                // on a new thread rather than the UI thread. Its result map is
                                // only logged, and the server check in Alipay_Call_Back decides
                                // success.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(DriverPrivate_Tip_Price.this);
                                        Map<String, String> result = alipay.payV2(finalOrder, true);
                                        Log.i("msp", result.toString());
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        // The field is read when payV2 returns, so it carries the
                                        // out_trade_no stored by the latest order response.
                                        msg.obj = out_trade_no;
                                        handler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_Tip_Price.this, "服务器异常");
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
     * Gives the balance row its normal look, with the zhanghuyue icon and xin_black text, when the
     * balance covers the tip. RadioButtonTwo is its counterpart for a shortfall.
     */
    private void RadioButtonOne() {
        Drawable drawable = getResources().getDrawable(R.drawable.zhanghuyue);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable ydrawable = getResources().getDrawable(R.drawable.radiobutton_off1);
        ydrawable.setBounds(0, 0, ydrawable.getMinimumWidth(), ydrawable.getMinimumHeight());
        ivYueIcon.setImageDrawable(drawable);
        tvYue.setTextColor(getResources().getColor(R.color.xin_black));
        tvYueMoney.setTextColor(getResources().getColor(R.color.xin_black));
    }

    /**
     * Dims the balance row with the zhanghuyue_s icon and xin_50black text when payOrChongzhi
     * finds the balance below the tip.
     */
    private void RadioButtonTwo() {
        Drawable drawable = getResources().getDrawable(R.drawable.zhanghuyue_s);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable ydrawable = getResources().getDrawable(R.drawable.radiobutton_off);
        ydrawable.setBounds(0, 0, ydrawable.getMinimumWidth(), ydrawable.getMinimumHeight());
        ivYueIcon.setImageDrawable(drawable);
        tvYue.setTextColor(getResources().getColor(R.color.xin_50black));
        tvYueMoney.setTextColor(getResources().getColor(R.color.xin_50black));
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. This lets the Alipay worker thread hand its result back to the UI side.
     */
    @SuppressWarnings("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    Alipay_Call_Back((String)msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared final step of both SDK flows. It posts out_trade_no to the server and treats
     * trade_status "TRADE_SUCCESS" or "complete" as paid. Any other trade status gives a failure
     * toast, a non-success reply gives a try-later toast, and a reply missing "data" is swallowed
     * by the JSONException catch.
     */
    private void Alipay_Call_Back(String out_trade_no) {
        RequestBody body = new FormBody.Builder()
                .add("out_trade_no", out_trade_no)
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_price) + getString(R.string.zhifubao_get_one))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", msg);
                try {
                    JSONObject object = new JSONObject(msg);
                    if (object.getString("status").equals("success")) {
                        String trade_status = object.getJSONObject("data").getString("trade_status");
                        if ("TRADE_SUCCESS".equals(trade_status) || "complete".equals(trade_status)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(DriverPrivate_Tip_Price.this, "支付成功");
                                    // The event is posted before finish so that subscribers
                                    // elsewhere learn the tip was paid.
                                    EventBus.getDefault().post(new DriverPrivate_Tip_EventBus());
                                    finish();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(DriverPrivate_Tip_Price.this, "支付失败");
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_Tip_Price.this, "服务器异常，请稍后查看");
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
     * Pays from the balance or hongbao credit on the server, using network_port_pass rather than
     * the network_port_price used by the other payment calls. On success it posts both events and
     * closes the screen. Otherwise it shows the server's msg.
     */
    private void ConfirmPayment() {
        dialogShow(false, "正在加载......", "");
        RequestBody body = new FormBody.Builder()
                .add("payment", payment)
                .add("order_id", order_id)
                .build();
        Log.i("SQW", payment+"..."+order_id);
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.order_tip_pay))
                .post(body)
                .header("x-access-token", spf.getString("login_token", ""))
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dialogDismiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                String msg = response.body().string();
                Log.i("SQW", msg);
                try {
                    JSONObject object = new JSONObject(msg);
                    if (object.getString("status").equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_Tip_Price.this, "支付成功");
                                EventBus.getDefault().post(new DriverPrivate_Tip_EventBus());
                                EventBus.getDefault().post(new DriverPrivateOrder_Apilay());
                                finish();
                            }
                        });
                    } else {
                        final String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_Tip_Price.this, err);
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
     * Called only from GetRecharge's success path on the UI thread, so finalMoney is already
     * loaded when it falls back to payOrChongzhi. It looks up the hongbao credit for the _id
     * stored in preferences and the company_id extra.
     */
    public void getYouhuiquan() {

        RequestBody body = new FormBody.Builder()
                .add("user_id", spf.getString("_id", ""))
                .add("company_id",company_id)
                .build();
        Log.i("SQW",spf.getString("_id", "")+"..."+company_id);
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.red_card_order_c_get_one))
                .post(body)
                .header("x-access-token", spf.getString("login_token", ""))
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                try {
                    final JSONObject object = new JSONObject(msg);
                    Log.i("SQW", msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject data = object.getJSONObject("data");
                                // With no money_remain there is no usable credit, so the row is
                                // hidden and the balance row becomes the default.
                                if (!data.has("money_remain")) {
                                    rlHongbao.setVisibility(View.GONE);
                                    selectYue();
                                    payOrChongzhi();
                                } else {
                                    tvCompanyName.setText(data.has("send_company_name") ? data.getString("send_company_name") : "");
                                    tvHongBaoMoney.setText(data.getString("money_remain"));
                                    // getDouble accepts a number or a numeric string. For example,
                                    // money_remain 10 against tip "5" selects the hongbao (SELECT
                                    // 1, payment "redcard"). money_remain 3 hides llUse, shows
                                    // tvNoUse and falls back to the balance.
                                    if (data.getDouble("money_remain") >= Double.parseDouble(tip_price)) {
                                        selectHongBao();
                                        tv_botton.setText("确认支付");
                                    } else {
                                        isSelectYouhuiquan = false;
                                        llUse.setVisibility(View.GONE);
                                        tvNoUse.setVisibility(View.VISIBLE);
                                        selectYue();
                                        payOrChongzhi();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Leaves SELECT unchanged. Every caller follows with payOrChongzhi or, when the balance is
     * unloaded, sets SELECT to 0.
     */
    private void selectYue() {
        payment = "balance";
        ivHongbaoIsselect.setImageResource(R.drawable.radiobutton_off);
        ivZhifubaoIsselect.setImageResource(R.drawable.radiobutton_off);
        ivWeixinIsselect.setImageResource(R.drawable.radiobutton_off);
        ivYueIsselect.setImageResource(R.drawable.radiobutton_off1);
    }

    /**
     * Also makes the row and llUse visible again and hides tvNoUse, which reverses what
     * getYouhuiquan may have hidden.
     */
    private void selectHongBao() {
        isSelectYouhuiquan = true;
        payment = "redcard";
        SELECT = 1;
        rlHongbao.setVisibility(View.VISIBLE);
        llUse.setVisibility(View.VISIBLE);
        tvNoUse.setVisibility(View.GONE);
        ivHongbaoIsselect.setImageResource(R.drawable.radiobutton_off1);
        ivYueIsselect.setImageResource(R.drawable.radiobutton_off);
        ivZhifubaoIsselect.setImageResource(R.drawable.radiobutton_off);
        ivWeixinIsselect.setImageResource(R.drawable.radiobutton_off);
    }

    /**
     * Only SELECT 4 matters for the button. The payment value is not read by payWeixin.
     */
    private void selectWeixin() {
        payment = "weixin";
        SELECT = 4;
        ivHongbaoIsselect.setImageResource(R.drawable.radiobutton_off);
        ivZhifubaoIsselect.setImageResource(R.drawable.radiobutton_off);
        ivYueIsselect.setImageResource(R.drawable.radiobutton_off);
        ivWeixinIsselect.setImageResource(R.drawable.radiobutton_off1);
    }

    /**
     * Only SELECT 3 matters for the button. The payment value is not read by payAlipay.
     */
    private void selectZhifubao() {
        payment = "alipay";
        SELECT = 3;
        ivHongbaoIsselect.setImageResource(R.drawable.radiobutton_off);
        ivYueIsselect.setImageResource(R.drawable.radiobutton_off);
        ivWeixinIsselect.setImageResource(R.drawable.radiobutton_off);
        ivZhifubaoIsselect.setImageResource(R.drawable.radiobutton_off1);
    }

}
