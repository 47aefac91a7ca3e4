/*
 * Screen where a driver publishes a new route: tapping the departure, arrival and product rows
 * opens picker screens for a result, and onActivityResult stores the returned lists and shows them
 * as text. The confirm button checks that departure, arrival and products are chosen and that no
 * entered price is zero, then postjson sends everything as a form POST with the saved login token.
 * On a success reply the screen closes and, depending on the "type" extra, either posts an edit
 * event or opens the main screen and posts a route refresh event.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.EditCircuitDeleteEventBusBean;
import com.teldalix.javabean.SendMyCircuitRefresh;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机端——发布新线路
 */
public class DriverPrivate_Branch_AddCircuitActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

    private TextView tv_gone;
    private LinearLayout lin_top;
    private TextView tv_go_add;
    private TextView tv_back_add;
    private EditText ed_go_money;
    private EditText ed_back_money;
    private EditText ed_beizhu;
    private TextView tv_fabu;
    private TextView tv_title;
    private TextView tv_delete;
    private LinearLayout lin_back;
    private LinearLayout lin_product;
    private TextView tv_product;
    /**
     * Opened in initData; postjson reads the login token from it, so initData must run before any
     * submit.
     */
    private SharedPreferences spf;
    //出发地
    private ArrayList<String> chufa_province = new ArrayList<>();
    /**
     * The departure lists start empty so onClick can treat an empty province list as "no departure
     * chosen"; the picker result replaces all three lists rather than adding to them.
     */
    private ArrayList<String> chufa_city = new ArrayList<>();
    private ArrayList<String> chufa_district = new ArrayList<>();
    //到达地
    private ArrayList<String> daoda_province = new ArrayList<>();
    private ArrayList<String> daoda_city = new ArrayList<>();
    private ArrayList<String> daoda_district = new ArrayList<>();
    //产品分类
    private ArrayList<String> mlist_product = new ArrayList<>();
    /**
     * Read from the launching intent in onCreate and used only after a successful post to choose
     * where to go next.
     */
    private String type = "";

    /**
     * Shared by every onClick branch; each tap builds a fresh intent before launching the matching
     * picker.
     */
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_vranch_addcircuitactivity);
        type = getIntent().getStringExtra("type");
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        lin_top = (LinearLayout) findViewById(R.id.lin_top);
        tv_gone = (TextView) findViewById(R.id.tv_gone);

        tv_go_add = (TextView) findViewById(R.id.tv_go_addres);
        tv_go_add.setOnClickListener(this);
        tv_back_add = (TextView) findViewById(R.id.tv_back_addres);
        tv_back_add.setOnClickListener(this);

        lin_back = (LinearLayout) findViewById(R.id.add_lin_back);
        lin_back.setOnClickListener(this);

        ed_go_money = (EditText) findViewById(R.id.ed_go_money);

        ed_back_money = (EditText) findViewById(R.id.ed_back_money);
        ed_beizhu = (EditText) findViewById(R.id.ed_beizhu);

        tv_fabu = (TextView) findViewById(R.id.branch_add_tv_confirm);
        tv_fabu.setOnClickListener(this);
        tv_fabu.setText("立即发布线路");

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("发布新线路");

        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_delete.setVisibility(View.GONE);

        tv_product = (TextView) findViewById(R.id.tv_product);
        lin_product = (LinearLayout) findViewById(R.id.lin_product);
        lin_product.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // Private preferences file whose "login_token" entry is sent as the access header in
        // postjson.
        spf = getSharedPreferences("token", MODE_PRIVATE);
    }

    @Override
    public void initViewOper() {

    }

    @Override
    public void onClick(View v) {
        // Request codes 0, 1 and 2 here must match the branches in onActivityResult, which also
        // expect result codes 4, 5 and 6 from the pickers.
        switch (v.getId()) {
            case R.id.lin_product://产品分类
                intent = new Intent(DriverPrivate_Branch_AddCircuitActivity.this, DriverPrivate_Branch_CircuitProduct.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_go_addres://出发地
                intent = new Intent(DriverPrivate_Branch_AddCircuitActivity.this, DriverPrivate_AddRessActivity.class);
                intent.putExtra("startflag", "chufadi");
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_back_addres://到达地
                intent = new Intent(DriverPrivate_Branch_AddCircuitActivity.this, DriverPrivate_AddRessActivity.class);
                intent.putExtra("startflag", "daodadi");
                startActivityForResult(intent, 1);
                break;
            case R.id.add_lin_back://返回
                finish();
                break;
            case R.id.branch_add_tv_confirm://发布新线路
                // Checks run in order and stop at the first failure, so only one toast appears per
                // tap.
                if (chufa_province.size() == 0) {
                    ToastUtil.showToastSting(DriverPrivate_Branch_AddCircuitActivity.this, "请选择出发地");
                } else if (daoda_province.size() == 0) {
                    ToastUtil.showToastSting(DriverPrivate_Branch_AddCircuitActivity.this, "请选择到达地");

                } else if (!TextUtils.isEmpty(ed_go_money.getText().toString()) && Integer.parseInt(ed_go_money.getText().toString()) == 0) {
                    ToastUtil.showToastSting(DriverPrivate_Branch_AddCircuitActivity.this, "请选择线路报价");
                } else if (!TextUtils.isEmpty(ed_back_money.getText().toString()) && Integer.parseInt(ed_back_money.getText().toString()) == 0) {
                    ToastUtil.showToastSting(DriverPrivate_Branch_AddCircuitActivity.this, "请选择回程报价");
                } else if (mlist_product.size() <= 0) {
                    ToastUtil.showToastSting(DriverPrivate_Branch_AddCircuitActivity.this, "请选择产品分类");
                } else {
                    // The product list is converted here, while the address lists are converted
                    // inside postjson.
                    postjson(new JSONArray(mlist_product));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 0 && resultCode == 4) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // If the bundle is null the earlier lists stay, and the label below is rebuilt
                    // from them.
                    chufa_province = bundle.getStringArrayList("address_province");
                    chufa_city = bundle.getStringArrayList("address_city");
                    chufa_district = bundle.getStringArrayList("address_district");
                }
                StringBuilder csb = new StringBuilder();
                for (int i = 0; i < chufa_city.size(); i++) {
                    csb.append(chufa_city.get(i) + " ");
                }
                StringBuilder dsb = new StringBuilder();
                for (int i = 0; i < chufa_district.size(); i++) {
                    dsb.append(chufa_district.get(i) + " ");
                }
                // Only the first province is shown, followed by every city and then every
                // district, each ending in a space; province ["A"], cities ["B","C"] and no
                // districts give "A B C ".
                tv_go_add.setText(chufa_province.get(0) + " " + csb.toString() + dsb.toString());
            } else if (requestCode == 1 && resultCode == 5) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    daoda_province = bundle.getStringArrayList("address_province");
                    daoda_city = bundle.getStringArrayList("address_city");
                    daoda_district = bundle.getStringArrayList("address_district");
                }
                StringBuilder dsb = new StringBuilder();
                for (int i = 0; i < daoda_city.size(); i++) {
                    dsb.append(daoda_city.get(i) + " ");
                }
                StringBuilder ddsb = new StringBuilder();
                for (int i = 0; i < daoda_district.size(); i++) {
                    ddsb.append(daoda_district.get(i) + " ");
                }
                // Built the same way as the departure label, from the arrival lists.
                tv_back_add.setText(daoda_province.get(0) + " " + dsb.toString() + ddsb.toString());
            } else if (requestCode == 2 && resultCode == 6) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The product list is replaced only when a bundle is present, and only then
                    // does the summary row appear in place of the placeholder view.
                    mlist_product = bundle.getStringArrayList("mlist_product");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < mlist_product.size(); i++) {
                        sb.append(mlist_product.get(i) + " ");
                    }
                    tv_product.setText(sb.toString());
                    tv_gone.setVisibility(View.GONE);
                    lin_top.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 发布线路
     */
    private void postjson(JSONArray jsonArray) {
        // The progress dialog is dismissed in both the failure and response callbacks, so every
        // request path closes it.
        dialogShow(false, "正在上传......", "");
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("scene", "app");
        builder.add("type", "start_end");
        // Each list is sent as JSON array text, for example ["A","B"], so the server receives a
        // full multi-selection in a single form field.
        builder.add("start_province", new JSONArray(chufa_province).toString());
        builder.add("start_city", new JSONArray(chufa_city).toString());
        builder.add("start_district", new JSONArray(chufa_district).toString());
        builder.add("end_province", new JSONArray(daoda_province).toString());
        builder.add("end_city", new JSONArray(daoda_city).toString());
        builder.add("end_district", new JSONArray(daoda_district).toString());
        // Prices and the note are added only when filled in, so an empty field sends no "money",
        // "unmoney" or "appendix" key at all.
        if (!TextUtils.isEmpty(ed_go_money.getText().toString()) && Integer.parseInt(ed_go_money.getText().toString()) != 0) {
            builder.add("money", ed_go_money.getText().toString());
        }
        if (!TextUtils.isEmpty(ed_back_money.getText().toString()) && Integer.parseInt(ed_back_money.getText().toString()) != 0) {
            builder.add("unmoney", ed_back_money.getText().toString());
        }
        if (!TextUtils.isEmpty(ed_beizhu.getText().toString())) {
            builder.add("appendix", ed_beizhu.getText().toString());
        }
        builder.add("product_categories", jsonArray.toString());
        RequestBody body = builder.build();
        Log.i("SQW", body.toString());
        // The endpoint is joined from three string resources, and the token defaults to an empty
        // string when none has been saved.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.mycircuitfabuxianlu))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        // enqueue runs the call off the main thread, so the callbacks hand all view and navigation
        // work to runOnUiThread.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only closes the dialog and shows the user no message.
                e.printStackTrace();
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                // The body can be read only once; the whole reply is kept as a string and parsed
                // below.
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    String status = object.getString("status");
                    // Only "success" and "err" are handled; any other status closes the dialog
                    // with no feedback.
                    if (status.equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any value other than the empty string, including a missing extra
                                // (null), takes this branch, which closes the screen and posts the
                                // edit event.
                                if (!"".equals(type)) {
                                    finish();
                                    EventBus.getDefault().post(new EditCircuitDeleteEventBusBean());
                                } else {
                                    finish();
                                    // Opens the main screen with type 1 and then posts the refresh
                                    // event so the route list reloads.
                                    Intent intent = new Intent(DriverPrivate_Branch_AddCircuitActivity.this, DriverPrivateMainActivity.class);
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                    //我的线路界面刷新
                                    EventBus.getDefault().post(new SendMyCircuitRefresh());
                                }
                            }
                        });
                    } else if (status.equals("err")) {
                        // Read here on the background thread and made final so the UI runnable can
                        // show it.
                        final String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_Branch_AddCircuitActivity.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks "status" or "msg", is only printed,
                    // and the dialog has already been dismissed above.
                    e.printStackTrace();
                }
            }
        });
    }

}
