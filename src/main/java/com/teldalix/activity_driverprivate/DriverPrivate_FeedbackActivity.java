/*
 * Collects written feedback of up to 200 characters and posts it with the driver's name and phone.
 * initData first POSTs an empty form to the account service, and setResult fills name and phone
 * from data.user in the reply; submission is refused until both are set. The submit handler checks
 * length, posts opinion, phone and userName as a form, and counts the attempt as stored only when
 * the reply's status is "success", which shows a toast and closes the screen. Any other outcome
 * shows a failure toast and keeps the text, while a text watcher keeps the length counter current.
 */
package com.teldalix.activity_driverprivate;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_FeedbackActivity extends BaseActivity implements BaseInterface {

    private TextView titleText;
    private EditText feedback;
    private TextView numberword;
    private SharedPreferences spf;

    /**
     * Both start null and are written by setResult on an OkHttp worker thread, then read on the UI
     * thread at submit time.
     */
    private String name;
    private String phone;

    //意见反馈
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_mycenter_feedback);

        initView();
        initData();
        initViewOper();
    }

    private String option;
    /**
     * Takes a View, the form of a click handler; it reads the field once per press into option.
     */
    public void driverprivate_mycenter_feedback_but(View v){

        option = getTvtext(feedback);

        if (option.length() == 0){
            ToastUtil.showToastSting(DriverPrivate_FeedbackActivity.this, "请输入反馈意见");
        }else{
            // Exactly 200 characters is accepted and 201 is rejected; the empty case is caught
            // above.
            if(option.length() > 200){
                ToastUtil.showToastSting(DriverPrivate_FeedbackActivity.this, "字数太长！");
                return;
            }

            // Covers the time before the driver-info reply arrives, and a reply that failed or
            // could not be parsed.
            if (phone == null || name == null) {
                ToastUtil.showToastSting(DriverPrivate_FeedbackActivity.this, "司机信息未获取，请稍后再试");
                return;
            }
            RequestBody requestBody = new FormBody.Builder()
                    .add("opinion", option)
                    .add("phone", phone)
                    .add("userName", name)
                    .build();
            Request request = new Request.Builder().url(
                    getString(R.string.network_ip)+
                            getString(R.string.network_port_admin) +
                            getString(R.string.driverprivate_feedback_path))
                    .header("x-access-token", spf.getString("login_token", ""))
                    .post(requestBody)
                    .build();
            RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String msg = response.body().string();
                    boolean stored = false;
                    try {
                        // A reply that is not JSON or has no status string leaves stored false, so
                        // it counts as a failure; the raw body is passed on either way for
                        // logging.
                        stored = "success".equals(new JSONObject(msg).getString("status"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setResult_feedback(msg, stored);
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    setResult_feedback(e.getMessage(),false);
                }
            });
        }
    }

    /**
     * Called from OkHttp threads, so toasts and finish go through runOnUiThread; only success
     * closes the screen, and a failure leaves the typed text for another try.
     */
    private void setResult_feedback(String msg,boolean b){
        if(b){
            logi("反馈成功" + msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastSting(DriverPrivate_FeedbackActivity.this, "反馈成功");
                    finish();
                }
            });
        }else{
            Log.i("SQW", "请求失败"+msg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastSting(DriverPrivate_FeedbackActivity.this, "反馈失败，请重试");
                }
            });
        }
    }

    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("意见反馈");
        feedback = etById(R.id.driverprivate_mycenter_feedback_et);
        numberword = tvById(R.id.driverprivate_mycenter_feedback_inputnumber);
    }

    @Override
    public void initData() {
        spf = getSharedPreferences("token", MODE_PRIVATE);

        // An empty form body makes this a POST with no fields; the only credential sent is the
        // token header.
        RequestBody requestBody = new FormBody.Builder().build();

        Request request = new Request.Builder().url(
                getString(R.string.network_ip)+
                        getString(R.string.network_port_account) +
                        getString(R.string.driverprivate_driverinfo_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                setResult(response.body().string(),true);
            }
            @Override
            public void onFailure(Call call, IOException e) {
                setResult(e.getMessage(),false);
            }
        });
    }

    private void setResult(String msg,boolean b){

        if(b){
            logi("返回的司机信息"+msg);
            try {
                // Reads data.user.real_name and data.user.phone, with (String) casts that assume
                // both are JSON strings; a missing field throws JSONException before phone is set,
                // so phone stays null and submission stays blocked.
                JSONObject user = new JSONObject(msg).getJSONObject("data").getJSONObject("user");
                name = (String) user.get("real_name");
                phone = (String) user.get("phone");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            // Only logs; name and phone stay null, so the submit guard keeps refusing.
            Log.i("SQW", "请求失败");
        }
    }

    @Override
    public void initViewOper() {
        feedback.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence str_new, int start,
                                      int before, int count) {
                // The counter updates only while the text is 200 characters or fewer, so after a
                // paste from 10 to 250 characters it keeps showing "10/200"; submission still
                // rejects the long text.
                if(str_new.length() <= 200){
                    numberword.setText(str_new.length() + "/200");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
