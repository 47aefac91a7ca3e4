/*
 * Shows one order passed in through Intent extras: its addresses, cities, districts, time, amount
 * and one row per product. For two states of the "product_state" extra it also wires the bottom
 * text view to POST a form to the server through the shared OkHttp client, with the stored login
 * token as header. onCreate must run initView, then initData, then initViewOper, because each step
 * uses fields the one before it set. Server replies arrive on an OkHttp worker thread, and UI
 * changes are posted back with runOnUiThread.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_QiangDanActivity extends BaseActivity implements BaseInterface{
    //内控件
    private TextView titleText;//标题
    private LinearLayout producttype_lin;//货品类型线性布局
    private TextView receive_city;
    private TextView receive_district;
    private TextView send_city;
    private TextView send_district;
    private TextView driver_amount_tv;
    private TextView tihuodizhi_tv;
    private TextView jiaohuodizhi_tv;
    private TextView tihuoshijian_tv;
    private TextView detail_click;
    //其他
    private int lincount;//添加内控件的数量
    private ArrayList<String> product_name_arr;//存储传入的货品名称
    private ArrayList<String> product_amount_arr;//存储传入的货品数量
    private ArrayList<String> product_price_arr;//存储传入的货品价格
    /**
     * Preferences file "token", read for "login_token" each time a request is built rather than
     * once at startup.
     */
    private SharedPreferences spf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because tvById and findViewById look views up in
        // it.
        setContentView(R.layout.driverprivate_home_qiangdan);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("挂靠司机抢单");
        producttype_lin = (LinearLayout) findViewById(R.id.driverprivate_home_qiangdan_producttype);
        receive_city = tvById(R.id.driverprivate_home_qiangdan_daodashi);
        receive_district = tvById(R.id.driverprivate_home_qiangdan_daodaqu);
        send_city = tvById(R.id.driverprivate_home_qiangdan_qishishi);
        send_district = tvById(R.id.driverprivate_home_qiangdan_qishiqu);
        driver_amount_tv = tvById(R.id.driverprivate_home_qiangdan_driveramount);
        tihuodizhi_tv = tvById(R.id.driverprivate_home_qiangdan_tihuodizhi);
        jiaohuodizhi_tv = tvById(R.id.driverprivate_home_qiangdan_jiaohuodizhi);
        tihuoshijian_tv = tvById(R.id.driverprivate_home_qiangdan_tihuoshijian);
        detail_click = tvById(R.id.driverprivate_home_qiangdan_detail);
    }

    @Override
    public void initData() {
        spf = getSharedPreferences("token",MODE_PRIVATE);
        //接收传入的数据
        Intent intent = getIntent();
        String driver_amount_str = intent.getStringExtra("driver_amount");
        String tihuodizhi_str = intent.getStringExtra("tihuodizhi");
        String jiaohuodizhi_str = intent.getStringExtra("jiaohuodizhi");
        String tihuoshijian_str = intent.getStringExtra("tihuoshijian");
        String send_city_str = intent.getStringExtra("send_city");
        String send_district_str = intent.getStringExtra("send_district");
        String receive_city_str = intent.getStringExtra("receive_city");
        String receive_district_str = intent.getStringExtra("receive_district");
        String detail_but_str = intent.getStringExtra("product_state");
        // Defaults to 0 when the extra is absent, so no product rows are built.
        lincount = intent.getIntExtra("lincount", 0);
        // These lists are only read inside the loop in initViewOper, so a missing extra is
        // harmless while lincount is 0.
        product_name_arr = intent.getStringArrayListExtra("product_name");
        product_amount_arr = intent.getStringArrayListExtra("product_amount");
        product_price_arr = intent.getStringArrayListExtra("product_price");
        driver_amount_tv.setText(driver_amount_str);
        tihuodizhi_tv.setText(tihuodizhi_str);
        jiaohuodizhi_tv.setText(jiaohuodizhi_str);
        tihuoshijian_tv.setText(tihuoshijian_str);
        send_city.setText(send_city_str);
        send_district.setText(send_district_str);
        receive_city.setText(receive_city_str);
        receive_district.setText(receive_district_str);
        // detail_but_str must not be null, because equals is called on it. Only the first and
        // third branches attach a click listener; every other state just sets a label. A value
        // matching no branch leaves the layout's own text.
        if (detail_but_str.equals("等待抢单")){
            detail_click.setText("立即抢单");
            // The id is read now and captured by the listener, so every later click sends this
            // same value.
            String order_id = intent.getStringExtra("order_id");
            request_qiangdan(order_id);
        }
        else if (detail_but_str.equals("等待审核")){
            detail_click.setText("已申请，等待审核");
        }
        else if (detail_but_str.equals("等待认证")){
            detail_click.setText("申请认证");
            String company_id = intent.getStringExtra("company_id");
            request_renzheng(company_id);
        }
        else if (detail_but_str.equals("等待派车")){
            detail_click.setText("已经抢单");
        }
        else if (detail_but_str.equals("等待接单")){
            detail_click.setText("？？？");
        }
        else if (detail_but_str.equals("已完成")){
            detail_click.setText("已完成");
        }
    }

    /**
     * Sends nothing at once; it installs a click listener, and each click posts company_id to the
     * account-port path.
     */
    private void request_renzheng(final String company_id) {
        detail_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestBody body = new FormBody.Builder()
                        .add("company_id", company_id)
                        .build();
                // The URL is three string resources joined with no separator added, so the
                // resources themselves must supply any ":" or "/". A missing token yields an empty
                // header value.
                Request request = new Request.Builder().url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.driverprivate_getsshuoyuan_renzheng_path)).header("x-access-token",spf.getString("login_token","")).post(body).build();
                // enqueue returns at once, so both callbacks run later on an OkHttp thread.
                RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failure is only logged and the label stays as it was, so the user can
                        // click and send the request again.
                        Log.i("SQW","请求失败"+e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so it is kept in msg for both the log
                        // and the parse.
                        final String msg = response.body().string();
                        logi("实时货源——》申请认证："+msg);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(msg);
                            // Only status "success" changes the UI, and any other status is
                            // ignored silently. getString throws JSONException when "status" is
                            // absent, which lands in the catch below.
                            if (jsonObject.getString("status").equals("success")){
                                // Views may only be touched on the main thread, and this callback
                                // is not on it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(DriverPrivate_QiangDanActivity.this,"已申请，请等待审核");
                                        detail_click.setText("已申请，等待审核");
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as request_renzheng but posts order_id, and builds the URL with network_port_pass
     * instead of the account port.
     */
    private void request_qiangdan(final String order_id) {
        detail_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestBody body = new FormBody.Builder()
                        .add("order_id", order_id)
                        .build();
                Request request = new Request.Builder().url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+getString(R.string.driverprivate_getsshuoyuan_qiangdan_path)).header("x-access-token",spf.getString("login_token","")).post(body).build();
                RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("SQW","请求失败"+e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String msg = response.body().string();
                        logi("实时货源——》立即抢单："+msg);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(msg);
                            if (jsonObject.getString("status").equals("success")){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastSting(DriverPrivate_QiangDanActivity.this,"抢单成功");
                                        // Only the label changes; the listener stays attached, so
                                        // a further click posts the same order_id again.
                                        detail_click.setText("已经抢单");
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Example: lincount 2 inflates two item views, the first filled from index 0 of the name,
     * amount and price lists and the second from index 1, appended in that order.
     */
    @Override
    public void initViewOper() {
        //添加线性布局，动态添加数据
        for (int i = 0; i < lincount; i++) {
            // Inflated with no parent, so each row gets the LinearLayout's default layout params
            // when addView attaches it.
            View inflate = View.inflate(this, R.layout.producttype_itemlayout2, null);
            TextView product_name = (TextView) inflate.findViewById(R.id.product_type2_name);
            TextView product_amount = (TextView) inflate.findViewById(R.id.product_type2_amount);
            TextView product_price = (TextView) inflate.findViewById(R.id.product_type2_price);
            product_name.setText(product_name_arr.get(i));
            product_amount.setText(product_amount_arr.get(i));
            product_price.setText(product_price_arr.get(i));
            producttype_lin.addView(inflate);
        }
    }
}
