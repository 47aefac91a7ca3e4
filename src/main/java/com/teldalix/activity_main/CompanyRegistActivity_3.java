/*
 * Runs the third registration step: the user sets a password twice and the account is created on
 * the server. companyregist_click checks that the password has 6 to 16 characters and that both
 * entries match. It then reads the name, phone, code and company data forwarded by
 * CompanyRegistActivity_2 and posts them as a form to an endpoint chosen by company type. The
 * private setResult parses the reply and, on success, opens CompanyCertificateActivity with the
 * company type and the returned token, then finishes this screen. A separate eye icon toggles
 * whether the first password field shows plain text.
 */
package com.teldalix.activity_main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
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
import com.teldalix.javabean.CompanyRegistJavaBean;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * <功能描述> 公司注册信息
 */

public class CompanyRegistActivity_3 extends BaseActivity  implements BaseInterface,View.OnClickListener {
    private TextView titleText;
    private EditText pass1;
    private EditText pass2;
    private ImageView warningimg;
    private TextView warningtext;
    private ImageView hideimg;
    /**
     * Starts true to match the masking applied in initView; each toggle flips it.
     */
    protected boolean isHidden = true;
    /**
     * Set on each submit from the company type, then read when the request is built.
     */
    private String companyregistURL;
    private String companytype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_company_regist_3);

        initView();
        initData();
        initViewOper();
    }

    public void companyregist_click(View view) {
        String upass1 = getTvtext(pass1);
        String upass2 = getTvtext(pass2);

        // Bounds are inclusive: 6 and 16 characters pass, 5 or 17 show the warning and stop here.
        if(upass1.length() < 6 || upass1.length() > 16){
            warningimg.setVisibility(View.VISIBLE);
            warningtext.setVisibility(View.VISIBLE);
            return;
        }
        // Length is checked on the first entry only; since the entries must be equal, the second
        // one meets the same bounds.
        if(!upass1.equals(upass2)){
            ToastUtil.showToastSting(this,"两次输入不一致");
            return;
        }

        // Extras are read with the "_2" keys that CompanyRegistActivity_2 puts into its intent.
        Intent intent = getIntent();
        String companyname = intent.getStringExtra("company_name_2");
        companytype = intent.getStringExtra("company_type_2");
        // "TRADE" and "TRAFFIC" select different registration paths on the same server and port.
        if(companytype.equals("TRADE")){
            companyregistURL = getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.tradecompanyregist_path);
        } else if(companytype.equals("TRAFFIC")){
            companyregistURL = getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.trafficcompanyregist_path);
        }

        String username = intent.getStringExtra("username");
        String userphone = intent.getStringExtra("userphone");
        String usercode = intent.getStringExtra("usercode");

        // The verification code sent here is the one the server returned to the previous screen;
        // the password is taken from the second field, which equals the first after the check
        // above.
        RequestBody requestBody = new FormBody.Builder()
                .add("verify_code",usercode)
                .add("phone",userphone)
                .add("password",upass2)
                .add("real_name",username)
                .add("full_name",companyname)
                .add("type",companytype)
                .build();

        Request request = new Request.Builder()
                .url(companyregistURL)
                .post(requestBody)
                .build();

        // The callbacks run on OkHttp's background thread, so setResult runs there too.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is passed on with the exception message and success false,
                // which only gets logged.
                setResult(e.getMessage(),false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                setResult(response.body().string(),true);
            }
        });


    }

    /**
     * This overload takes a response text and a flag, unlike the Activity.setResult methods that
     * set a result code; success means a response arrived, not that registration succeeded.
     */
    private void setResult(String msg,boolean success) {
        if(success){
            Gson gson = new GsonBuilder()
                    .create();

            CompanyRegistJavaBean crj = null;
            try {
                crj = gson.fromJson(msg,CompanyRegistJavaBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Putting the literal first keeps a missing status from throwing; such a reply is
            // treated as a failure.
            if(crj != null && "success".equals(crj.getStatus())){
                String token = crj.getData().getToken();
                Intent companycertificataintent = new Intent(CompanyRegistActivity_3.this,CompanyCertificateActivity.class);
                companycertificataintent.putExtra("company_type_3",companytype);
                companycertificataintent.putExtra("token",token);
                startActivity(companycertificataintent);
                // Finishing removes this step from the back stack, so back from the certificate
                // screen does not return to the password form.
                finish();
            } else{
                // Server rejections and unparsable replies are only logged, with no message for
                // the user.
                logi("注册失败");
            }
        } else {
            Log.i("SQW","请求失败");
        }
    }

    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("注册");
        pass1 = etById(R.id.act_companyregist_password_1);
        pass2 = etById(R.id.act_companyregist_password_2);
        warningimg = imgById(R.id.act_companyregist_warningimg_3);
        warningtext = tvById(R.id.act_companyregist_warningtext_3);
        hideimg = imgById(R.id.act_companyregist_hidebut_3);
        warningimg.setVisibility(View.INVISIBLE);
        warningtext.setVisibility(View.INVISIBLE);

        // Only the first password field is masked here; the eye icon controls just that field.
        pass1.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewOper() {
        hideimg.setOnClickListener(this);
        pass1.addTextChangedListener(new EditChangedListener());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_companyregist_hidebut_3:
                // When hidden, switch to plain text and show the "show" icon; otherwise mask again
                // with the "hide" icon.
                if (isHidden) {
                    pass1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    hideimg.setImageResource(R.drawable.show);
                } else {
                    pass1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    hideimg.setImageResource(R.drawable.hide);
                }
                isHidden = !isHidden;
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                CharSequence charSequence = pass1.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            default:
                break;
        }
    }

    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Hides the length warning as soon as the first field is within 6 to 16 characters; it
            // never shows it.
            if (s.length() >= 6 && s.length() <= 16) {
                warningimg.setVisibility(View.INVISIBLE);
                warningtext.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
