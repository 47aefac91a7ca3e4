/*
 * Shows another user's profile page, built wholly from Intent extras, and lets the viewer edit a
 * remark, call, chat, share, send a friend or affiliation request, or delete the contact. onCreate
 * runs initView, then initData, then initViewOper. initData fills views that initView must already
 * have bound, and the listeners read the user_id, friend, status and phone fields that initData
 * sets. The three POST requests (remark, friend, delete) share one pattern: a URL joined from
 * three string resources, plus the login_token from the "token" preferences as the x-access-token
 * header. Their OkHttp callbacks run on background threads, so any UI change goes through
 * runOnUiThread.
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is its own click listener: tv_delete, tv_phone, friendsorguakao and the remark edit icon all
 * route to the switch in onClick. The back, message and share views get their own anonymous
 * listeners in initViewOper.
 */
public class DriverPrivate_GuanXi_Friends_HomepageActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
    private ImageView head;
    private TextView name;
    private TextView baojia;
    private TextView caigou;
    private TextView huoyuan;
    private TextView xianlu;
    private TextView yunshu, yunshutv;
    private LinearLayout caigou_lin;
    private LinearLayout baojia_lin;
    private LinearLayout huoyuan_lin;
    private LinearLayout xianlu_lin;
    private TextView companyintroduce;
    private TextView companyaddress;
    /**
     * initData overwrites most of these with getStringExtra results, which are null for a missing
     * key, so the "" defaults do not survive for those fields.
     */
    private String url_logo = "";
    private String sell = "";
    private String des = "";
    private String phone_creator = "";
    private String user_id = "";
    private String status = "";
    private String friend = "";
    private String friendString = "";
    /**
     * Remark text passed in by the caller; initData shows it in etBeizhu.
     */
    private String content;
    private LinearLayout leftback;
    private TextView sendmessage, share;
    /**
     * Opened in initData; every request reads login_token from it, with "" when that key is
     * absent.
     */
    private SharedPreferences spf;
    private String photo_url = "";
    private String real_name = "";
    private String phone = "";
    private String kuguan_number = "";
    /**
     * Request code for the CALL_PHONE prompt; onRequestPermissionsResult matches on this same
     * value, 222.
     */
    private int RESULT_CALL = 222;
    private TextView friendsorguakao;
    /**
     * Held as a field so the cancel listener and the delete-success callback can dismiss the same
     * popup that onClick created.
     */
    private CommonalityPopupWindow popupwindow;
    private TextView tv_delete;
    private TextView tv_xianlu, tv_phone;
    /**
     * Remark editor; it stays non-focusable except between a tap on the edit icon and the next tap
     * outside it.
     */
    private EditText etBeizhu;

    public DriverPrivate_GuanXi_Friends_HomepageActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_friends_homepage);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        leftback = linearById(R.id.driverprivate_gaunxi_friendshomepage_leftback);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        head = imgById(R.id.driverprivate_gaunxi_friendshomepage_headimg);
        name = tvById(R.id.driverprivate_gaunxi_friendshomepage_name);
        yunshu = tvById(R.id.driverprivate_gaunxi_friendshomepage_yunshu);
        yunshutv = tvById(R.id.driverprivate_gaunxi_friendshomepage_yunshutv);
        caigou = tvById(R.id.driverprivate_gaunxi_friendshomepage_caigou);
        baojia = tvById(R.id.driverprivate_gaunxi_friendshomepage_baojia);
        huoyuan = tvById(R.id.driverprivate_gaunxi_friendshomepage_huoyuan);
        xianlu = tvById(R.id.driverprivate_gaunxi_friendshomepage_xianlu);
        caigou_lin = linearById(R.id.driverprivate_gaunxi_friendshomepage_caigou_lin);
        baojia_lin = linearById(R.id.driverprivate_gaunxi_friendshomepage_baojia_lin);
        huoyuan_lin = linearById(R.id.driverprivate_gaunxi_friendshomepage_huoyuan_lin);
        xianlu_lin = linearById(R.id.driverprivate_gaunxi_friendshomepage_xianlu_lin);
        companyintroduce = tvById(R.id.driverprivate_gaunxi_friendshomepage_introduce);
        companyaddress = tvById(R.id.driverprivate_gaunxi_friendshomepage_address);
        tv_phone = tvById(R.id.driverprivate_gaunxi_friendshomepage_phone);
        tv_phone.setOnClickListener(this);
        sendmessage = tvById(R.id.driverprivate_gaunxi_friendshomepage_sendmessage);
        friendsorguakao = tvById(R.id.driverprivate_gaunxi_friendshomepage_addfriends_orguakao);
        friendsorguakao.setOnClickListener(this);
        share = tvById(R.id.driverprivate_gaunxi_friendshomepage_share);
        tv_xianlu = tvById(R.id.tv_xianlu);
        // tvById returns a TextView, and EditText is a subclass of it, so the cast holds for this
        // id. Making it non-focusable keeps the remark read-only until the edit icon is tapped.
        etBeizhu = (EditText) tvById(R.id.et_beizhu);
        etBeizhu.setFocusable(false);
        ImageView ivUpdateBeizhu = (ImageView) findViewById(R.id.iv_update_beizhu);
        ivUpdateBeizhu.setOnClickListener(this);
    }

    /**
     * Returns true only when v is an EditText and the touch falls strictly outside its on-screen
     * box. Example: a field at left 100, top 400, size 300x80 spans x 100..400 and y 400..480. A
     * touch at (250, 500) is below it, so the result is true. A touch exactly on an edge also
     * counts as outside, because the comparisons are strict.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        boolean isclick = false;
        // With nothing focused, v is null and the method returns false, so no save is triggered.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            isclick = !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return isclick;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down event is checked, so the remark is saved at most once per tap, not on
        // every move.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // A tap outside a focused editor locks it again, posts the remark and hides the
            // keyboard. This runs even when the text did not change.
            if (isShouldHideInput(v, ev)) {
                etBeizhu.setFocusable(false);
                updateBeizhu();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here, because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The down event is still dispatched normally, so whatever view was tapped also
            // receives it.
            return super.dispatchTouchEvent(ev);
        }
        // Events other than down follow the framework's default route: first the window, then the
        // activity's onTouchEvent if nothing consumed them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Posts the trimmed remark for user_id. The reply is only logged, and a failure is shown to the
     * user as a toast. Both callbacks run off the main thread.
     */
    private void updateBeizhu() {
        // An all-blank remark is trimmed to "" and still sent, so clearing the field is posted as
        // an empty content.
        RequestBody body = new FormBody.Builder()
                .add("user_id", user_id)
                .add("content", etBeizhu.getText().toString().trim())
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.annotation_set_annotation))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(DriverPrivate_GuanXi_Friends_HomepageActivity.this, "备注保存失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully here; this also consumes the response.
                String msg = response.body().string();
                Log.i("SQW", msg);
            }
        });
    }

    @Override
    public void initData() {
        // spf must be ready before any request runs; it is, because listeners are attached only
        // after initData.
        spf = getSharedPreferences("token", MODE_PRIVATE);
        Intent intent = getIntent();
        kuguan_number = intent.getStringExtra("kuguan_number");
        String friendsType = intent.getStringExtra("friendsType");
        String buttonType = intent.getStringExtra("buttonType");
        phone = intent.getStringExtra("phone");
        status = intent.getStringExtra("status");
        friend = intent.getStringExtra("friend");
        friendString = intent.getStringExtra("friendString");
        content = intent.getStringExtra("content");
        photo_url = intent.getStringExtra("photo_url");
        real_name = intent.getStringExtra("real_name");
        photo_url = intent.getStringExtra("photo_url");
        real_name = intent.getStringExtra("real_name");
        String trade_demand = intent.getStringExtra("trade_demand");
        String traffic_demand = intent.getStringExtra("traffic_demand");
        String traffic_line = intent.getStringExtra("traffic_line");
        String des = intent.getStringExtra("des");
        String province = intent.getStringExtra("province");
        String city = intent.getStringExtra("city");
        // The value defaults to 0 when absent and is later shown as text, so 0 displays as "0".
        int dj_jj = intent.getIntExtra("dj_jj", 0);
        // This id identifies the viewed user in the remark, friend and delete requests, in the
        // chat session and in the share bundle.
        user_id = intent.getStringExtra("_id");//用户ID
        String transportChn = intent.getStringExtra("transportChn");

        // A null content also passes this test; TextView shows null text as empty.
        if (!"".equals(content)) {
            etBeizhu.setText(content);
        }
        companyintroduce.setText(des);
        // Province and city are joined with no separator.
        companyaddress.setText(province + city);
        name.setText(real_name);
        // Loads the avatar centre-cropped with full disk caching and a cross-fade, falling back to
        // the default head drawable on error.
        Glide.with(this).load(photo_url).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade()
                .error(R.drawable.imageviewtouxiang).into(head);
        // The role code picks which rows are shown; a code that maps to no label here matches no
        // branch and leaves the layout defaults. Inside each branch the same buttonType switch
        // runs, and friendsType, buttonType and friend must be non-null or equals throws. Example:
        // TRAFFIC_CAPTAIN with buttonType "friends" and friend "false" takes this label's traffic
        // branch, hides the action button and shows delete.
        if (roleType(friendsType).equals("超管")) {
            caigou.setVisibility(View.VISIBLE);
            baojia.setVisibility(View.VISIBLE);
            huoyuan.setVisibility(View.VISIBLE);
            xianlu_lin.setVisibility(View.GONE);
            yunshutv.setVisibility(View.GONE);
            caigou.setText(trade_demand);
            baojia.setText(dj_jj + "");
            huoyuan.setText(traffic_demand);
            // In every branch, tv_delete becomes visible for "guakao" and "no_button", and for the
            // other two types when friend is not "true". An unlisted buttonType leaves both
            // buttons as laid out.
            if (buttonType.equals("friends_guakao")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                if (friend.equals("true")) {
                    friendsorguakao.setText("+ 申请挂靠");
                } else {
                    friendsorguakao.setText(" + 申请挂靠");
                    tv_delete.setVisibility(View.VISIBLE);
                }
            } else if (buttonType.equals("friends")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                if (friend.equals("true")) {
                    friendsorguakao.setText("+ 加好友");
                } else {
                    friendsorguakao.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.VISIBLE);
                }
            } else if (buttonType.equals("guakao")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                friendsorguakao.setText(" + 申请挂靠");
                tv_delete.setVisibility(View.VISIBLE);
            } else if (buttonType.equals("no_button")) {
                friendsorguakao.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
            }
        } else if (roleType(friendsType).equals("采购")) {
            caigou.setVisibility(View.VISIBLE);
            baojia_lin.setVisibility(View.GONE);
            huoyuan.setVisibility(View.VISIBLE);
            xianlu_lin.setVisibility(View.GONE);
            yunshutv.setVisibility(View.GONE);
            caigou.setText(trade_demand);
            huoyuan.setText(traffic_demand);
            if (buttonType.equals("friends_guakao")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                if (friend.equals("true")) {
                    friendsorguakao.setText("+ 申请挂靠");
                } else {
                    friendsorguakao.setText(" + 申请挂靠");
                    tv_delete.setVisibility(View.VISIBLE);
                }
            } else if (buttonType.equals("friends")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                if (friend.equals("true")) {
                    friendsorguakao.setText("+ 加好友");
                } else {
                    friendsorguakao.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.VISIBLE);
                }
            } else if (buttonType.equals("guakao")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                friendsorguakao.setText(" + 申请挂靠");
                tv_delete.setVisibility(View.VISIBLE);
            } else if (buttonType.equals("no_button")) {
                friendsorguakao.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
            }
        } else if (roleType(friendsType).equals("销售")) {
            caigou_lin.setVisibility(View.GONE);
            baojia.setVisibility(View.VISIBLE);
            huoyuan.setVisibility(View.VISIBLE);
            xianlu_lin.setVisibility(View.GONE);
            yunshutv.setVisibility(View.GONE);
            baojia.setText(dj_jj + "");
            huoyuan.setText(traffic_demand);
            if (buttonType.equals("friends_guakao")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                if (friend.equals("true")) {
                    friendsorguakao.setText("申请挂靠");
                } else {
                    friendsorguakao.setText(" + 申请挂靠");
                    tv_delete.setVisibility(View.VISIBLE);
                }
            } else if (buttonType.equals("friends")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                if (friend.equals("true")) {
                    friendsorguakao.setText("+ 加好友");
                } else {
                    friendsorguakao.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.VISIBLE);
                }
            } else if (buttonType.equals("guakao")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                friendsorguakao.setText(" + 申请挂靠");
                tv_delete.setVisibility(View.VISIBLE);
            } else if (buttonType.equals("no_button")) {
                friendsorguakao.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
            }
        } else if (roleType(friendsType).equals("物管")) {
            caigou_lin.setVisibility(View.GONE);
            baojia_lin.setVisibility(View.GONE);
            huoyuan.setVisibility(View.VISIBLE);
            xianlu.setVisibility(View.VISIBLE);
            yunshutv.setVisibility(View.VISIBLE);
            xianlu.setText(traffic_line);
            huoyuan.setText(traffic_demand);
            // An empty or null transport value shows a fixed placeholder instead of blank text.
            if (!TextUtils.isEmpty(transportChn)) {
                yunshu.setText(transportChn);
            } else {
                yunshu.setText("无");
            }

            if (buttonType.equals("friends_guakao")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                if (friend.equals("true")) {
                    friendsorguakao.setText("申请挂靠");
                } else {
                    friendsorguakao.setText(" + 申请挂靠");
                    tv_delete.setVisibility(View.VISIBLE);
                }
            } else if (buttonType.equals("friends")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                if (friend.equals("true")) {
                    friendsorguakao.setText("+ 加好友");
                } else {
                    friendsorguakao.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.VISIBLE);
                }
            } else if (buttonType.equals("guakao")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                friendsorguakao.setText(" + 申请挂靠");
                tv_delete.setVisibility(View.VISIBLE);
            } else if (buttonType.equals("no_button")) {
                friendsorguakao.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
            }
        } else if (roleType(friendsType).equals("库管")) {
            caigou_lin.setVisibility(View.GONE);
            baojia_lin.setVisibility(View.GONE);
            huoyuan_lin.setVisibility(View.GONE);
            yunshutv.setVisibility(View.GONE);
            xianlu_lin.setVisibility(View.VISIBLE);
            tv_xianlu.setText("仓库");
            xianlu.setText(this.kuguan_number);
            if (!TextUtils.isEmpty(transportChn)) {
                yunshu.setText(transportChn);
            } else {
                yunshu.setText("");
            }
            if (buttonType.equals("friends_guakao")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                if (friend.equals("true")) {
                    friendsorguakao.setText("+ 申请挂靠");
                } else {
                    friendsorguakao.setText(" + 申请挂靠");
                    tv_delete.setVisibility(View.VISIBLE);
                }
            } else if (buttonType.equals("friends")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                if (friend.equals("true")) {
                    friendsorguakao.setText("+ 加好友");
                } else {
                    friendsorguakao.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.VISIBLE);
                }
            } else if (buttonType.equals("guakao")) {
                friendsorguakao.setVisibility(View.VISIBLE);
                friendsorguakao.setText(" + 申请挂靠");
                tv_delete.setVisibility(View.VISIBLE);
            } else if (buttonType.equals("no_button")) {
                friendsorguakao.setVisibility(View.GONE);
                tv_delete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps a server role code to the Chinese label the branches in initData compare against. The
     * three TRAFFIC_ADMIN, TRAFFIC_EMPLOYEE and TRAFFIC_CAPTAIN codes collapse to one label. An
     * unknown code returns "", and a null role throws NullPointerException.
     */
    private String roleType(String role) {
        String rolechn = "";
        if (role.equals("TRADE_ADMIN")) {
            rolechn = "超管";
        } else if (role.equals("TRADE_PURCHASE")) {
            rolechn = "采购";
        } else if (role.equals("TRADE_SALE")) {
            rolechn = "销售";
        } else if (role.equals("TRAFFIC_ADMIN") || role.equals("TRAFFIC_EMPLOYEE") || role.equals("TRAFFIC_CAPTAIN")) {
            rolechn = "物管";
        } else if (role.equals("TRAFFIC_DRIVER_PRIVATE")) {
            rolechn = "司机";
        } else if (role.equals("TRADE_STORAGE")) {
            rolechn = "库管";
        }
        return rolechn;
    }

    @Override
    public void initViewOper() {
        leftback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> accounts = new ArrayList<>();
                accounts.add(user_id);
                NIMClient.getService(UserService.class)
                        .fetchUserInfo(accounts)
                        .setCallback(new RequestCallback<List<NimUserInfo>>() {
                            @Override
                            public void onSuccess(List<NimUserInfo> list) {

                            }

                            @Override
                            public void onFailed(int i) {

                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }
                        });
                // Opens the one-to-one chat screen, using user_id as the chat account.
                NimUIKit.startP2PSession(DriverPrivate_GuanXi_Friends_HomepageActivity.this, user_id);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share screen receives the avatar URL, the name, a fixed card title and
                // user_id through the Bundle.
                Intent intent = new Intent(DriverPrivate_GuanXi_Friends_HomepageActivity.this, ShartActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_logo", photo_url);
                bundle.putString("real_name", real_name);
                bundle.putString("content", "个人名片");
                bundle.putString("user_id", user_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                // The popup is built with the application context and the two listener fields
                // below, then shown centred on the title bar.
                popupwindow = new CommonalityPopupWindow(getApplicationContext(), "是否删除此好友?",
                        confirmlistener, cancellistener);
                popupwindow.showAtLocation((View) this.findViewById(R.id.lin_title), Gravity.CENTER, 0, 0);
                break;
            case R.id.iv_update_beizhu:
                // The editor is unlocked here and locked again by dispatchTouchEvent on the next
                // tap outside it.
                etBeizhu.setFocusable(true);
                etBeizhu.setFocusableInTouchMode(true);
                etBeizhu.requestFocus();
                showSoftInput(etBeizhu);
                //获取光标,移到最后
                etBeizhu.setSelection(etBeizhu.getText().toString().trim().length());
                break;
            case R.id.driverprivate_gaunxi_friendshomepage_addfriends_orguakao:
                // Sends the request with the values initData stored, not with anything edited on
                // screen.
                friend(this.user_id, this.status, this.friend, this.friendString);
                break;
            case R.id.driverprivate_gaunxi_friendshomepage_phone:
                // Dialing goes ahead only when friend is exactly "false"; any other value shows a
                // toast instead.
                if (friend.equals("false")) {
                    // The runtime permission check applies only from API 23; below that the dialer
                    // opens directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, RESULT_CALL);
                        } else {
                            Call();
                        }
                    } else {
                        Call();
                    }
                } else {
                    ToastUtil.showToastSting(this, "不是好友，无法沟通");
                }
                break;
        }
    }

    View.OnClickListener cancellistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The check lets this listener run safely even if the popup was already dismissed.
            if (popupwindow != null && popupwindow.isShowing()) {
                popupwindow.dismiss();
            }
        }
    };

    // 为弹出窗口实现监听类
    View.OnClickListener confirmlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup stays open during the request; only the success path dismisses it.
            DeleteFriends();
        }
    };

    private void showSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which
        // dispatchTouchEvent does on the next outside tap.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    private void Call() {
        // ACTION_DIAL opens the dialer prefilled with the number and does not place the call.
        // Example: phone "123" becomes the URI tel:123.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermission sees the result first, so its own permission flows still receive their
        // callbacks.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == RESULT_CALL) {
            // Only the first result is checked, because this activity requests just one permission
            // under this code. The dialer opens whether the permission was granted or refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToastSting(this, "已开启");
                Call();
            } else {
                ToastUtil.showToastSting(this, "已拒绝");
                Call();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds the form from the arguments. user_id is always sent; status is sent only when
     * non-empty; friend is sent only when non-empty. friend_extend is added only when friend is
     * "true". Example: status "", friend "true", friend_extend "x" sends user_id, friend=true and
     * friend_extend=x.
     */
    private void friend(String user_id, String status, String friend, String friend_extend) {
        FormBody.Builder form = new FormBody.Builder();
        form.add("user_id", user_id);
        if (!TextUtils.isEmpty(status)) {
            form.add("status", status);
        }
        if (!TextUtils.isEmpty(friend)) {
            form.add("friend", friend);
            if ("true".equals(friend)) {
                form.add("friend_extend", friend_extend);
            }
        }
        RequestBody body1 = form.build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.user_friend))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body1)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception text is shown as the toast message.
                final String error = e.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(DriverPrivate_GuanXi_Friends_HomepageActivity.this, error);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is JSON with a status field. "success" shows a success toast, "err"
                // shows the server's msg, any other status is silent, and a body that is not JSON,
                // or lacks status, is caught and only printed.
                String msg = response.body().string();
                Log.i("SQW", msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_GuanXi_Friends_HomepageActivity.this, "申请成功");
                            }
                        });
                    } else if (status.equals("err")) {
                        final String err = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_GuanXi_Friends_HomepageActivity.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void DeleteFriends() {
        // A progress dialog covers the request; both callbacks dismiss it before doing anything
        // else.
        dialogShow(false,"正在删除","");
        RequestBody body = new FormBody.Builder()
                .add("user_id", user_id)
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.deletefriend))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only closes the progress dialog; the confirm popup stays
                // open and no message is shown.
                dialogDismiss();
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                // As in friend(), only status "success" or "err" produces visible feedback, and a
                // malformed reply is only printed.
                String msg = response.body().string();
                JSONObject object;
                try {
                    object = new JSONObject(msg);
                    String status = object.getString("status");
                    if (status.equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (popupwindow != null && popupwindow.isShowing()) {
                                    popupwindow.dismiss();
                                }
                                ToastUtil.showToastSting(DriverPrivate_GuanXi_Friends_HomepageActivity.this, "删除成功");
                                // The activity is finished and then a
                                // DriverPrivate_DeleteFriendEventBus is posted to the default
                                // EventBus, so any subscribers are told of the deletion.
                                finish();
                                EventBus.getDefault().post(new DriverPrivate_DeleteFriendEventBus());
                            }
                        });

                    } else if (status.equals("err")) {
                        final String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_GuanXi_Friends_HomepageActivity.this, err);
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
