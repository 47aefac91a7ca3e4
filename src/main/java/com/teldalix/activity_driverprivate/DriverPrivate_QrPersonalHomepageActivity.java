/*
 * Shows another driver's profile page, opened from a scanned card, and lets the user add that
 * driver as a friend, delete them, call them, share the card or start a private chat. The target's
 * id and relationship flags come from the launching Intent. initData uses them to choose between
 * the add-friend and delete controls, then fetches the profile over HTTP. The network callback
 * hands the parsed values to setData, which writes the views on the UI thread. Every request
 * carries the stored login token as the x-access-token header. Deletion runs through a
 * confirmation popup, then DeleteFriends, which on success closes the page and broadcasts an
 * EventBus event.
 */
package com.teldalix.activity_driverprivate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.teldalix.android_driver.R;
import com.teldalix.android_driver.ShartActivity;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.DriverPrivate_DeleteFriendEventBus;
import com.teldalix.popupwindow.CommonalityPopupWindow;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机私有端，扫描的名片个人主页(现在加好友或已经是好友后的个人主页)
 */
public class DriverPrivate_QrPersonalHomepageActivity extends BaseActivity implements BaseInterface, View.OnClickListener{
    private  LinearLayout leftback;
    private ImageView head;
    private TextView tv_delete;
    private TextView drivername;
    private TextView ordercount;
    private TextView carsload;
    private TextView carslong;
    private TextView linecount;
    private TextView carsnumber;
    private TextView tv_share;
    private TextView tv_phone;
    private TextView sendmessage;
    private TextView friendsorguakao;
    /**
     * Preferences file "token". The login_token read from it is sent with all three requests, and
     * an empty string is sent when it is absent.
     */
    private SharedPreferences spf;

