/*
 * A dialog-style activity shows a red-packet offer passed in through intent extras: the amount,
 * the issuing company and the validity range. Tapping confirm sends a claim request for that
 * company and closes the screen at once. The request runs asynchronously, and its reply is closed
 * without being read.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.utils.TimeUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HongbaoDialogActivity extends BaseActivity {
    private SharedPreferences spf;
    /**
     * Read in onCreate and sent as company_id by getHongBao.
     */
    private String  send_company_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog);
        spf = getSharedPreferences("token",MODE_PRIVATE);
        final TextView tvMoney = (TextView) findViewById(R.id.tv_money);
        TextView tv_company= (TextView) findViewById(R.id.tv_company);
        TextView tv_company_use= (TextView) findViewById(R.id.tv_company_use);
        TextView tv_use_time= (TextView) findViewById(R.id.tv_use_time);
        Intent intent =getIntent();
        // A missing amount is shown as 0.
        int money_remain = intent.getIntExtra("money_remain",0);
        String send_company_name = intent.getStringExtra("send_company_name");
        String time_validity = intent.getStringExtra("time_validity");
        String time_creation = intent.getStringExtra("time_creation");
         send_company_id = intent.getStringExtra("send_company_id");
        tvMoney.setText(money_remain+"");
        tv_company.setText(send_company_name);
        tv_company_use.setText(send_company_name);
        // Both timestamps go through GTMToLocal and then times2, and are joined as start-end with
        // a dash.
        tv_use_time.setText(TimeUtils.times2(TimeUtils.GTMToLocal(time_creation))+"-"+TimeUtils.times2(TimeUtils.GTMToLocal(time_validity)));
        TextView tvSure = (TextView) findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHongBao();
    // finish runs right after the request is queued and does not wait for its reply.
    finish();
            }
        });


    }
    public void  getHongBao() {
        RequestBody body = new FormBody.Builder()
                .add("user_id", spf.getString("_id", ""))
                .add("company_id", send_company_id)
                .build();
        Request request = new Request.Builder().
                url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.red_card_order_c_get_one)).
                post(body).header("x-access-token", spf.getString("login_token", "")).build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases the connection; the body is never read.
                response.close();
            }
        });
    }



}
