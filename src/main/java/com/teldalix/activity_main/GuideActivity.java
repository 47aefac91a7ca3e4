/*
 * Runs the app's launch sequence as a chain of asynchronous calls, each started only from the
 * previous step's success callback, so the steps always run in order. A network or parse failure
 * at any step stops the chain there, usually with a toast or a log entry, and leaves the splash
 * screen showing. The "token" preferences file is the shared state: the animation callback reads
 * the stored token, the re-login response rewrites it along with the user fields, and later
 * requests read it back for their headers. Accepting an update starts a download service, and this
 * activity then waits for a local broadcast. Its receiver checks the downloaded package's name and
 * signatures against the installed app before handing the file to the system installer.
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
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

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
import com.teldalix.utils.DriverPriver_PackageManagerNmae;
import com.teldalix.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen. After the fade animation, a stored login token starts a chain: server re-login,
 * saving the user fields, IM login, push registration, then the version check. That chain ends
 * either in DriverPrivateMainActivity or in an update dialog. With no stored token it goes
 * straight to LoginActivity.
 */
public class GuideActivity extends BaseActivity implements BaseInterface {
    /**
     * Handle to the private "token" preferences file, set in initData; Login and imLogin read
     * through it, so both must run after initData.
     */
    private SharedPreferences spf;
    private ImageView animImage;
    /**
     * Loaded in initData; the only work it triggers is in the end callback that Login attaches,
     * which starts the whole launch chain.
     */
    private Animation anim;
    /**
     * Progress dialog created by anZhuang and kept here so MyReceiver can dismiss it when the
     * download broadcast arrives; it stays null until anZhuang first runs.
     */
    private AlertDialog alertDialog;
    /**
     * Installed versionName captured before the version request, so the response callback on the
     * OkHttp thread can compare it with the server's version.
     */
    private String finalVersion;
    /**
     * Download address from the latest version response, read by anZhuang when the user accepts an
     * update.
     */
    private String url;
    /**
     * Server flag; a value of 1 asks for the optional update dialog, but only when is_forced is
     * not 1.
     */
    private  int alert;
    /**
     * Overwritten by each successful version response; a value of 1 selects the forced-update
     * dialog, which takes precedence over alert.
     */
    private int is_forced = 10;
    /**
     * Request code that onActivityResult matches to run the version check again.
     */
    private int RESTURT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // regist runs before Login, so the receiver is in place before any download can start.
        // initData must come before Login, because Login attaches its listener to anim and reads
        // spf.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);
        regist();
        initView();
        initData();
        initViewOper();

