/*
 * Shows a logistics manager's public profile; the manager's user id arrives in the
 * "logisticsmanager_id" intent extra. initData posts that id with scene "self_info" and the stored
 * login token, parses the reply's "data" object on OkHttp's worker thread, and passes the fields
 * to setData, which fills the views on the UI thread. The phone field is kept in phone_creator for
 * the phone button's toast, while the message, homepage and share buttons only show fixed toasts.
 * Network failures and malformed replies are only logged, leaving the views with their layout
 * defaults.
 */
package com.teldalix.activity_driverprivate;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivate_LogisticsManagerHomepageActivity extends BaseActivity implements
        BaseInterface {
    private SharedPreferences spf;
    private LinearLayout leftback;
    private ImageView head;
    private TextView logisticsmanager;
    private TextView completeorder;
    private TextView linecount;
    private TextView ordercount;
    private TextView companyintroduce;
    private TextView companyindustry;
    private TextView companyaddress;
    private TextView sendmessage;
    private TextView phone;
    private TextView homepage;
    private TextView share;
    /**
     * url_logo, des and phone_creator are set from the reply on the callback thread and stay null
     * until a reply is parsed.
     */
    private String url_logo;
    private String phone_creator;
    private String sell;
    private TextView beizhu;

    private String des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_logisticsmanagerhomepage);

        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        leftback = linearById(R.id.driverprivate_logisticsmanagerhomepage_leftback);
        head = imgById(R.id.driverprivate_logisticsmanagerhomepage_head);
        logisticsmanager = tvById(R.id.driverprivate_logisticsmanagerhomepage_name);
        completeorder = tvById(R.id.driverprivate_logisticsmanagerhomepage_completeorder);
        linecount = tvById(R.id.driverprivate_logisticsmanagerhomepage_linecount);
        ordercount = tvById(R.id.driverprivate_logisticsmanagerhomepage_ordercount);
        companyintroduce = tvById(R.id.driverprivate_logisticsmanagerhomepage_introduce);
        companyindustry = tvById(R.id.driverprivate_logisticsmanagerhomepage_business);
        companyaddress = tvById(R.id.driverprivate_logisticsmanagerhomepage_address);
        sendmessage = tvById(R.id.driverprivate_logisticsmanagerhomepage_sendmessage);
        phone = tvById(R.id.driverprivate_logisticsmanagerhomepage_phone);
        homepage = tvById(R.id.driverprivate_logisticsmanagerhomepage_companyhomepage);
        share = tvById(R.id.driverprivate_logisticsmanagerhomepage_share);
    }

    @Override
    public void initData() {
        spf = getSharedPreferences("token", MODE_PRIVATE);
        // Read from the launching intent and sent unchanged as the "user_id" form field.
        String logisticsmanager_id = getIntent().getStringExtra("logisticsmanager_id");

        //网络请求
        RequestBody requestBody = new FormBody.Builder().add("user_id", logisticsmanager_id).add
                ("scene", "self_info").build();
        Request request = new Request.Builder().url(getString(R.string.network_ip) + getString(R
                .string.network_port_pass) + getString(R.string
                .driverprivate_personalhomepage_path)).header("x-access-token", spf.getString
                ("login_token", "")).post(requestBody).build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed whatever the HTTP status; a reply without a "data" object
                // throws JSONException, which is caught below, so no view is updated.
                String msg = response.body().string();
                Log.i("SQW", "挂靠司机——>物管主页查询成功:" + msg);
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    JSONObject object = jsonObject.getJSONObject("data");
                    // "url_logo" and "company_des" are optional: when absent they become null,
                    // which leaves Glide showing its error drawable and the introduction text
                    // empty.
                    if (object.has("url_logo")) {
                        url_logo = object.getString("url_logo");
                    } else {
                        url_logo = null;
                    }
                    // The remaining keys are required: getString throws JSONException if any one
                    // is missing, and setData is then never called, so a partly valid reply shows
                    // nothing.
                    String real_name = object.getString("real_name");
                    String order_count = object.getString("order_count");
                    String line_count = object.getString("line_count");
                    String offer_count = object.getString("offer_count");
                    if (object.has("company_des")) {
                        des = object.getString("company_des");
                    } else {
                        des = null;
                    }
                    phone_creator = object.getString("phone");

                    // Called from the worker thread; setData does the hop to the UI thread itself.
                    setData(url_logo, real_name, order_count, line_count, offer_count, des);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failure is only logged; the user gets no toast and the profile views stay
                // unfilled.
                Log.i("SQW", "挂靠司机——>物管主页查询失败" + e.getMessage());
            }
        });
    }

    private void setData(final String url_logo, final String real_name, final String
            order_count, final String line_count, final String offer_count, final String des) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reply can arrive after the user has closed the screen, and Glide.with on a
                // destroyed activity throws, so the update is skipped.
                if (isDestroyed()) {
                    return;
                }
                // Loads the logo with centre crop and disk caching of all variants; a null url or
                // a failed load shows R.drawable.test1.
                Glide.with(DriverPrivate_LogisticsManagerHomepageActivity.this).load(url_logo)
                        .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R
                        .drawable.test1).into(head);
                // completeorder shows order_count, e.g. "12" gives "已运输 : 12 单"; linecount gets
                // line_count and ordercount gets offer_count.
                logisticsmanager.setText(real_name + " - 物流负责人");
                completeorder.setText("已运输 : " + order_count + " 单");
                linecount.setText(line_count);
                ordercount.setText(offer_count);
                companyintroduce.setText(des);
            }
        });
    }

    @Override
    public void initViewOper() {
        leftback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToastSting(DriverPrivate_LogisticsManagerHomepageActivity.this,
                        "发送消息(等待跨平台联调)");
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // phone_creator is set only by a parsed reply, so before one arrives the
                // concatenation shows "null".
                ToastUtil.showToastSting(DriverPrivate_LogisticsManagerHomepageActivity.this,
                        "电话联系" + ":" + phone_creator);
            }
        });
        homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToastSting(DriverPrivate_LogisticsManagerHomepageActivity.this,
                        "企业主页");
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToastSting(DriverPrivate_LogisticsManagerHomepageActivity.this,
                        "分享企业");
            }
        });

    }


}
