/*
 * Runs the first step of phone-number registration: the user enters a phone number, asks for a
 * verification code, then submits that code. Pressing the code button first asks the server
 * whether the number is already in use. Only when the reply says it is not does get_CodeRequest
 * fetch a code and start a resend countdown on the button. Pressing tv_login posts the phone
 * number, code and package name for checking, and a positive reply opens
 * EmployeeOrCarsRegistActivity_2 and closes this screen. All calls go asynchronously through
 * RscApplication.okHttpClient, so replies arrive off the main thread and UI work is posted back
 * with runOnUiThread, while the codeRequesting flag is shared between the click handler and the
 * callbacks.
 */
package com.teldalix.activity_main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.teldalix.activity_driverprivate.AboutUs_Register;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.GetCodeJavaBean;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内含employeeOrCars注册界面和employeeOrCars注册第一部分使用 传递的数据
 *
 */
public class EmployeeOrCarsRegistActivity_1 extends BaseActivity implements BaseInterface, View.OnClickListener {
    /**
     * Created anew on each successful code fetch and cancelled in onDestroy; it stays null until
     * the first code has been sent.
     */
    private CountDownTimer timer;  //重发倒计时
    private TextView titleText;
    private EditText ed_phone;
    private EditText ed_yanzhengma;
    private Button btn_yanzhengma;
    private TextView tv_login;
    /**
     * Phone number captured when the code button is pressed; the check callback passes this field
     * to get_CodeRequest, so editing ed_phone before the reply arrives does not change which
     * number receives the code.
     */
    private String uname;
    private String code;
    /**
     * True while a phone check or code fetch is in flight, so further taps on the code button send
     * no request. It is volatile because OkHttp callbacks write it on a worker thread while clicks
     * read it on the main thread. Every callback path clears it, except that a "not used" reply
     * sets it again just before the code fetch starts.
     */
    private volatile boolean codeRequesting;
    private LinearLayout lin_zhuce;
    private TextView login_xieyi;//条约

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initViewOper relies on
        // lin_zhuce having been found by initView.
        setContentView(R.layout.act_employeeorcars_regist_1);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("注册");
        tv_login = tvById(R.id.tv_login);
        login_xieyi = tvById(R.id.login_xieyi);
        login_xieyi.setOnClickListener(this);
        btn_yanzhengma = (Button) findViewById(R.id.bt_yanzhengma);
        ed_phone = etById(R.id.ed_zhuce);
        ed_yanzhengma = (EditText) findViewById(R.id.ed_yanzhengma);
        lin_zhuce = linearById(R.id.lin_zhuce);//根布局

