/*
 * First step of password recovery: the user enters an 11-digit phone number, requests a code and
 * types the 6-digit code before moving to the second step. getCodeClick first asks the server
 * whether the number is registered. Only a "true" answer leads, on the UI thread, to code_Request,
 * which starts a 59-second resend countdown and fetches the code into the code field.
 * forgetPassworld_NextStep_Click compares the typed code with that field locally and, on a match,
 * opens ForgetPassWorldActivity_2. Two text watchers share length fields so the next button is
 * enabled only while both inputs are non-empty.
 */
package com.teldalix.activity_main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.GetCodeJavaBean;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate calls the BaseInterface methods in order: initView, then initData, then initViewOper.
 */
public class ForgetPasswordActivity_1 extends BaseActivity implements BaseInterface {
    private TextView titleText;  //标题
    private EditText uphone;  //手机号
    private EditText ucode;  //验证码
    private Button getcode_but;  //重新获取
    private Button forgetpassworld_1_but;  //下一步
    private String str_uphone;   //输入在手机框内的手机号
    /**
     * Holds the current length of the phone field rather than a true/false flag; 0 means empty.
     */
    private int uphoneflag = 0;
    /**
     * Current length of the code field; the watchers read it together with uphoneflag.
     */
    private int ucodeflag = 0;
    /**
     * Stays null until a code request succeeds, and while null every typed code fails the equals
     * check. It is written on OkHttp's callback thread and read on the UI thread.
     */
    protected String code;   //返回来的验证码
    /**
     * Created anew by each code_Request call; it stays null if no code was ever requested, which
     * onDestroy checks for.
     */
    private CountDownTimer timer;  //重发倒计时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_passworld_1);
        // initView must run before initViewOper, because the listeners are attached to the fields
        // that initView looks up.
        initView();
        initData();
        initViewOper();
    }

    /**
     * The watchers only guarantee non-empty fields, so the exact lengths of 11 and 6 are checked
     * again here.
     */
    public void forgetPassworld_NextStep_Click(View v) {
        String str_ucode = getTvtext(ucode);
        if (getTvtext(uphone).length() != 11) {
            ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "手机号位数不正确，请检查!");
        } else if (str_ucode.length() != 6) {
            ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "验证码位数不正确，请检查!");
        } else {
            // The check is local: it compares the input with the code the server returned, and no
            // request is made.
            if (str_ucode.equals(code)) {
                ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "验证成功");
                Intent fpa2intent = new Intent(ForgetPasswordActivity_1.this, ForgetPassWorldActivity_2.class);
                // str_uphone is the number captured at the last getCodeClick, not the field text
                // checked above, so later edits to the field are not what is sent on.
                fpa2intent.putExtra("userphone", str_uphone);
                fpa2intent.putExtra("usercode", code);
                startActivity(fpa2intent);
                // finish() removes this screen, so going back from step two does not return here.
                finish();   //手机号与验证码验证都通过后跳转第二层
            } else {
                ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "验证码错误");
            }
        }
    }


    //重新发送验证码按钮点击
    public void getCodeClick(View v) {
        // Kept in a field because code_Request builds its URL from it and the next step passes it
        // on.
        str_uphone = getTvtext(uphone);
        if (str_uphone.length() != 11) {
            ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "手机号输入格式错误!");
        } else {
            // If the lookup fails, this stays empty and the URL simply ends with "/".
            String package_name = "";
            PackageManager packageManager = getPackageManager();
            try {
                //getPackageName()是当前应用的包名
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                package_name = packageInfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The URL is the concatenated string resources followed by two path segments, e.g.
            // <ip><port><phone_exist>13800000000/<package>.
            Request request_Login = new Request.Builder()
                    .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.phone_exist) + str_uphone + "/" + package_name)
                    .build();
            // enqueue is asynchronous and the callbacks run on a background thread, so every toast
            // and view change is posted through runOnUiThread.
            RscApplication.okHttpClient.newCall(request_Login).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is kept as a string for parsing.
                    String msg = response.body().string();
                    logi("检查手机号是否被注册:" + msg);
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        String status = jsonObject.getString("status");
                        // With "success", data.use decides the path: "true" means registered and
                        // moves on to sending a code, "false" shows "not registered", and any
                        // other value shows nothing. A status other than "success" or "err" also
                        // shows nothing.
                        if (status.equals("success")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String regist_status = dataObject.getString("use");
                            if (regist_status.equals("true")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // code_Request changes the button and creates a
                                        // CountDownTimer, so it is called from the UI thread.
                                        code_Request();
                                    }
                                });
                            } else if (regist_status.equals("false")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "手机号未注册!");
                                    }
                                });
                            }
                        } else if (status.equals("err")) {
                            // getString throws JSONException when "msg" is absent, which lands in
                            // the catch below.
                            String error_msg = jsonObject.getString("msg");
                            if (error_msg.equals("invalid_format")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "手机号格式不正确!");
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "未知错误!");
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // Also reached when a required key such as "status" or "data" is missing,
                        // not only for malformed text.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "数据解析错误!");
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    logi("请求失败" + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "请求超时!");
                        }
                    });
                }
            });
        }
    }

    /**
     * 验证码请求
     */
    private void code_Request() {
        //防止多次点击，倒计时结束后恢复
        getcode_but.setClickable(false);
        /**
         * 倒计时，每次回调onTick(long millisUntilFinished)，
         * millisUntilFinished 参数是以毫秒为单位的
         */
        timer = new CountDownTimer(59000, 1000) {
            //每1秒回调一次
            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division truncates, so 58400 ms remaining shows as "58秒重发".
                getcode_but.setText(millisUntilFinished / 1000 + "秒重发");
                // The disabled style is reapplied on every tick; onFinish restores the enabled
                // one.
                getcode_but.setBackgroundResource(R.drawable.act_getcodestyle_disabled);
                getcode_but.setTextColor(Color.parseColor("#666666"));

            }

            //倒计时结束时调用，恢复按钮的文本和颜色
            @Override
            public void onFinish() {
                // Undoes the setClickable(false) from the start of code_Request.
                getcode_but.setClickable(true);
                getcode_but.setTextColor(Color.parseColor("#ffffff"));
                getcode_but.setText("重新获取");
                getcode_but.setBackgroundResource(R.drawable.act_getcodestyle);
            }
        };
