/*
 * Shows the details of one completed order, filling the screen from an order object that arrives
 * as a sticky EventBus event and then from a company lookup over HTTP. onCreate binds the views,
 * registers with EventBus, sets the back handler and starts the lookup, in that order. Registering
 * from the main thread delivers a stored sticky event at once, so setData, creatView and
 * carereplenishment run inside initData and orderDetail is already set when logistics() reads the
 * company id. The lookup's callback runs off the main thread and hands its results to
 * runOnUiThread, which sets the verification icon, transport text and logo.
 */
package com.teldalix.activity_driverprivate;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.AccountOrderDetailJavaBean;
import com.teldalix.utils.SendAccountOrderBeanMessageEvent;
import com.teldalix.utils.TimeUtils;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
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

// 我的界面 => 已完成订单详情界面
public class DriverPrivate_Account_CompleteOrderDetailActivity extends BaseActivity implements
        BaseInterface,
        View.OnClickListener {

    /**
     * Target of the Glide load in logistics(): it shows the company's url_logo, or the default
     * head drawable when there is no logo or it fails to load.
     */
    private ImageView img_login;
    private TextView leftBack;
    private TextView tv_t_c_price;
    private TextView tv_t_c_tunnage;
    private TextView tv_t_c_freight;
    private TextView tv_t_c_site;
    private TextView tv_t_c_pick_up_time;
    private TextView tv_t_c_delivery_time;
    private TextView tv_t_c_time;
    private TextView tv_t_c_payment_information;
    private TextView tv_t_c_logistics_settlement;
    private TextView tv_t_c_number;
    private TextView tv_t_c_logistics;
    private TextView tv_t_c_logistics_details;
    //产品
    private LinearLayout products_lin;
    //卸货地址，手机号，联系人
    private TextView tv_t_c_linkman_contacts;
    private TextView tv_t_c_linkman_contacts_number;
    //取货地址
    private TextView tv_t_c_pickup_size;
    private TextView tv_t_c_pickup_linkman_contacts;
    private TextView tv_t_c_pickup_linkman_contacts_number;

    /**
     * SharedPreferences file "token". logistics() reads "login_token" from it for the request
     * header, so it must be set in initData before logistics() runs.
     */
    private SharedPreferences spf;

    /**
     * Stays null until the sticky event arrives. setData, creatView, carereplenishment and
     * logistics all dereference it without a check, so each relies on the event having been
     * delivered first.
     */
    private AccountOrderDetailJavaBean orderDetail = null;

    /**
     * Verification icon, made visible only when the company's verify_phase is exactly "SUCCESS"
     * and hidden otherwise.
     */
    private ImageView wancheng_img_v;
    private ImageView wuliu_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_yiwancheng_orderdetail);

        // Order matters: initView must come first because the sticky event, delivered during
        // register in initData, writes straight into the views. initData must come before
        // logistics() because that call needs both orderDetail and spf.
        initView();
        initData();
        initViewOper();
        logistics();
    }

    /**
     * With sticky = true a stored event is delivered as soon as register runs, not only when a new
     * one is posted. MAIN mode runs this handler on the UI thread, which the view updates below
     * require.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendAccountOrderBeanMessageEvent(SendAccountOrderBeanMessageEvent event) {
        orderDetail = event.getAccountOrderDetailJavaBean();

        setData();
        creatView();
        carereplenishment();
    }

    /**
     * Inflates one item layout per entry in getProducts_arr and adds each one to products_lin. The
     * title joins layer 1 and layer 2 with a space, and the layer 3 view is hidden when layer 3 is
     * empty.
     */
    private void creatView() {
        //大类--品名--类型
        //规格，离地
        for (int i = 0; i < orderDetail.getProducts_arr().size(); i++) {
            View view = View.inflate(DriverPrivate_Account_CompleteOrderDetailActivity.this, R.layout.huowuxiangqing_itemlayout, null);
            TextView tv_title = (TextView) view.findViewById(R.id.driverprivate_yunshu_title);
            TextView tv_layer_3 = (TextView) view.findViewById(R.id.huowuxiangqing_itemlayout_type);
            tv_title.setText(orderDetail.getProducts_arr().get(i).getLayer_1_chn() + " " + orderDetail.getProducts_arr().get(i).getLayer_2_chn());
            if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getLayer_3_chn())) {
                tv_layer_3.setText(orderDetail.getProducts_arr().get(i).getLayer_3_chn());
            } else {
                tv_layer_3.setVisibility(View.GONE);
            }

            // Each pass looks up the same TextView in this item's view, so after the loop it shows
            // the last non-empty guige, followed by a trailing space. Empty guige values leave the
            // earlier text in place.
            for (int j = 0; j < orderDetail.getProducts_arr().get(i).getGuige_arr().size(); j++) {
                TextView tv_lenth = (TextView) view.findViewById(R.id.driverprivate_yunshu_lenth);
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige())) {
                    tv_lenth.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige() + " ");
                }

                // This inner loop also writes one TextView, so it ends up showing only the last
                // attribute, as name:valueunit. For example, name "长", value "12" and unit "m"
                // give "长:12m".
                for (int k = 0; k < orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAttribute().size(); k++) {
                    TextView tv_liji = (TextView) view.findViewById(R.id.driverprivate_yunshu_liji);
                    tv_liji.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAttribute().get(k).getName() + ":" +
                            orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAttribute().get(k).getValue() +
                            orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAttribute().get(k).getUnit());
                }
            }

            //获取布局view，添加过来
            products_lin.addView(view);
        }
    }

    /**
     * Appends one item per getProducts_replenish entry to the same products_lin, after the product
     * items added by creatView. The replenish rows therefore come last in the list.
     */
    private void carereplenishment() {
        for (int i = 0; i < orderDetail.getProducts_replenish().size(); i++) {
            View view = View.inflate(DriverPrivate_Account_CompleteOrderDetailActivity.this, R.layout.huowuxiangqing_itemlayout1, null);
            TextView product_name = (TextView) view.findViewById(R.id.buhuo_huowuxiangqing_itemlayout_amount);
            TextView product_amount = (TextView) view.findViewById(R.id.buhuo_huowuxiangqing_itemlayout_type);
            TextView product_guige = (TextView) view.findViewById(R.id.driverprivate_yunshu_buhuo_title);

            // Every replenish row shows the order-level getPrict value, not a value taken from the
            // replenish entry.
            product_name.setText(orderDetail.getPrict());

            // Layer 1 and layer 2 are joined with no separator, unlike the space creatView puts
            // between them.
            product_amount.setText(orderDetail.getProducts_replenish().get(i).getLayer_1_chn() + orderDetail.getProducts_replenish().get(i).getLayer_2());

            if (!TextUtils.isEmpty(orderDetail.getProducts_replenish().get(i).getLayer_3())) {
                product_guige.setText(orderDetail.getProducts_replenish().get(i).getLayer_3());
            } else {
                product_guige.setVisibility(View.GONE);
            }

            // As in creatView, the name, attribute-name and number views are overwritten on each
            // pass. The row keeps the last non-empty product name and the last attribute, with the
            // attribute's value and unit shown in tv_number.
            for (int j = 0; j < orderDetail.getProducts_replenish().get(i).getProduct_name().size(); j++) {
                TextView tv_lenth = (TextView) view.findViewById(R.id.tv_lenth);
                if (!TextUtils.isEmpty(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName())) {
                    tv_lenth.setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName() + " ");
                }

                for (int k = 0; k < orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getP_attribute().size(); k++) {
                    TextView tv_liji = (TextView) view.findViewById(R.id.tv_liji);
                    TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
                    tv_liji.setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getP_attribute().get(k).getName() + ":");
                    tv_number.setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getP_attribute().get(k).getValue() +
                            orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getP_attribute().get(k).getUnit());
                }
            }

            //获取布局view，添加过来
            products_lin.addView(view);
        }
    }

    /**
     * Copies order fields into the views. The three times go through TimeUtils.GTMToLocal, and the
     * year, month and day are then cut out by fixed character positions.
     */
    private void setData() {
        tv_t_c_price.setText(orderDetail.getPrict());//价格

        tv_t_c_number.setText("订单号: " + orderDetail.getOrder_index());//编号

        tv_t_c_pickup_size.setText("提货地址: " + orderDetail.getSend_city() + orderDetail.getSend_district() + orderDetail.getSend_addr());//提货地址

        tv_t_c_site.setText("交货地址: " + orderDetail.getReceive_city() + orderDetail.getReceive_district() + orderDetail.getReceive_addr());//交货地址

        tv_t_c_logistics.setText(orderDetail.getCompany_traffic_name());//物流

        tv_t_c_tunnage.setText(orderDetail.getAmount());//吨
        tv_t_c_freight.setText(orderDetail.getPrice_theory());//运费
        //提货时间
        String time_json_depart = orderDetail.getTime_depart();
        // Takes year from characters 0–3, month from 5–6 and day from 8–9, so the local string
        // must start with a four-digit year, separator, two-digit month, separator, two-digit day.
        // A result shorter than 10 characters throws StringIndexOutOfBoundsException.
        String time_local_depart = TimeUtils.GTMToLocal(time_json_depart);
        //年
        String time_year_depart = time_local_depart.substring(0, 4);
        //月
        String time_month_depart = time_local_depart.substring(5, 7);
        //日
        String time_day_depart = time_local_depart.substring(8, 10);
        tv_t_c_pick_up_time.setText(time_year_depart + "年" + time_month_depart + "月" + time_day_depart + "日");
        //交货时间
        String time_json_arrival = orderDetail.getTime_arrival();
        String time_local_arrival = TimeUtils.GTMToLocal(time_json_arrival);
        //年
        String time_year_arrival = time_local_arrival.substring(0, 4);
        //月
        String time_month_arrival = time_local_arrival.substring(5, 7);
        //日
        String time_day_arrival = time_local_arrival.substring(8, 10);
        tv_t_c_delivery_time.setText(time_year_arrival + "年" + time_month_arrival + "月" + time_day_arrival + "日");
        //创建时间
        String time_json_creation = orderDetail.getTime_creation();
        String time_local_creation = TimeUtils.GTMToLocal(time_json_creation);
        //年
        String time_year_creation = time_local_creation.substring(0, 4);
        //月
        String time_month_creation = time_local_creation.substring(5, 7);
        //日
        String time_day_creation = time_local_creation.substring(8, 10);
        tv_t_c_time.setText("创建时间: " + time_year_creation + "年" + time_month_creation + "月" + time_day_creation + "日");

        tv_t_c_linkman_contacts.setText("联系人:" + orderDetail.getReceive_name());

        tv_t_c_linkman_contacts_number.setText("手机号:" + orderDetail.getReceive_phone());

        tv_t_c_pickup_linkman_contacts.setText("联系人:" + orderDetail.getSend_name());

        tv_t_c_pickup_linkman_contacts_number.setText("手机号:" + orderDetail.getSend_phone());

        // The two helpers return null for a code they don't know. TextView shows a null text as
        // empty.
        tv_t_c_payment_information.setText(getPayChoice(orderDetail.getPayment_choice()));//支付方式

        tv_t_c_logistics_settlement.setText(getPayMethod(orderDetail.getPayment_method()));//支付方式分类

    }

    /**
     * Maps a payment-choice code to its Chinese label, returning null for any other code. Calling
     * equals on the argument means a null code throws NullPointerException.
     */
    private String getPayChoice(String payment_choice) {
        String paychoice = null;

        if (payment_choice.equals("cash")) {//现金结算
            paychoice = "现金结算";
        } else if (payment_choice.equals("bill_bank")) {//银行承兑
            paychoice = "银行承兑";
        } else if (payment_choice.equals("bill_com")) {//商业承兑
            paychoice = "商业承兑";
        } else if (payment_choice.equals("offline")) {//线下付款
            paychoice = "线下付款";
        } else if (payment_choice.equals("transfer")) {//银行转账
            paychoice = "银行转账";
        }
        return paychoice;
    }

    /**
     * Maps a payment-method code to its label in the same way, returning null for unknown codes. A
     * null code throws.
     */
    private String getPayMethod(String paymethod) {
        String paytype = null;

        if (paymethod.equals("all_cash")) {//款到发货
            paytype = "款到发货";
        } else if (paymethod.equals("all_goods")) {//货到付款
            paytype = "货到付款";
        } else if (paymethod.equals("partition")) {//分期付款
            paytype = "分期付款";
        } else if (paymethod.equals("credit")) {//信用付款
            paytype = "信用付款";
        }
        return paytype;
    }

    private String getJieSuanBiaoZhu(String weigh_settlement_style) {
        String jiesuanbiaozhu = null;

        if (weigh_settlement_style.equals("fact")) {//按到货吨数结算
            jiesuanbiaozhu = "到货吨数+单价";
        } else if (weigh_settlement_style.equals("get")) {//按提货吨数结算
            jiesuanbiaozhu = "提货吨数+单价";
        } else if (weigh_settlement_style.equals("theory")) {//按提货吨数结算并扣款
            jiesuanbiaozhu = "提货吨数+单价-扣款";
        }
        return jiesuanbiaozhu;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initData so EventBus no longer holds this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * tvById, imgById and linearById come from the base class. Every view that setData, creatView
     * and carereplenishment write to must be bound here before initData registers.
     */
    @Override
    public void initView() {
        leftBack = tvById(R.id.toplin_left_menu_yiwancheng_orderdetail);
        img_login = imgById(R.id.account_img_head);

        tv_t_c_price = tvById(R.id.driverprivate_t_c_price);
        tv_t_c_tunnage = tvById(R.id.driverprivate_t_c_tunnage);
        tv_t_c_freight = tvById(R.id.driverprivate_t_c_freight);
        tv_t_c_site = tvById(R.id.driverprivate_t_c_site);
        //卸货公司信息
        tv_t_c_linkman_contacts = tvById(R.id.driverprivate_t_c_linkman_contacts);
        tv_t_c_linkman_contacts_number = tvById(R.id.driverprivate_t_c_linkman_contacts_number);
        //提货公司信息
        tv_t_c_pickup_size = tvById(R.id.driverprivate_t_c_pickup_size);
        tv_t_c_pickup_linkman_contacts = tvById(R.id.driverprivate_t_c_pickup_linkman_contacts);
        tv_t_c_pickup_linkman_contacts_number = tvById(R.id.driverprivate_t_c_pickup_linkman_contacts_number);

        tv_t_c_pick_up_time = tvById(R.id.driverprivate_t_c_pick_up_time);
        tv_t_c_delivery_time = tvById(R.id.driverprivate_t_c_delivery_time);
        tv_t_c_payment_information = tvById(R.id.driverprivate_t_c_payment_information);
        tv_t_c_logistics_settlement = tvById(R.id.driverprivate_t_c_logistics_settlement);
        tv_t_c_logistics = tvById(R.id.driverprivate_t_c_logistics);
        tv_t_c_logistics_details = tvById(R.id.driverprivate_t_c_logistics_details);

        tv_t_c_number = tvById(R.id.driverprivate_t_c_number);

        tv_t_c_time = tvById(R.id.driverprivate_t_c_time);

        //产品
        products_lin = linearById(R.id.driverprivate_t_c_showcargo);
        //认证图标
        wancheng_img_v = (ImageView) findViewById(R.id.wancheng_img_v);
    }

    @Override
    public void initData() {
        // The sticky order event, if one was stored, is handled inside this call, before spf below
        // is set. setData and the list builders don't use spf, so that order works.
        EventBus.getDefault().register(this);
        spf = getSharedPreferences("token", MODE_PRIVATE);
    }

    @Override
    public void initViewOper() {
        // The back view closes the screen. It is the only listener this screen sets.
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    //获取客户的logo图标
    private void logistics() {
        // Posts the order's company_id as a form field. It throws if orderDetail is still null, so
        // a sticky event must have been delivered before this runs.
        RequestBody requestBody = new FormBody.Builder()
                .add("company_id", orderDetail.getCompany_id())
                .build();
        // The URL joins three string resources: address, port and path. The token header falls
        // back to "" when no login_token has been saved.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.post_driver_logistics))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // enqueue runs the call on OkHttp's worker thread. Both callbacks therefore run off the UI
        // thread, and any view change has to go through runOnUiThread.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once. Everything after this works on the msg string.
                String msg = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        //获取到数据
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("company"));
                        // The "data" field is a JSON string parsed into an object, and its
                        // "company" field is parsed again the same way. A "transport" value that
                        // is not an array throws ClassCastException, which the JSONException catch
                        // does not handle.
                        final JSONArray transport = (JSONArray) jsonObject2.get("transport");
                        final String str_v = jsonObject2.getString("verify_phase");
                        String transpor_chn = "";
                        // Builds a label string with a leading space before each entry. For
                        // example, ["coal","steel"] gives " 煤炭 钢铁". An unknown code maps to null
                        // and appears as " null".
                        for (int i = 0; i < transport.length(); i++) {
                            String transpor_item = (String) transport.get(i);
                            transpor_chn = transpor_chn + " " + TransportType(transpor_item);
                        }
                        final String finalTranspor_chn = transpor_chn;

                        // A missing url_logo becomes "", and the UI code below treats that as "use
                        // the default image".
                        final String url_logo;
                        if (jsonObject2.has("url_logo")) {
                            url_logo = jsonObject2.getString("url_logo");
                        } else {
                            url_logo = "";
                        }
                        // The values used inside the Runnable are copied into final locals first
                        // so the anonymous class can capture them.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The response can arrive after the user has left the screen.
                                // Returning here avoids touching views, or calling Glide.with, for
                                // a destroyed activity; Glide rejects a destroyed activity.
                                if (isDestroyed()) {
                                    return;
                                }
                                // The comparison is case-sensitive, so only the exact string
                                // "SUCCESS" shows the icon.
                                if(str_v.equals("SUCCESS")){
                                    wancheng_img_v.setVisibility(View.VISIBLE);
                                }else{
                                    wancheng_img_v.setVisibility(View.GONE);
                                }
                                // An empty transport array leaves the details text as the layout
                                // set it.
                                if (transport == null || transport.length() <= 0) {
                                } else {
                                    tv_t_c_logistics_details.setText("运输:" + finalTranspor_chn);
                                }
                                // error() swaps in the default drawable when the logo URL fails to
                                // load, so the image view never stays blank.
                                if (url_logo != null && !url_logo.equals("")) {
                                    Glide.with(DriverPrivate_Account_CompleteOrderDetailActivity.this).load(url_logo).error(R.drawable.imageviewtouxiang).into(img_login);
                                } else {
                                    Glide.with(DriverPrivate_Account_CompleteOrderDetailActivity.this).load(R.drawable.imageviewtouxiang).into(img_login);
                                }
                            }
                        });


                    } else if (status.equals("err")) {
                        // For "err" the server message is shown as a toast on the UI thread. Any
                        // other status is ignored without a message.
                        String err = jsonObject.getString("err");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_Account_CompleteOrderDetailActivity.this, err);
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
     * Maps a transport code to its Chinese label. The checks are separate ifs, not else-ifs, but
     * the codes are distinct, so at most one matches. Unknown codes return null.
     */
    private String TransportType(String type) {
        String type_str = null;
        if (type.equals("coal")) {
            type_str = "煤炭";
        }
        if (type.equals("powder")) {
            type_str = "矿渣微粉";
        }
        if (type.equals("steel")) {
            type_str = "钢铁";
        }
        if (type.equals("alloy")) {
            type_str = "合金";
        }
        if (type.equals("slag")) {
            type_str = "矿粉";
        }
        if (type.equals("farming")) {
            type_str = "农业";
        }
        if (type.equals("car")) {
            type_str = "车";
        }
        return type_str;
    }
}
