/*
 * Shows a driver's personal homepage and the actions a viewer can take on it. onCreate takes an
 * optional user_id extra, binds the views, then initData posts a profile query on OkHttp's
 * background thread. When the queried id differs from the logged-in "_id" in the "token"
 * preferences, setData starts a two-step chain on the UI thread: requestHomepageType, then
 * requestHomepageData, then showBottomButtons. That last step stores statu, frien and phon and
 * sets which bottom buttons are visible. onClick reads those fields and the profile fields written
 * by the network callbacks, so a click that arrives before the responses sees whatever values are
 * still unset.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂靠司机——个人主页
 * 挂靠司机, 司机身份的个人主页
 */


public class DriverPrivate_PersonalHomepageActivity extends BaseActivity
        implements BaseInterface, View.OnClickListener {
    /**
     * Back arrow container; initViewOper gives it a listener that finishes the activity.
     */
    private LinearLayout leftback;
    private ImageView head, cars_img;
    /**
     * Profile and truck text views, all filled in one pass by setData.
     */
    private TextView drivername, ordercount, carstype, carsload,
            carslong, linecount, carsbrand, carsnumber;
    /**
     * The share, friend, phone and message buttons; initView routes each one to this activity's
     * onClick switch.
     */
    private TextView tv_shart, tv1_friend, tv2_phone, tv3_message;
    /**
     * lin is the whole bottom bar, made visible only by showBottomButtons. lin1 is toggled by
     * button type. lin2 and lin3 are bound but not changed in this class.
     */
    private LinearLayout lin1, lin2, lin3, lin;
    private View view2;
    private Bundle bundle;
    /**
     * Profile id passed in by the caller. It stays null when the intent has no extras, and
     * initData then queries the logged-in user's id instead.
     */
    private String user_id;
    /**
     * user_logo, truck_logo and real_name are written by initData's callback on a worker thread
     * and read by the share click. frien and phon are written by showBottomButtons and read by the
     * phone and friend clicks.
     */
    private String user_logo, truck_logo, real_name, frien, phon;
    /**
     * userid is the id echoed back by the profile query and is used by every click action.
     * friendString comes from requestHomepageType. statu is the homepage status passed through to
     * showBottomButtons.
     */
    private String userid, friendString, statu;
    private SharedPreferences spf;
    /**
     * Request code for the CALL_PHONE permission prompt, matched again in
     * onRequestPermissionsResult.
     */
    private int RESULT_CALL = 222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_mycenter_personalhomepage);
        // getExtras returns null when the activity was started without extras, hence the guard.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            //user_id就是用户的id
            user_id = bundle.getString("user_id");
        }
        // Views must be bound before initData, because its callbacks end up writing to them.
        // initViewOper uses leftback, so it must run after initView.
        initView();
        initData();
        initViewOper();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        leftback = linearById(R.id.driverprivate_homepage_leftback);

        head = imgById(R.id.driverprivate_homepage_tophead);
        cars_img = imgById(R.id.driverprivate_homepage_carsimg);

        drivername = tvById(R.id.driverprivate_homepage_name);
        ordercount = tvById(R.id.driverprivate_homepage_ordercount);

        carstype = tvById(R.id.driverprivate_homepage_carstype);
        carsload = tvById(R.id.driverprivate_homepage_carsload);
        carslong = tvById(R.id.driverprivate_homepage_carslong);
        linecount = tvById(R.id.driverprivate_homepage_linecount);
        carsbrand = tvById(R.id.driverprivate_homepage_carsbrand);
        carsnumber = tvById(R.id.driverprivate_homepage_carsnumber);

        tv_shart = tvById(R.id.tv_shart);
        tv_shart.setOnClickListener(this);

        lin1 = linearById(R.id.lin1);
        lin2 = linearById(R.id.lin2);
        lin3 = linearById(R.id.lin3);
        lin = linearById(R.id.lin);

        tv1_friend = tvById(R.id.tv1_friend);
        tv1_friend.setOnClickListener(this);

        tv2_phone = tvById(R.id.tv2_phone);
        tv2_phone.setOnClickListener(this);

        tv3_message = tvById(R.id.tv3_message);
        tv3_message.setOnClickListener(this);

        view2 = findViewById(R.id.view2);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // spf is assigned here, before the request is sent. setData and post_friend read it later,
        // so it must not be null by then.
        spf = getSharedPreferences("token", Context.MODE_PRIVATE);
        //okhttp请求
        RequestBody requestBody;
        // Picks which profile to query. A null or empty extra falls back to the stored "_id", or
        // to "" if none is stored.
        if (!TextUtils.isEmpty(user_id)) {
            requestBody = new FormBody.Builder()
                    .add("user_id", user_id)
                    .add("scene", "self_info")
                    .build();
        } else {
            requestBody = new FormBody.Builder()
                    .add("user_id", spf.getString("_id", ""))
                    .add("scene", "self_info")
                    .build();
        }

        // The URL is three string resources joined together. The token header uses the stored
        // login_token, or "" when it is missing.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) +
                        getString(R.string.driverprivate_personalhomepage_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();

        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, not the UI
        // thread. That is why all view work is pushed through runOnUiThread in setData.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read as a string only once, so it is kept in msg for both
                // logging and parsing.
                String msg = response.body().string();
                String truck_num, truck_type, truck_brand,
                        truck_weight, truck_long, line_count, order_user_count;
                Log.i("SQW", "挂靠司机——>个人主页查询成功" + msg);
                try {
                    // user_logo, user_id, real_name, truck_num, truck_weight, line_count and
                    // order_count are required. If any of them is missing, a JSONException jumps
                    // to the catch, setData never runs, and the page keeps its layout defaults.
                    JSONObject json = new JSONObject(msg);
                    JSONObject data = json.getJSONObject("data");
                    // These values go into fields here, on the worker thread, so the share click
                    // can reuse them later.
                    user_logo = data.getString("user_logo");
                    userid = data.getString("user_id");
                    // Optional keys get defaults: truck_logo becomes null, truck_type "",
                    // truck_brand null and truck_long "0".
                    if (data.has("truck_logo")) {
                        truck_logo = data.getString("truck_logo");
                    } else {
                        truck_logo = null;
                    }
                    real_name = data.getString("real_name");
                    truck_num = data.getString("truck_num");
                    if (data.has("truck_type"))
                        truck_type = data.getString("truck_type");
                    else
                        truck_type = "";

                    truck_weight = data.getString("truck_weight");
                    if (data.has("truck_brand"))
                        truck_brand = data.getString("truck_brand");
                    else
                        truck_brand = null;
                    if (data.has("truck_long"))
                        truck_long = data.getString("truck_long");
                    else
                        truck_long = "0";
                    line_count = data.getString("line_count");
                    order_user_count = data.getString("order_count");
                    // truck_long is passed last to match setData's parameter order, not the order
                    // in which the fields were parsed.
                    setData(userid, user_logo, truck_logo, real_name, truck_num, truck_type,
                            truck_weight, truck_brand,
                            line_count, order_user_count, truck_long);
                } catch (JSONException e) {
                    // Parse failures are only printed; the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure is only logged, and the page stays unfilled.
                Log.i("SQW", "挂靠司机——>个人主页查询失败" + e.getMessage());
            }
        });
    }

    /**
     * Parameters are final so the Runnable can capture them. All view updates happen inside it, on
     * the UI thread.
     */
    private void setData(final String userid, final String user_logo, final String truck_logo,
                         final String real_name, final String truck_num,
                         final String truck_type,
                         final String truck_weight, final String truck_brand, final String line_count,
                         final String order_user_count, final String truck_long) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The response may arrive after the activity has finished. Glide refuses to start
                // loads for a destroyed activity, so the update is dropped.
                if (isDestroyed()) {
                    return;
                }
                // The relationship chain starts only when the profile's id differs from the
                // logged-in "_id". On the user's own page, statu, frien and phon stay null and the
                // bottom bar is left untouched. The field user_id (the extra) is passed here, not
                // the userid parameter.
                if (!spf.getString("_id", "").equals(userid)) {
                    requestHomepageType(spf.getString("login_token", ""), user_id);
                }
                // If user_logo fails to load, the error drawable is shown in its place.
                Glide.with(DriverPrivate_PersonalHomepageActivity.this)
                        .load(user_logo)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .error(R.drawable.imageviewtouxiang)
                        .into(head);

                // truck_logo is null when the key was absent, and the load then falls back to the
                // car_head drawable.
                Glide.with(DriverPrivate_PersonalHomepageActivity.this)
                        .load(truck_logo)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .error(R.drawable.car_head)
                        .into(cars_img);

                drivername.setText(real_name + " - 司机");

                ordercount.setText("共运输货物 " +
                        order_user_count +
                        "单");

                // An empty type shows "无". Codes that carsType does not recognise also come out as
                // "无".
                if (!TextUtils.isEmpty(truck_type)) {
                    carstype.setText(carsType(truck_type));
                } else
                    carstype.setText("无");

                // Example: truck_weight "12" gives "载重12吨", and an empty weight gives "载重0吨".
                carsload.setText("载重" +
                        (!TextUtils.isEmpty(truck_weight) ? truck_weight : "0") + "吨");

                // line_count is shown as given, followed by "条", with no check for empty values.
                linecount.setText(line_count + "条");

                // truck_brand may be null when the key was absent, and setText(null) shows empty
                // text.
                carsbrand.setText(truck_brand);

                carsnumber.setText(truck_num);

                // A missing length already defaults to "0", and an empty one also gives "0".
                // Example: "9.6" gives "9.6米".
                carslong.setText((!TextUtils.isEmpty(truck_long) ? truck_long : "0") + "米");
            }
        });
    }


    //获取当前主页用户类型
    private void requestHomepageType(String token, String user_id) {
        // This user_id is the method parameter, which hides the field of the same name.
        RequestBody requestBody = new FormBody.Builder().
                add("user_id", user_id).build();
        // Uses the account port resource, while initData used the pass port resource.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) +
                        getString(R.string.driverprivate_getpersonalhomepagetype_path))
                .header("x-access-token", token)
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "获取当前用户主页类型成功:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Anything other than "success" shows the server's msg as a toast and stops
                    // the chain.
                    String status = jsonObject.getString("status");

                    if (status.equals("success")) {
                        String status_info = null;
                        boolean ishave = false;
                        JSONObject data = jsonObject.getJSONObject("data");
                        // ishave is true only when data has a non-empty "status". A missing key or
                        // "" gives false, and status_info stays null when the key is absent.
                        if (data.has("status")) {
                            status_info = data.getString("status");
                            if (data.getString("status").equals("")) {
                                ishave = false;
                            } else {
                                ishave = true;
                            }
                        }

                        // friendString is kept in a field for post_friend, which sends it as
                        // friend_extend. It keeps its old value when the key is absent.
                        if (data.has("friend")) {
                            friendString = data.getString("friend");
                        }

                        // The second request starts only after this one succeeds. It carries
                        // ishave and the raw status forward.
                        requestHomepageData(token, user_id, ishave, status_info);

                    } else {
                        String err = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_PersonalHomepageActivity.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, and no second request is made.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "获取当前用户主页类型失败:" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DriverPrivate_PersonalHomepageActivity.this, "网络连接失败请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    //获取当前主页用户信息
    private void requestHomepageData(String token, String user_id, final boolean ishave, final String status) {
        RequestBody requestBody = new FormBody.Builder().
                add("user_id", user_id).build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) +
                        getString(R.string.driverprivate_getpersonalhomepagedata_path))
                .header("x-access-token", token)
                .post(requestBody)
                .build();
        // This callback also runs on a worker thread, and only showBottomButtons touches views.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "获取当前用户主页数据成功:" + msg);
                try {
                    JSONObject rootObject = new JSONObject(msg);
                    JSONObject data = rootObject.getJSONObject("data");
                    // "user" and "count" are required. If either is missing, the catch is taken
                    // and no buttons are updated.
                    JSONObject user = data.getJSONObject("user");
                    JSONObject count = data.getJSONObject("count");

                    String transportChn = "";
                    if (data.has("transport")) {
                        // Each transport item's "chn" is appended after a space. Example: items
                        // "A" and "B" give " A B", leading space included.
                        JSONArray transport = data.getJSONArray("transport");
                        for (int i = 0; i < transport.length(); i++) {
                            JSONObject transPort = (JSONObject) transport.get(i);
                            transportChn = transportChn + " " + transPort.getString("chn");
                        }
                    }

                    String des = "";
                    String province = "";
                    String city = "";
                    // The company text fields default to "" both when "company" is missing and
                    // when one of its keys is missing.
                    if (data.has("company")) {
                        JSONObject company = data.getJSONObject("company");
                        if (company.has("des"))
                            des = company.getString("des");
                        else
                            des = "";
                        if (company.has("province"))
                            province = company.getString("province");
                        else
                            province = "";
                        if (company.has("city"))
                            city = company.getString("city");
                        else
                            city = "";
                    }

                    // DJ and JJ are summed only when both are present and both are integer
                    // strings. Example: DJ "3" and JJ "4" give 7. Otherwise the total is 0.
                    int dj_jj = 0;
                    if (count.has("DJ") && count.has("JJ")) {
                        try {
                            dj_jj = (Integer.parseInt(count.getString("DJ")) + Integer.parseInt(count.getString("JJ")));
                        } catch (NumberFormatException e) {
                            dj_jj = 0;
                        }
                    }

                    // Each count value defaults to "0" when its key is absent.
                    String trade_demand = "0";
                    if (count.has("TRADE_DEMAND")) {
                        trade_demand = count.getString("TRADE_DEMAND");
                    }

                    String traffic_demand = "0";
                    if (count.has("DRIVER_DEMAND")) {
                        traffic_demand = count.getString("DRIVER_DEMAND");
                    }

                    String traffic_line = "0";
                    if (count.has("TRAFFIC_LINE")) {
                        traffic_line = count.getString("TRAFFIC_LINE");
                    }

                    // photo_url, real_name, role, _id and phone are all required from "user".
                    String photo_url = user.getString("photo_url");
                    String real_name = user.getString("real_name");
                    // The role becomes friendsType, which decides in showBottomButtons whether
                    // anything is shown at all.
                    String friends_type = user.getString("role");

                    final String _id = user.getString("_id");
                    String pho_ne = user.getString("phone");

                    // Two flags pick the button type. Presence of the "friend" key splits the
                    // branches, and ishave picks within each. Example: friend present and status
                    // "X" give "friends_guakao"; no friend key and status "" give "no_button".
                    String friend = null;
                    if (data.has("friend")) {
                        friend = data.getString("friend");
                        //挂靠和加好友按钮都有
                        if (ishave) {
                            showBottomButtons(friends_type, "friends_guakao",
                                    photo_url, real_name, trade_demand, traffic_demand,
                                    traffic_line, des, province, city, dj_jj, _id, transportChn,
                                    status, friend, pho_ne);
                        } else {
                            //加好友按钮
                            showBottomButtons(friends_type, "friends",
                                    photo_url, real_name, trade_demand, traffic_demand,
                                    traffic_line, des, province, city, dj_jj, _id, transportChn,
                                    status, friend, pho_ne);
                        }
                    } else {
                        //只显示挂靠按钮
                        if (ishave) {
                            showBottomButtons(friends_type, "guakao",
                                    photo_url, real_name, trade_demand, traffic_demand,
                                    traffic_line, des, province, city, dj_jj, _id, transportChn,
                                    status, friend, pho_ne);
                        } else {

                            //什么按钮都不显示
                            showBottomButtons(friends_type, "no_button",
                                    photo_url, real_name, trade_demand, traffic_demand,
                                    traffic_line, des, province, city, dj_jj, _id, transportChn,
                                    status, friend, pho_ne);
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "获取当前用户主页数据失败:" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DriverPrivate_PersonalHomepageActivity.this, "网络连接失败请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 挂靠司机主页: 保存状态、好友、手机并按按钮类型显示底部按钮
     */
    private void showBottomButtons(String friendsType, final String buttonType,
                                        final String photo_url, final String real_name,
                                        final String trade_demand, final String traffic_demand,
                                        final String traffic_line, final String des,
                                        final String province, final String city,
                                        final int dj_jj, final String _id, final String transportChn,
                                        final String status, final String friend, final String phone) {
        // Only the role "TRAFFIC_DRIVER_PRIVATE" does anything here. For any other role, statu,
        // frien and phon stay unset and the bar keeps its current visibility.
        if (friendsType.equals("TRAFFIC_DRIVER_PRIVATE")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    lin.setVisibility(View.VISIBLE);

                    // These fields are written on the UI thread and read by onClick. Until this
                    // runs they hold their earlier values, which are null on first load.
                    statu = status;
                    frien = friend;
                    phon = phone;
                    // "friends_guakao" and "friends" act the same: lin1 is shown only when friend
                    // is exactly "true", so "false" hides it. friend is non-null in these two
                    // branches, because they are chosen only when the "friend" key exists.
                    if (buttonType.equals("friends_guakao")) {
                        lin1.setVisibility(View.VISIBLE);
                        if (!friend.equals("true")) {
                            lin1.setVisibility(View.GONE);
                        }

                    } else if (buttonType.equals("friends")) {
                        lin1.setVisibility(View.VISIBLE);
                        if (!friend.equals("true")) {
                            lin1.setVisibility(View.GONE);
                        }

                    } else if (buttonType.equals("guakao")) {
                        lin1.setVisibility(View.VISIBLE);
                    } else if (buttonType.equals("no_button")) {
                        lin1.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    /**
     * Maps the server's truck type codes to display labels, with "无" for any unrecognised code. It
     * is only called with a non-empty string, so the switch never sees null.
     */
    private String carsType(String type) {//车型
        String cartype;
        switch (type) {
            case "GAO_LAN":
                cartype = "高栏车";
                break;
            case "DI_LAN":
                cartype = "低栏";
                break;
            case "ZHONG_LAN":
                cartype = "中栏";
                break;
            case "PING_BAN":
                cartype = "平板车";
                break;
            case "DAN_QIAO":
                cartype = "单桥";
                break;
            case "SAN_QIAO":
                cartype = "三桥";
                break;
            case "SI_QIAO":
                cartype = "四桥";
                break;
            case "QUAN_GUA":
                cartype = "全挂";
                break;
            case "BAN_GUA":
                cartype = "半挂";
                break;
            case "QIAN_SI_HOU_BA":
                cartype = "前四后八";
                break;
            case "HOU_BA_LUN":
                cartype = "后八轮";
                break;
            case "JIA_CHANG_GUA":
                cartype = "加长挂";
                break;
            case "XIANG_SHI":
                cartype = "厢式";
                break;
            case "CHANG_PENG":
                cartype = "敞篷";
                break;
            case "BU_XIAN":
                cartype = "不限";
                break;
            default:
                cartype = "无";
                break;
        }
        return cartype;
    }


    @Override
    public void initViewOper() {
        //左箭头返回
        leftback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverPrivate_PersonalHomepageActivity.this.finish();
            }
        });
    }

    /**
     * 个人主页名片,加好友,打电话,发消息
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_shart:
                // Shares the user_logo, real_name and userid fields. These stay null if the
                // profile response has not arrived yet.
                Intent intent = new Intent(this, ShartActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_logo",user_logo);
                bundle.putString("real_name",real_name);
                bundle.putString("content", "个人名片");
                bundle.putString("user_id", userid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.tv1_friend:
                // Sends whatever statu, frien and friendString currently hold, and any of them may
                // still be null.
                post_friend(userid,statu,frien,friendString);
                break;

            case R.id.tv2_phone:
                // Dialling goes ahead only when frien is exactly "false". Any other value,
                // including null before showBottomButtons runs, shows the toast instead.
                if("false".equals(frien)){
                    // On API 23 and above, the runtime permission is checked. If it is missing,
                    // the prompt is shown and the method returns, and Call runs later from
                    // onRequestPermissionsResult only if the permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int callPhonePermission = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.CALL_PHONE);
                        if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    RESULT_CALL);
                            return;
                        } else {
                            Call();
                        }
                    } else {
                        Call();
                    }
                }else {
                    ToastUtil.showToastSting(this,"不是好友，无法沟通");
                }
                break;

            case R.id.tv3_message:
                List<String> accounts = new ArrayList<>();
                // The account list holds just the profile's userid from initData.
                accounts.add(userid);
                NIMClient.getService(UserService.class).fetchUserInfo(accounts)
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
                // The chat session opens at once and does not wait for the fetchUserInfo
                // callbacks.
                NimUIKit.startP2PSession(this, userid);
                break;
        }
    }

    //拨打电话
    private void Call() {
        // Uses the phone number stored by showBottomButtons.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phon));
        // The ACTION_DIAL intent opens the dialer with the number filled in and does not place the
        // call itself. The flag starts it as a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to MPermission first so that its handlers also see them. Only the RESULT_CALL
        // code (222) is handled here.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == RESULT_CALL) {
            // An empty grantResults array, such as after an interrupted prompt, is treated as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToastSting(this, "已开启");
                //用户允许改权限，0表示允许，-1表示拒绝 PERMISSION_GRANTED = 0， PERMISSION_DENIED = -1
                Call();
            } else {
                //用户拒绝
                ToastUtil.showToastSting(this, "已拒绝");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Optional fields are added only when non-empty, and friend_extend is added only when friend
     * is "true". Example: status "A", friend "true" and friendString "B" send user_id, status=A,
     * friend=true and friend_extend=B.
     */
    private void post_friend(final String user_id, String status, String friend, String friendString) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", user_id);
        if(!TextUtils.isEmpty(status)){
            builder.add("status", status);
        }
        if(!TextUtils.isEmpty(friend)){
            builder.add("friend", friend);
            if("true".equals(friend)){
                builder.add("friend_extend", friendString);
            }
        }
        RequestBody body1 = builder.build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) +
                        getString(R.string.user_friend))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body1)
                .build();
        // The reply is reported by toast on the UI thread, and a status other than "success" or
        // "err" produces no message.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The error text is copied into a final local so the Runnable can capture it.
                final String error = e.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(DriverPrivate_PersonalHomepageActivity.this, error);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String msg = response.body().string();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_PersonalHomepageActivity.this, "申请成功");
                            }
                        });
                    } else if (status.equals("err")) {
                        final String err = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_PersonalHomepageActivity.this, err);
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