//使用 timer.start() 方法开始计数
        timer.start();
        // The countdown has already started, so the button stays locked for the full interval on
        // network failure or an "err" status. Only a parse error below resets it early.
        String package_name = "";
        PackageManager packageManager = getPackageManager();
        try {
            //getPackageName()是当前应用的包名
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            package_name = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Same URL pattern as the registration check, but with getcode_path as the endpoint.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.getcode_path) + str_uphone + "/" + package_name)   //填写手机号及包名
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "获取验证码");
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        // The body is parsed twice: JSONObject for the status branch, and Gson
                        // into GetCodeJavaBean to read data.code.
                        Gson gson = new GsonBuilder().create();
                        GetCodeJavaBean gcj = gson.fromJson(msg, GetCodeJavaBean.class);
                        if (gcj != null) {
                            if (gcj.getStatus().equals("success")) {
                                // Overwrites any earlier code, so only the most recently received
                                // code matches.
                                code = gcj.getData().getCode();  //得到验证码
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "验证码已发送");
                                    }
                                });
                            }
                        }
                    } else if (status.equals("err")) {
                        String err_info = jsonObject.getString("msg");
                        if (err_info.equals("invalid_format")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "手机号码格式错误!");
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // err_info is never reassigned, so the Runnable can capture
                                    // it.
                                    ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "未知错误:" + err_info);
                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // cancel() does not invoke onFinish, so onFinish is called directly to
                            // unlock the button and restore its text and style at once.
                            timer.cancel();
                            timer.onFinish();
                            ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "数据解析错误!");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Same handling as the registration-check failure; the countdown keeps running.
                Log.i("SQW", "请求失败" + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(ForgetPasswordActivity_1.this, "请求超时!");
                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from touching the button after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("找回密码");
        uphone = etById(R.id.forget_uphone);
        ucode = etById(R.id.forget_ucode);
        getcode_but = butById(R.id.getcodeforgetpass_1_but);
        forgetpassworld_1_but = butById(R.id.forget_passworld_1_but);
        // The next button starts disabled; only the text watchers enable it.
        forgetpassworld_1_but.setBackgroundResource(R.drawable.act_buttonstyle_disabled);
        forgetpassworld_1_but.setEnabled(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewOper() {
        // Each watcher updates its own length field and re-evaluates the shared button state.
        uphone.addTextChangedListener(new uphoneEditChangedListener());
        ucode.addTextChangedListener(new ucodeEditChangedListener());
    }

    class uphoneEditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The text color is reset to dark gray on every edit.
            uphone.setTextColor(Color.parseColor("#333333"));
            // s is the whole new text, so this is the field's full length. For example, deleting
            // the last digit gives 0 and disables the button.
            uphoneflag = s.length();
            // Only emptiness is tested here; digit counts are enforced on click.
            if (uphoneflag == 0 || ucodeflag == 0) {
                forgetpassworld_1_but.setBackgroundResource(R.drawable.act_buttonstyle_disabled);
                forgetpassworld_1_but.setEnabled(false);
            } else {
                forgetpassworld_1_but.setBackgroundResource(R.drawable.act_buttonstyle);
                forgetpassworld_1_but.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    class ucodeEditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Mirrors the phone watcher, with the roles of the two length fields swapped.
            ucode.setTextColor(Color.parseColor("#333333"));
            ucodeflag = s.length();
            // With a phone length of 11 and a code length of 0, the button stays disabled until
            // one code character is typed.
            if (ucodeflag == 0 || uphoneflag == 0) {
                forgetpassworld_1_but.setBackgroundResource(R.drawable.act_buttonstyle_disabled);
                forgetpassworld_1_but.setEnabled(false);
            } else {
                forgetpassworld_1_but.setBackgroundResource(R.drawable.act_buttonstyle);
                forgetpassworld_1_but.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