    /**
     * Filled by the profile response on an OkHttp thread and read by the share button, so a share
     * tapped before the response arrives passes null for these two.
     */
    private String user_logo;
    private String truck_long;
    private String real_name;
    private String phone;
    /**
     * Name from the Intent. It is stored but never shown: the displayed name is real_name from the
     * server.
     */
    private String realName;
    /**
     * Target user id. It is the user_id of every request, the share payload and the chat session
     * account.
     */
    private String _id;
    /**
     * status and friend come from the Intent and are forwarded unchanged by post_friend. When both
     * are empty, initData treats the target as already a friend.
     */
    private String status;
    private String friend;
    private String friendString;
    /**
     * Request code that ties the CALL_PHONE permission request to its result in
     * onRequestPermissionsResult.
     */
    private int RESULT_CALL=222;
    /**
     * Held so cancellistener and a successful delete can dismiss the same popup that onClick
     * showed.
     */
    private CommonalityPopupWindow popupwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_qr_personalhomepage);
        // initView must run first, because initData changes the visibility of friendsorguakao and
        // tv_delete and would otherwise touch null views.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        leftback = linearById(R.id.qr_driverprivate_homepage_leftback);
        head = imgById(R.id.qr_driverprivate_homepage_tophead);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        drivername = tvById(R.id.qr_driverprivate_homepage_name);
        ordercount = tvById(R.id.qr_driverprivate_homepage_ordercount);
        carsload = tvById(R.id.qr_driverprivate_homepage_carsload);
        carslong = tvById(R.id.qr_driverprivate_homepage_carslong);
        linecount = tvById(R.id.qr_driverprivate_homepage_linecount);
        carsnumber = tvById(R.id.qr_driverprivate_homepage_carsnumber);
        tv_share = tvById(R.id.qr_tv_share);
        tv_phone = tvById(R.id.driverprivate_qr_friendshomepage_phone);
        tv_phone.setOnClickListener(this);

        sendmessage = tvById(R.id.driverprivate_qr_friendshomepage_sendmessage);
        friendsorguakao = tvById(R.id.driverprivate_qr_friendshomepage_addfriends_orguakao);
        // Reads the fields at click time, so it sends the values initData stored from the Intent
        // rather than anything captured here.
        friendsorguakao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                post_friend(_id,status,friend,friendString);
            }
        });
    }

    @Override
    public void initData() {
        spf = getSharedPreferences("token", Context.MODE_PRIVATE);

        Intent intent = getIntent();
        // Mode string that selects which buttons start visible. For friends_guakao and friends,
        // the friend flag decides between the add-friend button and the delete button.
        String str_txt = intent.getStringExtra("buttonType");
        realName = intent.getStringExtra("real_name");
        phone = intent.getStringExtra("phone");
        _id = intent.getStringExtra("_id");
        status = intent.getStringExtra("status");
        friend = intent.getStringExtra("friend");
        friendString = intent.getStringExtra("friendString");

        // friend equal to "true" keeps the add-friend button showing its label. Any other value
        // hides it and shows delete instead.
        if (str_txt.equals("friends_guakao")) {
            friendsorguakao.setVisibility(View.VISIBLE);
            //等于true的时候 可以加好友
            if (friend.equals("true")) {
                friendsorguakao.setText("+ 加好友");
            }else {//等于false时会之前加过好友、申请过好友
                //已经是好友了
                friendsorguakao.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
            }
        }else if (str_txt.equals("friends")) {
            friendsorguakao.setVisibility(View.VISIBLE);
            if (friend.equals("true")) {
                friendsorguakao.setText("+ 加好友");
            }else {
                friendsorguakao.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
            }
        }else if (str_txt.equals("guakao")) {
            friendsorguakao.setVisibility(View.VISIBLE);
            friendsorguakao.setText("+ 加好友");
        }else if (str_txt.equals("no_button")) {
            friendsorguakao.setVisibility(View.GONE);
            tv_delete.setVisibility(View.VISIBLE);
        }

        //status为空，friend为空   在请求加好友时，是没有包含这两个参数的
        if (TextUtils.isEmpty(status) && TextUtils.isEmpty(friend)) {
            friendsorguakao.setVisibility(View.GONE);
            tv_delete.setVisibility(View.VISIBLE);
        }

        // Asks the profile endpoint for this user's details with scene self_info.
        RequestBody useridbody = new FormBody.Builder()
                .add("user_id", _id)
                .add("scene", "self_info")
                .build();
        Request userrequest = new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_personalhomepage_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(useridbody)
                .build();
        // OkHttp invokes these callbacks on a background thread, so views are only touched inside
        // setData's runOnUiThread.
        RscApplication.okHttpClient.newCall(userrequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","挂靠司机——>个人主页查询失败"+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW","挂靠司机——>个人主页查询成功"+msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Any missing key read with getString throws JSONException, which the catch
                    // below only logs. The page then keeps its layout defaults.
                    JSONObject object = jsonObject.getJSONObject("data");
                    user_logo = object.getString("user_logo");
                    real_name = object.getString("real_name");
                    // truck_num is optional and falls back to an empty plate.
                    String truck_num = "";
                    if (object.has("truck_num")) {
                        truck_num = object.getString("truck_num");
                    }
                    // truck_weight must be present but may be empty. For example, "" shows as "0吨"
                    // and "10" shows as "10吨".
                    String truck_weight = "0";
                    if(!TextUtils.isEmpty(object.getString("truck_weight"))){
                        truck_weight = object.getString("truck_weight");
                    }
                    // truck_long falls back to "0" when the key is absent, so the length label
                    // reads "0米".
                    if (object.has("truck_long")) {
                        truck_long = object.getString("truck_long");
                    }else {
                        truck_long = "0";
                    }
                    String line_count = object.getString("line_count");
                    String order_count = object.getString("order_count");

                    setData(user_logo,real_name,truck_num,truck_weight,line_count,order_count,truck_long);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The parameters are final so the Runnable can capture them. The fields user_logo and
     * real_name are shadowed here by parameters of the same name.
     */
    private void setData(final String user_logo, final String real_name, final String truck_num, final String truck_weight, final String line_count, final String order_count, final String truck_long) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The response can arrive after the user has left the page. Glide.with on a
                // destroyed Activity throws, so the update is skipped.
                if (isDestroyed()) {
                    return;
                }
                // Caches both the source image and the resized image on disk. A failed load shows
                // the test1 drawable.
                Glide.with(DriverPrivate_QrPersonalHomepageActivity.this)
                        .load(user_logo)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .error(R.drawable.test1)
                        .into(head);
                // For example, order_count "12" renders as "共运输货物 12单", and line_count "3" as
                // "3条".
                drivername.setText(real_name+" - 司机");
                ordercount.setText("共运输货物 "+order_count+"单");
                carsload.setText(truck_weight+"吨");
                linecount.setText(line_count+"条");
                carsnumber.setText(truck_num);
                carslong.setText(truck_long+"米");
            }
        });
    }

    @Override
    public void initViewOper() {
        leftback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The share screen receives the server-side name and logo loaded by initData, plus the
        // user id and a fixed content label.
        tv_share.setOnClickListener(new View.OnClickListener() {//分享
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DriverPrivate_QrPersonalHomepageActivity.this, ShartActivity.class);
                Bundle b =new Bundle();
                b.putString("user_logo",user_logo);
                b.putString("real_name",real_name);
                b.putString("content","个人名片");
                b.putString("user_id",_id);
                i.putExtras(b);
                startActivity(i);
            }
        });
        sendmessage.setOnClickListener(new View.OnClickListener() {//发送私信
            @Override
            public void onClick(View view) {
                // The user-info fetch is started for its side effects on the IM SDK. Its callbacks
                // do nothing, and the chat session below opens immediately without waiting for it.
                List<String> accounts = new ArrayList<>();
                accounts.add(_id);
                NIMClient.getService(UserService.class)
                        .fetchUserInfo(accounts)
                        .setCallback(new RequestCallback<List<NimUserInfo>>() {
                            @Override
                            public void onSuccess(List<NimUserInfo> param) {
                            }
                            @Override
                            public void onFailed(int code) {
                            }
                            @Override
                            public void onException(Throwable exception) {
                            }
                        });
                NimUIKit.startP2PSession(DriverPrivate_QrPersonalHomepageActivity.this, _id);
            }
        });
    }

    //加好友
    private void post_friend(String _id,String status,String friend,String friendString){
        // Only user_id is mandatory. status and friend are added only when non-empty, and
        // friend_extend only when friend is "true". For example, friend "true" with friendString
        // "abc" and no status posts user_id, friend=true and friend_extend=abc.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id",_id);
        if (!TextUtils.isEmpty(status)) {
            builder.add("status",status);
        }
        if (!TextUtils.isEmpty(friend)) {
            builder.add("friend",friend);
            if ("true".equals(friend)){
                builder.add("friend_extend",friendString);
            }
        }

        RequestBody friendbody = builder.build();

        Request request = new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.user_friend))
                .header("x-access-token",spf.getString("login_token",""))
                .post(friendbody)
                .build();
        // Each outcome is shown as a toast on the UI thread. The button stays visible afterwards,
        // so the user can tap it again and send a second request.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure the exception text itself is shown to the user.
                        ToastUtil.showToastSting(DriverPrivate_QrPersonalHomepageActivity.this,e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    // Only "success" and "err" are handled. Any other status value, or a body that
                    // is not JSON, produces no feedback.
                    if (status.equals("success")) {
                        //申请成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_QrPersonalHomepageActivity.this,"申请成功");
                            }
                        });
                    }else if (status.equals("err")) {
                        //申请失败
                        final String err = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_QrPersonalHomepageActivity.this,err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Handles the two views registered with this Activity as their listener: tv_delete and the
        // phone button.
        switch (view.getId()) {
            case R.id.tv_delete:
                // The first listener confirms and calls DeleteFriends. cancellistener only closes
                // the popup.
                popupwindow = new CommonalityPopupWindow(getApplicationContext(),"是否删除此联系人?",confirmlistener,cancellistener);
                // Anchored at the centre of the title bar view lin_title.
                popupwindow.showAtLocation((View) findViewById(R.id.lin_title), Gravity.CENTER, 0, 0);
                break;
            case R.id.driverprivate_qr_friendshomepage_phone:
                // Calling is allowed only when friend is exactly "false", the value initData
                // treats as already a friend. A null or "true" value shows the not-a-friend toast.
                if ("false".equals(friend)) {
                    // From Android 6.0 on, CALL_PHONE is a runtime permission. When it is missing,
                    // the request is made and the call continues in onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(DriverPrivate_QrPersonalHomepageActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(DriverPrivate_QrPersonalHomepageActivity.this, new String[]{Manifest.permission.CALL_PHONE}, RESULT_CALL);
                        } else {
                            Call();
                        }
                    } else {
                        Call();
                    }
                }else {
                    ToastUtil.showToastSting(DriverPrivate_QrPersonalHomepageActivity.this,"不是好友，无法沟通");
                }
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. phone
     * comes from the Intent, so a null value gives the URI "tel:null".
     */
    private void Call(){
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every result to the IM kit's permission helper first, so its own request codes
        // are still handled alongside RESULT_CALL.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == RESULT_CALL) {
            // An empty grantResults array, as happens when the request is interrupted, counts as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToastSting(DriverPrivate_QrPersonalHomepageActivity.this, "已开启");
                Call();
            } else {
                ToastUtil.showToastSting(DriverPrivate_QrPersonalHomepageActivity.this, "已拒绝");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Dismiss only. The null and isShowing checks make a repeated tap harmless.
     */
    View.OnClickListener cancellistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != popupwindow && popupwindow.isShowing()) {
                popupwindow.dismiss();

            }
        }
    };
    /**
     * The confirm button goes straight to the server delete. The popup stays open until
     * DeleteFriends succeeds.
     */
    View.OnClickListener confirmlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DeleteFriends();
        }
    };

    private void DeleteFriends() {
        // A progress dialog covers the request. Both network callbacks close it before doing
        // anything else.
        dialogShow(false,"正在删除","");
        RequestBody deletefriendbody = new FormBody.Builder()
                .add("user_id",_id)
                .build();
        Request deletefriendrequest = new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.deletefriend))
                .header("x-access-token",spf.getString("login_token",""))
                .post(deletefriendbody)
                .build();
        RscApplication.okHttpClient.newCall(deletefriendrequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dialogDismiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                // A status of "err" shows the server's msg and keeps the page and popup open, so
                // the user can retry or cancel.
                String result = response.body().string();
                try {
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("status");
                    if (status.equals("success")) {
                        //删除成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The popup is dismissed before finish so it is not left attached
                                // to a closing window.
                                if (null != popupwindow && popupwindow.isShowing()) {
                                    popupwindow.dismiss();
                                }
                                ToastUtil.showToastSting(DriverPrivate_QrPersonalHomepageActivity.this,"删除成功");
                                DriverPrivate_QrPersonalHomepageActivity.this.finish();
                                // Posted after finish has been requested, so listeners such as a
                                // friend list can refresh themselves once this page closes.
                                EventBus.getDefault().post(new DriverPrivate_DeleteFriendEventBus());
                            }
                        });

                    }else if (status.equals("err")) {
                        //删除失败
                        final String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_QrPersonalHomepageActivity.this,err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
