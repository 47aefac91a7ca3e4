/*
 * Shows one order's details on a fragment screen: pickup and delivery places and dates, contacts,
 * payment terms, product and replenishment rows, the carrier company card and a status button
 * driven by a countdown. The order bean arrives through a sticky EventBus event; setData() fills
 * the fixed views and starts a MyThred, while creatView() and carereplenishment() build rows into
 * products_lin. logistics() posts the order's company_id to the server and fills the company name,
 * verification badge, transport text and logo from the reply. MyThred writes day, hour, minute and
 * second values into the shared bean each second and messages the handler, which sets the button
 * label and the toast text on the main thread. Clicks open a map screen, posting the order as a
 * sticky event with a mode number, or request the other account's homepage type.
 */
package com.teldalix.fragment_driverprivate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.teldalix.utils.SendJiHuaOrderDetailMessageEvent;
import com.teldalix.utils.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

/**
 * Acts as the click listener for the three rows wired in initView() (see onClick), while the two
 * buttons get their own anonymous listeners in initViewOper().
 */
public class DriverPrivate_QiangDan_JiHuaHuoYuanFragment extends Fragment implements View.OnClickListener {
    private TextView jiedan_but, businesscard_but;
    private TextView qishishi, qishiqu, daodashi, daodaqu, trafficcompany_name, productcount, type;
    private TextView tihuotime, jiaohuotime, receiveaddress, receivename, receivephone, sendaddress, sendname, sendphone, paychoice, paymethod, beizhu;
    private TextView tv_name, tv_yunshuxiangqing;
    private CircleImageView img_url;
    private ImageView qiangdan_img_v;
    private ImageView head_img;
    private LinearLayout products_lin;
    private LinearLayout lin_user_role;
    /**
     * Opened on the "token" preferences file in initData(); its "login_token" entry, or an empty
     * string when absent, goes into request headers and the role request.
     */
    private SharedPreferences spf;
    /**
     * Set only from the sticky event. The same object is handed to MyThred, so the countdown
     * thread writes into it while the handler reads it on the main thread.
     */
    private YunShuOrderDetailJavaBean orderDetail;
    /**
     * Label text for the status button, written by the handler on each countdown tick and shown as
     * a toast on click; it stays null until the first tick arrives.
     */
    private String toast;
    /**
     * The countdown currently running; setData() flags the previous one as stopped before
     * replacing it, so only the newest keeps ticking.
     */
    private MyThred myThred;
    /**
     * Created on the main thread with the looper that implicit construction binds to, so
     * handleMessage runs there and may touch views; only what == 2, sent by MyThred, is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // The order counts as ended only when all four parts are zero or below; a
                    // single positive part, e.g. 0 days 0 hours 0 minutes 5 seconds, keeps the
                    // waiting label.
                    if (orderDetail.getDay() <= 0 && orderDetail.getHours() <= 0 && orderDetail.getMinutes() <= 0 && orderDetail.getSecond() <= 0) {
                        toast = "已结束";
                        jiedan_but.setText("已结束");
                    } else {
                        jiedan_but.setText("等待派货");
                        toast = "等待派货";
                    }
                    break;
            }
        }
    };
    private LinearLayout lin_jiaohuo, lin_tihuo;
    private Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_qiangdan_jihuahuoyuan, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: initView() must run first because registering in initData() can deliver a
        // waiting sticky event at once on the main thread, and that handler writes to the views;
        // logistics() comes last because it reads orderDetail, which only that event sets.
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initViewOper();
        logistics();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendJiHuaOrderDetailMessageEvent(SendJiHuaOrderDetailMessageEvent event) {
        // Every delivered event rebuilds the screen from the new order. setData() starts another
        // countdown thread, and creatView() and carereplenishment() rebuild the rows in products_lin.
        orderDetail = event.getOrderdetail();
        setData();
        // Clears rows left by an earlier event; without it, both builders would append their rows
        // after the old ones.
        products_lin.removeAllViews();
        creatView();
        carereplenishment();
    }

    /**
     * Builds one vertical block per entry in getProducts_arr(): a title line, then an indented
     * shaded container holding, for each of the entry's guige items, a label and a two-column grid
     * of its attributes. The arrays only keep references while the loop runs; products_lin owns
     * the views afterwards. An entry with two guige items yields a block whose inner container has
     * four children.
     */
    private void creatView() {
        LinearLayout[] view = new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] textview = new TextView[orderDetail.getProducts_arr().size()];
        LinearLayout[] lin1 = new LinearLayout[orderDetail.getProducts_arr().size()];

