/*
 * Runs the second registration step, where the user proves control of a phone number and gives
 * their real name. companyRegistGetCodeClick checks that the number has 11 characters, locks the
 * resend button behind a 59-second countdown and asks the account server for a code. A successful
 * reply stores that code in the shared field code. companyregist_nextstep_2 compares the typed
 * six-character code with it and, on a match, forwards name, phone, code and the company name and
 * type from the previous screen to CompanyRegistActivity_3.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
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

/**
 * <功能描述>手机验证
 */
public class CompanyRegistActivity_2 extends BaseActivity  implements BaseInterface {
    /**
     * Created anew on each accepted code request and cancelled in onDestroy, so the countdown
     * stops with the screen.
     */
    private CountDownTimer timer;  //重发倒计时
    private TextView titleText;
    private Button getcode_but;
    private EditText username;
    private EditText userphone;
    private EditText ucode;
    private ImageView warningimg;
    private TextView warningtext;
    /**
     * Stays null until a "success" reply arrives, so any typed code fails the comparison before
     * that; it is assigned from the OkHttp callback, not the UI thread.
     */
    protected String code;
    /**
     * Captured when a code is requested, not when moving on, so the number forwarded is the one
     * the code was sent to even if the field was edited since.
     */
    private String uphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_regist_2);

        initView();
        initData();
        initViewOper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null if no code was ever requested.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 下一步：校验姓名和验证码
     * @param view
     */
    public void companyregist_nextstep_2(View view) {
        final String uname = getTvtext(username);
        String inputcode = getTvtext(ucode);

        // Checks run in order, so an empty name is reported before any code problem.
        if(uname.length() == 0 ) {
            ToastUtil.showToastSting(this,"请输入真实姓名");
        } else if(inputcode.length() != 6){
            ToastUtil.showToastSting(this,"请检查验证码");
        } else if(inputcode.equals(code)){
            ToastUtil.showToastSting(this,"验证成功");

            // The incoming intent carries company_name and company_type from the previous step;
            // they are re-sent under keys ending in "_2", which CompanyRegistActivity_3 reads.
            final Intent intent = getIntent();
            String companyname = intent.getStringExtra("company_name");
            String companytype = intent.getStringExtra("company_type");

            Intent cra3intent = new Intent(CompanyRegistActivity_2.this,CompanyRegistActivity_3.class);
            cra3intent.putExtra("username",uname);
            cra3intent.putExtra("userphone",uphone);
            cra3intent.putExtra("usercode",code);
            cra3intent.putExtra("company_name_2",companyname);
            cra3intent.putExtra("company_type_2",companytype);
            startActivity(cra3intent);

        } else {
            ToastUtil.showToastSting(this,"验证码错误");
        }

    }

    /**
     * 获取验证码
     * @param view
     */
    public void companyRegistGetCodeClick(View view) {

        // Read before validation so the stored number always reflects the last request attempt.
        uphone = getTvtext(userphone);
        //检查手机号
        if(uphone.length() != 11){
            warningimg.setVisibility(View.VISIBLE);
            warningtext.setVisibility(View.VISIBLE);
        } else {
            //获取验证码
            getcode_but.setClickable(false);
            // Together with disabling clicks, this greys the button so repeated requests are
            // blocked until the countdown ends.
            getcode_but.setTextColor(Color.parseColor("#a2a2a2"));
            // Runs for 59000 ms with one tick per 1000 ms.
            timer = new CountDownTimer(59000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops the remainder, e.g. 30500 ms left shows "30s".
                    getcode_but.setText(millisUntilFinished/1000 + "s");
                }

                @Override
                public void onFinish() {
                    // Re-enables the button and relabels it so the user can request a new code.
                    getcode_but.setClickable(true);
                    getcode_but.setTextColor(Color.parseColor("#999999"));
                    getcode_but.setText("重新发送");
                }
            };
            timer.start();

            String package_name = "";
            PackageManager packageManager = getPackageManager();
            try {
                // The app's own package name is appended to the request path after the phone
                // number.
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(),0);
                package_name = packageInfo.packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The path is server address, account port, code path, then phone and package name
            // separated by "/".
            Request request = new Request.Builder()
                    .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.getcode_path) + uphone +"/"+ package_name)
                    .build();

            // enqueue runs the request off the UI thread; both callbacks arrive on a background
            // thread.
            RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("SQW","请求失败"+e);
                    // Toasts must be shown on the main thread, hence runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(CompanyRegistActivity_2.this,"请求超时!");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Gson gson = new GsonBuilder()
                            .create();
                    String msg = response.body().string();
                    GetCodeJavaBean gcj = null;
                    // Malformed JSON leaves gcj null, so none of the branches below run and code
                    // keeps its previous value.
                    try {
                        gcj = gson.fromJson(msg,GetCodeJavaBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if(gcj != null && gcj.getStatus().equals("success")){
                        code = gcj.getData().getCode();
                    } else if(gcj != null && gcj.getStatus().equals("err") && gcj.getMsg().equals("phone_is_used")){
                        Log.i("SQW","此号码已被使用");
                    } else if(gcj != null && gcj.getStatus().equals("err") && gcj.getMsg().equals("too_frequent")){
                        Log.i("SQW","操作太频繁");
                    }
                }
            });
        }
    }

    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("注册");

        getcode_but = butById(R.id.getcodelogin_but);
        username = etById(R.id.act_companyregist_username);
        userphone = etById(R.id.act_companyregist_uphone);
        ucode = etById(R.id.act_companyregist_ucode);
        warningimg = imgById(R.id.act_companyregist_waringimg_2);
        warningtext = tvById(R.id.act_companyregist_waringtext_2);
        // Warnings start hidden and appear only after a failed phone check.
        warningimg.setVisibility(View.INVISIBLE);
        warningtext.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewOper() {
        userphone.addTextChangedListener(new EditChangedListener());
    }

    /**
     * Only hides the phone warning; showing it is left to companyRegistGetCodeClick.
     */
    class EditChangedListener implements TextWatcher {

        private final int charNum;
        EditChangedListener() {
            charNum = 11;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reacts only at exactly 11 characters, the same length the request requires.
            if (s.length() == charNum) {
                warningimg.setVisibility(View.INVISIBLE);
                warningtext.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
