/*
 * Shows one transport demand's detail to a driver and lets the driver accept it. The order arrives
 * as a sticky EventBus event, delivered when initData registers the fragment. That handler fills
 * the header views and builds the product and replenishment rows inside products_lin; every later
 * click and request then reads orderDetail. onActivityCreated must keep its order: views are found
 * before registration because the handler writes into them, and logistics() runs last because it
 * needs the company id. OkHttp replies reach the views only through jiedan_but.post, and a
 * successful accept opens a result screen whose answer finishes the host activity.
 */
package com.teldalix.fragment_driverprivate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.teldalix.activity_driverprivate.DriverPrivate_JieDanSuccessActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Map;
import com.teldalix.adapter.DriverPrivate_HuoYuanBuHuoFragmentAdapter;
import com.teldalix.adapter.DriverPrivate_HuoYuanFragmentAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.custom_view.CircleImageView;
import com.teldalix.driver_view.MyGridView;
import com.teldalix.javabean.SendDriverPrivate_DiTu;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.DriverPrivate_User_Role;
import com.teldalix.utils.SendYunShuOrderDetailMessageEvent;
import com.teldalix.utils.SendZhiPaiOrHuoWuOrderDetailMessageEvent;
import com.teldalix.utils.TimeUtils;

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
 * Acts as the click listener for the three rows lin_tihuo, lin_jiaohuo and lin_user_role; the
 * accept and contact buttons get their own anonymous listeners in initViewOper.
 */
public class DriverPrivate_QiangDan_HuoYuanFragment extends Fragment implements View.OnClickListener{
    private TextView qishishi, qishiqu, daodashi, daodaqu, productcount, tihuotime, jiaohuotime;
    private LinearLayout lin_jiaohuo;
    private LinearLayout lin_tihuo;
    private LinearLayout lin_user_role;
    /**
     * Reused by onClick for each map launch; it only holds the most recent intent.
     */
    private Intent intent;
    private ImageView head_img;
    private ImageView img_v;
    private TextView trafficcompany_name, type, receiveaddress, receivename, receivephone,
            sendaddress, sendname, sendphone, paychoice, paymethod,
            jiesuanbiaozhu, beizhu, jiedan_but, businesscard_but,tv_yunshuxiangqing,
            tv_name;
    private LinearLayout products_lin;
    /**
     * Opened in initData from the "token" preferences file; every request reads "login_token" from
     * it and sends an empty string when the key is missing.
     */
    private SharedPreferences spf;
    /**
     * Null until the sticky order event is delivered; setData, both view builders, the click
     * handlers and both requests all read this one object.
     */
    private YunShuOrderDetailJavaBean orderDetail;
    private CircleImageView img_url;
    /**
     * Only forwarded, as the "postion" extra, to the accept-success screen; the host sets it
     * before the driver can tap accept.
     */
    private int postion;
    /**
     * Rebuilt on each successful accept, so it only ever holds the latest extras.
     */
    private Bundle bundle;

    /**
     * No other method in this class reads the value except receiveOrderRequest, which copies it
     * into the success screen's extras.
     */
    public void setPostion(int postion) {
        this.postion = postion;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attach lets the fragment manager add the view to its container itself;
        // the layout's views are looked up later through the activity in initView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_qiangdan_huoyuan, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must come first because registering in initData delivers the sticky order at
        // once, and setData writes into those views; logistics() needs orderDetail, so it runs
        // after registration.
        initView();
        initData();
        initViewOper();
        logistics();
    }

    //获取订单详情的数据
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onSendYunShuOrderDetailMessageEvent(SendYunShuOrderDetailMessageEvent
                                                            event){
        // Sticky delivery means an order posted before this fragment registered still reaches it,
        // on the main thread, during register().
        orderDetail = event.getYunShuOrderDetailJavaBean();
        setData();
        // creatView runs before carereplenishment, so the normal product rows sit above the
        // replenishment rows in products_lin.
        creatView();
        carereplenishment();
    }
    /**
     * Builds one block per product and appends it to products_lin. Each block is a title line
     * above a shaded, indented column, and that column holds, for every specification, a label and
     * a two-column grid of its attributes. Earlier children of products_lin are left in place.
     */
    private void creatView(){
        LinearLayout[] view = new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] textview = new TextView[orderDetail.getProducts_arr().size()];
        LinearLayout[] lin1 = new LinearLayout[orderDetail.getProducts_arr().size()];