        for (int i = 0; i < orderDetail.getProducts_arr().size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view[i] = new LinearLayout(getActivity());
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textview[i] = new TextView(getActivity());
            textview[i].setLayoutParams(tv_lp);
            textview[i].setTextSize(14);
            textview[i].setPadding(24, 0, 0, 0);
            textview[i].setTextColor(getActivity().getResources().getColor(R.color.xin_tv_title));
            // Layers one to three are joined with spaces, while layer four is appended straight
            // after layer three with no separator.
            textview[i].setText(orderDetail.getProducts_arr().get(i).getLayer_1_chn() + " " + orderDetail.getProducts_arr().get(i).getLayer_2_chn() + " " + orderDetail.getProducts_arr().get(i).getLayer_3_chn() + orderDetail.getProducts_arr().get(i).getLayer_4_chn());

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(24, 0, 0, 0);
            lin1[i] = new LinearLayout(getActivity());
            lin1[i].setLayoutParams(lp2);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getActivity().getResources().getColor(R.color.xin_lin));


            // Sized by this product's guige list, so an empty list gives a block with only the
            // title and an empty shaded container.
            TextView[] tv_guige = new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            MyGridView[] gridView = new MyGridView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            DriverPrivate_HuoYuanFragmentAdapter[] adapter = new DriverPrivate_HuoYuanFragmentAdapter[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];

