/*
 * Lets the user edit or delete one of their saved routes. The route arrives as a sticky EventBus
 * event and setData copies it into fields and views. Product categories can be replaced by picking
 * them in DriverPrivate_Branch_CircuitProduct, which answers with request code 2 and result 6.
 * Saving posts a form with the route id, prices, note and categories, and deleting posts only the
 * id; both send the stored login token. A "success" reply finishes the screen and posts a refresh
 * or delete event for other subscribers, and an "err" reply is shown as a toast.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.Branch_CircuitBean;
import com.teldalix.javabean.EditCircuitDeleteEventBusBean;
import com.teldalix.javabean.SendMyCircuitEvent;
import com.teldalix.javabean.SendMyCircuitRefresh;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑我的线路
 */

public class DriverPrivate_Branch_EditCircuitActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

    /**
     * tv_gone and lin_top are shown as alternatives: lin_top while at least one product category
     * is set, tv_gone while none is.
     */
    private TextView tv_go_add, tv_back_add, tv_fabu, tv_title, tv_product, tv_delete, tv_mishu, tv_gone;
    private EditText ed_go_money, ed_back_money, ed_beizhu;
    private LinearLayout lin_back, lin_top, lin_product;
    private Bundle bundle;
    private Intent intent;
    private SharedPreferences spf;
    private CommonalityPopupWindow popupwindow;
    /**
     * _id is filled only by setData and is sent as line_id when saving, so saving depends on the
     * sticky event having been delivered first.
     */
    private String _id, chufa_province = "";
    /**
     * These start lists are replaced by the bean's lists in setData; the empty lists only matter
     * before an event arrives.
     */
    private List<String> chufa_city = new ArrayList<>();
    private List<String> chufa_district = new ArrayList<>();

    private String daoda_province = "";
    private List<String> daoda_city = new ArrayList<>();
    private List<String> daoda_district = new ArrayList<>();
    private Branch_CircuitBean bean;
    /**
     * Holds the chosen product categories; it is replaced wholesale by setData and by
     * onActivityResult, and saving requires it to be non-empty.
     */
    private ArrayList<String> mlist_product = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_vranch_addcircuitactivity);
        bundle = this.getIntent().getExtras();
        // initView must run before initData, because registering with EventBus delivers the latest
        // sticky event at once and setData writes into the views found here.
        this.initView();
        this.initData();
        this.initViewOper();
    }

    @Override
    public void initView() {
        tv_gone = findViewById(R.id.tv_gone);
        lin_top = findViewById(R.id.lin_top);
        tv_go_add = findViewById(R.id.tv_go_addres);
        tv_go_add.setOnClickListener(this);
        tv_back_add = findViewById(R.id.tv_back_addres);
        tv_back_add.setOnClickListener(this);
        lin_back = findViewById(R.id.add_lin_back);
        lin_back.setOnClickListener(this);
        ed_go_money = findViewById(R.id.ed_go_money);
        ed_back_money = findViewById(R.id.ed_back_money);
        ed_beizhu = findViewById(R.id.ed_beizhu);
        tv_fabu = findViewById(R.id.branch_add_tv_confirm);
        tv_fabu.setOnClickListener(this);
        tv_fabu.setText("保存线路");
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("编辑线路");
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        tv_mishu = findViewById(R.id.tv_mishu);
        tv_product = findViewById(R.id.tv_product);
        lin_product = findViewById(R.id.lin_product);
        lin_product.setOnClickListener(this);
    }

    @Override
    public void initData() {
        spf = this.getSharedPreferences("token", MODE_PRIVATE);
        // The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendMyCircuitEvent(SendMyCircuitEvent event) {
        // The bean is kept in a field because lin_delete reads its id later.
        bean = event.getBranch_circuitBean();
        setData(bean);
    }

    private void setData(Branch_CircuitBean bean) {
        _id = bean.get_id();
        chufa_province = bean.getStart_province();
        chufa_city = bean.getStart_city();
        chufa_district = bean.getStart_district();

        daoda_province = bean.getEnd_province();
        daoda_city = bean.getEnd_city();
        daoda_district = bean.getEnd_district();

        //设置起点地址及各种文本
        StringBuilder s_sb = new StringBuilder();
        StringBuilder e_sb = new StringBuilder();
        int i;
        // Each city and district is followed by one space, so province "A", cities ["B","C"] and
        // district ["D"] give "A B C D " with a trailing space.
        for (i = 0; i < chufa_city.size(); i++) {
            s_sb.append(chufa_city.get(i) + " ");
        }
        for (i = 0; i < chufa_district.size(); i++) {
            s_sb.append(chufa_district.get(i) + " ");
        }
        tv_go_add.setText(bean.getStart_province() + " " + s_sb.toString());

        for (i = 0; i < daoda_city.size(); i++) {
            e_sb.append(daoda_city.get(i) + " ");
        }
        for (i = 0; i < daoda_district.size(); i++) {
            e_sb.append(daoda_district.get(i) + " ");
        }
        tv_back_add.setText(bean.getEnd_province() + " " + e_sb.toString());
        // The outbound price is always set, while the return price and note are only set when
        // non-empty, leaving the field's existing text otherwise.
        ed_go_money.setText(bean.getMoney());
        if (!TextUtils.isEmpty(bean.getUnmoney())) {
            ed_back_money.setText(bean.getUnmoney());
        }
        if (!TextUtils.isEmpty(bean.getAppendix())) {
            ed_beizhu.setText(bean.getAppendix());
        }
        mlist_product = bean.getCargo();
        StringBuilder sb = new StringBuilder();
        for (i = 0; i < mlist_product.size(); i++) {
            sb.append(mlist_product.get(i) + " ");
        }
        tv_product.setText(sb.toString());
        // An empty category list hides lin_top and shows tv_gone instead.
        if (mlist_product.size() != 0) {
            lin_top.setVisibility(View.VISIBLE);
            tv_gone.setVisibility(View.GONE);
        } else {
            lin_top.setVisibility(View.GONE);
            tv_gone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViewOper() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_product:
                intent = new Intent(this, DriverPrivate_Branch_CircuitProduct.class);
                // Request code 2 is the one onActivityResult checks for, together with result code
                // 6.
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_delete:
                //删除
                popupwindow = new CommonalityPopupWindow(getApplicationContext(), "是否删除此线路?", confirmlistener, cancellistener);
                popupwindow.showAtLocation((View) findViewById(R.id.lin_title),
                        Gravity.CENTER, 0, 0);
                break;
            case R.id.add_lin_back:
                this.finish();
                break;
            case R.id.branch_add_tv_confirm:
                // An empty price field is allowed through; only a price that parses to 0 blocks
                // saving, and the break leaves the switch without posting.
                if (!TextUtils.isEmpty(ed_go_money.getText().toString())) {
                    if (Integer.parseInt(ed_go_money.getText().toString()) == 0) {
                        ToastUtil.showToastSting(this, "请填写线路报价");
                        break;
                    }
                }
                if (!TextUtils.isEmpty(ed_back_money.getText().toString())) {
                    if (Integer.parseInt(ed_back_money.getText().toString()) == 0) {
                        ToastUtil.showToastSting(this, "请填写回程报价");
                        break;
                    }
                }
                // Saving needs at least one entry in the product list.
                if (mlist_product.size() < 1) {
                    ToastUtil.showToastSting(this, "请选择产品分类");
                    break;
                }
                // The strings are serialized as a JSON array, e.g. ["a","b"], and sent as one form
                // field.
                JSONArray jsonArray = new JSONArray(mlist_product);
                postjson(jsonArray);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request 2 / result 6 pair does anything; the other two pairs have empty bodies.
        if (requestCode == 0 && resultCode == 4) {
        }
        if (requestCode == 1 && resultCode == 5) {

        }
        if (requestCode == 2 && resultCode == 6) {
            //取出来
            if (data.getExtras() != null) {
                // The returned list replaces the current one, and the category row is then shown
                // whatever the new list holds.
                mlist_product = data.getExtras().getStringArrayList("mlist_product");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mlist_product.size(); i++) {
                    sb.append(mlist_product.get(i) + " ");
                }
                tv_product.setText(sb.toString());
                if (lin_top.getVisibility() != View.VISIBLE) {
                    lin_top.setVisibility(View.VISIBLE);
                }
                if (tv_gone.getVisibility() != View.GONE) {
                    tv_gone.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * The request runs on OkHttp's worker thread, so every view change and finish in the callback
     * is posted back with runOnUiThread.
     */
    private void postjson(JSONArray jsonArray) {
        dialogShow(false, "正在上传......", "");
        FormBody.Builder builder = new FormBody.Builder();
        // line_id is always sent; the other price and note fields are left out entirely when
        // empty, so the server receives only what the user filled in.
        builder.add("line_id", _id);
        if (!TextUtils.isEmpty(ed_go_money.getText().toString())) {
            // Because onClick already rejects a zero price, this check only matters if postjson is
            // called from elsewhere.
            if (Integer.parseInt(ed_go_money.getText().toString()) != 0) {
                builder.add("money", ed_go_money.getText().toString());
            }
        }
        if (!TextUtils.isEmpty(ed_back_money.getText().toString())) {
            if (Integer.parseInt(ed_back_money.getText().toString()) != 0) {
                builder.add("unmoney", ed_back_money.getText().toString());
            }
        }
        if (!TextUtils.isEmpty(ed_beizhu.getText().toString())) {
            builder.add("appendix", ed_beizhu.getText().toString());
        }
        builder.add("product_categories", jsonArray.toString());
        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.mycircuubianjixianlu))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();

        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure only the progress dialog is closed; the user gets no
                // message and the screen stays open.
                e.printStackTrace();
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                // The body is read in full before parsing; a reply whose status is neither
                // "success" nor "err" is ignored.
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    String status = object.getString("status");
                    if (status.equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DriverPrivate_Branch_EditCircuitActivity.this.finish();
                                // Subscribers to SendMyCircuitRefresh are expected to reload the
                                // route list after this screen closes.
                                EventBus.getDefault().post(new SendMyCircuitRefresh());
                            }
                        });

                    } else if (status.equals("err")) {
                        final String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_Branch_EditCircuitActivity.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void lin_delete() {
        dialogShow(false, "正在删除......", "");
        RequestBody body = new FormBody.Builder()
                .add("line_id", bean.get_id())
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.mycircuitdelete))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();

        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    String status = object.getString("status");
                    if (status.equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The confirmation popup is still open during the request and is
                                // closed only when deletion succeeds.
                                if (popupwindow != null) {
                                    if (popupwindow.isShowing()) {
                                        popupwindow.dismiss();
                                    }
                                }
                                DriverPrivate_Branch_EditCircuitActivity.this.finish();
                                // EditCircuitDeleteEventBusBean is posted after finish so
                                // listeners can drop the deleted route.
                                EventBus.getDefault().post(new EditCircuitDeleteEventBusBean());
                            }
                        });

                    } else if (status.equals("err")) {
                        final String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_Branch_EditCircuitActivity.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断是否删除的菜单
     */
    View.OnClickListener confirmlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            lin_delete();
        }
    };
    View.OnClickListener cancellistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The null check covers a click arriving before any popup was created.
            if (popupwindow != null) {
                if (popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
            }
        }
    };
}
