/*
 * Second step of a driver sign-up flow: it reads the phone and verification code handed over from
 * the previous screen, checks the entered name, plate number and load weight, then posts them as a
 * form to a register endpoint built from string resources. On a success status it passes the
 * returned token and user id, plus the phone and code, to EmployeeOrCarsRegistActivity_3 and
 * closes itself. Error statuses, bad JSON and network failures are shown as toasts. The plate
 * field uses a KeyboardUtil keyboard created on first touch, which the back key and taps on the
 * outer layout close, while a text watcher keeps the load weight to one decimal place.
 */
package com.teldalix.activity_main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.driver_view.KeyboardUtil;
import com.teldalix.utils.ToastUtil;
import com.teldalix.utils.VehicleUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工注册页面2
 */
public class EmployeeOrCarsRegistActivity_2 extends BaseActivity implements BaseInterface, View.OnClickListener {
    /**
     * Created lazily on the first touch of the plate field, so it stays null until then; onKeyDown
     * and the layout click handler check for null before using it.
     */
    private KeyboardUtil keyboardUtil; //键盘工具类
    private TextView titleText; //标题
    private EditText realname; //姓名
    private EditText plateNumber; //车牌号

    private TextView employeeregist_2_but; //下一步按钮
    private Bundle bundle; //页面跳转传值
    private String phone; //手机号
    private String code; //验证码
    /**
     * Set from the register response inside the network callback and forwarded to the next screen.
     */
    private String token; //token
    private EditText loadWeight;//载重
    private LinearLayout lin; //隐藏键盘时候 用到的布局界面
    /**
     * Maximum number of digits kept after the decimal point in the load weight field by the text
     * watcher in initViewOper.
     */
    private final int DECIMAL_DIGITS = 1 ;//小数的位数
    /**
     * 绑定视图
     *
     * @param savedInstanceState 保持下的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_employeeorcars_regist_2);
        // initView must run first: initData and initViewOper attach listeners to plateNumber, lin
        // and loadWeight, which initView looks up.
        initView();
        initData();
        initViewOper();
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        //获取传值数据
        bundle = getIntent().getExtras();
        // Without extras, phone and code stay null; they are later passed to the form builder as
        // the phone and verify_code values.
        if (bundle != null) {
            phone = bundle.getString("phone");
            code = bundle.getString("code");
        }
        //实例化
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("注册");
        realname = etById(R.id.employee_regist_realname);
        // The plate number field uses the employee_regist_phone view id, and the load weight field
        // below uses employee_regist_number.
        plateNumber = etById(R.id.employee_regist_phone);
        employeeregist_2_but = tvById(R.id.employee_regist_2_but);
        //点击监听
        employeeregist_2_but.setOnClickListener(this);
        loadWeight =  (EditText) findViewById(R.id.employee_regist_number);

        lin = (LinearLayout) findViewById(R.id.lin);
    }

    /**
     * 点击监听
     *
     * @param view 事件源
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //注册按钮
            case R.id.employee_regist_2_but:
                String name = getTvtext(realname);
                // Length counts UTF-16 chars, so a two-character Chinese name passes, while a one-
                // or thirteen-character name goes to the else branch toast.
                if (name.length() >= 2 && name.length() <= 12) {
                    // Checks run in order and stop at the first failure: empty plate, plate
                    // rejected by VehicleUtil.isCarnumberNO, then empty weight; only when all pass
                    // is a request sent.
                    if (TextUtils.isEmpty(plateNumber.getText().toString().trim())){
                        ToastUtil.showToastSting(this,"请填写车牌号");
                    }else if (!VehicleUtil.isCarnumberNO(plateNumber.getText().toString())){
                        ToastUtil.showToastSting(this,"车牌号输入不合法");
                    }else if (TextUtils.isEmpty(loadWeight.getText().toString().trim())){
                        ToastUtil.showToastSting(this,"请填写载重量");
                    }else {
                        //获取包名
                        String package_name = "";
                        PackageManager packageManager = getPackageManager();
                        try {
                            // Looks up this app's own package; if the lookup throws, package_name
                            // stays empty and the request still goes out.
                            package_name = packageManager.getPackageInfo(getPackageName(), 0).packageName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The progress dialog opened here is closed at the start of both
                        // onResponse and onFailure.
                        dialogShow(false, "正在注册请稍后", "");
                        // Fields are sent as a url-encoded form; type is fixed to DRIVER, and
                        // plate and weight are trimmed while name is sent as getTvtext returned
                        // it.
                        RequestBody requestBody_Invation = new FormBody.Builder()
                                .add("verify_code", code) //验证码
                                .add("phone", phone) //手机号
                                .add("number", plateNumber.getText().toString().trim()) //车牌号
                                .add("weight",loadWeight.getText().toString().trim()) //载重量
                                .add("real_name", name) //姓名
                                .add("type", "DRIVER") //身份
                                .add("package_name", package_name) //包名
                                .build();
                        // The URL is the concatenation of three string resources: host, account
                        // port and register path.
                        Request request_Invation = new Request.Builder()
                                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driver_register))
                                .post(requestBody_Invation)
                                .build();
                        // enqueue runs the call asynchronously, so these callbacks arrive on an
                        // OkHttp worker thread; toasts are therefore posted back with
                        // runOnUiThread.
                        RscApplication.okHttpClient.newCall(request_Invation).enqueue(new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                dialogDismiss();
                                // The body can be read only once as a string, so it is kept in msg
                                // for both logging and parsing.
                                String msg = response.body().string();
                                logi("检测:" + msg);
                                try {
                                    JSONObject jsonObject = new JSONObject(msg);
                                    // A missing status key, like a missing data, token, user or
                                    // _id key below, throws JSONException and ends in the catch
                                    // with the generic failure toast.
                                    String status = jsonObject.getString("status");
                                    //判断返回状态是否为success
                                    if (status.equals("success")) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        token = data.getString("token");
                                        JSONObject user = data.getJSONObject("user");
                                        String user_id = user.getString("_id");
                                        //页面跳转，传值
                                        Intent intent = new Intent(EmployeeOrCarsRegistActivity_2.this, EmployeeOrCarsRegistActivity_3.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("token", token);
                                        bundle.putString("user_id", user_id);
                                        bundle.putString("code", code);
                                        bundle.putString("phone", phone);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                        //注册失败
                                    } else if (status.equals("err")) {
                                        final String error = jsonObject.getString("msg");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_2.this, error);
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_2.this, "注册失败，请稍后重试");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Reached when the call cannot complete, such as on a timeout or
                                // lost connection; the exception message is appended to the toast
                                // text.
                                dialogDismiss();
                                logi("请求失败" + e.getMessage());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_2.this, "请求超时" + e.getMessage());
                                    }
                                });
                            }
                        });

                    }
                } else {
                    ToastUtil.showToastSting(this, "姓名格式错误,格式为2-12字符!");
                }
                break;
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Each touch on the plate field shows the custom keyboard and then hides the system soft
        // keyboard using the window token of lin.
        plateNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The KeyboardUtil is bound to plateNumber on the first touch and reused
                // afterwards; both branches then make the same two calls.
                if (keyboardUtil == null) {
                    keyboardUtil = new KeyboardUtil(EmployeeOrCarsRegistActivity_2.this, plateNumber);
                    keyboardUtil.hideSoftInputMethod();
                    keyboardUtil.showKeyboard();
                } else {
                    keyboardUtil.hideSoftInputMethod();
                    keyboardUtil.showKeyboard();
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(lin.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏系统键盘
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // normally, for example taking focus.
                return false;
            }
        });
    }

    /**
     * 手机虚拟返回按钮点击监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the custom keyboard open, the first back press only hides it; otherwise back
        // finishes the activity, and every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardUtil != null) {
                if (keyboardUtil.isShow()) {
                    keyboardUtil.hideKeyboard();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void initViewOper() {
        // Tapping the outer layout closes the custom keyboard when it is open and hides the system
        // keyboard.
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyboardUtil != null) {
                    if (keyboardUtil.isShow()) {
                        keyboardUtil.hideKeyboard();
                    }
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(lin.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏系统键盘
            }
        });

        //输入载重量 只能保留一位小数
        loadWeight.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example with DECIMAL_DIGITS 1: typing 12.34 gives posDot 2 and dotLength 2, so
                // the text is cut to 12.3 and the cursor moved to its end.
                CharSequence  temp = s;
                if(temp.toString().contains(".")) {
                    int posDot = temp.toString().indexOf(".");
                    int dotLength = temp.length() - posDot - 1;
                    // 判断一下"."后面应该只有一位
                    if (dotLength > DECIMAL_DIGITS) {
                        // 舍弃多余的小数位
                        s = temp.subSequence(0, posDot + 1 + DECIMAL_DIGITS);
                        // setText fires this watcher again with the shortened text, which then
                        // passes every check unchanged.
                        loadWeight.setText(s);
                        loadWeight.setSelection(s.length());
                    }
                }
                //如果直接是输入了"."则在前面补一个"0"
                String str=  s.toString().trim().substring(0);
                // A lone dot becomes 0. with the cursor placed after the dot, at index 2.
                if(str.equals(".")){
                    s = "0" + s;
                    loadWeight.setText(s);
                    loadWeight.setSelection(2);

                }
                 // 判断只要小数点前只有一个0
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        loadWeight.setText(s.subSequence(0, 1));
                        loadWeight.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
}