            for (int j = 0; j < orderDetail.getProducts_arr().get(i).getGuige_arr().size(); j++) {
                LinearLayout.LayoutParams tv1_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_guige[j] = new TextView(getActivity());
                tv_guige[j].setLayoutParams(tv1_lp);
                tv_guige[j].setTextSize(12);
                tv_guige[j].setTextColor(getActivity().getResources().getColor(R.color.xin_tv_nei));
                tv_guige[j].setPadding(24, 12, 0, 0);
                // An empty or null guige text hides the label with GONE, so it takes no space, but
                // the attribute grid below it is still added.
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige())) {
                    tv_guige[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige() + " ");
                } else {
                    tv_guige[j].setVisibility(View.GONE);
                }


                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                gridView[j] = new MyGridView(getActivity());
                gridView[j].setLayoutParams(gr_lp);
                // MyGridView is the grid type used here; two columns per guige item, filled by an
                // adapter given that item's attribute list.
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12, 0, 0, 0);
                adapter[j] = new DriverPrivate_HuoYuanFragmentAdapter(getActivity());
                adapter[j].setList(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAttribute());
                gridView[j].setAdapter(adapter[j]);

                lin1[i].addView(tv_guige[j]);
                lin1[i].addView(gridView[j]);
            }
            view[i].addView(textview[i]);
            view[i].addView(lin1[i]);
            products_lin.addView(view[i]);
        }
    }

    //补货
    private void carereplenishment() {
        // Builds the replenishment blocks after the product blocks in the same products_lin. Each
        // block has a title and a shaded container; for every product_name entry it adds a
        // horizontal row with the name and a price text, followed by a two-column grid of that
        // entry's p_attributes.
        LinearLayout[] view = new LinearLayout[orderDetail.getProducts_replenish().size()];
        TextView[] textview1 = new TextView[orderDetail.getProducts_replenish().size()];
        LinearLayout[] lin1 = new LinearLayout[orderDetail.getProducts_replenish().size()];

        for (int i = 0; i < orderDetail.getProducts_replenish().size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view[i] = new LinearLayout(getActivity());
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textview1[i] = new TextView(getActivity());
            textview1[i].setLayoutParams(tv_lp);
            textview1[i].setTextSize(14);
            textview1[i].setPadding(24, 0, 0, 0);
            textview1[i].setTextColor(getActivity().getResources().getColor(R.color.xin_tv_title));
            // Unlike creatView(), only layer one uses the _chn getter here; layers two to four use
            // plain getters, and only layers two and three are separated by a space.
            textview1[i].setText(orderDetail.getProducts_replenish().get(i).getLayer_1_chn() + orderDetail.getProducts_replenish().get(i).getLayer_2() + " " + orderDetail.getProducts_replenish().get(i).getLayer_3() + orderDetail.getProducts_replenish().get(i).getLayer_4());


            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(24, 0, 0, 0);
            lin1[i] = new LinearLayout(getActivity());
            lin1[i].setLayoutParams(lp1);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getActivity().getResources().getColor(R.color.xin_lin));
            lin1[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

            // All seven arrays share the size of this entry's product_name list, one slot per row
            // pair built in the inner loop.
            LinearLayout[] lin2 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout[] lin3 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            TextView[] textview2 = new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            TextView[] textview3 = new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            View[] view1 = new View[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            MyGridView[] gridView = new MyGridView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            DriverPrivate_HuoYuanBuHuoFragmentAdapter[] adapter = new DriverPrivate_HuoYuanBuHuoFragmentAdapter[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];

            for (int j = 0; j < orderDetail.getProducts_replenish().get(i).getProduct_name().size(); j++) {
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(24, 0, 0, 0);
                lin2[j] = new LinearLayout(getActivity());
                lin2[j].setLayoutParams(lp2);
                lin2[j].setOrientation(LinearLayout.HORIZONTAL);
                lin2[j].setBackgroundColor(getActivity().getResources().getColor(R.color.xin_lin));
                lin2[j].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                LinearLayout.LayoutParams tv_lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textview2[j] = new TextView(getActivity());
                textview2[j].setLayoutParams(tv_lp2);
                textview2[j].setPadding(0, 3, 0, 0);
                textview2[j].setTextSize(12);
                textview2[j].setTextColor(getActivity().getResources().getColor(R.color.xin_tv_nei));
                textview2[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName());
                lin2[j].addView(textview2[j]);

                // A zero-size view with weight 1 takes the row's spare width, pushing the price
                // text to the right edge while the name stays on the left.
                LinearLayout.LayoutParams view_lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                view1[j] = new View(getActivity());
                view1[j].setLayoutParams(view_lp2);
                lin2[j].addView(view1[j]);

                LinearLayout.LayoutParams tv_lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textview3[j] = new TextView(getActivity());
                textview3[j].setLayoutParams(tv_lp3);
                textview3[j].setTextSize(12);
                textview3[j].setPadding(0, 3, 24, 0);
                textview3[j].setTextColor(getActivity().getResources().getColor(R.color.xin_tv_nei));
                // Every row shows the same order-level getPrict() value, not a per-item price.
                textview3[j].setText("根据实际情况补货 x ￥" + orderDetail.getPrict());
                lin2[j].addView(textview3[j]);

                lin1[i].addView(lin2[j]);

                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp3.setMargins(0, 0, 0, 0);
                lin3[j] = new LinearLayout(getActivity());
                lin3[j].setLayoutParams(lp3);
                lin3[j].setOrientation(LinearLayout.VERTICAL);
                lin3[j].setBackgroundColor(getActivity().getResources().getColor(R.color.xin_lin));


                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                gridView[j] = new MyGridView(getActivity());
                gridView[j].setLayoutParams(gr_lp);
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12, 0, 0, 0);
                adapter[j] = new DriverPrivate_HuoYuanBuHuoFragmentAdapter(getActivity());
                // Each row gets its own adapter instance fed with that row's attribute list.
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

    private void setData() {
        // Flags the running thread first, so two threads are not writing countdown values into
        // beans at the same time; the old thread may still finish one pass, as noted in MyThred.
        if (myThred != null) {
            myThred.stopped = true;
        }
        // The new thread receives the current bean, the same object the handler reads through
        // orderDetail.
        myThred = new MyThred(orderDetail);
        new Thread(myThred).start();
        //货源详情  name
        tv_name.setText(orderDetail.getReal_name());
        //货源详情 头像
        Glide.with(getActivity()).load(orderDetail.getCompany_url()).error(R.drawable.imageviewtouxiang).into(img_url);

        qishishi.setText(orderDetail.getSend_city());
        qishiqu.setText(orderDetail.getSend_district());
        daodashi.setText(orderDetail.getReceive_city());
        daodaqu.setText(orderDetail.getReceive_district());
        trafficcompany_name.setText(orderDetail.getCompany_traffic_name());
        type.setText(orderDetail.getCategory_chn());
        productcount.setText(orderDetail.getAmount());
        // logistics() also writes head_img and trafficcompany_name from its server reply, so
        // whichever of the two runs last decides what is shown.
        Glide.with(this).load(orderDetail.getCompany_traffic_headurl())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .error(R.drawable.imageviewtouxiang)
                .into(head_img);
        String time_json_depart = orderDetail.getTime_depart();
        String time_local_depart = TimeUtils.GTMToLocal(time_json_depart);
        // The fixed substring ranges require the converted string to hold a four-digit year at
        // 0-3, the month at 5-6 and the day at 8-9, as in "YYYY-MM-DD hh:mm:ss"; a shorter string
        // throws StringIndexOutOfBoundsException.
        String time_year_depart = time_local_depart.substring(0, 4);
        String time_month_depart = time_local_depart.substring(5, 7);
        String time_day_depart = time_local_depart.substring(8, 10);
        tihuotime.setText(time_year_depart + "年" + time_month_depart + "月" + time_day_depart + "日");
        String time_json_arrival = orderDetail.getTime_arrival();
        String time_local_arrival = TimeUtils.GTMToLocal(time_json_arrival);
        String time_year_arrival = time_local_arrival.substring(0, 4);
        String time_month_arrival = time_local_arrival.substring(5, 7);
        String time_day_arrival = time_local_arrival.substring(8, 10);
        jiaohuotime.setText(time_year_arrival + "年" + time_month_arrival + "月" + time_day_arrival + "日");
        // Province, city, district and street are concatenated with no separators between them.
        receiveaddress.setText("交货地址: " + orderDetail.getReceive_province() + orderDetail.getReceive_city() + orderDetail.getReceive_district() + orderDetail.getReceive_addr());
        receivename.setText("联系人:" + orderDetail.getReceive_name());
        receivephone.setText("手机号:" + orderDetail.getReceive_phone());
        sendaddress.setText("提货地址: " + orderDetail.getSend_province() + orderDetail.getSend_city() + orderDetail.getSend_district() + orderDetail.getSend_addr());
        sendname.setText("联系人:" + orderDetail.getSend_name());
        sendphone.setText("手机号:" + orderDetail.getSend_phone());
        // Both lookups return null for a code they do not list, and setText then shows an empty
        // label.
        paychoice.setText(getPayChoice(orderDetail.getPayment_choice()));
        paymethod.setText(getPayMethod(orderDetail.getPayment_method()));
        beizhu.setText(orderDetail.getAppendix());
    }

    /**
     * Maps five payment-choice codes to display text by exact, case-sensitive match; the argument
     * must not be null, since equals is called on it.
     */
    private String getPayChoice(String payment_choice) {
        String paychoice = null;
        if (payment_choice.equals("cash")) {
            paychoice = "现金结算";
        } else if (payment_choice.equals("bill_bank")) {
            paychoice = "银行承兑";
        } else if (payment_choice.equals("bill_com")) {
            paychoice = "商业承兑";
        } else if (payment_choice.equals("offline")) {
            paychoice = "线下付款";
        } else if (payment_choice.equals("transfer")) {
            paychoice = "银行转账";
        }
        return paychoice;
    }

    /**
     * Same lookup style for the four payment-method codes; any other value yields null.
     */
    private String getPayMethod(String paymethod) {
        String paytype = null;
        if (paymethod.equals("all_cash")) {
            paytype = "款到发货";
        } else if (paymethod.equals("all_goods")) {
            paytype = "货到付款";
        } else if (paymethod.equals("partition")) {
            paytype = "分期付款";
        } else if (paymethod.equals("credit")) {
            paytype = "信用付款";
        }
        return paytype;
    }

    private void initViewOper() {
        jiedan_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows whatever the handler last stored, so the toast tracks the countdown state
                // at the moment of the click.
                Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
            }
        });
        businesscard_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<>();
                list.add(orderDetail.getAccount_id());
                // Requests profile info for the order's account; the session below is opened
                // straight after the request is issued, not from its callback.
                NIMClient.getService(UserService.class).fetchUserInfo(list)
                        .setCallback(new RequestCallback<List<NimUserInfo>>() {
                            @Override
                            public void onSuccess(List<NimUserInfo> nimUserInfos) {

                            }

                            @Override
                            public void onFailed(int i) {
                            }

                            @Override
                            public void onException(Throwable throwable) {
                            }
                        });
                // Opens a one-to-one chat with the order's account id.
                NimUIKit.startP2PSession(getActivity(), orderDetail.getAccount_id());
            }
        });
    }

    private void initData() {
        // Registering triggers delivery of any sticky SendJiHuaOrderDetailMessageEvent already
        // posted, so setData() and the row builders may run inside this call.
        EventBus.getDefault().register(this);
        // Private preferences file named "token", read later for the login token.
        spf = getActivity().getSharedPreferences("token", Context.MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further event deliveries to this destroyed fragment; the sticky
        // event itself stays posted.
        EventBus.getDefault().unregister(this);
        // stop the countdown thread
        if (myThred != null) {
            myThred.stopped = true;
        }
    }

    private void initView() {
        // Looks views up in the activity's whole tree rather than the fragment's root, which works
        // here because the fragment view is already attached when onActivityCreated runs; the ids
        // must be unique across the activity.
        jiedan_but = (TextView) getActivity().findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_jihuabut);
        businesscard_but = (TextView) getActivity().findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_jihuabusinesscard);

        qishishi = (TextView) getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_jihuahuoyuanqishishi);
        qishiqu = (TextView) getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_jihuahuoyuanqishiqu);
        daodashi = (TextView) getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_jihuahuoyuandaodashi);
        daodaqu = (TextView) getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_jihuahuoyuandaodaqu);
        trafficcompany_name = (TextView) getActivity().findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_jihuahuoyuancompanyname);

        head_img = (ImageView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jihuahuoyuanheadimg);


        productcount = (TextView) getActivity().findViewById(R.id.driverprivate_yunshu_orderdetail_jihuahuoyuancount);
        type = (TextView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jihuahuoyuanproduct);
        tihuotime = (TextView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jihuatihuotime);
        jiaohuotime = (TextView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jihuajiaohuotime);
        receiveaddress = (TextView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jihuareceiveaddress);
        receivename = (TextView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jihuareceivename);
        receivephone = (TextView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jihuareceivephone);
        sendaddress = (TextView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jihuasendaddress);
        sendname = (TextView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jihuasendname);
        sendphone = (TextView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jihuasendphone);
        paychoice = (TextView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jihuapaychoice);
        paymethod = (TextView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jihuapaymethod);
        beizhu = (TextView) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_jihuabeizhu);
        products_lin = (LinearLayout) getActivity().findViewById(R.id.driverprivate_yun_order_orderdetail_products_jihuahuoyuanlin);
        tv_yunshuxiangqing = (TextView) getActivity().findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_jihuahuoyuantype);

        qiangdan_img_v = (ImageView) getActivity().findViewById(R.id.qiangdan_img_v);
        lin_jiaohuo = (LinearLayout) getActivity().findViewById(R.id.lin_jiaohuo);
        lin_tihuo = (LinearLayout) getActivity().findViewById(R.id.lin_tihuo);
        // The three rows use this fragment as listener; onClick tells them apart by view id.
        lin_tihuo.setOnClickListener(this);
        lin_jiaohuo.setOnClickListener(this);

        tv_name = (TextView) getActivity().findViewById(R.id.driverprivate_jihua_orderdetail_xiangqing_name);
        img_url = (CircleImageView) getActivity().findViewById(R.id.driverprivate_jihua_orderdetail_xiangqing_touxiang);

        lin_user_role = (LinearLayout) getActivity().findViewById(R.id.jihua_xiangqing_lin_user_role);
        lin_user_role.setOnClickListener(this);
    }

    /**
     * Posts the order's company_id as a form to the URL built from three string resources, with
     * the stored login token as the x-access-token header. The reply fills the company name,
     * verification badge, transport list text and logo. It reads orderDetail, so it must run after
     * the sticky event has arrived.
     */
    private void logistics() {
        RequestBody requestBody = new FormBody.Builder()
                .add("company_id", orderDetail.getCompany_id())
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.post_driver_logistics))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();


        // enqueue runs the callback on an OkHttp worker thread, so every view change below is
        // posted with runOnUiThread.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only printed; the views keep what setData() wrote.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the activity check, so it is consumed even when the
                // fragment has gone.
                String msg = response.body().string();
                // getActivity() is null once the fragment is detached; returning here avoids
                // posting work to a screen that no longer exists.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // getString returns a nested object as its JSON text, so this parse works
                        // whether "company" is an object or a string holding one. A missing
                        // nick_name or verify_phase throws JSONException and skips all view
                        // updates.
                        final JSONObject jsonObject2 = new JSONObject(data.getString("company"));
                        final String name = jsonObject2.getString("nick_name");
                        final String str_v = jsonObject2.getString("verify_phase");

                        final StringBuilder sb = new StringBuilder();
                        // A missing "transport" key leaves sb empty, which later shows the
                        // no-value text.
                        if (data.has("transport")) {
                            JSONArray transport = data.getJSONArray("transport");
                            for (int i = 0; i < transport.length(); i++) {
                                JSONObject object = transport.getJSONObject(i);
                                // Each entry's "chn" value gets a trailing comma: entries "A" and
                                // "B" build "A,B,", and the last comma is removed on the UI
                                // thread.
                                sb.append(object.getString("chn") + ",");
                            }
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The badge shows only for the exact, case-sensitive value
                                // "SUCCESS"; any other phase hides it.
                                if (str_v.equals("SUCCESS")) {
                                    qiangdan_img_v.setVisibility(View.VISIBLE);
                                } else {
                                    qiangdan_img_v.setVisibility(View.GONE);
                                }
                            }
                        });
                        // A missing url_logo becomes an empty string, which selects the bundled
                        // fallback image below.
                        final String url = jsonObject2.has("url_logo") ? jsonObject2.getString("url_logo") : "";
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                trafficcompany_name.setText(name);
                                // Length above one means at least one entry with text; a single
                                // empty "chn" leaves just "," with length 1 and shows the no-value
                                // text.
                                if (sb.length() > 1) {
                                    sb.deleteCharAt(sb.length() - 1);
                                    tv_yunshuxiangqing.setText(sb.toString());
                                } else {
                                    tv_yunshuxiangqing.setText("无");
                                }
                                if (url == null || url.equals("")) {
                                    Glide.with(DriverPrivate_QiangDan_JiHuaHuoYuanFragment.this).load(R.drawable.test1).into(head_img);
                                } else {
                                    Glide.with(DriverPrivate_QiangDan_JiHuaHuoYuanFragment.this).load(url).into(head_img);
                                }
                            }
                        });
                    } else if (status.equals("err")) {
                        // An "err" status shows the server's message as a long toast; any status
                        // other than "success" or "err" is ignored.
                        final String err = jsonObject.getString("err");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key is only printed, leaving the views
                    // unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both map rows start DriverPrivate_Map and post the order as a sticky event; sticky
            // delivery lets the new activity receive it when it registers, even though the post
            // comes after startActivity. Mode 1 is sent for lin_tihuo and 2 for lin_jiaohuo.
            case R.id.lin_tihuo:
                intent = new Intent(getActivity(), DriverPrivate_Map.class);
                startActivity(intent);
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail, 1));
                break;
            case R.id.lin_jiaohuo:
                intent = new Intent(getActivity(), DriverPrivate_Map.class);
                startActivity(intent);
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail, 2));
                break;
            case R.id.jihua_xiangqing_lin_user_role:
                // Passes the stored login token and the order's account id to
                // DriverPrivate_User_Role.requestHomepageType.
                DriverPrivate_User_Role.requestHomepageType(getActivity(), spf.getString("login_token", ""), orderDetail.getAccount_id());
                break;
        }

    }

    /**
     * This runs off the main thread and touches views only through handler messages. It stops once
     * stopped is set to true.
     */
    class MyThred implements Runnable {
        /**
         * Set from the main thread by setData() and onDestroy(); the loop reads it once per pass.
         */
        boolean stopped;
        /**
         * Keeps the last computed remaining time between passes; when the order has no
         * time_validity it is never recomputed and stays at its previous value, zero at first, so
         * the handler shows the ended label.
         */
        long countime = 0L;
        YunShuOrderDetailJavaBean order;

        public MyThred(YunShuOrderDetailJavaBean order) {
            this.order = order;
        }

        public void setOrder(YunShuOrderDetailJavaBean order) {
            this.order = order;
        }

        @Override
        public void run() {
            // stopped is only checked once per pass, after the one-second sleep, so a pass that has
            // already started still finishes and posts its message.
            while (!stopped) {
                try {
                    Thread.sleep(1000);
                    // Remaining time is recomputed from the clock on every pass, so the one-second
                    // sleep only sets the refresh rate and does not accumulate drift.
                    if (!TextUtils.isEmpty(order.getTime_validity())) {
                        String time_json = TimeUtils.GTMToLocal(order.getTime_validity());
                        // Splits the converted validity time at the first space into date and
                        // clock parts, then the clock at its first colon; the minute substring
                        // ends at fixed index 5, which assumes a two-digit hour.
                        String str_data = time_json.substring(0, time_json.indexOf(" "));
                        String str_time = time_json.substring(str_data.length() + 1, time_json.length());
                        String str_hour = str_time.substring(0, str_time.indexOf(":"));
                        String str_minute = str_time.substring(str_hour.length() + 1, 5);
                        String str_second = str_time.substring(str_hour.length() + str_minute.length() + 2, str_time.length());
                        // The deadline is reassembled as date-hour-minute-second joined by dashes
                        // and passed with the current time to TimeUtils.GetData; the result is
                        // treated as a millisecond count by the divisions below.
                        countime = TimeUtils.GetData(TimeUtils.GetCurrentTime_Today(), str_data + "-" + str_hour + "-" + str_minute + "-" + str_second);
                    }
                    order.setCountTime(countime);
                    // Reads back the value just stored, into a local that shadows the field for
                    // the rest of the pass.
                    long countime = order.getCountTime();
                    // Splits the milliseconds into whole units: 90061000 gives 1 day (86400000),
                    // leaving 3661000, which gives 1 hour, leaving 61000, which gives 1 minute and
                    // 1 second. A negative count gives zero or negative parts, which the handler
                    // treats as ended.
                    long day = countime / (24 * 60 * 60 * 1000);
                    long hours = (countime - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                    long minutes = (countime - day * (24 * 60 * 60 * 1000) - hours * (60 * 60 * 1000)) / (60 * 1000);
                    long second = (countime - day * (24 * 60 * 60 * 1000) - hours * (60 * 60 * 1000) - minutes * (60 * 1000)) / 1000;
                    order.setDay(day);
                    order.setHours(hours);
                    order.setMinutes(minutes);
                    order.setSecond(second);
                    // Subtracts one second only while more than a second remains, so this step
                    // never takes the stored count below zero.
                    if (countime > 1000) {
                        order.setCountTime(countime - 1000);
                    }
                    // Views are not touched here; the handler applies the new values on the main
                    // thread.
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