        Login();
    }

    /**
     * A single instance is shared by regist and onDestroy, because unregistering needs the same
     * object that was registered.
     */
    MyReceiver receiver = new MyReceiver();

    /**
     * Registers with LocalBroadcastManager, so only broadcasts with this action sent in this
     * process through the same manager reach MyReceiver.
     */
    private void regist() {
        IntentFilter intentFilter = new IntentFilter("com.example.android.threadsample.BROADCAST");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        //注册本地的广播
        manager.registerReceiver(receiver, intentFilter);
    }

    /**
     * 页面销毁时注销广播接收器的注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with regist in onCreate, so a download broadcast that arrives after the activity
        // is destroyed is no longer delivered to it.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(receiver);
    }

    @Override
    public void initView() {
        animImage = imgById(R.id.act_init_img);
    }

    @Override
    public void initData() {
        // The re-login callback reopens this same file by name to write to it, so reads through
        // spf afterwards see those committed values.
        spf = getSharedPreferences("token", MODE_PRIVATE);
        anim = AnimationUtils.loadAnimation(GuideActivity.this, R.anim.act_init_alpha);
    }

    @Override
    public void initViewOper() {
    }

    /**
     * Only attaches the end listener and then starts the animation; no request is made until the
     * animation finishes, so the splash shows for at least the animation's length.
     */
    private void Login() {
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An absent login_token and an empty one both count as logged out, and either
                // sends the user to LoginActivity without any network call.
                if(!TextUtils.isEmpty(spf.getString("login_token",""))){
                    // The progress dialog is dismissed on both the failure path and the response
                    // path of the request below.
                    dialogShow(false,"正在登录","");
                    RequestBody body_jiuyuan = new FormBody.Builder().build();
                    String jiuyuan_url = getString(R.string.network_ip) + getString(R.string.network_port_account)+ getString(R.string.user_login);
                    // The body is empty; the request carries only the stored token in the
                    // x-access-token header.
                    Request request1 = new Request.Builder().url(jiuyuan_url).header("x-access-token",spf.getString("login_token","")).post(body_jiuyuan).build();
                    // enqueue runs both callbacks on an OkHttp worker thread, which is why UI work
                    // inside them is wrapped in runOnUiThread.
                    RscApplication.okHttpClient.newCall(request1).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialogDismiss();
                                    logi("引导页:"+e.getMessage());
                                    ToastUtil.showToastSting(GuideActivity.this,"网络连接异常,请稍后再试!");
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            dialogDismiss();
                            // body().string() consumes the body, so it is read once into msg and
                            // every field below is parsed from that copy.
                            String msg = response.body().string();
                            try {
                                JSONObject jsonObject = new JSONObject(msg);
                                String status = jsonObject.getString("status");
                                // A status other than success or err falls through with no
                                // navigation, leaving the splash in place.
                                if(status.equals("success")){
                                    JSONObject data =jsonObject.getJSONObject("data");

                                    // Each transport entry's chn value is appended after a space:
                                    // entries "A" and "B" give " A B", and an empty array stores
                                    // an empty string.
                                    JSONArray array = data.getJSONArray("transport");
                                    String str_chn = "";
                                    for (int i=0;i<array.length();i++){
                                        JSONObject object = array.getJSONObject(i);
                                        String chn = object.getString("chn");
                                        str_chn=str_chn+" "+chn;
                                    }

                                    SharedPreferences.Editor editor = getSharedPreferences("token", MODE_PRIVATE).edit();
                                    // The user fields read here are required; if any is missing,
                                    // getString or getBoolean throws JSONException, which is
                                    // caught below, and nothing is saved because commit comes
                                    // later.
                                    String token = data.getString("token");
                                    JSONObject user = data.getJSONObject("user");
                                    String _id = user.getString("_id");
                                    String photo_url = user.getString("photo_url");
                                    String real_name = user.getString("real_name");
                                    boolean recommend = user.getBoolean("recommend");
                                    // admin_id is optional in the response; when it is missing, an
                                    // empty string is written, so a value left from an earlier
                                    // session is replaced.
                                    String admin_id = "";
                                    if (data.has("admin_id")){
                                        admin_id = data.getString("admin_id");
                                    }
                                    // The token returned by the server replaces the stored one, so
                                    // the push registration request that follows sends the
                                    // refreshed token.
                                    editor.putString("login_token",token);
                                    editor.putString("_id",_id);
                                    editor.putString("real_name",real_name);
                                    editor.putString("photo_url",photo_url);
                                    editor.putString("chn",str_chn);
                                    editor.putString("admin_id",admin_id);
                                    editor.putBoolean("recommend",recommend);
                                    // commit writes synchronously, so imLogin, which reads _id
                                    // back from the same "token" file, sees the new value.
                                    editor.commit();
                                    //调用IM登录方法
                                    imLogin();
                                }else if(status.equals("err")){
                                    // The server's own message is shown before the user returns to
                                    // the login screen; finish keeps Back from coming back to the
                                    // splash.
                                    final String err = jsonObject.getString("msg");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToastSting(GuideActivity.this,err);
                                            startActivity(LoginActivity.class);
                                            finish();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // A malformed body is only logged; the progress dialog was already
                                // dismissed at the top of onResponse.
                                e.printStackTrace();
                            }
                        }
                    });
                }else {
                    // finish removes the splash from the back stack, so Back from the login screen
                    // does not return here.
                    startActivity(LoginActivity.class);
                    finish();
                }
            }
        });
        animImage.startAnimation(anim);
    }

    /**
     * Sends this device's JPush registration id and the package name to the message server under
     * the current token; it runs after the IM login succeeds and hands over to VersionOkhttp.
     */
    private void JiGuang() {
        String registrationId = JPushInterface.getRegistrationID(this);
        RequestBody body = new FormBody.Builder()
                .add("uuid",registrationId)
                .add("package_name", DriverPriver_PackageManagerNmae.PageName())
                .build();
        // The token header is read from spf after the re-login commit, so it carries the token the
        // server just returned.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_msg)+ getString(R.string.jiguangtuisongdenglu))
                .header("x-access-token",spf.getString("login_token",""))
                .post(body)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(GuideActivity.this,"网络连接异常,请稍后再试!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String msg = response.body().string();
                try {
                    // The body is parsed only to check that it is JSON and its content is not
                    // read: any well-formed reply moves on to the version check, and a non-JSON
                    // reply stops the chain here.
                    new JSONObject(msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VersionOkhttp();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void imLogin() {
        // Logs into the NetEase IM SDK with the _id committed by the re-login callback as the
        // account; on success it continues to JiGuang on the UI thread.
        String id = spf.getString("_id","");
        LoginInfo loginInfo = new LoginInfo(id, "IM_PASSWORD_PLACEHOLDER");
        NimUIKit.doLogin(loginInfo, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo responseInfo) {
                responseInfo.getAccount();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JiGuang();
                    }
                });
            }
            @Override
            public void onFailed(int code) {
                // The error code is shown and the chain stops here: neither JiGuang nor the
                // version check runs.
                ToastUtil.showToastSting(GuideActivity.this,"登录失败:"+code);
            }
            @Override
            public void onException(Throwable exception) {
                // An exception is only logged, so the splash stays on screen with no message to
                // the user.
                exception.printStackTrace();
            }
        });
    }

    // 版本检测
    private void VersionOkhttp() {
        // Sends the installed versionName and package name to the version server. An exact match
        // goes straight to DriverPrivateMainActivity. A mismatch picks the forced dialog, the
        // optional dialog or going straight on, based on is_forced and alert.
        String version=null;
        String package_name=null;
        PackageManager pm = getPackageManager();
        try {
            // Flag 0 asks for no extra package details, because only versionName and packageName
            // are needed.
            PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
            package_name = packInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        RequestBody body = new FormBody.Builder()
                .add("version",version)
                .add("package_name",package_name)
                .build();
        // Unlike the login and push requests, this one sends no token header.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_banben)+ getString(R.string.version_check_version))
                .post(body)
                .build();
        finalVersion = version;
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(GuideActivity.this,"网络连接异常,请稍后再试!");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String msg = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        final String  driver_version = data.getString("version");
                        // url, is_forced and alert are set before any dialog is posted, so the
                        // buttons and anZhuang use this response's values.
                        url = data.getString("download");
                        is_forced = data.getInt("is_forced");
                        alert = data.getInt("alert");
                        final String driver_version_dec = data.getString("driver_version_dec");
                        // The check is plain string inequality, not an ordering. Any difference,
                        // including a server version lower than the installed one, leads into the
                        // update branches.
                        if(!finalVersion.equals(driver_version)){
                            // Forced update: declining only closes this activity and does not open
                            // the main screen.
                            if(is_forced==1){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dialog dialog = new AlertDialog.Builder(GuideActivity.this)
                                                .setTitle("重大更新！")
                                                .setMessage(driver_version_dec)
                                                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                    @Override
                                                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                                        // Back presses are consumed; together with
                                                        // setCanceledOnTouchOutside(false), the dialog can
                                                        // only be left through one of its buttons.
                                                        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) { //表示按返回键 时的操作
                                                            return true;
                                                        } else {
                                                            return false;
                                                        }
                                                    }
                                                })
                                                .setPositiveButton("去更新", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Below Android 6.0 the storage permission is
                                                        // granted at install time, so the download starts at
                                                        // once. From 6.0 it starts here only if the
                                                        // permission is already held, and otherwise it
                                                        // starts after onRequestPermissionsResult reports a
                                                        // grant.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                            if (ContextCompat.checkSelfPermission(GuideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                                    != PackageManager.PERMISSION_GRANTED) {
                                                                MPermission.printMPermissionResult(true, GuideActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                                                MPermission.with(GuideActivity.this)
                                                                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                                        .request();
                                                            } else {
                                                                anZhuang();
                                                            }
                                                        } else {
                                                            anZhuang();
                                                        }
                                                    }
                                                }).setNegativeButton("没兴趣", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // Nothing else is started, so the user leaves
                                                        // without reaching the main screen.
                                                        finish();
                                                    }
                                                }).create();
                                        //点击空白处无法取消dialog
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                    }
                                });
                            }else if (alert==1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dialog dialog = new AlertDialog.Builder(GuideActivity.this)
                                                .setTitle("更新")
                                                .setMessage(driver_version_dec)
                                                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                    @Override
                                                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                                        // Consumes Back just as in the forced dialog, so
                                                        // here too only a button choice closes the dialog.
                                                        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) { //表示按返回键 时的操作
                                                            return true;
                                                        } else {
                                                            return false;
                                                        }
                                                    }
                                                })
                                                .setPositiveButton("去更新", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Same permission gate as the forced dialog: the
                                                        // download starts now if allowed, or later from
                                                        // onRequestPermissionsResult.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                            if (ContextCompat.checkSelfPermission(GuideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                                    != PackageManager.PERMISSION_GRANTED) {
                                                                MPermission.printMPermissionResult(true, GuideActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                                                MPermission.with(GuideActivity.this)
                                                                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                                        .request();
                                                            } else {
                                                                anZhuang();
                                                            }
                                                        } else {
                                                            anZhuang();
                                                        }
                                                    }
                                                }).setNegativeButton("没兴趣", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        // Declining the optional update opens the main
                                                        // screen and finishes the splash.
                                                        startActivity(DriverPrivateMainActivity.class);
                                                        finish();
                                                    }
                                                }).create();
                                        //点击空白处无法取消dialog
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.show();
                                    }
                                });
                            }else {
                                // The versions differ, but no dialog was requested, so the app
                                // goes straight on to the main screen.
                                startActivity(DriverPrivateMainActivity.class);
                                finish();
                            }
                        }else {
                            // The installed and server version strings are identical.
                            startActivity(DriverPrivateMainActivity.class);
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    // A malformed version reply is only logged; no navigation happens and the
                    // splash stays.
                    e.printStackTrace();
                }
            }
        });
    }

    private void anZhuang() {
        // Starts DownLoadService with the server's download address as the intent data, then shows
        // a progress view while the download runs.
        Intent i = new Intent(this, DownLoadService.class);
        i.setData(Uri.parse(url));
        startService(i);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.update_dialog, null);
        builder.setView(view);
        // Non-cancelable, so Back cannot close it; the user waits until MyReceiver dismisses it.
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermission gets the result first. The download then starts if the first permission in
        // the result was granted, and an empty result, as from a cancelled request, starts
        // nothing. The storage request from the update dialogs is the only request this activity
        // makes.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            anZhuang();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code RESTURT (100) repeats the version check, which can show the
        // update dialog again.
        if (requestCode == RESTURT) {
            VersionOkhttp();
        }
    }

    /**
     * Returns true only when the file parses as a package with at least one signature, has this
     * app's package name, and has the same signature set as the installed app. A file that cannot
     * be parsed gives null archive info and false.
     */
    private boolean matchesInstalledApp(Context context, File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package cannot be looked up, the file is treated as not matching.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Treats every broadcast that matches the filter as a finished download of
     * /sdcard/Download/driver.apk. It dismisses the progress dialog, checks the file and opens the
     * system installer.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("com.example.android.threadsample.STATUS");
            // alertDialog is null until anZhuang has run once.
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.i("SQW", Environment.getExternalStorageDirectory() + "/driver.apk");
            // If the package name or the signatures differ from the installed app, nothing is
            // installed and a toast is shown; the progress dialog has already been dismissed.
            if (!matchesInstalledApp(context, new File("/sdcard/Download/driver.apk"))) {
                ToastUtil.showToastSting(GuideActivity.this, "安装包校验失败,请稍后再试!");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                Uri apkUris = FileProvider.getUriForFile(context, "com.teldalix.android_driver.fileprovider", new File("/sdcard/Download/driver.apk"));
                install.setDataAndType(apkUris, "application/vnd.android.package-archive");
            } else {
                // Below 7.0 the installer is given a plain file Uri.
                install.setDataAndType(Uri.fromFile(new File("/sdcard/Download/driver.apk")), "application/vnd.android.package-archive");
            }
            startActivity(install);
        }
    }
}
