/*
 * Driver recharge screen: the amount is typed on a custom on-screen keypad, with the system
 * keyboard suppressed, and the checked radio button picks Alipay or WeChat. Confirming posts the
 * amount to a backend endpoint that creates an order, then hands the returned order data to the
 * chosen payment SDK. When payment returns, the order status is queried by out_trade_no. For
 * Alipay the query is triggered by a Handler message from the background pay thread; for WeChat it
 * is triggered by a DriverPrivate_JavaBean_WXin EventBus event. The out_trade_no field is shared
 * state: the order-creation callback writes it and the later status query reads it. EventBus is
 * registered in initData and unregistered in onDestroy.
 */
package com.teldalix.activity_alipay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.teldalix.android_driver.R;
import com.teldalix.android_driver.UMShart;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.driver_view.NullMenuEditText;
import com.teldalix.driver_view.VirtualKeyboardView;
import com.teldalix.javabean.DriverPrivateOrder_Apilay;
import com.teldalix.javabean.DriverPrivate_JavaBean_WXin;
import com.teldalix.utils.DriverPriver_PackageManagerNmae;
import com.teldalix.utils.SystemUtils;
import com.teldalix.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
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
 * 司机端充值页面
 */
public class DriverPrivate_AlipayActivity extends BaseActivity implements BaseInterface, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView alipay_tv_back;
    private RadioGroup radioGroup;
    private RadioButton radiobutton_alipay, radiobutton_wxin;
    private Intent intent;
    private Bundle bundle;
    private NullMenuEditText priceText;
    private VirtualKeyboardView virtualKeyboardView;
    private GridView gridView;
    private ArrayList<Map<String, String>> valueList;
    private TextView tv_botton;
    /**
     * Maximum number of digits allowed after the decimal point; the text watcher truncates
     * anything longer.
     */
    private final int DECIMAL_DIGITS = 2;
    private IWXAPI iwapi;
    /**
     * Preferences file "token"; its "login_token" entry is sent as the x-access-token header on
     * every request made here.
     */
    private SharedPreferences spf;
    private Animation enterAnim, exitAnim;
    /**
     * The message 'what' value the Alipay pay thread uses to tell the main-thread handler to query
     * the order status.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Starts empty and is filled from the order-creation response; the WeChat event handler and
     * the Alipay pay thread both read it later to query the same order.
     */
    private String out_trade_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_alipayactivity);
        // The WeChat API object is created with the app id held in UMShart.WXin, and WXin_Recharge
        // later uses it to send the pay request.
        iwapi = WXAPIFactory.createWXAPI(this, UMShart.WXin);
        // The optional "money" extra is applied only after initViewOper, so the text watcher is
        // already attached and normalises the prefilled value the same way as typed input.
        String money = getIntent().getStringExtra("money");
        initAnim();
        initView();
        initData();
        initViewOper();
        if (!TextUtils.isEmpty(money)) {
            priceText.setText(money);
            priceText.setSelection(priceText.getText().length());
        }
    }

    private void initAnim() {
        enterAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        exitAnim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
    }

    @Override
    public void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        radiobutton_alipay = (RadioButton) findViewById(R.id.radiobutton_alipay);
        radiobutton_wxin = (RadioButton) findViewById(R.id.radiobutton_wxin);
        alipay_tv_back = (TextView) findViewById(R.id.alipay_tv_back);
        alipay_tv_back.setOnClickListener(this);
        tv_botton = (TextView) findViewById(R.id.tv_botton);
        tv_botton.setOnClickListener(this);
        priceText = (NullMenuEditText) findViewById(R.id.textAmount);
        virtualKeyboardView = (VirtualKeyboardView) findViewById(R.id.virtualKeyboardView);
        gridView = virtualKeyboardView.getGridView();
        // The keypad's back area slides the keypad out with the exit animation and hides it. The
        // amount field is not cleared.
        virtualKeyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                virtualKeyboardView.startAnimation(exitAnim);
                virtualKeyboardView.setVisibility(View.GONE);
            }
        });
        // valueList maps each keypad grid position to a map whose "name" entry is the text that
        // key appends.
        valueList = virtualKeyboardView.getValueList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData, so the destroyed activity stops receiving WeChat
        // result events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        spf = getSharedPreferences("token", MODE_PRIVATE);
        EventBus.getDefault().register(this);
        //设置不调用系统键盘
        if (Build.VERSION.SDK_INT <= 10) {
            priceText.setInputType(InputType.TYPE_NULL);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(priceText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**微信支付回调
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_JavaBean_WXin(DriverPrivate_JavaBean_WXin event) {
        // The event's contents are not inspected; any such event triggers a status query for the
        // last stored out_trade_no.
        Alipay_Call_Back(out_trade_no);
    }

    @Override
    public void initViewOper() {
        gridView.setOnItemClickListener(onItemClickListener);
        // Tapping the amount field makes the keypad focusable and slides it in.
        priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                virtualKeyboardView.setFocusable(true);
                virtualKeyboardView.setFocusableInTouchMode(true);
                virtualKeyboardView.startAnimation(enterAnim);
                virtualKeyboardView.setVisibility(View.VISIBLE);
            }
        });
        priceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncates to DECIMAL_DIGITS decimals. For "12.345", the dot is at index 2 and 6
                // - 1 - 2 = 3 > 2, so the text becomes subSequence(0, 5) = "12.34". setText
                // re-enters this watcher, but the second pass finds nothing to change.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                        priceText.setText(s);
                        priceText.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the dot at position 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    priceText.setText(s);
                    priceText.setSelection(2);
                }

                // Blocks leading zeros: "05" is reset to "0" with the cursor at 1, while "0.5" is
                // kept because its second character is the dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        priceText.setText(s.subSequence(0, 1));
                        priceText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            // Positions 0 to 8 and 10 append their "name" label to the trimmed text, position 9 is
            // the decimal point, and 11 is backspace. Any higher position does nothing. Each
            // setText also runs the text watcher, so the decimal and leading-zero rules apply to
            // keypad input too.
            if (position < 11 && position != 9) {    //点击0~9按钮
                String amount = priceText.getText().toString().trim();
                amount = amount + valueList.get(position).get("name");

                priceText.setText(amount);

                Editable ea = priceText.getText();
                priceText.setSelection(ea.length());
            } else {
                if (position == 9) {      //点击小数点
                    String amount = priceText.getText().toString().trim();
                    // Only one decimal point is allowed; a second press on that key is ignored.
                    if (!amount.contains(".")) {
                        amount = amount + valueList.get(position).get("name");
                        priceText.setText(amount);

                        Editable ea = priceText.getText();
                        priceText.setSelection(ea.length());
                    }
                }

                if (position == 11) {      //点击退格键
                    String amount = priceText.getText().toString().trim();
                    // Backspace drops the last character of the trimmed text, and does nothing
                    // when the field is empty.
                    if (amount.length() > 0) {
                        amount = amount.substring(0, amount.length() - 1);
                        priceText.setText(amount);

                        Editable ea = priceText.getText();
                        priceText.setSelection(ea.length());
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_botton: //确定按钮
                // An empty amount or one that parses to zero or less, such as "0.00", shows a
                // toast instead of paying. A "." alone has already been turned into "0." by the
                // watcher, which parses to 0. If neither radio button is checked, nothing happens.
                if (!TextUtils.isEmpty(priceText.getText().toString()) && !(Double.parseDouble(priceText.getText().toString()) <= 0)) {
                    switch (radioGroup.getCheckedRadioButtonId()) {
                        case R.id.radiobutton_alipay:    //支付宝
                            Alipay_Recharge();
                            break;
                        case R.id.radiobutton_wxin: //微信支付
                            WXin_Recharge();
                            break;
                    }
                } else {
                    ToastUtil.showToastSting(this, "请输入金额!");
                }
                break;
            case R.id.alipay_tv_back:   //返回按钮
                finish();
                break;
        }
    }

    //微信充值
    private void WXin_Recharge() {
        // The loading dialog is dismissed in both the failure and response callbacks. A network
        // failure only prints the exception and shows no message.
        dialogShow(false, "正在加载......", "");
        // total_fee is the amount text exactly as shown in the field; pay_surplus "recharge" and
        // the package name go along with it.
        RequestBody body = new FormBody.Builder()
                .add("total_fee", priceText.getText().toString())
                .add("pay_method", "WeChat")
                .add("pay_surplus", "recharge")
                .add("spbill_create_ip", "203.0.113.123")
                .add("packageName", DriverPriver_PackageManagerNmae.PageName())
                .build();
        // The endpoint URL is built from three string resources, and the saved login token is sent
        // as the access header.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_price) + getString(R.string.company_pay_weixin))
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
                // The response body is read on the OkHttp callback thread. JSON errors are only
                // printed, and by then the dialog is already closed.
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    String status = object.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = object.getJSONObject("data");
                        // Any field missing from data falls back to an empty string. out_trade_no
                        // is overwritten here even when the response lacks it.
                        String appid = data.has("appid") ? data.getString("appid") : "";
                        String partnerid = data.has("partnerid") ? data.getString("partnerid") : "";
                        String prepayid = data.has("prepayid") ? data.getString("prepayid") : "";
                        String packager = data.has("package") ? data.getString("package") : "";
                        String noncestr = data.has("noncestr") ? data.getString("noncestr") : "";
                        String timestamp = data.has("timestamp") ? data.getString("timestamp") : "";
                        String sign = data.has("sign") ? data.getString("sign") : "";
                        out_trade_no = data.has("out_trade_no") ? data.getString("out_trade_no") : "";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The PayReq is built and sent on the UI thread, and only if
                                // WeChat is installed; otherwise a toast asks the user to install
                                // it. The payment result comes back later through the EventBus
                                // subscriber above.
                                if (SystemUtils.isWeixinAvilible(DriverPrivate_AlipayActivity.this)) {
                                    PayReq req = new PayReq();
                                    req.appId = appid;
                                    req.partnerId = partnerid;
                                    req.prepayId = prepayid;
                                    req.packageValue = packager;
                                    req.nonceStr = noncestr;
                                    req.timeStamp = timestamp;
                                    req.sign = sign;
                                    iwapi.sendReq(req);
                                } else {
                                    ToastUtil.showToastSting(DriverPrivate_AlipayActivity.this, "请先安装微信");
                                }
                            }
                        });
                    } else if (status.equals("err")) {
                        String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_AlipayActivity.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //支付宝充值
    private void Alipay_Recharge() {
        dialogShow(false, "正在加载......", "");
        // Same flow as the WeChat request, but the amount is sent as total_amount and the URL uses
        // the Alipay endpoint resource.
        RequestBody body = new FormBody.Builder()
                .add("total_amount", priceText.getText().toString())
                .add("pay_method", "Alipay")
                .add("pay_surplus", "recharge")
                .add("packageName", DriverPriver_PackageManagerNmae.PageName())
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_price) + getString(R.string.zhifubao_price))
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
                try {
                    JSONObject object = new JSONObject(msg);
                    String status = object.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = object.getJSONObject("data");
                        String order = data.has("order") ? data.getString("order") : "";
                        // Unlike the WeChat path, out_trade_no is replaced only when the response
                        // contains it, so a missing value leaves the previous order number in
                        // place.
                        if (data.has("out_trade_no")) {
                            out_trade_no = data.getString("out_trade_no");
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread. The result map is only logged. Whatever the outcome, the
                                // stored out_trade_no is sent to the handler so the server decides
                                // whether the recharge succeeded.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(DriverPrivate_AlipayActivity.this);
                                        Map<String, String> result = alipay.payV2(order, true);
                                        Log.i("msp", result.toString());
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = out_trade_no;
                                        handler.sendMessage(msg);
                                    }
                                };
                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        });
                    } else {
                        // Any status other than "success" gets the same generic server-error
                        // toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_AlipayActivity.this, "服务器异常");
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
     * Created as a field initializer during activity construction, so it handles messages on the
     * main thread. It turns each SDK_PAY_FLAG message into a status query for the order number the
     * message carries.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    String obj = (String) msg.obj;
                    Alipay_Call_Back(obj);
                    break;
            }
        }
    };

    //支付宝回调(单个)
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
                try {
                    JSONObject object = new JSONObject(msg);
                    String status = object.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = object.getJSONObject("data");
                        final String trade_status = data.getString("trade_status");
                        if (trade_status.equals("TRADE_SUCCESS")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new DriverPrivateOrder_Apilay());
                                    intent = new Intent(DriverPrivate_AlipayActivity.this, DriverPrivate_Alipay_Successful.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new DriverPrivateOrder_Apilay());
                                    ToastUtil.showToastSting(DriverPrivate_AlipayActivity.this, "充值失败");
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_AlipayActivity.this, "服务器异常，请稍后查看");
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
     * Selection changes are not handled here; the checked button is read only when the confirm
     * button is pressed.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

    }
}
