/*
 * Shows a paged list of recharge records and the current balance. Both are fetched from the server
 * by OkHttp POSTs that carry the stored login token. initData loads page 1 and the balance,
 * pull-to-refresh reloads page 1, load-more asks for the next page, and a payment event from
 * EventBus reloads both. Replies are parsed on OkHttp's worker thread and reach the main thread
 * through the handler message (list) or runOnUiThread (balance). The page field is shared by the
 * listeners, the handler and the failure path, which together decide whether a reply replaces the
 * rows, is appended or is dropped.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalix.activity_alipay.DriverPrivate_AlipayActivity;
import com.teldalix.adapter.DriverPrivate_QuerAlipayAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.AlipayModel;
import com.teldalix.javabean.DriverPrivateOrder_Apilay;
import com.teldalix.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

public class DriverPrivate_QuerAlipayActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

    private TextView tv_price;
    private TextView tv_recharge;
    private LinearLayout lin_back;
    private ListView rc_alipay;
    /**
     * Created once in initView and reused. The handler hands it the current list before every
     * notify, and it is attached to the ListView only when a page-1 reply arrives.
     */
    private DriverPrivate_QuerAlipayAdapter madapter;
    /**
     * Rows currently shown. After a page-1 reply it is the parsed list itself, and later pages are
     * added to it.
     */
    private ArrayList<AlipayModel> mlist = new ArrayList<>();
    private SmartRefreshLayout alipay_smartrefreshlayout;
    private ArrayList<AlipayModel> bean_list = new ArrayList<>();
    /**
     * Page number of the latest list request, moved by the refresh and load-more listeners and by
     * the failure path.
     */
    private int page = 1;
    /**
     * Runs on the main thread. Message 1 carries the page just parsed in obj and its page number
     * in arg1. Page 1 replaces the list, and later pages are appended. Both finish calls run so the
     * spinner stops whichever gesture started the load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled. GetPayList sends no other value.
            switch (msg.what) {
                case 1:
                    ArrayList<AlipayModel> bean_list = (ArrayList<AlipayModel>) msg.obj;
                    if (msg.arg1 == 1) {
                        // This assigns the same list object, not a copy. mlist and the message's
                        // list share it.
                        mlist = bean_list;
                        madapter.setMlist(mlist);
                        rc_alipay.setAdapter(madapter);
                        madapter.notifyDataSetChanged();
                    } else if (msg.arg1 <= page) {
                        // An empty later page means nothing more to load. Only a toast is shown
                        // and the list is left as it is.
                        if (bean_list.size() == 0) {
                            ToastUtil.showToastInt(DriverPrivate_QuerAlipayActivity.this, R.string.toast);
                        } else {
                            for (AlipayModel bean : bean_list) {
                                mlist.add(bean);
                            }
                        }
                        madapter.setMlist(mlist);
                        madapter.notifyDataSetChanged();
                    }
                    alipay_smartrefreshlayout.finishRefresh();
                    alipay_smartrefreshlayout.finishLoadmore();
                    break;
            }
        }
    };
    private SharedPreferences spf;

    /**
     * initView must run first so the views and adapter exist, initData then needs spf before its
     * requests read the token, and initViewOper attaches the refresh listeners last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_queralipayactivity);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        alipay_smartrefreshlayout = (SmartRefreshLayout) findViewById(R.id.alipay_smartrefreshlayout);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        tv_recharge.setOnClickListener(this);
        tv_price = (TextView) findViewById(R.id.tv_price);
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        lin_back.setOnClickListener(this);
        rc_alipay = (ListView) findViewById(R.id.rc_alipay);
        madapter = new DriverPrivate_QuerAlipayAdapter(this);
    }

    private void setOnRefreshListener() {
        alipay_smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes the reply take the handler's replace branch.
                page = 1;
                GetPayList(page);
            }
        });
        alipay_smartrefreshlayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The field is incremented before the request. The handler reads the requested
                // page from the message to choose between replace and append.
                page++;
                GetPayList(page);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData. Without it the bus would keep the finished
        // activity and still deliver payment events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        // Both requests read login_token from these preferences, and an empty string is sent when
        // none is stored.
        spf = getSharedPreferences("token", MODE_PRIVATE);
        EventBus.getDefault().register(this);
        page = 1;
        GetPayList(page);
        GetRecharge();
    }

    @Override
    public void initViewOper() {
        setOnRefreshListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.tv_recharge:
                // Opens the recharge screen. The balance shown here changes only through
                // GetRecharge.
                Intent intent = new Intent(this, DriverPrivate_AlipayActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 收到支付事件后刷新记录和余额
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverPrivateOrder_Apilay(DriverPrivateOrder_Apilay event) {
        // Going back to page 1 makes the new reply replace the list rather than append to it.
        page = 1;
        GetPayList(page);
        GetRecharge();
    }

    /**
     * The parameter shadows the page field. The callback and the message use the number that was
     * requested, because the field may have moved on by the time the reply arrives.
     */
    private void GetPayList(int page) {
        RequestBody body = new FormBody.Builder()
                .add("page", String.valueOf(page))
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_price) + getString(R.string.order_recharge_record))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread, so no view is touched here
        // directly.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                onPayListFailed(page);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                try {
                    ArrayList<AlipayModel> bean_list = new ArrayList<>();
                    JSONObject object = new JSONObject(msg);
                    // A status other than success still falls through with an empty list. For page
                    // 1 that clears the rows, and for a later page it shows the toast.
                    if (object.getString("status").equals("success")) {
                        JSONArray lists = object.getJSONObject("data").getJSONArray("lists");
                        for (int i = 0; i < lists.length(); i++) {
                            AlipayModel model = new AlipayModel();
                            JSONObject dobj = lists.getJSONObject(i);
                            // A missing field gets a default: amount and orderNo become "0", and
                            // the other fields become an empty string.
                            if (dobj.has("amount")) {
                                model.setTotal_amount(dobj.getString("amount"));
                            } else {
                                model.setTotal_amount("0");
                            }
                            if (dobj.has("pay_method")) {
                                model.setPay_method(dobj.getString("pay_method"));
                            } else {
                                model.setPay_method("");
                            }
                            if (dobj.has("pay_surplus")) {
                                model.setPay_surplus(dobj.getString("pay_surplus"));
                            } else {
                                model.setPay_surplus("");
                            }
                            if (dobj.has("time_creation")) {
                                model.setTime_creation(dobj.getString("time_creation"));
                            } else {
                                model.setTime_creation("");
                            }
                            // The server's orderNo is stored as the model's out_trade_no.
                            if (dobj.has("orderNo")) {
                                model.setOut_trade_no(dobj.getString("orderNo"));
                            } else {
                                model.setOut_trade_no("0");
                            }
                            if (dobj.has("trade_status")) {
                                model.setTrade_status(dobj.getString("trade_status"));
                            } else {
                                model.setTrade_status("");
                            }
                            bean_list.add(model);
                        }
                    }
                    // Sent only when the JSON parses. On a parse error or network failure the
                    // spinner is stopped without changing the list.
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = page;
                    message.obj = bean_list;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onPayListFailed(page);
                }
            }
        });
    }

    /**
     * Runs on the UI thread because page, the handler and the refresh layout are all used there.
     * Example: load-more asked for page 3 and failed while page is still 3, so page drops to 2. A
     * page-1 failure or a superseded request leaves page alone.
     */
    private void onPayListFailed(final int requestPage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed load-more gives its page back so the next attempt asks for it again.
                if (requestPage > 1 && requestPage == page) {
                    page--;
                }
                alipay_smartrefreshlayout.finishRefresh();
                alipay_smartrefreshlayout.finishLoadmore();
            }
        });
    }

    /**
     * Posts an empty form body. Only the token header identifies whose balance is returned.
     */
    private void GetRecharge() {
        RequestBody body = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_price) + getString(R.string.order_balance))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the balance text keeps whatever it showed before.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    if (object.getString("status").equals("success")) {
                        JSONObject data = object.getJSONObject("data");
                        String finalMoney;
                        // A success reply without the field shows a balance of 0.
                        if (data.has("pay_surplus_amount")) {
                            finalMoney = data.getString("pay_surplus_amount");
                        } else {
                            finalMoney = "0";
                        }
                        // finalMoney is assigned once on each branch, so the runnable can capture
                        // it. setText must run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_price.setText("￥" + finalMoney);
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
