/*
 * Shows a list of frequently shipped cargo types fetched from the server and returns the user's
 * selection to the calling activity. onCreate reads the token preferences; initView wires the
 * submit button, initData starts loadCargoList, and initViewOper makes taps on the layout hide the
 * keyboard. loadCargoList posts a form on OkHttp's worker thread, parses the reply into DivCargo
 * with Gson, and switches to the UI thread to build the adapter or show a toast. The submit
 * handler reads the adapter's selection, so it can only succeed after a successful load has
 * created madapter.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.teldalix.adapter.EmployeeOrCarsRegistActivity_3Adapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.DivCargo;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DriverPrivate_Kind extends BaseActivity implements BaseInterface, View.OnClickListener {
    private ListView listview;
    private EmployeeOrCarsRegistActivity_3Adapter madapter;
    private TextView tv_title;
    private TextView tv_tijiao;
    private LinearLayout lin;

    /**
     * Cargo entries from the last "success" reply; assigned on the OkHttp callback thread and
     * handed to the adapter on the UI thread.
     */
    private List<DivCargo.DataBean> mlist;
    private SharedPreferences spf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_kind);
        // The "token" preferences hold "login_token", which loadCargoList() sends as the x-access-token
        // header.
        spf = getSharedPreferences("token", MODE_PRIVATE);

        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        tv_title = tvById(R.id.toptitle_text);
        tv_title.setText("选择常运货物");
        listview = (ListView) findViewById(R.id.id_listview);
        tv_tijiao = tvById(R.id.tv_tijiao);
        lin = (LinearLayout) findViewById(R.id.lin);

        tv_tijiao.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadCargoList();
    }

    @Override
    public void initViewOper() {
        // Tapping the blank area of the layout hides the soft keyboard, using the layout's window
        // token.
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(lin.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交
            case R.id.tv_tijiao:
                // madapter stays null until loadCargoList gets a "success" reply, so before that,
                // or with nothing in getClist(), the user only gets the "请选择常运货物" toast.
                if (madapter != null && madapter.getClist().size() > 0) {
                    String str_chn = "";
                    // Builds the display text by prefixing each selected name with a space, e.g.
                    // ["A","B"] gives " A B", with a leading space.
                    for (int i = 0; i < madapter.getClist().size(); i++) {
                        str_chn += " " + madapter.getClist().get(i);
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller receives the adapter's getList() under "str_ehn" and the joined
                    // text under "str_chn" with result code 111, and then this screen closes.
                    bundle.putStringArrayList("str_ehn", madapter.getList());
                    bundle.putString("str_chn", str_chn);
                    intent.putExtras(bundle);
                    setResult(111, intent);
                    finish();
                } else {
                    ToastUtil.showToastSting(this, "请选择常运货物");
                }


                break;
        }

    }

    public void loadCargoList() {
        // The loading dialog stays up until one of the callback paths below dismisses it.
        dialogShow(false, "正在加载", "");

        // The form body is empty, so the request carries nothing but the token header.
        RequestBody requestBody = new FormBody.Builder().build();
        final Request request = new Request.Builder().url(getString(R.string.network_ip) +
                getString(R.string.network_port_trade) + getString(R.string.driver_cargo))
                .header("x-access-token", spf.getString("login_token", "")).post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialogDismiss();
                showLoadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                // The body is read whatever the HTTP status; a body Gson cannot parse leaves
                // parsed null and is treated as a failure below.
                final String msg = response.body().string();
                DivCargo parsed = null;
                try {
                    parsed = gson.fromJson(msg, DivCargo.class);
                } catch (JsonParseException ex) {
                    ex.printStackTrace();
                }
                // Copied into a final local so the UI-thread runnables below can capture it.
                final DivCargo div = parsed;

                dialogDismiss();

                // A non-2xx status and an unparsable body both end in the "加载失败" toast.
                if (!response.isSuccessful() || div == null) {
                    showLoadFailed();
                    return;
                }

                // Only the "success" and "err" statuses are handled; any other status dismisses
                // the dialog and shows nothing.
                if ("success".equals(div.getStatus())) {
                    mlist = div.getData();

                    DriverPrivate_Kind.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is built on the UI thread because ListView.setAdapter
                            // must run there; a repeated load replaces the previous adapter
                            // together with its selection.
                            madapter = new EmployeeOrCarsRegistActivity_3Adapter(
                                    DriverPrivate_Kind.this);
                            madapter.setMlist(mlist);
                            listview.setAdapter(madapter);
                        }
                    });
                } else if ("err".equals(div.getStatus())) {
                    DriverPrivate_Kind.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(DriverPrivate_Kind.this, div.getMsg());
                        }
                    });
                }
            }
        });
    }

    /**
     * The callback methods run on OkHttp's worker thread, so the toast is posted to the UI thread.
     */
    private void showLoadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToastSting(DriverPrivate_Kind.this, "加载失败");
            }
        });
    }


}
