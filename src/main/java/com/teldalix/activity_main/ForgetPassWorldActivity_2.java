/*
 * Last step of password recovery: the user types a new password, which is checked locally and
 * posted with the phone and verification code passed from the previous screen. The submit button
 * is enabled only while the field holds text. The length and character rules are checked only when
 * it is tapped. The server reply is handled on the UI thread, and only a "success" status closes
 * the page. A separate eye button switches the field between masked and plain text.
 */
package com.teldalix.activity_main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.UpdatePassworldJavaBean;
import com.teldalix.utils.PwdCheckUtil;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//忘记密码页面   重新输入新密码
public class ForgetPassWorldActivity_2 extends BaseActivity implements BaseInterface, View.OnClickListener{
    private TextView titleText;
    private EditText new_password;
    private TextView hidetv;
    private Button forgetpassworld_2_but;
    /**
     * true matches the masking set in initView, and each eye tap flips it.
     */
    private boolean isHidden = true;
    /**
     * Holds the current text length; only zero versus non-zero is used.
     */
    private int newpassflag = 0;
    /**
     * Holds the last parsed reply; setResult resets it to null before each parse.
     */
    private UpdatePassworldJavaBean upj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_passworld_2);
        initView();
        initData();
        initViewOper();
    }

    /**
     * 新密码提交按钮
     */
    public void updatePassword_Enter_Click(View v) {
        // Rules: 6 to 16 characters, and PwdCheckUtil.isLetterDigit must pass. Both failures show
        // the same hint. For example, "abc12" (5 characters) is rejected before any request.
        final String str_pass = getTvtext(new_password);
        //判断输入的密码是否符合规范
        if (str_pass.length() < 6 || str_pass.length() > 16) {
            ToastUtil.showToastSting(ForgetPassWorldActivity_2.this, "密码必须是6-16个字母和数字组合(区分字母大小写)");
        } else if (!PwdCheckUtil.isLetterDigit(str_pass)) {
            ToastUtil.showToastSting(ForgetPassWorldActivity_2.this, "密码必须是6-16个字母和数字组合(区分字母大小写)");
        } else {
            //找回密码接口,传入验证码，手机号，新密码
            //phone和code从上个页面传过来
            Intent intent = getIntent();
            // The keys "userphone" and "usercode" must match what the previous screen put in the
            // intent.
            String uphone = intent.getStringExtra("userphone");
            String code = intent.getStringExtra("usercode");

            RequestBody requestBody = new FormBody.Builder()
                    .add("verify_code", code)
                    .add("phone", uphone)
                    .add("password", str_pass)//新密码
                    .build();
            // No token header is sent; the phone plus verification code identify the user.
            Request request = new Request.Builder()
                    .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.forgetpassworld_path))
                    .post(requestBody)
                    .build();
            RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String msg = response.body().string();
                    ForgetPassWorldActivity_2.this.setResult(msg, true);     //响应成功
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    setResult(e.getMessage(), false);//响应失败
                }
            });
        }
    }

    /**
     * success=true only means an HTTP response arrived. The page finishes only when the parsed
     * status is "success", and other statuses or unreadable bodies show a failure message. Every IOException is reported as a
     * timeout.
     */
    private void setResult(final String msg, final boolean success) {
        // Both OkHttp callbacks arrive on a worker thread, so the whole handling moves to the UI
        // thread, where the Toast and finish() run.
        ForgetPassWorldActivity_2.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    Log.i("SQW", msg);
                    Gson gson = new GsonBuilder().create();
                    // Reset so that a failed parse cannot reuse an earlier reply.
                    upj = null;
                    try {
                        upj = gson.fromJson(msg, UpdatePassworldJavaBean.class);
                    } catch (JsonParseException e) {
                        Log.i("SQW", "解析失败" + msg);
                    }
                    if (upj != null && "success".equals(upj.getStatus())) {
                        ToastUtil.showToastSting(ForgetPassWorldActivity_2.this, "修改成功!");
                        ForgetPassWorldActivity_2.this.finish();
                    } else {
                        ToastUtil.showToastSting(ForgetPassWorldActivity_2.this, "修改失败!");
                    }
                } else {
                    Log.i("SQW", "请求失败" + msg);
                    ForgetPassWorldActivity_2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(ForgetPassWorldActivity_2.this, "请求超时!");
                        }
                    });
                }
            }
        });
    }


    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("找回密码");
        new_password = etById(R.id.new_password);
        hidetv = tvById(R.id.act_login_hide_2);
        forgetpassworld_2_but = butById(R.id.forget_passworld_2_but);

        // Starts disabled; EditChangedListener enables it once the field has text.
        forgetpassworld_2_but.setBackgroundResource(R.drawable.act_buttonstyle_disabled);
        forgetpassworld_2_but.setEnabled(false);
        new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewOper() {
        hidetv.setOnClickListener(this);
        //输入框的监听
        new_password.addTextChangedListener(new EditChangedListener());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_login_hide_2:
                // Plain text is shown with the ion_eye glyph in dark grey; masked text uses
                // ion_eye_disabled in light grey.
                if (isHidden) {
                    //设置EditText文本可见
                    new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hidetv.setText(getString(R.string.ion_eye));
                    hidetv.setTextColor(Color.parseColor("#333333"));
                } else {
                    //设置密码隐藏
                    new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    hidetv.setText(getString(R.string.ion_eye_disabled));
                    hidetv.setTextColor(Color.parseColor("#C4C4C4"));
                }
                // Flipped after the switch, so the next tap does the opposite.
                isHidden = !isHidden;
                //切换后将EditText光标置于末尾
                CharSequence charSequence = new_password.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    // Changing the transformation method can move the cursor, so it is put back
                    // after the last character.
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
        }
    }

    /**
     * Only onTextChanged has logic. Any non-empty text enables submit: a single character enables
     * the button, and updatePassword_Enter_Click then rejects it as too short.
     */
    class EditChangedListener implements TextWatcher {
        //编辑框的内容发生改变之前的回调方法
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        //编辑框的内容正在发生改变时的回调方法 >>用户正在输入
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //输入时恢复正常文字颜色，有内容时才可提交
            new_password.setTextColor(Color.parseColor("#333333"));
            newpassflag = s.length();
            // Empty text greys out and disables the button again, so an empty password is never
            // submitted.
            if (newpassflag == 0) {
                forgetpassworld_2_but.setBackgroundResource(R.drawable.act_buttonstyle_disabled);
                forgetpassworld_2_but.setEnabled(false);
            } else {
                forgetpassworld_2_but.setBackgroundResource(R.drawable.act_buttonstyle);
                forgetpassworld_2_but.setEnabled(true);
            }
        }

        //编辑框的内容改变以后,用户没有继续输入时 的回调方法
        public void afterTextChanged(Editable s) {

        }
    }
}
