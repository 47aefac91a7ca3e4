/*
 * Lets a newly registered driver pick the cargo types they usually carry, submits that choice,
 * then logs the driver in and opens the driver main screen. The token, phone and code come from
 * the intent extras. loadCargoList fills the list, and the submit tap sends the chosen items
 * through post_json. A success there starts a fixed chain: login_Request, then setResult, which
 * stores the session and starts IM login, then JiGuang, which registers the push ID and navigates.
 * The steps share the "token" SharedPreferences: setResult commits login data that the IM login
 * and JiGuang read back. The same progress dialog stays up from submit until the chain ends or
 * fails.
 */
package com.teldalix.activity_main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.adapter.EmployeeOrCarsRegistActivity_3Adapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.AccountLoginJavaBean;
import com.teldalix.javabean.DivCargo;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//员工注册选择常运货物
public class EmployeeOrCarsRegistActivity_3 extends BaseActivity implements BaseInterface, View.OnClickListener {

    /**
     * token is sent as the x-access-token header for the cargo requests. phone and code are reused
     * as login credentials once the cargo choice is saved. All stay null when the intent has no
     * extras.
     */
    private String token, user_id, code, phone;
    private Bundle bundle;
    private TextView tv_title, tv_tijiao;
    private ListView listview;
    private EmployeeOrCarsRegistActivity_3Adapter madapter;
    /**
     * Assigned on the OkHttp worker thread in loadCargoList, then handed to the adapter on the UI
     * thread.
     */
    private List<DivCargo.DataBean> mlist;
    /**
     * Opened once on the "token" preferences file. setResult writes to the same file through its
     * own editor and then reads the new values back through this reference.
     */
    private SharedPreferences spf;
    private LinearLayout lin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_employeeorcars_regist_3);
        spf = getSharedPreferences("token", Context.MODE_PRIVATE);
        // initView must run before initData, because loadCargoList needs the token read from the
        // extras.
        initView();
        initData();
        initViewOper();
    }


    @Override
    public void initView() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            token = bundle.getString("token");
            user_id = bundle.getString("user_id");
            code = bundle.getString("code");
            phone = bundle.getString("phone");
        }

        tv_title = tvById(R.id.toptitle_text);
        tv_title.setText("选择常运货物");
        listview = findViewById(R.id.id_listview);
        tv_tijiao = tvById(R.id.tv_tijiao);
        lin = findViewById(R.id.lin);
        tv_tijiao.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadCargoList();
    }

    @Override
    public void initViewOper() {
        // A tap on the background container hides the soft keyboard.
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(lin.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tijiao:
                // madapter stays null until loadCargoList() gets a successful response, so this check stops
                // a submit before the list has loaded. An empty selection is rejected here, which
                // post_json depends on.
                if (madapter != null && madapter.getList().size() > 0) {
                    post_json(madapter.getList());
                } else {
                    ToastUtil.showToastSting(this, "请选择常运货物");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Joins the items with commas and posts them as the single form field "transport". For
     * example, ["a","b"] builds "a,b," and the trailing comma is then removed, giving "a,b".
     */
    public void post_json(ArrayList<String> list) {
        dialogShow(false, "正在提交", "");
        StringBuffer sb = new StringBuffer();
        for (int g = 0; g < list.size(); g++) {
            sb.append(list.get(g) + ",");
        }
        sb.deleteCharAt(sb.length() - 1);//移除最后一个逗号
        RequestBody requestBody = new FormBody.Builder()
                .add("transport", sb.toString())
                .build();
        // The URL is built from three string resources (host, account port, path), and the
        // registration token authorizes the request.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.post_driver_cargo))
                .header("x-access-token", token)
                .post(requestBody)
                .build();
        // OkHttp calls back on a worker thread, so every toast and the next request are posted to
        // the UI thread.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    // On success the progress dialog is left open, because login_Request continues
                    // the same flow and a later step closes it.
                    if (status.equals("success")) {  //成功
                        EmployeeOrCarsRegistActivity_3.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //登陆
                                login_Request(phone, code);
                            }
                        });

                    } else if (status.equals("err")) {
                        dialogDismiss();
                        final String error = jsonObject.getString("msg");
                        EmployeeOrCarsRegistActivity_3.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_3.this, error);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogDismiss();
                }
            }

        });
    }


    /**
     * Logs in with the phone and verification code used for registration, with no token header.
     * The raw response body goes to setResult, still on the OkHttp worker thread.
     */
    private void login_Request(String uname, String code) {
        RequestBody requestBody = new FormBody.Builder()
                .add("phone", uname)
                .add("verify_code", code)
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.accountlogin_path))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "司机登录返回的信息");
                // This is the private three-argument setResult below, not Activity.setResult.
                setResult(msg, uname, code);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "司机登录失败:" + e.getMessage());
                EmployeeOrCarsRegistActivity_3.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_3.this, "登录失败,请稍后再试");
                        dialogDismiss();
                    }
                });
            }
        });
    }

    /**
     * First reads "status" with JSONObject to choose a branch, and only maps the body onto
     * AccountLoginJavaBean with Gson on success. It runs on the OkHttp worker thread, so UI work
     * is wrapped in runOnUiThread.
     */
    private void setResult(String msg, String uname, String code) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String status = jsonObject.getString("status");
            if (status.equals("success")) {  //成功登录
                Gson gson = new GsonBuilder().create();
                AccountLoginJavaBean ljb = gson.fromJson(msg, AccountLoginJavaBean.class);
                // Builds a space-prefixed list of each transport's chn value. For example, "A" and
                // "B" give " A B", which is stored under "chn".
                String str_chn = "";
                for (int i = 0; i < ljb.getData().getTransport().size(); i++) {
                    AccountLoginJavaBean.Data.Transport transport = ljb.getData().getTransport().get(i);
                    String chn = transport.getChn();
                    str_chn = str_chn + " " + chn;
                }
                if (ljb.getStatus().equals("success")) {
                    // Only the TRAFFIC_DRIVER_PRIVATE role continues to IM login. Any other role
                    // closes the dialog and shows a role error.
                    if (ljb.getData().getUser().getRole().equals("TRAFFIC_DRIVER_PRIVATE")) {  //注册成功，登陆成功 ,重新设置本地数据
                        logi("登陆成功");
                        // commit() writes synchronously, so the spf read just below and the
                        // login_token read in JiGuang see these new values.
                        SharedPreferences.Editor editor = getSharedPreferences("token", Context.MODE_PRIVATE).edit();
                        editor.putString("login_token", ljb.getData().getToken());
                        editor.putString("_id", ljb.getData().getUser().get_id());
                        editor.putString("real_name", ljb.getData().getUser().getReal_name());
                        editor.putString("photo_url", ljb.getData().getUser().getTouxiang());
                        editor.putString("chn", str_chn);
                        editor.putBoolean("recommend", ljb.getData().getUser().isRecommend());
                        editor.commit();//提交Editor中的修改内容
                        //网易IM账号登录
                        LoginInfo info = new LoginInfo(spf.getString("_id", ""), "IM_PASSWORD_PLACEHOLDER");   //网易IM账号为用户id
                        // On success, JiGuang continues the chain. onFailed shows the numeric
                        // error code, and onException only closes the dialog.
                        NimUIKit.doLogin(info, new RequestCallback<LoginInfo>() {   //网易IM登录
                            @Override
                            public void onSuccess(LoginInfo loginInfo) {
                                loginInfo.getAccount();
                                JiGuang();
                            }

                            @Override
                            public void onFailed(int i) {
                                dialogDismiss();
                                ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_3.this, "登录失败:" + i);
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                throwable.printStackTrace();
                                dialogDismiss();
                            }
                        });
                    } else {
                        //非司机私人角色，不能登录
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                                ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_3.this, "角色错误,无法登陆");
                            }
                        });
                    }
                }
            } else if (status.equals("err")) {  //失败
                final String err_info = jsonObject.getString("msg");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                });
                if (err_info.equals("password_err")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_3.this, "密码错误");
                        }
                    });
                } else if (err_info.equals("密码错误")) {   //密码错误
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_3.this, "密码错误");
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_3.this, err_info);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogDismiss();
                    ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_3.this, "登录失败,请稍后再试");
                }
            });
        }
    }

    /**
     * Posts this device's push registration ID and the package name to the message service,
     * authorized with the stored login_token. Any HTTP response opens the driver main screen,
     * whatever it contains. A network failure only closes the dialog and stays on this page.
     */
    private void JiGuang() {
        final String registrationId = JPushInterface.getRegistrationID(EmployeeOrCarsRegistActivity_3.this);
        RequestBody body = new FormBody.Builder()
                .add("uuid", registrationId)
                .add("package_name", "com.teldalix.android_driver")
                .build();

        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_msg) + getString(R.string.jiguangtuisongdenglu))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();

        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                // The body is never read, so it is closed to release the connection.
                response.body().close();
                EmployeeOrCarsRegistActivity_3.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(DriverPrivateMainActivity.class);
                        // Finishing removes this registration step from the back stack.
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Posts an empty form with the registration token and maps the reply onto DivCargo with Gson.
     */
    public void loadCargoList() {
        dialogShow(false, "正在加载", "");
        RequestBody requestBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_trade) + getString(R.string.driver_cargo))
                .header("x-access-token", token)
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                String msg = response.body().string();
                final DivCargo div = gson.fromJson(msg, DivCargo.class);
                // Closed before the status check, so the dialog ends for both the success and err
                // replies.
                dialogDismiss();

                if (div.getStatus().equals("success")) {
                    mlist = div.getData();
                    EmployeeOrCarsRegistActivity_3.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter exists only from here on, which enables submit. The
                            // strings its getList returns are what post_json sends.
                            madapter = new EmployeeOrCarsRegistActivity_3Adapter(EmployeeOrCarsRegistActivity_3.this);
                            madapter.setMlist(mlist);
                            listview.setAdapter(madapter);
                        }
                    });

                } else if (div.getStatus().equals("err")) {
                    EmployeeOrCarsRegistActivity_3.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(EmployeeOrCarsRegistActivity_3.this, div.getMsg());
                        }
                    });
                }

            }
        });
    }

}