        for (int i = 0;i<orderDetail.getProducts_arr().size();i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view[i] = new LinearLayout(getActivity());
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textview[i] = new TextView(getActivity());
            textview[i].setLayoutParams(tv_lp);
            textview[i].setTextSize(14);
            textview[i].setPadding(24, 0, 0, 0);
            textview[i].setTextColor(getActivity().getResources().getColor(R.color.xin_tv_title));
            // The first three layer names are joined with spaces, but the fourth follows the third
            // with no separator, e.g. "A B CD" for layers A, B, C and D.
            textview[i].setText(orderDetail.getProducts_arr().get(i).getLayer_1_chn() + " " + orderDetail.getProducts_arr().get(i).getLayer_2_chn() + " " + orderDetail.getProducts_arr().get(i).getLayer_3_chn() + orderDetail.getProducts_arr().get(i).getLayer_4_chn());

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 24-pixel left margin indents the shaded column under the title, which itself has
            // 24 pixels of left padding.
            lp2.setMargins(24, 0, 0, 0);
            lin1[i] = new LinearLayout(getActivity());
            lin1[i].setLayoutParams(lp2);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getActivity().getResources().getColor(R.color.xin_lin));

            final TextView[] tv_guige = new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            final MyGridView[] gridView =new MyGridView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            final DriverPrivate_HuoYuanFragmentAdapter[] adapter =new DriverPrivate_HuoYuanFragmentAdapter[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];

