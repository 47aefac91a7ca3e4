/*
 * Shows the user's incoming relation requests in a pull-to-refresh list that loads page by page
 * from the account server, and lets each request be accepted from its row. Each load posts the
 * page number with the stored login token and parses the reply on the OkHttp thread into beans.
 * The beans go to a main-thread Handler, which replaces the list for page 1 or appends them for
 * the current page. The page field is shared by the refresh listener, the event subscriber, the
 * accept callback and the failure path, which steps it back when a load-more fails. A QR scanner,
 * opened after a camera permission check, sends the scanned id to
 * DriverPrivate_User_Role.requestHomepageType, which is also where a tapped row's user id goes.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.activity_driverprivate_phonebook.Driverprivate_Invitation;
import com.teldalix.activity_goole_zxing.activity.CaptureActivity;
import com.teldalix.adapter.DriverPrivate_NewAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.DriverPrivate_EventBusNewFriend;
import com.teldalix.javabean.NewFriendsJavaBean;
import com.teldalix.utils.CommonUtil;
import com.teldalix.utils.DriverPrivate_User_Role;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_NewFriendsActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
    private LinearLayout leftback_lin, phonebook_lin, phonenumber_lin;
    private PullToRefreshListView pullToListView_friends;
    private DriverPrivate_NewAdapter mAdapter;
    private SharedPreferences spf;
    /**
     * Replaced by the rows of every parsed reply; the rows on screen are held in mlist.
     */
    private ArrayList<NewFriendsJavaBean> newFriendsJavaBean_Arr = new ArrayList<NewFriendsJavaBean>();
    /**
     * Rows behind the adapter. Item clicks and accept taps index into it, so it is changed only in
     * the Handler, on the main thread.
     */
    private ArrayList<NewFriendsJavaBean> mlist = new ArrayList<>();
    private LinearLayout scan_lin;
    /**
     * Passed when starting the scanner; onActivityResult tests only the result code, not this
     * value.
     */
    private int REQUEST_CODE = 1;
    /**
     * The scan result is acted on only when the capture screen returns this code. The same value
     * is also the camera permission request code.
     */
    private int QR_SCAN_CODE = CaptureActivity.RESULT_CODE_QR_SCAN;
    /**
     * Last page requested. It is 1 after any full reload, is raised by a pull-up before its
     * request, and is lowered again by loadFailed.
     */
    private int page = 1;
    /**
     * Built without a Looper on the thread that constructs the Activity, the main thread, so list
     * and adapter updates here run where the views live.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    ArrayList<NewFriendsJavaBean> rows = (ArrayList<NewFriendsJavaBean>) msg.obj;
                    // arg1 carries the page the reply was for. Page 1 replaces the list and
                    // reattaches the adapter, which drops the rows of all earlier pages.
                    if (msg.arg1 == 1) {
                        mlist = rows;
                        mAdapter.setNewFriendsJavaBean_Arr(mlist);
                        pullToListView_friends.setAdapter(mAdapter);
                    } else if (msg.arg1 == page) {
                        for (NewFriendsJavaBean b : rows) {
                            mlist.add(b);
                        }
                        mAdapter.setNewFriendsJavaBean_Arr(mlist);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Runs for every reply that reaches the Handler, even one that adds no rows,
                    // so the pull indicator is released.
                    pullToListView_friends.onRefreshComplete();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.driverprivate_guanxi_newfriends_layout);

        // Order matters: initView creates the list and adapter, initData reads the token
        // preferences and starts the first load, and initViewOper attaches listeners to the
        // adapter created earlier.
        initView();
        initData();
        initViewOper();
    }

    private void setOnRefreshListener() {
        // 上下啦刷新
        pullToListView_friends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String updateTime = DateUtils.formatDateTime(
                        DriverPrivate_NewFriendsActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);
                // Pull-down always restarts from page 1, which the Handler treats as a full
                // replace.
                page = 1;
                pullDownToRefresh(page);
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request so that the reply's tag equals page and passes the
                // Handler's append check; loadFailed lowers it again if the load fails.
                page++;
                pullDownToRefresh(page);
            }

        });
    }

    /**
     * Posts the page and routes the outcome: parsed rows go to the Handler tagged with this page,
     * and parse or network failures go to loadFailed. The parameter, not the field, is captured,
     * so a reply keeps the page it asked for even if the field changes meanwhile.
     */
    private void pullDownToRefresh(final int page) {
        RequestBody requestBody = new FormBody.Builder()
                .add("page", "" + page)
                .add("is_refresh", "true")
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account)
                        + getString(R.string.driverprivate_getnewfriends_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody).build();
        // Asynchronous, and both callbacks arrive on an OkHttp worker thread, so results reach the
        // views through the Handler or runOnUiThread.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                final String msg = response.body().string();
                logi("下拉刷新获取新的好友列表成功:" + msg);
                // Built apart and handed over whole: the sticky event and initData can load page 1
                // at once, and two replies filling one shared list would mix their rows.
                ArrayList<NewFriendsJavaBean> rows = new ArrayList<NewFriendsJavaBean>();
                try {
                    // The body is parsed whatever the HTTP status; a body that is not JSON throws
                    // JSONException and is reported through loadFailed.
                    JSONObject jsonObject = new JSONObject(msg);
                    // Any status other than success leaves rows empty but still sends it, so on
                    // page 1 the list is cleared and on later pages nothing is added.
                    if (jsonObject.getString("status").equals("success")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            NewFriendsJavaBean newFriendsJavaBean = new NewFriendsJavaBean();
                            JSONObject dataJSONObjct = (JSONObject) data.get(i);
                            // user and company are optional, and their bean fields stay unset when
                            // they are absent. A missing relation throws, which fails the whole
                            // page and discards the rows already parsed.
                            if (dataJSONObjct.has("user")) {
                                JSONObject user = dataJSONObjct.getJSONObject("user");
                                newFriendsJavaBean.setUser_id(user.getString("_id"));
                                newFriendsJavaBean.setPhoto_url(user.getString("photo_url"));
                                newFriendsJavaBean.setReal_name(user.getString("real_name"));
                            }
                            JSONObject relation = dataJSONObjct.getJSONObject("relation");
                            newFriendsJavaBean.setType(relation.getString("type"));
                            newFriendsJavaBean.setStatus(relation.getString("status"));
                            newFriendsJavaBean.setRelation_id(relation.getString("_id"));

                            if (dataJSONObjct.has("company")) {
                                JSONObject company = dataJSONObjct.getJSONObject("company");
                                newFriendsJavaBean.setNick_name(company.getString("nick_name"));
                                newFriendsJavaBean.setVerify_phase(company.getString("verify_phase"));
                            }
                            rows.add(newFriendsJavaBean);
                        }
                    } else if (jsonObject.getString("status").equals("err")) {
                        final String err = jsonObject.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_NewFriendsActivity.this, err);
                            }
                        });
                    }
                    newFriendsJavaBean_Arr = rows;
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = page;
                    message.obj = rows;
                    mHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadFailed(page, "数据获取失败,请稍后再试!");
                }
            }

            @Override
            public void onFailure(Call arg0, IOException e) {
                logi("获取新的好友列表失败:" + e.getMessage());
                loadFailed(page, "网络连接失败,请稍后再试!");
            }
        });
    }

    /** A failed load-more gives its page back; either failure ends the pull and says why. */
    private void loadFailed(final int page, final String why) {
        // Moves to the main thread because the callers are OkHttp callbacks, and this code touches
        // views and the page field that the refresh listener also writes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: a pull-up for page 3 fails while page is still 3, so page becomes 2 and
                // the next pull-up asks for 3 again. If a pull-down has reset page to 1, it is
                // left alone, and page 1 is never lowered.
                if (page > 1 && DriverPrivate_NewFriendsActivity.this.page == page) {
                    DriverPrivate_NewFriendsActivity.this.page = page - 1;
                }
                ToastUtil.showToastSting(DriverPrivate_NewFriendsActivity.this, why);
                pullToListView_friends.onRefreshComplete();
            }
        });
    }

    @Override
    public void initView() {
        leftback_lin = (LinearLayout) findViewById(R.id.driverprivate_myfriends_leftback);
        phonebook_lin = (LinearLayout) findViewById(R.id.driverprivate_newfriends_phonebook_lin);
        phonebook_lin.setOnClickListener(this);

        scan_lin = (LinearLayout) findViewById(R.id.driverprivate_newfriends_scan_lin);

        pullToListView_friends = (PullToRefreshListView) findViewById(R.id.driverprivate_newfriends_lv);
        // The start proxy labels the pull-down header and the end proxy labels the pull-up footer.
        ILoadingLayout startLabels = pullToListView_friends.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新中...");// 刷新时
        startLabels.setReleaseLabel("释放即可刷新");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullToListView_friends.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("拼命加载中...");// 刷新时
        endLabels.setReleaseLabel("释放即可加载更多");// 上拉达到一定距离时，显示的提示

        // Created here so that initViewOper can attach its accept callback and the Handler can
        // fill it later.
        mAdapter = new DriverPrivate_NewAdapter(this);
    }

    @Override
    public void onClick(View view) {
        // Only the phonebook row uses this listener; the back and scan rows get their own
        // listeners in initViewOper.
        switch (view.getId()) {
            case R.id.driverprivate_newfriends_phonebook_lin:
                startActivity(Driverprivate_Invitation.class);
                break;
            default:
                break;
        }
    }

    /**
     * 获得EventBus 请求新的好友消息
     **/
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_EventBusNewFriend(DriverPrivate_EventBusNewFriend event) {
        // Every delivered event, including a sticky one handed over at registration in initData,
        // restarts from page 1 so that its reply replaces the list.
        page = 1;
        pullDownToRefresh(page);
    }


    /**
     * Sends the relation id as apply_id. On a success status it reloads from page 1 on the main
     * thread, replacing the list with the server's current rows, and on a network failure it shows
     * a toast. Other statuses and bodies that cannot be parsed leave the screen unchanged.
     */
    private void requestAccept(String relation_id, final String type, final int position) {
        RequestBody requestBody = new FormBody.Builder().add("apply_id", relation_id).build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_agreed_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody).build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                final String msg = response.body().string();
                logi("请求挂靠或添加好友成功:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getString("status").equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both branches reset to page 1 and reload, so type does not
                                // change the outcome.
                                if (type.equals("FRIEND")) {
                                    page = 1;
                                    pullDownToRefresh(page);
                                } else {
                                    page = 1;
                                    pullDownToRefresh(page);

                                }

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call arg0, IOException e) {
                logi("请求挂靠或添加好友失败:" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(DriverPrivate_NewFriendsActivity.this, "网络连接失败,请稍后再试!");
                    }
                });

            }
        });
    }

    @Override
    public void initData() {
        // Must be set before the first load, because pullDownToRefresh reads the token from it.
        spf = getSharedPreferences("token", MODE_PRIVATE);
        // Registering at once delivers any sticky DriverPrivate_EventBusNewFriend, which can start
        // a second page-1 load alongside the one below. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        page = 1;
        pullDownToRefresh(page);
    }

    @Override
    public void initViewOper() {
        setOnRefreshListener();
        leftback_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opens the tapped row's user through requestHomepageType, using the stored token.
        pullToListView_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position - 1 skips the pull-to-refresh header
                DriverPrivate_User_Role.requestHomepageType(DriverPrivate_NewFriendsActivity.this, spf.getString("login_token", ""),
                        mlist.get(i - 1).getUser_id());
            }
        });
        //同意挂靠或加好友接口
        mAdapter.setOnClickItemTextView(new DriverPrivate_NewAdapter.OnClickItemTextView() {
            @Override
            public void Item(View view, int i) {
                // Uses the index the adapter reports directly, with no header offset, and reads
                // the relation id and type from the same mlist rows the adapter shows.
                requestAccept(mlist.get(i).getRelation_id(), mlist.get(i).getType(), i);
            }
        });
        scan_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The runtime permission is checked only on Android 6.0 and later, where it
                // exists. Every path still tests the camera with isCameraCanUse before opening the
                // scanner.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(DriverPrivate_NewFriendsActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Uses QR_SCAN_CODE as the request code, which onRequestPermissionsResult
                        // matches in order to continue into the scanner.
                        ActivityCompat.requestPermissions(DriverPrivate_NewFriendsActivity.this, new String[]{android.Manifest.permission.CAMERA}, QR_SCAN_CODE);
                    } else {
                        if (CommonUtil.isCameraCanUse()) {
                            Intent intent = new Intent(DriverPrivate_NewFriendsActivity.this, CaptureActivity.class);
                            startActivityForResult(intent, REQUEST_CODE);
                        } else {
                            Toast.makeText(DriverPrivate_NewFriendsActivity.this, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (CommonUtil.isCameraCanUse()) {
                        Intent intent = new Intent(DriverPrivate_NewFriendsActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        Toast.makeText(DriverPrivate_NewFriendsActivity.this, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keyed on the result code set by the capture screen, not on the request code.
        if (resultCode == QR_SCAN_CODE) {
            String scanResult = data.getExtras().getString("qr_scan_result");
            // With two or more '&', the text between the first and second is kept: "a&b&c" becomes
            // "b". With only one, as in "a&b", the second indexOf returns -1, substring throws,
            // and the caught exception leaves the whole string in use. With no '&', the string is
            // used unchanged.
            if (scanResult.contains("&")) {
                try {
                    String s = scanResult.substring(0, scanResult.indexOf("&"));
                    String ss = scanResult.substring(s.length() + 1, scanResult.length());
                    scanResult = ss.substring(0, ss.indexOf("&"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The extracted id goes to the same homepage lookup as a tapped row.
            DriverPrivate_User_Role.requestHomepageType(DriverPrivate_NewFriendsActivity.this, spf.getString("login_token", ""),
                    scanResult);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == QR_SCAN_CODE) {
            // An empty grantResults, as when the request is cancelled, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToastSting(this, "已开启");
                // Even after the grant, the camera is tested before the scanner opens, as on the
                // click path.
                if (CommonUtil.isCameraCanUse()) {
                    Intent intent1 = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent1, REQUEST_CODE);
                } else {
                    Toast.makeText(this, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
                }
            } else {
                ToastUtil.showToastSting(this, "已拒绝");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initData so that the bus stops delivering events to a
        // destroyed Activity.
        EventBus.getDefault().unregister(DriverPrivate_NewFriendsActivity.this);
    }

}
