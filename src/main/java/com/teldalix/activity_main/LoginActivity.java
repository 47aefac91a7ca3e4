/*
 * Drives driver sign-in by phone number and SMS code, then runs the post-login chain up to the
 * main screen or an app update. The code button first asks the server whether the phone is
 * registered, and only then requests a code, which locks the button behind a countdown. The login
 * button posts phone and code; on success setResult stores the session in the "token" preferences,
 * then NimUIKit login, JiGuang push registration and VersionOkhttp run in that order, each started
 * from the previous one's success callback. VersionOkhttp either opens DriverPrivateMainActivity
 * or shows an update dialog whose accept path, anZhuang, starts DownLoadService. MyReceiver then
 * closes the progress dialog and launches the package installer.
 */
package com.teldalix.activity_main;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.teldalix.Service.DownLoadService;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.AccountLoginJavaBean;
import com.teldalix.javabean.GetCodeJavaBean;
import com.teldalix.utils.DriverPriver_PackageManagerNmae;
import com.teldalix.utils.ToastUtil;

import java.io.File;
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
 * Login screen; the network callbacks run on OkHttp's worker threads, so every Toast and widget
 * change they make is posted through runOnUiThread.
 */
public class LoginActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
    /**
     * Replaced by each successful code request; onDestroy cancels the latest one so no tick
     * touches the button after the screen is gone.
     */
    private CountDownTimer timer;  //重发倒计时
    private EditText mUname, mUcode;
    private TextView password_tv, hidetv;
    private boolean isHidden = true;
    private Button getcode_but;
    private TextView login_but;
    /**
     * Same "token" preference file that setResult writes; JiGuang reads login_token from it, so
     * the write must be committed before that request is built.
     */
    private SharedPreferences spf;
    protected String code;
    private LinearLayout bgview;
    private ImageView verification_img;
    /**
     * Download address of the new APK, set by VersionOkhttp's response and read later by anZhuang
     * when the user accepts the update.
     */
    private String url;
    private int alert;
    /**
     * Installed versionName captured before the version request is sent, so the callback can
     * compare it with the server's version.
     */
    private String finalVersion;
    /**
     * Non-cancelable download progress dialog created in anZhuang; MyReceiver dismisses it when
     * the download broadcast arrives.
     */
    private AlertDialog alertDialog;
    /**
     * Overwritten by the server's is_forced value; only the value 1 selects the forced-update
     * dialog.
     */
    private int is_forced = 10;
    private TextView tv_back;
    private int RESTURT = 100;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.act_login);
        // Opened before regist and the view setup, because the login and push calls below read
        // spf.
        spf = getSharedPreferences("token", Context.MODE_PRIVATE);
        // Registers the download receiver for the life of the activity; onDestroy unregisters the
        // same instance.
        regist();
        initView();
        initData();
        initViewOper();
    }

    /**
     * One receiver instance is kept in a field so the unregister call in onDestroy can pass the
     * same object that regist registered.
     */
    MyReceiver receiver = new MyReceiver();

    private void regist() {
        // 注册接收下载服务状态广播的 Intent Filter
        IntentFilter intentFilter = new IntentFilter("com.example.android.threadsample.BROADCAST");
        // A local broadcast matches this filter only if it carries this exact action and the
        // default category.
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Uses LocalBroadcastManager, so only broadcasts sent inside this app's process reach the
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Both the code countdown and the receiver must be released here; a live timer would keep
        // updating getcode_but after the activity is destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // Pairs with regist; without it the receiver would keep a reference to the destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * 在Activity中定义一个内部类BroadcastReceiver
     * 重写它的onReceive()方法，就可以在该方法当中来处理程序所接收到的广播了
     */
    private class MyReceiver extends BroadcastReceiver {
        /**
         * Any matching broadcast closes the progress dialog and hands the APK at the fixed
         * Download path to the system installer.
         */
        @Override
        public void onReceive(Context context, Intent arg1) {
            // 获取线程发回的状态
            String status = arg1.getStringExtra("com.example.android.threadsample.STATUS");
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            long myDwonloadID = arg1.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is set because the intent is started from within a receiver callback and
            // opens another app's activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.i("SQW", Environment.getExternalStorageDirectory() + "/driver.apk");
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 对应 AndroidManifest 中配置的 provider 的 android:authorities 属性
                uri = FileProvider.getUriForFile(context.getApplicationContext(),
                        "com.teldalix.android_driver.fileprovider", new File("/sdcard/Download/driver.apk"));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                uri = Uri.fromFile(new File("/sdcard/Download/driver.apk"));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }
            // The APK MIME type set above routes the intent to the package installer.
            startActivity(intent);
        }
    }


    @Override
    public void initView() {
        // Looks up the views and attaches this activity as click handler for login, back, register
        // and forgot-password; the code button's listener is set later in initViewOper.
        bgview = linearById(R.id.login_bgview);
        login_but = tvById(R.id.login_but);
        login_but.setOnClickListener(this);
        mUname = etById(R.id.accountlogin_uname);
        mUcode = etById(R.id.accountlogin_upass);

        getcode_but = butById(R.id.getcodelogin_but);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        findViewById(R.id.tv_regist).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Runs after initView, because it uses getcode_but and bgview, which initView assigns.
     */
    @Override
    public void initViewOper() {
        getcode_but.setOnClickListener(this);

        // Tapping the background closes the soft keyboard, since no other control here dismisses
        // it.
        bgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(bgview.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Dispatches every button that has this activity as its listener; the background tap is
     * handled by its own listener in initViewOper.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_but:
                // The checks run in order and stop at the first failure, so only one Toast
                // appears; e.g. a 10-digit phone shows the phone-format message even when the code
                // is empty.
                if (TextUtils.isEmpty(mUname.getText().toString())) {
                    ToastUtil.showToastSting(this, "请输入手机号");
                } else if (mUname.getText().length() != 11) {
                    ToastUtil.showToastSting(this, "手机格式不正确");
                } else if (TextUtils.isEmpty(mUcode.getText().toString())) {
                    ToastUtil.showToastSting(this, "请输入验证码");
                } else if (mUcode.getText().length() != 6) {
                    ToastUtil.showToastSting(this, "验证码格式不正确");
                } else {
                    // Only a non-empty 11-character phone and a 6-character code reach the
                    // network; the trimmed values are sent.
                    login_Request(mUname.getText().toString().trim(), mUcode.getText().toString().trim());
                }
                break;
            case R.id.getcodelogin_but:
                // The code field is read here but only the phone is used by this branch.
                final String uname = getTvtext(mUname);
                String ucode = getTvtext(mUcode);
                // Only the length is checked locally; the server can still answer with
                // invalid_format, which is handled below.
                if (uname.length() != 11) {
                    ToastUtil.showToastSting(this, "手机号格式错误！");
                } else {

                    // getPackageInfo for this app's own package returns that same package name; if
                    // it throws, the empty default leaves the URL ending in "/".
                    String package_name = "";
                    PackageManager packageManager = this.getPackageManager();
                    try {
                        package_name = packageManager.getPackageInfo(this.getPackageName(), 0).packageName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // GET on the phone_exist path with the phone and package name as path
                    // segments, e.g. .../13800000000/<package>.
                    Request request_Login = new Request.Builder()
                            .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.phone_exist) + uname + "/" + package_name)
                            .build();
                    // Registration check comes first; a code is requested only when the server
                    // reports the number as in use.
                    RscApplication.okHttpClient.newCall(request_Login).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call arg0, IOException e) {
                            logi("请求失败" + e.getMessage());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(LoginActivity.this, "网络连接异常,请稍后再试!");
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call arg0, Response response) throws IOException {
                            // The body is read as a String once; OkHttp response bodies can be
                            // consumed only one time.
                            String msg = response.body().string();
                            logi("检查手机号是否被注册:" + msg);
                            try {
                                JSONObject jsonObject = new JSONObject(msg);
                                String status = jsonObject.getString("status");
                                // Expected shape: status success with data.use as the string
                                // "true" or "false", or status err with a msg; any other status or
                                // use value shows nothing.
                                if (status.equals("success")) {
                                    String regist_status = jsonObject.getJSONObject("data").getString("use");
                                    // Hops back to the UI thread because get_CodeRequest will
                                    // later change getcode_but and start a CountDownTimer.
                                    if (regist_status.equals("true")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                get_CodeRequest(uname);
                                            }
                                        });
                                    } else if (regist_status.equals("false")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToastSting(LoginActivity.this, "手机号码未注册!");
                                            }
                                        });
                                    }

                                } else if (status.equals("err")) {
                                    // Only invalid_format has its own message; every other server
                                    // error maps to the generic unknown-error Toast.
                                    String err_info = jsonObject.getString("msg");
                                    if (err_info.equals("invalid_format")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToastSting(LoginActivity.this, "手机号码格式错误!");
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToastSting(LoginActivity.this, "未知错误!");
                                            }
                                        });

                                    }
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON, or lacks status or data.use, ends here
                                // with the generic error Toast.
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(LoginActivity.this, "未知错误!");
                                    }
                                });
                            }
                        }
                    });
                }
                break;
            case R.id.tv_back:
                // Back wipes the whole "token" file, removing any stored login, before returning
                // to GuideActivity and closing this screen.
                SharedPreferences.Editor editor = getSharedPreferences("token", Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
                startActivity(GuideActivity.class);
                finish();
                break;
            case R.id.tv_regist:
                startActivity(EmployeeOrCarsRegistActivity_1.class);
                break;
            case R.id.tv_forget_password:
                startActivity(ForgetPasswordActivity_1.class);
                break;
            default:
                break;
        }
    }

    /**
     * Requests an SMS code for a number already confirmed as registered, and on success locks the
     * code button for a 19-second countdown.
     */
    private void get_CodeRequest(final String uname) {
        String package_name = "";
        PackageManager packageManager = this.getPackageManager();
        try {
            package_name = packageManager.getPackageInfo(this.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Same path layout as the registration check, but on getcode_path: phone, then package
        // name.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.getcode_path) + uname + "/" + package_name)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException e) {
                Log.i("SQW", "请求失败" + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(LoginActivity.this, "登录超时!");
                    }
                });

            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                final String msg = response.body().string();
                Log.i("SQW", "获取验证码" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    // Success is checked on the raw JSON and again on the Gson bean; the countdown
                    // starts only if both report "success".
                    if (status.equals("success")) {
                        Gson gson = new GsonBuilder().create();
                        // The bean is parsed from the same body string that produced jsonObject,
                        // since the body cannot be read twice.
                        GetCodeJavaBean ljb = gson.fromJson(msg, GetCodeJavaBean.class);
                        if (ljb != null) {
                            if (ljb.getStatus().equals("success")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Making the button unclickable before the timer starts
                                        // blocks a second request during the countdown.
                                        getcode_but.setClickable(false);
                                        // 19000 ms total with a tick every 1000 ms, so the label
                                        // counts down about once per second until onFinish.
                                        timer = new CountDownTimer(19000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                // Integer division truncates, e.g. 12500 ms left
                                                // shows "12秒重发".
                                                getcode_but.setText((millisUntilFinished / 1000) + "秒重发");
                                                getcode_but.setBackgroundResource(R.drawable.act_getcodestyle_disabled);
                                                getcode_but.setTextColor(Color.parseColor("#666666"));
                                            }

                                            @Override
                                            public void onFinish() {
                                                // Restores the enabled style and makes the button
                                                // clickable again so a new code can be requested.
                                                getcode_but.setClickable(true);
                                                getcode_but.setTextColor(Color.parseColor("#ffffff"));
                                                getcode_but.setText("重新获取");
                                                getcode_but.setBackgroundResource(R.drawable.act_getcodestyle);
                                            }
                                        };
                                        timer.start();
                                    }
                                });

                            }
                        }

                    } else if (status.equals("err")) {
                        // Final so the Runnable below can show it; unknown errors are shown with
                        // the server's msg appended.
                        final String err_info = jsonObject.getString("msg");

                        if (err_info.equals("invalid_format")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(LoginActivity.this, "手机号码格式错误!");
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastSting(LoginActivity.this, "未知错误:" + err_info);
                                }
                            });

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts phone and code to the login path; the busy dialog shown here is closed on every
     * failure path, and on success it is closed in VersionOkhttp.
     */
    private void login_Request(final String uname, final String code) {
        // Shown before the request so the user cannot start a second login while one is pending.
        dialogShow(false, "正在登录......", "");
        // Sent as form fields phone and verify_code in the POST body.
        RequestBody requestBody = new FormBody.Builder()
                .add("phone", uname)
                .add("verify_code", code)
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.accountlogin_path))
                .post(requestBody)
                .build();

        // setResult is called straight on the OkHttp worker thread, so it posts each UI change
        // itself.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException e) {
                Log.i("SQW", "司机登录失败:" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(LoginActivity.this, "登录失败,请稍后再试");
                        dialogDismiss();
                    }
                });

            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "司机登录返回的信息:" + msg);
                // Passes the raw body on; the phone and code arguments are carried along but
                // setResult does not read them.
                setResult(msg, uname, code);
            }
        });
    }

    /**
     * Parses the login reply; only the TRAFFIC_DRIVER_PRIVATE role proceeds, to storing the
     * session and the NimUIKit login.
     */
    private void setResult(final String msg, String uname, String code) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String status = jsonObject.getString("status");
            if (status.equals("success")) {
                // admin_id is optional in data; when absent an empty string is stored so later
                // reads still find the key.
                String admin_id = "";
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.has("admin_id")) {
                    admin_id = data.getString("admin_id");
                }
                Gson gson = new GsonBuilder().create();
                AccountLoginJavaBean ljb = gson.fromJson(msg, AccountLoginJavaBean.class);
                // Joins every transport's chn with a leading space each time, e.g. chn values "A"
                // and "B" give " A B"; a null transport list would throw here.
                String str_chn = "";
                for (int i = 0; i < ljb.getData().getTransport().size(); i++) {
                    AccountLoginJavaBean.Data.Transport transport = ljb.getData().getTransport().get(i);
                    String chn = transport.getChn();
                    str_chn = str_chn + " " + chn;
                }
                // Success is tested again on the bean; if the two disagree nothing more happens
                // here and the busy dialog stays open.
                if (ljb.getStatus().equals("success")) {
                    String role = ljb.getData().getUser().getRole();
                    // Any other role is refused here, even with a valid token.
                    if (role.equals("TRAFFIC_DRIVER_PRIVATE")) {
                        logi("登陆成功");
                        // Session fields are written to the same file that spf reads, so the reads
                        // below and in JiGuang see them.
                        SharedPreferences.Editor editor = getSharedPreferences("token", Context.MODE_PRIVATE).edit();
                        editor.putString("login_token", ljb.getData().getToken());
                        editor.putString("_id", ljb.getData().getUser().get_id());
                        editor.putString("real_name", ljb.getData().getUser().getReal_name());
                        editor.putString("photo_url", ljb.getData().getUser().getTouxiang());
                        editor.putString("chn", str_chn);
                        editor.putString("admin_id", admin_id);
                        editor.putBoolean("recommend", ljb.getData().getUser().isRecommend());
                        // commit writes synchronously, which guarantees the spf.getString("_id")
                        // on the next line reads the new id.
                        editor.commit();
                        // The NimUIKit account is the user _id just stored, read back from spf;
                        // the token is a fixed string.
                        LoginInfo info = new LoginInfo(spf.getString("_id", ""), "NIM_TOKEN_PLACEHOLDER");
                        // Each step of the post-login chain starts in the previous one's success
                        // callback; any failure stops the chain and closes the dialog.
                        NimUIKit.doLogin(info, new RequestCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo loginInfo) {
                                String myAccount = loginInfo.getAccount();
                                // Push registration follows the NimUIKit login; myAccount is read
                                // but not used.
                                JiGuang();
                            }

                            // i is the error code from the login callback, shown as is in the
                            // Toast.
                            @Override
                            public void onFailed(int i) {
                                dialogDismiss();
                                ToastUtil.showToastSting(LoginActivity.this, "登录失败:" + i);
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                dialogDismiss();
                                throwable.printStackTrace();
                            }
                        });
                    } else {
                        // The wrong-role message is posted to the UI thread because setResult runs
                        // on the OkHttp thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                                ToastUtil.showToastSting(LoginActivity.this, "角色错误,无法登陆");
                            }
                        });
                    }
                }
            } else if (status.equals("err")) {
                // The busy dialog is closed first for every err reply, then one Toast picks the
                // message.
                final String err_info = jsonObject.getString("msg");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                });
                // Both the code password_err and the literal Chinese text map to the same
                // password-error Toast; any other msg is shown verbatim.
                if (err_info.equals("password_err")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(LoginActivity.this, "密码错误");
                        }
                    });

                } else if (err_info.equals("密码错误")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(LoginActivity.this, "密码错误");
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(LoginActivity.this, err_info);
                        }
                    });

                }
            }
        } catch (JSONException e) {
            // A malformed reply or a missing status or data field lands here, and only the dialog
            // is closed.
            dialogDismiss();
            e.printStackTrace();
        }
    }

    /**
     * Sends this device's push registration ID and package name with the login token as
     * x-access-token, then starts the version check.
     */
    private void JiGuang() {
        // The registration ID comes straight from JPushInterface and is sent without a check.
        String registrationId = JPushInterface.getRegistrationID(this);
        Log.i("SQW", registrationId);
        RequestBody body = new FormBody.Builder()
                .add("uuid", registrationId)
                .add("package_name", DriverPriver_PackageManagerNmae.PageName())
                .build();
        // The token must already be committed by setResult; an empty header value would be sent
        // otherwise.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_msg) + getString(R.string.jiguangtuisongdenglu))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        // Only transport failure stops the chain; any HTTP reply, whatever its content, moves on
        // to the version check.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialogDismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(LoginActivity.this, "网络连接异常,请稍后再试!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                // VersionOkhttp is started on the UI thread; the read body msg is not inspected.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VersionOkhttp();
                    }
                });

            }
        });
    }

    /**
     * Posts the installed versionName and package name, then chooses between entering the app, an
     * optional update and a forced update.
     */
    private void VersionOkhttp() {
        String version = null;
        String package_name = null;
        PackageManager packageManager = this.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            version = packInfo.versionName;
            package_name = packInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Both values come from the same PackageInfo lookup; they stay null only if that lookup
        // throws.
        RequestBody body = new FormBody.Builder()
                .add("version", version)
                .add("package_name", package_name)
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_banben) + getString(R.string.version_check_version))
                .post(body)
                .build();
        // Copied to a field so the async callback below can compare against it.
        finalVersion = version;
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialogDismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(LoginActivity.this, "网络连接异常,请稍后再试!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The login busy dialog is closed as soon as any version reply arrives, before it
                // is parsed.
                dialogDismiss();
                String msg = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    // A reply without status success leaves the user on this screen with no
                    // message.
                    if (status.equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String driver_version = data.getString("version");
                        url = data.getString("download");
                        // Required integer fields; if is_forced or alert is missing the
                        // JSONException branch only closes the dialog.
                        is_forced = data.getInt("is_forced");
                        alert = data.getInt("alert");
                        String driver_version_dec = data.getString("driver_version_dec");
                        // Any difference counts, with no ordering, e.g. installed "2.0.1" against
                        // server "2.0.0" still takes the update path.
                        if (!finalVersion.equals(driver_version)) {
                            // is_forced 1 takes precedence over alert; with is_forced 0 and alert
                            // 1 the optional dialog is shown, and with both 0 the app opens
                            // directly.
                            if (is_forced == 1) {

                                LoginActivity.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Forced update: outside touches and Back are both
                                        // blocked, so the user must update or quit.
                                        Dialog dialog = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this)
                                                .setTitle("重大更新！")
                                                .setMessage(driver_version_dec)
                                                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                    @Override
                                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                                        // Returning true consumes a first Back key event
                                                        // (repeat count 0), so Back does not dismiss the
                                                        // dialog.
                                                        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                                                    }

                                                })
                                                .setPositiveButton("去更新", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Runtime permission checks apply only from
                                                        // Marshmallow (API 23) on; earlier versions grant at
                                                        // install time and go straight to the download.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                            int checkPermission = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                                                                // When permission is missing the download does not
                                                                // start here; onRequestPermissionsResult calls
                                                                // anZhuang once it is granted.
                                                                MPermission.printMPermissionResult(true, LoginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                                                MPermission.with(LoginActivity.this)
                                                                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                                        .request();
                                                            } else {
                                                                anZhuang();
                                                            }
                                                        } else {
                                                            anZhuang();
                                                        }

                                                    }
                                                })
                                                .setNegativeButton("没兴趣", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Declining the forced update closes this screen
                                                        // without entering the app.
                                                        LoginActivity.this.finish();
                                                    }
                                                }).create();
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                    }
                                });
                            } else {
                                // Optional update: same dialog and permission flow, but declining
                                // still enters the app.
                                if (alert == 1) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Dialog dialog = new android.support.v7.app.AlertDialog.Builder(LoginActivity.this)
                                                    .setTitle("更新")
                                                    .setMessage(driver_version_dec)
                                                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                        @Override
                                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                                                            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                                                        }

                                                    })
                                                    .setPositiveButton("去更新", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                int checkPermission = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                                                                    MPermission.printMPermissionResult(true, LoginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                                                    MPermission.with(LoginActivity.this)
                                                                            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                                            .request();
                                                                } else {
                                                                    anZhuang();
                                                                }
                                                            } else {
                                                                anZhuang();
                                                            }

                                                        }
                                                    })
                                                    .setNegativeButton("没兴趣", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Declining the optional update opens the main
                                                            // screen and closes this login screen.
                                                            startActivity(DriverPrivateMainActivity.class);
                                                            finish();
                                                        }
                                                    }).create();
                                            dialog.setCanceledOnTouchOutside(false);
                                            dialog.show();
                                        }
                                    });
                                } else {

                                    // Versions differ but the server asks for neither a forced
                                    // update nor a prompt, so the app opens directly.
                                    startActivity(DriverPrivateMainActivity.class);
                                    finish();
                                }

                            }

                        } else {
                            // Matching versions need no update.
                            startActivity(DriverPrivateMainActivity.class);
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    // Covers missing data fields or a non-JSON body; the user stays on this
                    // screen.
                    dialogDismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts the background download of url and shows a blocking progress dialog, which MyReceiver
     * closes when the download broadcast arrives.
     */
    private void anZhuang() {

        Intent serviceIntent = new Intent(this, DownLoadService.class);
        // The download address travels as the intent's data Uri; url must already be set by
        // VersionOkhttp, which always runs before this.
        serviceIntent.setData(Uri.parse(url));
        startService(serviceIntent);

        // The dialog is kept in alertDialog so MyReceiver can dismiss it later.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(View.inflate(this, R.layout.update_dialog, null));
        // Not cancelable, so the user cannot leave the progress dialog while the download runs.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * MPermission gets the result first, then the download starts if the first listed permission
     * was granted, whatever the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is skipped by the length
        // check.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            anZhuang();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Text watcher whose three callbacks do nothing.
     */
    class accountEditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