            for (int j = 0;j<orderDetail.getProducts_arr().get(i).getGuige_arr().size();j++){
                LinearLayout.LayoutParams tv1_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv_guige[j] = new TextView(getActivity());
                tv_guige[j].setLayoutParams(tv1_lp);
                tv_guige[j].setTextSize(12);
                tv_guige[j].setTextColor(getActivity().getResources().getColor(R.color.xin_tv_nei));
                tv_guige[j].setPadding(24, 12, 0, 0);
                // An empty specification only hides its label; the attribute grid below it is
                // still added.
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige())){
                    tv_guige[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige() + " ");
                }else {
                    tv_guige[j].setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                gridView[j] = new MyGridView(getActivity());
                gridView[j].setLayoutParams(gr_lp);
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12,0,0,0);
                // Each grid gets its own adapter, holding that specification's attribute list, so
                // the grids stay independent.
                adapter[j] = new DriverPrivate_HuoYuanFragmentAdapter(getActivity());
                adapter[j].setList(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAttribute());
                gridView[j].setAdapter(adapter[j]);

                lin1[i].addView(tv_guige[j]);
                lin1[i].addView(gridView[j]);
            }
            view[i].addView(textview[i]);
            view[i].addView(lin1[i]);

            // The block is appended, so its position in products_lin follows the order of
            // getProducts_arr().
            products_lin.addView(view[i]);
        }

    }
    /**
     * Builds one block per replenishment product and appends it after the normal product rows.
     * Inside each block, every product name gets a horizontal row with the name at the left and
     * the price text pushed to the right, followed by a two-column grid of that name's attributes.
     */
    private void carereplenishment(){
        LinearLayout[] view= new LinearLayout[orderDetail.getProducts_replenish().size()];
        TextView[] textview1 = new TextView[orderDetail.getProducts_replenish().size()];
        LinearLayout[] lin1 = new LinearLayout[orderDetail.getProducts_replenish().size()];

        for (int i = 0;i<orderDetail.getProducts_replenish().size();i++){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view[i]=new LinearLayout(getActivity());
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textview1[i]=new TextView(getActivity());
            textview1[i].setLayoutParams(tv_lp);
            textview1[i].setTextSize(14);
            textview1[i].setPadding(24,0,0,0);
            textview1[i].setTextColor(getActivity().getResources().getColor(R.color.xin_tv_title));
            // Unlike creatView, this title uses the localized first layer followed by the raw
            // second to fourth layers, with a space only between the second and third, e.g. "AB
            // CD".
            textview1[i].setText(orderDetail.getProducts_replenish().get(i).getLayer_1_chn() + orderDetail.getProducts_replenish().get(i).getLayer_2()+" "+orderDetail.getProducts_replenish().get(i).getLayer_3() + orderDetail.getProducts_replenish().get(i).getLayer_4());

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(24, 0, 0, 0);
            lin1[i] = new LinearLayout(getActivity());
            lin1[i].setLayoutParams(lp1);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getActivity().getResources().getColor(R.color.xin_lin));
            // Gravity centers the inner rows horizontally, but rows that fill the parent's width
            // stay full width.
            lin1[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            LinearLayout[] lin2 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout[] lin3 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            TextView [] textview2 = new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            TextView[] textview3 =new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()] ;
            View [] view1 =new View[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];

            MyGridView[] gridView = new MyGridView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            DriverPrivate_HuoYuanBuHuoFragmentAdapter[] adapter = new DriverPrivate_HuoYuanBuHuoFragmentAdapter[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];

            for (int j = 0;j<orderDetail.getProducts_replenish().get(i).getProduct_name().size();j++){
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(24,0,0,0);
                lin2[j] =new LinearLayout(getActivity());
                lin2[j].setLayoutParams(lp2);
                lin2[j].setOrientation(LinearLayout.HORIZONTAL);
                lin2[j].setBackgroundColor(getActivity().getResources().getColor(R.color.xin_lin));
                lin2[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                LinearLayout.LayoutParams tv_lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textview2[j] = new TextView(getActivity());
                textview2[j].setLayoutParams(tv_lp2);
                textview2[j].setPadding(0,3,0,0);
                textview2[j].setTextSize(12);
                textview2[j].setTextColor(getActivity().getResources().getColor(R.color.xin_tv_nei));
                textview2[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName());

                lin2[j].addView(textview2[j]);

                // A weight of 1 gives this empty view all the spare width in the row, which pushes
                // the price text against the right edge.
                LinearLayout.LayoutParams view_lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                view1[j] = new View(getActivity());
                view1[j].setLayoutParams(view_lp2);
                lin2[j].addView(view1[j]);

                LinearLayout.LayoutParams tv_lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textview3[j] = new TextView(getActivity());
                textview3[j].setLayoutParams(tv_lp3);
                textview3[j].setTextSize(12);
                textview3[j].setPadding(0,3,24,0);
                textview3[j].setTextColor(getActivity().getResources().getColor(R.color.xin_tv_nei));
                // The price shown comes from the whole order, so every replenishment row displays
                // the same amount.
                textview3[j].setText("根据实际情况补货" + " x "+ "￥" + orderDetail.getPrict());

                lin2[j].addView(textview3[j]);
                lin1[i].addView(lin2[j]);

                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp3.setMargins(0, 0, 0, 0);
                lin3[j] =new LinearLayout(getActivity());
                lin3[j].setLayoutParams(lp3);
                lin3[j].setOrientation(LinearLayout.VERTICAL);
                lin3[j].setBackgroundColor(getActivity().getResources().getColor(R.color.xin_lin));

                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                gridView[j] = new MyGridView(getActivity());
                gridView[j].setLayoutParams(gr_lp);
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12,0,0,0);
                adapter[j] = new DriverPrivate_HuoYuanBuHuoFragmentAdapter(getActivity());
                // This adapter type differs from the one creatView uses and is fed
                // getP_attributes() rather than getAttribute().
                adapter[j].setList(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getP_attributes());
                gridView[j].setAdapter(adapter[j]);

                lin3[j].addView(gridView[j]);
                lin1[i].addView(lin3[j]);
            }

            view[i].addView(textview1[i]);
            view[i].addView(lin1[i]);

            products_lin.addView(view[i]);

        }
    }
    /**
     * Copies the order's plain fields into the header views. It runs on the main thread inside the
     * event handler, so it needs initView to have run first.
     */
    private void setData(){
        tv_name.setText(orderDetail.getReal_name());//   联系人
        // Glide falls back to the drawable imageviewtouxiang when the contact's image fails to
        // load.
        Glide.with(getActivity()).load(orderDetail.getCompany_url())
                .error(R.drawable.imageviewtouxiang)
                .into(img_url);//    头像
        qishishi.setText(orderDetail.getSend_city());//  起始市
        qishiqu.setText(orderDetail.getSend_district());//   起始区
        daodashi.setText(orderDetail.getReceive_city());//   到达市
        daodaqu.setText(orderDetail.getReceive_district());//    到达区
        trafficcompany_name.setText(orderDetail.getCompany_traffic_name());//    物流公司名称
        type.setText(orderDetail.getCategory_chn());//    商品品种
        productcount.setText(orderDetail.getAmount());//  商品数量
        // head_img is loaded here from the traffic company's head URL; the reply to logistics()
        // later loads the company logo, or a default drawable, into the same view.
        Glide.with(this).load(orderDetail.getCompany_traffic_headurl())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .error(R.drawable.imageviewtouxiang)
                .into(head_img);

        String time_json_depart = orderDetail.getTime_depart();
        // Only fixed positions of the converted string are read: characters 0–3 as the year, 5–6
        // as the month and 8–9 as the day, so the string must be at least ten characters long in a
        // yyyy?MM?dd layout, or substring throws.
        String time_local_depart = TimeUtils.GTMToLocal(time_json_depart);
        String time_year_depart = time_local_depart.substring(0,4);
        String time_month_depart = time_local_depart.substring(5,7);
        String time_day_depart = time_local_depart.substring(8,10);

        tihuotime.setText(time_year_depart+"年"+time_month_depart+"月"+time_day_depart+"日");//    提货时间

        String time_json_arrival = orderDetail.getTime_arrival();
        String time_local_arrival = TimeUtils.GTMToLocal(time_json_arrival);
        String time_year_arrival = time_local_arrival.substring(0,4);
        String time_month_arrival = time_local_arrival.substring(5,7);
        String time_day_arrival = time_local_arrival.substring(8,10);

        jiaohuotime.setText(time_year_arrival+"年"+time_month_arrival+"月"+time_day_arrival+"日");//    交货时间
        // The address parts are joined with no separators: province, city, district, then street
        // address.
        receiveaddress.setText("交货地址: " + orderDetail.getReceive_province()+
                orderDetail.getReceive_city() + orderDetail.getReceive_district() +
                orderDetail.getReceive_addr());//    交货地址
        receivename.setText("联系人:" + orderDetail.getReceive_name());//联系人
        receivephone.setText("手机号:" + orderDetail.getReceive_phone());//    电话
        sendaddress.setText("提货地址: " + orderDetail.getSend_province()+
                orderDetail.getSend_city()+orderDetail.getSend_district()+
                orderDetail.getSend_addr());//    提货地址
        sendname.setText("联系人:" + orderDetail.getSend_name());//    提货联系人
        sendphone.setText("手机号:" + orderDetail.getSend_phone());//  手机号
        // Unknown codes map to null labels, and a null code throws from equals inside the helper.
        paychoice.setText(getPayChoice(orderDetail.getPayment_choice()));//    付款选择
        paymethod.setText(getPayMethod(orderDetail.getPayment_method()));//    付款方式
        beizhu.setText(orderDetail.getAppendix());//  备注
    }

    /**
     * Maps a payment-choice code to its Chinese label by exact, case-sensitive match. Any other
     * code returns null, and a null argument throws NullPointerException.
     */
    private String getPayChoice(String payment_choice){
        String paychoice = null;
        if (payment_choice.equals("cash")){
            paychoice = "现金结算";
        }else if (payment_choice.equals("bill_bank")){
            paychoice = "银行承兑";
        }else if (payment_choice.equals("bill_com")){
            paychoice = "商业承兑";
        }else if (payment_choice.equals("offline")){
            paychoice = "线下付款";
        }else if (payment_choice.equals("transfer")){
            paychoice = "银行转账";
        }
        return paychoice;
    }

    /**
     * Maps a payment-method code to its label in the same way: exact match, null for unknown
     * codes, and an exception for a null argument.
     */
    private String getPayMethod(String paymethod){
        String paytype = null;
        if (paymethod.equals("all_cash")){
            paytype = "款到发货";
        }else if (paymethod.equals("all_goods")){
            paytype = "货到付款";
        }else if (paymethod.equals("partition")){
            paytype = "分期付款";
        }else if (paymethod.equals("credit")){
            paytype = "信用付款";
        }
        return paytype;
    }
    /**
     * Maps a weighing-settlement code to the label of its pricing formula; unknown codes return
     * null and a null argument throws.
     */
    private String getJieSuanBiaoZhu(String weigh_settlement_style){
        String jiesuanbiaozhu = null;
        if (weigh_settlement_style.equals("fact")){
            jiesuanbiaozhu = "到货吨数+单价";
        }else if (weigh_settlement_style.equals("get")){
            jiesuanbiaozhu = "提货吨数+单价";
        }else if (weigh_settlement_style.equals("theory")){
            jiesuanbiaozhu = "提货吨数+单价-扣款";
        }

        return jiesuanbiaozhu;
    }

    /**
     * Posts the accept-order request for this demand. OkHttp runs the callback on a background
     * thread, so view changes are posted to the main thread through a view, which drops them once
     * the screen is gone.
     */
    private void receiveOrderRequest(String demand_id){
        // Blocks repeat taps while the request is in flight. Every outcome makes the button
        // clickable again.
        jiedan_but.setClickable(false);
        // The server is told which demand to accept only through the demand_id form field.
        RequestBody requestBody = new FormBody.Builder()
                .add("demand_id",demand_id)
                .build();
        // The URL is the concatenation of three string resources, so each resource must carry its
        // own slashes and port separators.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_pass)+
                        getString(R.string.driverprivate_receiveorder_newpath))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW","挂靠司机接单——>请求信息失败:"+e.getMessage());
                acceptFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for both the log line
                // and the parse.
                String msg = response.body().string();
                Log.i("SQW", "挂靠司机接单——>请求信息成功:" + msg);
                    try {
                        JSONObject json = new JSONObject(msg);
                        // Any status other than "success", including a missing data object, is
                        // treated as a failed accept.
                        if (json.getString("status").equals("success")){
                            JSONObject data = json.getJSONObject("data");
                            // The new id is stored on orderDetail before the sticky event below is
                            // posted, so whoever receives that event also gets the id.
                            orderDetail.setComplete_id(data.getString("_id"));
                            // Once the driver has left, no screen can start the next one.
                            if (getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), DriverPrivate_JieDanSuccessActivity.class);
                            bundle = new Bundle();
                            bundle.putInt("postion",postion);
                            intent.putExtras(bundle);
                            // Request code 11 is what onActivityResult checks to pass the success
                            // screen's answer up to the host activity.
                            startActivityForResult(intent,11);
                            // Because the event is sticky, the success screen still receives the
                            // order even though it was started just before this post.
                            EventBus.getDefault().postSticky(new SendZhiPaiOrHuoWuOrderDetailMessageEvent
                                    (orderDetail));
                            // Re-enabling goes through the view's message queue because this
                            // callback runs on an OkHttp worker thread.
                            jiedan_but.post(new Runnable() {
                                @Override
                                public void run() {
                                    jiedan_but.setClickable(true);
                                }
                            });
                        }else {
                            acceptFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        acceptFailed();
                    }
            }
        });
    }

    /** After a failed accept: the button can be tapped again, and the driver is told. */
    private void acceptFailed() {
        // View.post accepts calls from any thread, so this helper can be used from the OkHttp
        // failure, status and parse-error paths alike.
        jiedan_but.post(new Runnable() {
            @Override
            public void run() {
                jiedan_but.setClickable(true);
                Toast.makeText(jiedan_but.getContext(), "接单失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViewOper(){
        // The accept handler reads orderDetail when tapped, so it uses whatever order the last
        // event delivered.
        jiedan_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveOrderRequest(orderDetail.getDemand_id());
            }
        });
        businesscard_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<>();
                list.add(orderDetail.getAccount_id());
                // User info for the demand's account is fetched, but none of the callbacks act on
                // the result.
                NIMClient.getService(UserService.class).fetchUserInfo(list)
                        .setCallback(new RequestCallback<List<NimUserInfo>>() {
                            @Override
                            public void onSuccess(List<NimUserInfo> param) {
                            }

                            @Override
                            public void onFailed(int code) {

                            }

                            @Override
                            public void onException(Throwable exception) {

                            }
                        });
                // The chat session opens at once, without waiting for the user info fetch above to
                // finish.
                NimUIKit.startP2PSession(getActivity(), orderDetail.getAccount_id());

            }
        });
    }

    private void initData() {
        // Registering with a sticky subscriber delivers any already posted order event during this
        // call, which runs setData and builds the rows before spf is assigned on the next line.
        EventBus.getDefault().register(this);
        // MODE_PRIVATE keeps the "token" preferences file readable only by this app.
        spf = getActivity().getSharedPreferences("token",Context.MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so no further order events reach this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initView(){
        // All lookups go through the activity's view hierarchy, not the fragment's own view, so
        // these ids must be unique within the whole activity.
        jiedan_but = (TextView)getActivity().findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_but);//接单
        businesscard_but = (TextView)getActivity().findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_businesscard);//联系他
        qishishi = (TextView)getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_huoyuanqishishi);//起始市
        qishiqu = (TextView)getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_huoyuanqishiqu);//起始区
        daodashi = (TextView)getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_huoyuandaodashi);//到达市
        daodaqu = (TextView)getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_huoyuandaodaqu);//到达区
        trafficcompany_name = (TextView)getActivity().findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_huoyuancompanyname);//物流公司名称
        head_img = (ImageView)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_huoyuanheadimg);//头像
        productcount = (TextView)getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_huoyuancount);//商品数量
        type = (TextView)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_huoyuanproduct);//商品品种
        tihuotime = (TextView)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_tihuotime);//提货时间
        jiaohuotime = (TextView)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jiaohuotime);//交货时间
        receiveaddress = (TextView)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_receiveaddress);//交货地址
        receivename = (TextView)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_receivename);//联系人
        receivephone = (TextView)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_receivephone);//手机号
        sendaddress = (TextView)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_sendaddress);//提货地址
        sendname = (TextView)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_sendname);//联系人
        sendphone = (TextView)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_sendphone);//手机号
        paychoice = (TextView)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_paychoice);//付款选择
        paymethod = (TextView)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_paymethod);//付款方式
        beizhu = (TextView)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_beizhu);//备注
        products_lin = (LinearLayout)getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_products_huoyuanlin);//商品品种
        tv_yunshuxiangqing = (TextView)getActivity().findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_huoyuantype);//运输详情内容

        img_v = (ImageView) getActivity().findViewById(R.id.img_v);// V图标
        lin_jiaohuo = (LinearLayout) getActivity().findViewById(R.id.lin_jiaohuo);//交货
        lin_tihuo = (LinearLayout) getActivity().findViewById(R.id.lin_tihuo);//提货

        // These three rows are handled by this fragment's onClick, keyed by view id.
        lin_jiaohuo.setOnClickListener(this);
        lin_tihuo.setOnClickListener(this);

        tv_name = (TextView) getActivity().findViewById(R.id.driverprivate_jihua_orderdetail_huoyun_name);//   联系人
        img_url = (CircleImageView) getActivity().findViewById(R.id.driverprivate_jihua_orderdetail_huoyun_touxiang);//    头像

        lin_user_role = (LinearLayout) getActivity().findViewById(R.id.yunshu_xiangqing_lin_user_role);
        lin_user_role.setOnClickListener(this);
    }

    /**
     * Asks the account service for the shipper company's details: its verification state sets the
     * badge, its transport types fill tv_yunshuxiangqing and its logo replaces head_img. This
     * needs orderDetail to be set already, so it must run after registration.
     */
    private void logistics(){
        RequestBody requestBody=new FormBody.Builder()
                .add("company_id", orderDetail.getCompany_id())
                .build();
        Request request=new Request.Builder()
                .url(getString(R.string.network_ip)
                        +getString(R.string.network_port_account)
                        +getString(R.string.post_driver_logistics))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole response is read on the OkHttp thread; only the final view updates are
                // posted to the main thread.
                String msg=response.body().string();
                Log.i("SQW","底部物流公司详情:"+msg);

                try {
                    JSONObject jsonObject=new JSONObject(msg);
                    String status=jsonObject.getString("status");

                    if (status.equals("success")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The company entry is read as text and parsed again into its own JSON
                        // object.
                        String companyinfo =data.getString("company");

                        JSONObject jsonObject2=new JSONObject(companyinfo);
                        // Only the exact value "SUCCESS" shows the img_v badge; any other phase
                        // hides it.
                        final String str_v=jsonObject2.getString("verify_phase");

                        final StringBuilder sb=new StringBuilder();

                        // Each transport entry adds its "chn" text plus a trailing comma, e.g. two
                        // entries A and B give "A,B,", which the posted runnable trims to "A,B".
                        if (data.has("transport")){
                            JSONArray transport = data.getJSONArray("transport");
                            for (int i1 =0;i1<transport.length();i1++){
                                JSONObject object = transport.getJSONObject(i1);
                                sb.append(object.getString("chn")+",");
                            }
                        }
                        // This runnable does not check getActivity(), because it only changes
                        // visibility on a view it already holds.
                        jiedan_but.post(new Runnable() {
                            @Override
                            public void run() {
                                //v图标显示
                                if (str_v.equals("SUCCESS")){
                                    img_v.setVisibility(View.VISIBLE);
                                }else {
                                    img_v.setVisibility(View.GONE);
                                }
                            }
                        });
                        // A missing url_logo key becomes an empty string, which selects the
                        // default drawable below.
                        final String s = jsonObject2.has("url_logo")
                                ?jsonObject2.getString("url_logo"):"";
                        jiedan_but.post(new Runnable() {
                            @Override
                            public void run() {
                                // A post can still run after the fragment has left its activity.
                                if (getActivity() == null) {
                                    return;
                                }
                            //物流公司类型
                                if (sb.length()>1){
                                    sb.deleteCharAt(sb.length()-1);
                                    tv_yunshuxiangqing.setText(sb.toString());
                                }else {
                                    tv_yunshuxiangqing.setText("无");
                                }
                                // Glide is tied to the activity here, which is why the null check
                                // above must run first.
                                if (s!=null&&!s.equals("")){
                                    Glide.with(getActivity())
                                            .load(s)
                                            .into(head_img);
                                }else {
                                    Glide.with(getActivity())
                                            .load(R.drawable.test1)
                                            .into(head_img);
                                }
                            }
                        });

                    }else if (status.equals("err")){
                        // The server's own error text is shown as-is in a long toast; statuses
                        // other than "success" and "err" leave the screen unchanged.
                        final String err=jsonObject.getString("err");
                        jiedan_but.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(jiedan_but.getContext(),err,Toast.LENGTH_LONG).show();
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the accept flow (request code 11) that carry data are forwarded; a
        // result without data leaves this screen open.
        if (data != null && requestCode == 11){
            // The host activity reports result code 11 regardless of the code the success screen
            // returned, then closes.
            getActivity().setResult(11,data);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The map screen starts before the sticky event is posted; it still receives the order
        // because sticky events are kept for later subscribers.
        switch (v.getId()) {
            case R.id.lin_tihuo:
               intent = new Intent(getActivity(), DriverPrivate_Map.class);
                startActivity(intent);
                // The map gets the order together with 1 for lin_tihuo and 2 for lin_jiaohuo.
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail, 1));
                break;
            case R.id.lin_jiaohuo:
                intent = new Intent(getActivity(), DriverPrivate_Map.class);
                startActivity(intent);
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail, 2));
                break;
            case R.id.yunshu_xiangqing_lin_user_role://发货方个人类型选择
                // Hands the activity, the stored login token and the demand's user id to
                // DriverPrivate_User_Role; this fragment does nothing with the outcome.
                DriverPrivate_User_Role.requestHomepageType(getActivity(),
                        spf.getString("login_token",""),
                        orderDetail.getDemand_user_id());
                break;
        }
    }
}