        tv_login.setOnClickListener(this);
        btn_yanzhengma.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViewOper() {
        lin_zhuce.setOnClickListener(new OnClickListener() {//收键盘
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(lin_zhuce.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_yanzhengma:
                uname = ed_phone.getText().toString();
                // Only the length is checked here, so any 11 characters such as 13800000000 pass,
                // while 10 characters fail with a toast; the server can still reject the format
                // with invalid_format.
                if (uname.length() != 11) {
                    ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "手机号格式错误！");
                } else if (!codeRequesting) {//当前包名
                    // Set before the request is built, so a second tap while this check or the
                    // following code fetch is running is ignored.
                    codeRequesting = true;
                    String package_name = "";
                    PackageManager packageManager = getPackageManager();
                    try {
                        // If the lookup throws, only the stack trace is printed and the request is
                        // still sent with package_name at its initial value.
                        package_name = packageManager.getPackageInfo(getPackageName(), 0).packageName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The GET URL joins the ip, the account port and the phone_exist path from
                    // string resources, then the phone number, a slash and the package name.
                    Request request_Login = new Request.Builder().
                            url(getString(R.string.network_ip) + getString(R.string.network_port_account)
                                    + getString(R.string.phone_exist) + uname + "/" + package_name).build();
                    RscApplication.okHttpClient.newCall(request_Login).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onResponse(Call call, Response response)
                                throws IOException {
                            // Cleared first, so any way out of this callback, including a JSON
                            // error, lets the button be pressed again.
                            codeRequesting = false;
                            String msg = response.body().string();
                            logi("检查手机号是否被注册:" + msg);
                            try {
                                JSONObject jsonObject = new JSONObject(msg);
                                String status = jsonObject.getString("status");
                                // The expected reply is {"status":"success","data":{"use":...}}; a
                                // status other than success or err shows nothing.
                                if (status.equals("success")) {
                                    String regist_status = jsonObject.getJSONObject("data").getString("use");
                                    // A use value of "true" means the number is taken; any value
                                    // other than "true" or "false" shows nothing and leaves the
                                    // flag cleared.
                                    if (regist_status.equals("true")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "手机号已注册!");
                                            }
                                        });
                                    } else if (regist_status.equals("false")) {
                                        // Set again before posting, so no new check can start
                                        // before get_CodeRequest runs on the main thread; that
                                        // method's callbacks clear it.
                                        codeRequesting = true;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                get_CodeRequest(uname);
                                            }
                                        });
                                    }
                                } else if (status.equals("err")) {
                                    // An err reply carries its reason in msg; only invalid_format
                                    // gets its own toast, and any other reason gets a generic one.
                                    String err_info = jsonObject.getString("msg");
                                    if (err_info.equals("invalid_format")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "手机号码格式错误!");
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "未知错误!");
                                            }
                                        });
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "未知错误!");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Call call, final IOException e) {
                            logi("请求失败" + e.getMessage());
                            // On a network failure or timeout the flag is cleared so the user can
                            // retry, and the exception message is appended to the toast.
                            codeRequesting = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "请求超时" + e.getMessage());
                                }
                            });

                        }
                    });
                }
                break;
            case R.id.tv_login:
                // Same 11-character rule as the code button, but it reads the field now rather
                // than uname, so the number submitted is whatever ed_phone holds at this tap.
                if (ed_phone.length() != 11) {
                    ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "手机号格式错误！");
                } else {
                    // An empty code field stops here before any request is made.
                    if (ed_yanzhengma.getText().toString() == null || ed_yanzhengma.getText().toString().equals("")) {
                        ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "请输入验证码");
                    } else {//当前包名
                        String package_name = "";
                        PackageManager packageManager = getPackageManager();
                        try {
                            package_name = packageManager.getPackageInfo(getPackageName(), 0).packageName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // The form fields are phone, verify_code and package_name, with both user
                        // values trimmed. This POST to the check_code path does not use
                        // codeRequesting.
                        RequestBody requestBody = new FormBody.Builder()
                                .add("phone", ed_phone.getText().toString().trim())
                                .add("verify_code", ed_yanzhengma.getText().toString().trim())
                                .add("package_name", package_name)
                                .build();
                        Request request_Login = new Request.Builder().post(requestBody).url(getString(R.string.network_ip) + getString(R.string.network_port_account)
                                + getString(R.string.check_code)).build();
                        RscApplication.okHttpClient.newCall(request_Login).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onResponse(Call call, Response response)
                                    throws IOException {
                                String msg = response.body().string();
                                logi("检查验证码是否正确:" + msg);
                                try {
                                    JSONObject josnObject = new JSONObject(msg);
                                    String status = josnObject.getString("status");
                                    // Only status success with data "true" moves on. Success with
                                    // any other data shows a wrong-code toast, and any other
                                    // status shows nothing.
                                    if (status.equals("success")) {
                                        String data = josnObject.getString("data");
                                        if (data.equals("true")) {
                                            // Both values are read from the fields again and
                                            // passed in a Bundle under the keys phone and code;
                                            // finish removes this screen from the back stack.
                                            Intent intent = new Intent(EmployeeOrCarsRegistActivity_1.this, EmployeeOrCarsRegistActivity_2.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("phone", ed_phone.getText().toString().trim());
                                            bundle.putString("code", ed_yanzhengma.getText().toString().trim());
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "验证码错误!");
                                                }
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Reached on a non-JSON body or a missing status or data key.
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "未知错误!");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Call call, final IOException e) {
                                logi("检查验证码是否正确请求失败" + e.getMessage());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "请求超时" + e.getMessage());
                                    }
                                });

                            }
                        });
                    }
                }
                break;
            case R.id.login_xieyi:
                // Opens AboutUs_Register through the startActivity overload that takes a class,
                // which comes from BaseActivity.
                startActivity(AboutUs_Register.class);
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void get_CodeRequest(String uname) {
        // Called only on the main thread from the phone check callback, with codeRequesting
        // already true. It requests a code for the given number using the same package-name lookup
        // as onClick.
        String package_name = "";
        PackageManager packageManager = getPackageManager();
        try {
            package_name = packageManager.getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The GET URL joins the ip, the account port and the getcode_path resource, then the phone
        // number, a slash and the package name.
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R.string.network_port_account)
                + getString(R.string.getcode_path) + uname + "/" + package_name).build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Cleared at once; during the countdown the button is made non-clickable instead,
                // which is what blocks resending.
                codeRequesting = false;
                final String msg = response.body().string();
                Log.i("SQW", "获取验证码" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    // Status is read with JSONObject first. On success the same body is mapped
                    // again into GetCodeJavaBean with Gson, and that bean's status is checked
                    // before the countdown starts.
                    if (status.equals("success")) {
                        Gson gson = new GsonBuilder().create();
                        GetCodeJavaBean ljb = gson.fromJson(msg, GetCodeJavaBean.class);
                        if (ljb != null) {
                            if (ljb.getStatus().equals("success")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stays non-clickable until onFinish runs.
                                        btn_yanzhengma.setClickable(false);
                                        // Counts down 19 * 1000 = 19000 ms with a tick every 1000
                                        // ms. Each tick shows whole seconds left by integer
                                        // division, so 18500 ms shows 18, and reapplies the
                                        // disabled style. onFinish makes the button clickable
                                        // again and restores its normal text and style.
                                        timer = new CountDownTimer(19 * 1000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                btn_yanzhengma.setText((millisUntilFinished / 1000) + "秒重发");
                                                btn_yanzhengma.setBackgroundResource(R.drawable.act_getcodestyle_disabled);
                                                btn_yanzhengma.setTextColor(Color.parseColor("#666666"));
                                            }

                                            @Override
                                            public void onFinish() {
                                                btn_yanzhengma.setClickable(true);
                                                btn_yanzhengma.setTextColor(Color.parseColor("#ffffff"));
                                                btn_yanzhengma.setText("重新获取");
                                                btn_yanzhengma.setBackgroundResource(R.drawable.act_getcodestyle);
                                            }
                                        };
                                        timer.start();
                                    }
                                });

                            }
                        }
                    } else if (status.equals("err")) {
                        // Final because the Runnable below shows it as the toast text when it is
                        // not invalid_format.
                        final String err_info = jsonObject.getString("msg");
                        if (err_info.equals("invalid_format")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "手机号码格式错误!");
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, err_info);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // Reached on a non-JSON body or a missing status or msg key.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "未知错误!");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "请求失败" + e);
                // Cleared so the user can start a new phone check.
                codeRequesting = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_1.this, "登录超时!");
                    }
                });

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the button after the activity is destroyed;
        // timer is null if no code was ever sent.
        if (timer != null) {
            timer.cancel();
        }
    }
}
