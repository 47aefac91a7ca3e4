package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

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
 * 系统消息: one row per message kind (抢单, 认证, 订单, 内部), each with its unread count. Tapping a
 * row loads page 1 of that kind for the driver and opens the matching list screen with the four
 * parallel lists time, content, state and _id plus user_id, the extras those screens read. The
 * driver's id comes in the "_id" extra; when it is missing it is fetched from the driver info.
 */
public class DriverPrivate_SystemMessageActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

    /** Message themes as the message service names them, in row order. */
    private static final String[] THEMES = {"traffic_demand", "verify", "traffic_order", "company"};
    /** List path of each theme; the driver id and the page number are appended. */
    private static final int[] PATHS = {R.string.driverprivate_qiangdanmessage_path, R.string.driverprivate_renzhengmessage_path,
            R.string.driverprivate_dingdanmessage_path, R.string.driverprivate_neibumessage_path};
    private static final Class<?>[] SCREENS = {DriverPrivate_QiangdanMessageActivity.class, DriverPrivate_RenzhengMessageActivity.class,
            DriverPrivate_DingdanMessageActivity.class, DriverPrivate_NeibuMessageActivity.class};
    private static final int[] ROW_IDS = {R.id.systemmessage_qiangdan_lin, R.id.systemmessage_renzheng_lin,
            R.id.systemmessage_dingdan_lin, R.id.systemmessage_neibu_lin};
    private static final int[] COUNT_IDS = {R.id.systemmessage_qiangdan_count, R.id.systemmessage_renzheng_count,
            R.id.systemmessage_dingdan_count, R.id.systemmessage_neibu_count};

    private LinearLayout lin_back;
    private TextView titleText;
    private LinearLayout[] rows = new LinearLayout[4];
    private TextView[] counts = new TextView[4];

    private SharedPreferences spf;
    private String user_id;
    /** Stops a second tap from opening the same list twice while a page is loading. */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_mycenter_systemmessage);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        lin_back = linearById(R.id.lin_back);
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("系统消息");
        for (int i = 0; i < 4; i++) {
            rows[i] = linearById(ROW_IDS[i]);
            counts[i] = tvById(COUNT_IDS[i]);
            counts[i].setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        spf = getSharedPreferences("token", MODE_PRIVATE);
        user_id = getIntent().getStringExtra("_id");
    }

    @Override
    public void initViewOper() {
        lin_back.setOnClickListener(this);
        for (int i = 0; i < 4; i++) {
            rows[i].setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are reloaded each time, so messages read on a list screen are reflected here.
        if (TextUtils.isEmpty(user_id)) {
            requestUserId();
        } else {
            refreshCounts();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_back) {
            finish();
            return;
        }
        for (int i = 0; i < 4; i++) {
            if (v.getId() == ROW_IDS[i]) {
                openMessages(i);
                return;
            }
        }
    }

    /**
     * Reads the driver's id from the driver info (data.user._id), then loads the counts.
     */
    private void requestUserId() {
        RequestBody requestBody = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_driverinfo_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "系统消息——>查询司机信息失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                try {
                    final String id = new JSONObject(msg).getJSONObject("data").getJSONObject("user").getString("_id");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            user_id = id;
                            refreshCounts();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void refreshCounts() {
        for (int i = 0; i < 4; i++) {
            requestCount(i);
        }
    }

    /**
     * Asks for the unread count of one theme; the reply's "data" is the count.
     */
    private void requestCount(final int index) {
        RequestBody requestBody = new FormBody.Builder()
                .add("theme", new JSONArray().put(THEMES[index]).toString())
                .add("target", user_id)
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_msg) + getString(R.string.driverprivate_getmessagenotreadcount_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "系统消息——>查询未读数量失败" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                try {
                    final int count = new JSONObject(msg).getInt("data");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (count > 0) {
                                counts[index].setText(String.valueOf(count));
                                counts[index].setVisibility(View.VISIBLE);
                            } else {
                                counts[index].setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads page 1 of one theme and opens its list screen with the parsed lists.
     */
    private void openMessages(final int index) {
        if (TextUtils.isEmpty(user_id)) {
            ToastUtil.showToastSting(this, "正在获取用户信息，请稍后再试");
            requestUserId();
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_msg) + getString(PATHS[index]) + user_id + "/1")
                .header("x-access-token", spf.getString("login_token", ""))
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "系统消息——>请求消息列表失败" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        ToastUtil.showToastSting(DriverPrivate_SystemMessageActivity.this, "网络连接失败请稍后再试!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "系统消息——>请求消息列表成功" + msg);
                final ArrayList<String> time = new ArrayList<>();
                final ArrayList<String> content = new ArrayList<>();
                final ArrayList<String> state = new ArrayList<>();
                final ArrayList<String> msg_id = new ArrayList<>();
                try {
                    JSONArray data = new JSONObject(msg).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        // The four lists stay parallel: an item is added to all of them or none.
                        String t = formatTime(item.getString("time"));
                        String c = item.getString("msg");
                        String s = item.getString("been_read");
                        String id = item.getString("_id");
                        time.add(t);
                        content.add(c);
                        state.add(s);
                        msg_id.add(id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (isFinishing()) {
                            return;
                        }
                        Intent intent = new Intent(DriverPrivate_SystemMessageActivity.this, SCREENS[index]);
                        intent.putStringArrayListExtra("time", time);
                        intent.putStringArrayListExtra("content", content);
                        intent.putStringArrayListExtra("state", state);
                        intent.putStringArrayListExtra("_id", msg_id);
                        intent.putExtra("user_id", user_id);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * "YYYY-MM-DDThh:mm:ss.sssZ" becomes "YYYY-MM-DD  hh:mm:ss", the format the list screens use
     * when they reload. A value without "T" or a later "." is shown as it is.
     */
    private static String formatTime(String str) {
        int t = str.indexOf("T");
        int dot = str.indexOf(".", t + 1);
        if (t < 0 || dot < 0) {
            return str;
        }
        return str.substring(0, t) + "  " + str.substring(t + 1, dot);
    }
}
