/*
 * Shows a price-choice dialog for a driver accepting a transport demand and submits the chosen
 * price to the server. The quote and order detail arrive as a sticky EventBus event, which is
 * delivered during registration in initData and fills the views through setData. initViewOper then
 * reads that quote, so the order initView, initData, initViewOper in onCreate matters. Three check
 * boxes act as one single-choice group that sets the shared price and line_id fields. On confirm,
 * demand_id, line_id and price are posted; on success the order detail is updated and re-posted as
 * a sticky event, a success screen is started for request 11, and its result is passed back to
 * this dialog's caller.
 */
package com.teldalix.dirver_dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.activity_driverprivate.DriverPrivate_JieDanSuccessActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.DriverPrivatePrice;
import com.teldalix.javabean.DriverPrivate_PriceBean_EventBus;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.SendZhiPaiOrHuoWuOrderDetailMessageEvent;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverPrivateDiaLogActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

    /**
     * Preferences file "token", read for the login token sent with the accept request.
     */
    private SharedPreferences spf;
    private LinearLayout lin_goback_price, lin_go_price, lin_back_price;
    private TextView tv_logistics_price, tv_go_price, tv_back_price,
            tv_start_p, tv_start_c, tv_start_y,
            tv_end_p, tv_end_c, tv_end_y, tv_go, tv_back, tv_gone,
            tv_quxiao, tv_queding;
    /**
     * Quote set by the sticky event and later read by the check-box listeners to pick price and
     * line id.
     */
    private DriverPrivatePrice pricebean;
    private CheckBox checkbox_logistics, checkbox_go, checkbox_back;
    /**
     * price and line_id hold the current choice sent on confirm: either the demand price with an
     * empty line_id, or the first line's go or return money with that line's id.
     */
    private String price;
    private String line_id;
    private Intent intent;
    private Bundle bundle;
    /**
     * Taken from the launching intent (0 when there are no extras) and only forwarded to the
     * success screen.
     */
    private int postion;
    private String demand_id;
    /**
     * Order detail from the sticky event; it gets the server's id and the chosen price before
     * being re-posted.
     */
    private YunShuOrderDetailJavaBean orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivatedialogactivity);
        bundle = getIntent().getExtras();
        // Without extras, postion stays 0 and demand_id stays null.
        if (bundle != null) {
            postion = bundle.getInt("postion");
            demand_id = bundle.getString("demand_id");
        }
        // Views must exist before initData, because registering there can immediately deliver the
        // sticky quote to setData, which writes into them.
        initView();
        initData();
        // initViewOper reads pricebean, so a sticky DriverPrivate_PriceBean_EventBus must have
        // been posted before this activity starts; otherwise pricebean is still null here.
        initViewOper();
    }

    @Override
    public void initView() {
        tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
        tv_quxiao.setOnClickListener(this);
        tv_queding = (TextView) findViewById(R.id.tv_queding);
        tv_queding.setOnClickListener(this);
        tv_logistics_price = (TextView) findViewById(R.id.tv_logistics_price);
        tv_go_price = (TextView) findViewById(R.id.tv_go_price);
        tv_back_price = (TextView) findViewById(R.id.tv_back_price);
        tv_start_p = (TextView) findViewById(R.id.tv_start_p);
        tv_start_c = (TextView) findViewById(R.id.tv_start_c);
        tv_start_y = (TextView) findViewById(R.id.tv_start_y);
        tv_end_p = (TextView) findViewById(R.id.tv_end_p);
        tv_end_c = (TextView) findViewById(R.id.tv_end_c);
        tv_end_y = (TextView) findViewById(R.id.tv_end_y);
        tv_go = (TextView) findViewById(R.id.tv_go);
        tv_back = (TextView) findViewById(R.id.tv_back);
        lin_goback_price = (LinearLayout) findViewById(R.id.lin_goback_price);
        lin_go_price = (LinearLayout) findViewById(R.id.lin_go_price);
        lin_back_price = (LinearLayout) findViewById(R.id.lin_back_price);
        checkbox_logistics = (CheckBox) findViewById(R.id.checkbox_logistics);
        checkbox_go = (CheckBox) findViewById(R.id.checkbox_go);
        checkbox_back = (CheckBox) findViewById(R.id.checkbox_back);
        tv_gone = (TextView) findViewById(R.id.tv_gone);
    }

    @Override
    public void initData() {
        spf = getSharedPreferences("token", MODE_PRIVATE);
        // Registering on the main thread delivers any pending sticky quote synchronously, because
        // the subscriber uses ThreadMode.MAIN; onDestroy undoes this registration.
        EventBus.getDefault().register(this);
    }

    // 接收报价数据
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_PriceBean_EventBus(DriverPrivate_PriceBean_EventBus event) {
        // Both the quote and the order detail are replaced and the views redrawn, so a sticky post
        // while the dialog is open refreshes it as well.
        pricebean = event.getPrice();
        orderDetail = event.getOrderDetail();
        setData(pricebean);
    }

    //赋值
    private void setData(DriverPrivatePrice bean) {
        // The overall demand price is always shown; everything else depends on the line list.
        tv_logistics_price.setText("￥" + bean.getDemand_price());

        // Only the first entry of the line list is displayed and used for the go and return
        // choices.
        if (bean.getLine().size() != 0) {
            // Integer.parseInt accepts only whole-number strings; an empty or zero money value
            // hides the go-price row, e.g. "0" hides it while "120" shows "￥120".
            if (TextUtils.isEmpty(bean.getLine().get(0).getMoney()) || Integer.parseInt(bean.getLine().get(0).getMoney()) == 0) {
                lin_go_price.setVisibility(View.GONE);
            } else {
                tv_go_price.setText("￥" + bean.getLine().get(0).getMoney());
            }

            // Same rule for the return-price row, using the unmoney value.
            if (TextUtils.isEmpty(bean.getLine().get(0).getUnmoney()) || Integer.parseInt(bean.getLine().get(0).getUnmoney()) == 0) {
                lin_back_price.setVisibility(View.GONE);
            } else {
                tv_back_price.setText("￥" + bean.getLine().get(0).getUnmoney());
            }
            if (!TextUtils.isEmpty(bean.getLine().get(0).getStart_province())) {
                tv_start_p.setText(bean.getLine().get(0).getStart_province());
            } else {
                tv_start_p.setText("");
            }
            // More than one city shows a count, e.g. three cities show "3个市"; exactly one shows
            // its name; none hides the field. Districts and the end side follow the same rule.
            if (bean.getLine().get(0).getStart_city().size() > 1) {
                tv_start_c.setVisibility(View.VISIBLE);
                tv_start_c.setText(bean.getLine().get(0).getStart_city().size() + "个市");
            } else if (bean.getLine().get(0).getStart_city().size() == 1) {
                tv_start_c.setVisibility(View.VISIBLE);
                tv_start_c.setText(bean.getLine().get(0).getStart_city().get(0));
            } else {
                tv_start_c.setVisibility(View.GONE);
            }
            if (bean.getLine().get(0).getStart_district().size() > 1) {
                tv_start_y.setVisibility(View.VISIBLE);
                tv_start_y.setText(bean.getLine().get(0).getStart_district().size() + "个区");
            } else if (bean.getLine().get(0).getStart_district().size() == 1) {
                tv_start_y.setVisibility(View.VISIBLE);
                tv_start_y.setText(bean.getLine().get(0).getStart_district().get(0));
            } else {
                tv_start_y.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.getLine().get(0).getEnd_province())) {
                tv_end_p.setText(bean.getLine().get(0).getEnd_province());
            } else {
                tv_end_p.setText("");
            }
            if (bean.getLine().get(0).getEnd_city().size() > 1) {
                tv_end_c.setVisibility(View.VISIBLE);
                tv_end_c.setText(bean.getLine().get(0).getEnd_city().size() + "个市");
            } else if (bean.getLine().get(0).getEnd_city().size() == 1) {
                tv_end_c.setVisibility(View.VISIBLE);
                tv_end_c.setText(bean.getLine().get(0).getEnd_city().get(0));
            } else {
                tv_end_c.setVisibility(View.GONE);
            }
            if (bean.getLine().get(0).getEnd_district().size() > 1) {
                tv_end_y.setVisibility(View.VISIBLE);
                tv_end_y.setText(bean.getLine().get(0).getEnd_district().size() + "个区");
            } else if (bean.getLine().get(0).getEnd_district().size() == 1) {
                tv_end_y.setVisibility(View.VISIBLE);
                tv_end_y.setText(bean.getLine().get(0).getEnd_district().get(0));
            } else {
                tv_end_y.setVisibility(View.GONE);
            }
            // Summary text: money "120" gives "去: ￥120元/吨", while empty or zero gives "暂无报价". The
            // return line below applies the same rule to unmoney.
            if (!TextUtils.isEmpty(bean.getLine().get(0).getMoney()) && Integer.parseInt(bean.getLine().get(0).getMoney()) != 0) {
                tv_go.setText("去: ￥" + bean.getLine().get(0).getMoney() + "元/吨");
            } else {
                tv_go.setText("暂无报价");
            }
            if (!TextUtils.isEmpty(bean.getLine().get(0).getUnmoney()) && Integer.parseInt(bean.getLine().get(0).getUnmoney()) != 0) {
                tv_back.setText("回: ￥" + bean.getLine().get(0).getUnmoney() + "元/吨");
            } else {
                tv_back.setText("暂无报价");
            }
        } else {
            // With no line, only the demand price can be chosen: line_id is cleared, the line
            // price group is hidden and tv_gone is shown.
            line_id = "";
            lin_goback_price.setVisibility(View.GONE);
            tv_gone.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 with data, the success screen started after a successful accept, is
        // relayed: result code 11 and the same data go back to this dialog's caller and the dialog
        // closes.
        if (data != null) {
            if (requestCode == 11) {
                setResult(11, data);
                finish();
            }
        }
    }

    @Override
    public void initViewOper() {
        // The demand price is the default choice; it is checked before the listener is attached,
        // so no listener runs for it and its background is not changed here.
        checkbox_logistics.setChecked(true);
        price=pricebean.getDemand_price();
        line_id = "";
        // The three listeners make the boxes act as one single choice: checking one unchecks the
        // others and swaps their drawables. Unchecking fires listeners with isChecked false, which
        // do nothing, so tapping the checked box again clears it but leaves price and line_id
        // unchanged.
        checkbox_logistics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkbox_logistics.setChecked(true);
                    checkbox_logistics.setBackgroundResource(R.drawable.chekbox_s);
                    price = pricebean.getDemand_price();
                    line_id = "";
                    checkbox_go.setChecked(false);
                    checkbox_go.setBackgroundResource(R.drawable.yuan);
                    checkbox_back.setChecked(false);
                    checkbox_back.setBackgroundResource(R.drawable.yuan);
                }
            }
        });
        checkbox_go.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkbox_logistics.setChecked(false);
                    checkbox_logistics.setBackgroundResource(R.drawable.yuan);
                    checkbox_go.setChecked(true);
                    checkbox_go.setBackgroundResource(R.drawable.chekbox_s);
                    // The go choice sends the first line's money and id, so it needs a non-empty
                    // line list.
                    price = pricebean.getLine().get(0).getMoney();
                    line_id = pricebean.getLine().get(0).get_id();
                    checkbox_back.setChecked(false);
                    checkbox_back.setBackgroundResource(R.drawable.yuan);
                }
            }
        });
        checkbox_back.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    checkbox_logistics.setChecked(false);
                    checkbox_logistics.setBackgroundResource(R.drawable.yuan);
                    checkbox_go.setChecked(false);
                    checkbox_go.setBackgroundResource(R.drawable.yuan);
                    checkbox_back.setChecked(true);
                    checkbox_back.setBackgroundResource(R.drawable.chekbox_s);
                    // The return choice sends the first line's unmoney with the same line id as
                    // the go choice.
                    price = pricebean.getLine().get(0).getUnmoney();
                    line_id = pricebean.getLine().get(0).get_id();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quxiao:
                finish();
                break;
            case R.id.tv_queding:
                // Sends whatever the current check-box choice set; by default that is the demand
                // price with an empty line_id.
                receiveOrderRequest(demand_id, line_id, price);
                break;
        }
    }
    /**
     * 挂靠司机接单
     * @param demand_id
     * @param line_id
     * @param price
     */
    private void receiveOrderRequest(String demand_id, String line_id, String price) {
        // The loading dialog stays up until one of the callbacks dismisses it.
        dialogShow(false, "正在加载", "");
        RequestBody requestBody = new FormBody.Builder()
                .add("demand_id", demand_id)
                .add("line_id", line_id)
                .add("price", price)
                .build();

        // The URL is three string resources joined together; the stored login token, or an empty
        // string if none, goes in the x-access-token header.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_receiveorder_newpath))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();

        // OkHttp runs both callbacks on a background thread, so each toast is posted to the UI
        // thread.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "挂靠司机接单——>请求信息失败:" + e.getMessage());
                dialogDismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastSting(DriverPrivateDiaLogActivity.this, "接单失败，请检查网络后重试");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                // string() reads the whole body at once, and the body can't be read a second time.
                String msg = response.body().string();
                Log.i("SQW", "挂靠司机接单——>请求信息成功:" + msg);
                try {
                    JSONObject json = new JSONObject(msg);
                    // Any status other than success or err only closes the loading dialog; a
                    // missing status throws JSONException and lands in the catch.
                    if (json.getString("status").equals("success")) {
                        JSONObject data = json.getJSONObject("data");
                        // The order detail gets the server's new record id and the price that was
                        // sent.
                        orderDetail.setComplete_id(data.getString("_id"));
                        orderDetail.setPrict(price);

                        Intent intent = new Intent(DriverPrivateDiaLogActivity.this, DriverPrivate_JieDanSuccessActivity.class);
                        bundle = new Bundle();
                        bundle.putInt("postion", postion);
                        intent.putExtras(bundle);
                        // Request code 11 matches onActivityResult, which relays the success
                        // screen's result to this dialog's caller.
                        startActivityForResult(intent, 11);
                        // A sticky post keeps the updated detail available to subscribers that
                        // register after this call.
                        EventBus.getDefault().postSticky(new SendZhiPaiOrHuoWuOrderDetailMessageEvent(orderDetail));
                    } else if (json.getString("status").equals("err")) {
                        // The server's own message text is shown unchanged.
                        final String err = json.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivateDiaLogActivity.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogDismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(DriverPrivateDiaLogActivity.this, "接单失败，请稍后重试");
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so the bus stops holding and calling this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
