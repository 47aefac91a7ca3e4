/*
 * Shows the full detail of one completed transport order for a driver: route, parties, addresses,
 * goods and replenished goods, each pickup and delivery record, pricing, settlement terms and the
 * logistics company. The order arrives as a sticky EventBus event. onCreate binds the views and
 * registers in initData; the subscriber then fills the fixed views with setData and appends
 * dynamic rows with creatView, carereplenishment, creatBottonTiHuoView and creatBottonJiaoHuoView.
 * logistics then posts the order's company id over OkHttp and updates the verification badge,
 * transport list and company logo on the UI thread. Tapping the pickup or delivery area opens a
 * map screen and hands it the same order through another sticky event.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalix.adapter.DriverPrivate_HuoYuanBuHuoFragmentAdapter;
import com.teldalix.adapter.DriverPrivate_HuoYuanFragmentAdapter;
import com.teldalix.adapter.DriverPrivate_Order_TongYongAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.custom_view.CircleImageView;
import com.teldalix.driver_view.MyGridView;
import com.teldalix.javabean.SendDriverPrivate_DiTu;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.DriverPrivate_User_Role;
import com.teldalix.utils.SendTransportationCompleteOrderDetailMessageEvent;
import com.teldalix.utils.TimeUtils;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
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
 * Implements BaseInterface so that onCreate can call initView, initData and initViewOper in a
 * fixed order. It also acts as the click listener for the pickup area, the delivery area and the
 * user-role area, with onClick telling them apart by view id.
 */
public class DriverPrivate_Transportation_CompleteOrderDetailActivity extends BaseActivity implements BaseInterface,View.OnClickListener {

    /**
     * Badge that the logistics response turns visible only when the company's verify_phase is
     * exactly "SUCCESS", and hides for any other value.
     */
    private ImageView wancheng_img_v;
    private TextView tv_start_shi;
    private TextView tv_start_qu;
    private TextView tv_end_shi;
    private TextView tv_end_qu;
    private TextView tv_dun;
    private TextView tv_leixing;
    private CircleImageView img_touxiang;
    private TextView tv_name;
    private TextView tv_t_c_site;
    private TextView tv_t_c_linkman_contacts;
    private TextView tv_t_c_linkman_contacts_number;
    private TextView tv_t_c_pickup_size;
    private TextView tv_t_c_pickup_linkman_contacts;
    private TextView tv_t_c_pickup_linkman_contacts_number;
    private TextView tv_t_c_pick_up_time;
    private TextView tv_t_c_delivery_time;
    private TextView tv_t_c_payment_information;
    private TextView tv_t_c_logistics_settlement;
    private TextView tv_t_c_logistics;
    private ImageView company_img;
    private TextView tv_t_c_freight;
    private TextView tv_t_c_price;
    private TextView tv_t_c_tunnage;
    private TextView tv_t_c_number;
    private TextView tv_t_c_time;
    private TextView tv_t_c_logistics_details;
    /**
     * Shared container: creatView appends one block per product and carereplenishment then appends
     * one block per replenishment, so products always come first.
     */
    private LinearLayout products_lin;
    /**
     * lin_jiaohuo and lin_tihuo are the tappable delivery and pickup areas; onClick sends mode 2
     * and mode 1 respectively to the map screen.
     */
    private LinearLayout lin_jiaohuo;
    private LinearLayout lin_tihuo;
    /**
     * Containers for the delivery records (lin_j_huowu) and the pickup records (lin_t_huowu),
     * filled only by creatBottonJiaoHuoView and creatBottonTiHuoView.
     */
    private LinearLayout lin_j_huowu;
    private LinearLayout lin_t_huowu;
    private TextView t_view_send_nick;
    private TextView j_view_send_nick;
    private TextView t_view_pickup;
    private TextView t_view_linkman;
    private TextView t_view_number;
    private TextView j_view_pickup;
    private TextView j_view_linkman;
    private TextView j_view_number;
    private TextView tv_back;
    private TextView beizhu;
    private LinearLayout lin_appendix;
    private TextView tv_j_dun,tv_j_z_dun;
    private TextView tv_t_dun,tv_t_z_dun;
    private TextView t_send_nick, j_send_nick;
    //打开司机用户角色管理
    private LinearLayout lin_user_role;
    private TextView payway;
    private TextView paywho;
    /**
     * Stays null until the sticky event handler assigns it. Every builder, setData, onClick and
     * logistics dereference it, so none of them may run before the event has been delivered.
     */
    private YunShuOrderDetailJavaBean orderDetail=null;
    /**
     * progressBar_j tracks delivered tonnage and progressBar tracks picked-up tonnage. setData
     * gives both the same maximum, the integer part of the order amount.
     */
    private ProgressBar progressBar_j;
    private ProgressBar progressBar;
    /**
     * lin_prog_t and lin_prog_j hold the pickup and delivery progress. setData shows each one only
     * when the matching side has a warehouse address id.
     */
    private LinearLayout lin_prog_t;
    private LinearLayout lin_prog_j;
    private TextView tv_tihuo_time;
    /**
     * tv_zongdunshu and yunfei are column labels whose text creatView switches according to
     * isLiji().
     */
    private TextView tv_zongdunshu;
    private TextView yunfei;
    /**
     * Loss-and-deduction row. setData hides it only when both getLuhao() and getKoufeibiaozhun()
     * are null or empty.
     */
    private LinearLayout ll_tuhao;
    private TextView tv_luhao;
    /**
     * Preferences file "token". Its login_token entry is sent as the x-access-token header in
     * logistics and passed on in the user-role lookup; an absent entry yields the empty string.
     */
    private SharedPreferences spf;
    /**
     * Reused for both map launches in onClick and overwritten on each tap.
     */
    private Intent intent;
    private TextView tip_price;
    private TextView sum_tip_price;
    /**
     * lin_buhuozongjia holds the replenishment total price and is hidden when the order's
     * replenish price is empty.
     */
    private LinearLayout lin_buhuozongjia;
    private TextView tv_buhuozongjia;
    /**
     * The xin_* rows show the actual tonnage and money next to the planned values. setData makes
     * them visible only for a recognised settlement style with a non-zero figure.
     */
    private LinearLayout xin_lin_ton;
    private LinearLayout xin_lin_moeny;
    private TextView xin_tv_ton;
    private TextView xin_tv_money;
    private TextView tv_yunshuma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData: registering may deliver the sticky order at once, and
        // setData then writes into the bound views. logistics comes last because it reads
        // orderDetail.getCompany_id(), so a sticky event must already have been posted before this
        // screen starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_yiwancheng_orderdetail);
        initView();
        initData();
        initViewOper();
        logistics();
    }

    /**
     * sticky = true makes EventBus hand over the last posted event of this type during register().
     * Because register() is called from onCreate on the main thread with ThreadMode.MAIN, the
     * handler runs synchronously inside initData and can touch views directly.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onSendOrderCompleteSendDetailMessageEvent(SendTransportationCompleteOrderDetailMessageEvent messageEvent){
        orderDetail = messageEvent.getOrderdetail();
        // setData runs first and sets the static fields. The four builders after it only append
        // child views and never clear their containers, so a second delivery of the event adds a
        // second full set of rows.
        setData();
        creatView();
        carereplenishment();
        creatBottonTiHuoView();
        creatBottonJiaoHuoView();
    }

    /**
     * 创建商品货物布局
     */
    private void creatView() {
        // Every array is sized by the product count, and index i holds the views for product i. An
        // empty products list builds nothing but still sets the two labels below.
        LinearLayout[] view = new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] textview = new TextView[orderDetail.getProducts_arr().size()];
        LinearLayout[] lin1 = new LinearLayout[orderDetail.getProducts_arr().size()];
        LinearLayout[] lin2 = new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] textview2 = new TextView[orderDetail.getProducts_arr().size()];
        LinearLayout[] lin1_botton = new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] tv1_botton = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv2_botton = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv3_botton = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv1_pice = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv3_pice = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv2_ton = new TextView[orderDetail.getProducts_arr().size()];

        // In isLiji() mode the headers show computed total tonnage and weighed freight; otherwise
        // they show plain total tonnage and unit transport price. The same flag also chooses each
        // product's bottom row further down.
        if (orderDetail.isLiji()) {
            tv_zongdunshu.setText("理计总吨数");
            yunfei.setText("过磅运费（元/吨）");
        }
        else {
            tv_zongdunshu.setText("总吨数");
            yunfei.setText("运输单价（元/吨）");
        }

        for (int i = 0;i<orderDetail.getProducts_arr().size();i++){

            String danjia = "";

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Outer vertical block for one product: a tag-and-name header, then a shaded spec
            // area, then a bottom summary row, appended in that order below.
            view[i] = new LinearLayout(this);
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams b_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            b_lp.setMargins(0,0,0,10);
            lin2[i] = new LinearLayout(this);
            lin2[i].setLayoutParams(b_lp);
            lin2[i].setOrientation(LinearLayout.HORIZONTAL);
            lin2[i].setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);

            LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_lp.setMargins(24,0,5,0);
            textview2[i] = new TextView(this);
            textview2[i].setLayoutParams(tv2_lp);
            textview2[i].setPadding(10,5,10,5);
            textview2[i].setTextSize(8);
            textview2[i].setText("货物");
            textview2[i].setTextColor(getResources().getColor(R.color.xin_tv_nei));
            textview2[i].setBackground(getResources().getDrawable(R.drawable.driverprivate_order_style3));

            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            textview[i] = new TextView(this);
            textview[i].setLayoutParams(tv_lp);
            textview[i].setTextSize(14);
            textview[i].setPadding(24,0,0,0);
            textview[i].setTextColor(getResources().getColor(R.color.xin_tv_title));
            // The header name comes from the order-level getCategory_penult_chn(), so every
            // product block shows the same category text.
            textview[i].setText(orderDetail.getCategory_penult_chn());

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(24,0,0,0);
            lin1[i] = new LinearLayout(this);
            lin1[i].setLayoutParams(lp2);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getResources().getColor(R.color.xin_lin));

            // Second-level arrays sized by this product's spec list (getGuige_arr). Index j pairs
            // a spec text, a unit text and an attribute grid with its adapter.
            TextView tv1[] = new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            TextView tv_unit[] = new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            MyGridView gridView[] = new MyGridView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            DriverPrivate_HuoYuanFragmentAdapter adapter[] = new DriverPrivate_HuoYuanFragmentAdapter[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];

            LinearLayout _lin_1[] = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            LinearLayout _lin_2[] = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            LinearLayout _lin_3[] = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            for (int j = 0;j<orderDetail.getProducts_arr().get(i).getGuige_arr().size();j++){


                LinearLayout.LayoutParams lv_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                _lin_1[j] = new LinearLayout(this);
                _lin_1[j].setLayoutParams(lv_1);

                LinearLayout.LayoutParams lv_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
                _lin_2[j] = new LinearLayout(this);
                _lin_2[j].setLayoutParams(lv_2);
                _lin_2[j].setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
                LinearLayout.LayoutParams tv1_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                tv1_lp.setMargins(24,12,0,0);
                tv1[j] = new TextView(this);
                tv1[j].setLayoutParams(tv1_lp);
                tv1[j].setTextSize(12);
                tv1[j].setTextColor(getResources().getColor(R.color.xin_tv_nei));
                // A spec with an empty getGuige() gets no text and is hidden. A non-empty one gets
                // a trailing space before display.
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige())){
                    tv1[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige()+" ");
                }
                else {
                    tv1[j].setVisibility(View.GONE);
                }

                LinearLayout.LayoutParams lv_3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
                _lin_3[j] = new LinearLayout(this);
                _lin_3[j].setLayoutParams(lv_3);
                _lin_3[j].setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
                LinearLayout.LayoutParams lv_unit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lv_unit.setMargins(24,12,0,0);
                tv_unit[j] = new TextView(this);
                tv_unit[j].setLayoutParams(lv_unit);
                tv_unit[j].setTextSize(12);
                tv_unit[j].setTextColor(getResources().getColor(R.color.xin_text));

                // The unit line reads "<amount_unit>吨/件", tonnes per piece, and is hidden when the
                // unit is empty.
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit())){
                    tv_unit[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit()+"吨/件");
                }
                else {
                    tv_unit[j].setVisibility(View.GONE);
                }

                danjia = orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit();

                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                gridView[j] = new MyGridView(this);
                gridView[j].setLayoutParams(gr_lp);
                // Each spec's attributes fill a two-column grid through its own
                // DriverPrivate_HuoYuanFragmentAdapter, fed by the spec's getAttribute() list.
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12,0,0,0);
                adapter[j] = new DriverPrivate_HuoYuanFragmentAdapter(this);
                adapter[j].setList(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAttribute());
                gridView[j].setAdapter(adapter[j]);

                // Nesting: the spec text and the unit sit in two weight-1 halves of one row, that
                // row goes into the shaded block, and the attribute grid follows directly beneath
                // it.
                _lin_2[j].addView(tv1[j]);
                _lin_3[j].addView(tv_unit[j]);
                _lin_1[j].addView(_lin_2[j]);
                _lin_1[j].addView(_lin_3[j]);
                lin1[i].addView(_lin_1[j]);
                lin1[i].addView(gridView[j]);
            }

            lin2[i].addView(textview2[i]);
            lin2[i].addView(textview[i]);
            view[i].addView(lin2[i]);
            view[i].addView(lin1[i]);

            LinearLayout.LayoutParams lv1_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lv1_botton.setMargins(24,12,0,24);
            lin1_botton[i] = new LinearLayout(this);
            lin1_botton[i].setLayoutParams(lv1_botton);
            lin1_botton[i].setOrientation(LinearLayout.HORIZONTAL);
            lin1_botton[i].setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);

            LinearLayout.LayoutParams lv2_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tv1_botton[i] = new TextView(this);
            tv1_botton[i].setLayoutParams(lv2_botton);
            tv1_botton[i].setTextSize(14);
            tv1_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            tv1_botton[i].setText("过磅运费");


            tv1_pice[i] = new TextView(this);
            tv1_pice[i].setLayoutParams(lv2_botton);
            tv1_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv1_pice[i].setTextSize(14);
            // The displayed price is the order-level getPrict(), but it appears only when this
            // product's own getPrice() is non-empty; otherwise the view stays blank.
            if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice())){
                tv1_pice[i].setText(" ￥"+orderDetail.getPrict()+"元");
            }


            // The piece-count label and value are built only in isLiji() mode, so tv3_botton[i]
            // and tv3_pice[i] stay null otherwise and are used only under the same condition at
            // the bottom.
            if (orderDetail.isLiji()) {
                LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lv4_botton.setMargins(24,00,0,0);
                tv3_botton[i] = new TextView(this);
                tv3_botton[i].setLayoutParams(lv4_botton);
                tv3_botton[i].setTextSize(14);
                tv3_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
                tv3_botton[i].setText("理计件数");

                tv3_pice[i] = new TextView(this);
                tv3_pice[i].setLayoutParams(lv4_botton);
                tv3_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
                tv3_pice[i].setTextSize(14);
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice()) && !TextUtils.isEmpty(danjia)){
                    // The piece count is the order's total tonnage divided by danjia, the
                    // per-piece weight of the last spec in this product. Example: an amount of
                    // "30" and a unit of "2.5" give 12 pieces. The pattern has no decimal places,
                    // so DecimalFormat rounds half-even: 10 / 4 = 2.5 shows "2", and 30 / 4 = 7.5
                    // shows "8". An empty danjia shows no count.
                    double piece = Double.parseDouble(orderDetail.getAmount())/Double.parseDouble(danjia);

                    // A danjia of "0" makes piece Infinity, which DecimalFormat prints with its
                    // infinity symbol. A non-numeric amount or danjia throws NumberFormatException
                    // out of creatView, and the remaining builders for that event do not run.
                    tv3_pice[i].setText(new DecimalFormat("########0").format(piece)+"件");
                }

            }



            LinearLayout.LayoutParams lv3_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lv3_botton.setMargins(24,0,0,0);
            tv2_botton[i] = new TextView(this);
            tv2_botton[i].setLayoutParams(lv3_botton);
            tv2_botton[i].setTextSize(14);
            tv2_botton[i].setTextColor(getResources().getColor(R.color.xin_text));

            // The weight label reads computed weight in isLiji() mode and plain weight otherwise,
            // but the label is attached to the row only in the non-isLiji() branch below.
            if (orderDetail.isLiji()) {
                tv2_botton[i].setText("理计重量");
            }
            else {
                tv2_botton[i].setText("重量");
            }

            LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_ton[i] = new TextView(this);
            tv2_ton[i].setLayoutParams(lv4_botton);
            tv2_ton[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv2_ton[i].setTextSize(14);

            // Weight comes from the product's own getAmount() with a tonne suffix, and stays blank
            // when that amount is empty.
            if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getAmount())){
                tv2_ton[i].setText(" "+orderDetail.getProducts_arr().get(i).getAmount()+"吨");
            }

            // isLiji() mode shows only the piece-count pair. Otherwise the row shows the freight
            // pair followed by the weight pair.
            if (orderDetail.isLiji()) {
                lin1_botton[i].addView(tv3_botton[i]);
                lin1_botton[i].addView(tv3_pice[i]);
            }
            else {
                lin1_botton[i].addView(tv1_botton[i]);
                lin1_botton[i].addView(tv1_pice[i]);
                lin1_botton[i].addView(tv2_botton[i]);
                lin1_botton[i].addView(tv2_ton[i]);
            }
            view[i].addView(lin1_botton[i]);

            products_lin.addView(view[i]);

        }
    }

    /**
     * 补货货物显示
     */

    private void carereplenishment() {
        // One entry per replenishment record, parallel to creatView's layout but tagged as
        // replenishment and built from getProducts_replenish().
        LinearLayout[] view = new LinearLayout[orderDetail.getProducts_replenish().size()];
        TextView[] textview1 = new TextView[orderDetail.getProducts_replenish().size()];
        LinearLayout[] lin1 = new LinearLayout[orderDetail.getProducts_replenish().size()];
        LinearLayout[] lin_2 = new LinearLayout[orderDetail.getProducts_replenish().size()];
        TextView[] textview_2 = new TextView[orderDetail.getProducts_replenish().size()];
        LinearLayout[] lin1_botton = new LinearLayout[orderDetail.getProducts_replenish().size()];
        TextView[] tv1_botton = new TextView[orderDetail.getProducts_replenish().size()];
        TextView[] tv2_botton = new TextView[orderDetail.getProducts_replenish().size()];
        TextView[] tv1_pice = new TextView[orderDetail.getProducts_replenish().size()];
        TextView[] tv2_ton = new TextView[orderDetail.getProducts_replenish().size()];


        for (int i = 0; i < orderDetail.getProducts_replenish().size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view[i] = new LinearLayout(this);
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams b_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            b_lp.setMargins(0, 0, 0, 10);
            lin_2[i] = new LinearLayout(this);
            lin_2[i].setLayoutParams(b_lp);
            lin_2[i].setOrientation(LinearLayout.HORIZONTAL);
            lin_2[i].setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

            LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_lp.setMargins(24, 0, 5, 0);
            textview_2[i] = new TextView(this);
            textview_2[i].setLayoutParams(tv2_lp);
            textview_2[i].setPadding(10, 5, 10, 5);
            textview_2[i].setTextSize(8);
            textview_2[i].setText("补货");
            textview_2[i].setTextColor(getResources().getColor(R.color.xin_tv_nei));
            textview_2[i].setBackground(getResources().getDrawable(R.drawable.driverprivate_order_style3));

            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textview1[i] = new TextView(this);
            textview1[i].setLayoutParams(tv_lp);
            textview1[i].setTextSize(14);
            textview1[i].setPadding(24, 0, 0, 0);
            textview1[i].setTextColor(getResources().getColor(R.color.xin_tv_title));
            // As in creatView, the header name is the order-level category, identical for every
            // replenishment block.
            textview1[i].setText(orderDetail.getCategory_penult_chn());

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(24, 0, 0, 0);
            lin1[i] = new LinearLayout(this);
            lin1[i].setLayoutParams(lp1);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getResources().getColor(R.color.xin_lin));
            lin1[i].setGravity(Gravity.TOP| Gravity.CENTER_HORIZONTAL);

            // Third-level arrays sized by this record's getProduct_name() list. Each name gets a
            // horizontal row (name left, unit right) followed by its own attribute grid.
            LinearLayout lin2[] = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout lin3[] = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout lin4[] = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout lin5[] = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            TextView tv_name[] = new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            TextView tv_unit[] = new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            MyGridView gridView[] = new MyGridView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            DriverPrivate_HuoYuanBuHuoFragmentAdapter adapter[] = new DriverPrivate_HuoYuanBuHuoFragmentAdapter[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];

            for (int j = 0;j<orderDetail.getProducts_replenish().get(i).getProduct_name().size();j++){

                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(24,12,0,0);
                lin2[j] = new LinearLayout(this);
                lin2[j].setLayoutParams(lp2);
                lin2[j].setOrientation(LinearLayout.HORIZONTAL);
                lin2[j].setBackgroundColor(getResources().getColor(R.color.xin_lin));
                lin2[j].setGravity(Gravity.TOP| Gravity.CENTER_HORIZONTAL);


                LinearLayout.LayoutParams lv_4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
                lin4[j] = new LinearLayout(this);
                lin4[j].setLayoutParams(lv_4);
                lin4[j].setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
                lin4[j].setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams tv_lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_name[j] = new TextView(this);
                tv_name[j].setLayoutParams(tv_lp2);
                tv_name[j].setPadding(0,3,0,0);
                tv_name[j].setTextSize(12);
                tv_name[j].setTextColor(getResources().getColor(R.color.xin_tv_nei));
                // An empty name leaves the TextView blank but still added. Unlike a spec in
                // creatView, it is not hidden.
                if (!TextUtils.isEmpty(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName())){
                    tv_name[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName());
                }

                lin4[j].addView(tv_name[j]);
                lin2[j].addView(lin4[j]);

                LinearLayout.LayoutParams lv_5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
                lin5[j] = new LinearLayout(this);
                lin5[j].setLayoutParams(lv_5);
                lin5[j].setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
                lin5[j].setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams tv_lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_unit[j] = new TextView(this);
                tv_unit[j].setLayoutParams(tv_lp3);
                tv_unit[j].setTextSize(12);
                tv_unit[j].setTextColor(getResources().getColor(R.color.xin_text));
                // The tonnes-per-piece unit shows only when it is non-empty and the order is in
                // isLiji() mode; every other case hides it.
                if (!TextUtils.isEmpty(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getAmount_unit()) && orderDetail.isLiji()){
                    tv_unit[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getAmount_unit()+"吨/件");
                }
                else {
                    tv_unit[j].setVisibility(View.GONE);
                }

                lin5[j].addView(tv_unit[j]);
                lin2[j].addView(lin5[j]);
                lin1[i].addView(lin2[j]);

                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                lp3.setMargins(0,0,0,0);
                lin3[j] = new LinearLayout(this);
                lin3[j].setLayoutParams(lp3);
                lin3[j].setOrientation(LinearLayout.VERTICAL);
                lin3[j].setBackgroundColor(getResources().getColor(R.color.xin_lin));


                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                gridView[j] = new MyGridView(this);
                gridView[j].setLayoutParams(gr_lp);
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12,0,0,0);
                adapter[j] = new DriverPrivate_HuoYuanBuHuoFragmentAdapter(this);
                // The attributes come from getP_attributes() and are shown through
                // DriverPrivate_HuoYuanBuHuoFragmentAdapter in a two-column grid.
                adapter[j].setList(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getP_attributes());
                gridView[j].setAdapter(adapter[j]);

                lin3[j].addView(gridView[j]);
                lin1[i].addView(lin3[j]);
            }


            lin_2[i].addView(textview_2[i]);
            lin_2[i].addView(textview1[i]);
            view[i].addView(lin_2[i]);
            view[i].addView(lin1[i]);

            LinearLayout.LayoutParams lv1_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lv1_botton.setMargins(24,12,0,24);
            lin1_botton[i] = new LinearLayout(this);
            lin1_botton[i].setLayoutParams(lv1_botton);
            lin1_botton[i].setOrientation(LinearLayout.HORIZONTAL);
            lin1_botton[i].setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);

            LinearLayout.LayoutParams lv2_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tv1_botton[i] = new TextView(this);
            tv1_botton[i].setLayoutParams(lv2_botton);
            tv1_botton[i].setTextSize(14);
            tv1_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            tv1_botton[i].setText("过磅运费");


            tv1_pice[i] = new TextView(this);
            tv1_pice[i].setLayoutParams(lv2_botton);
            tv1_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv1_pice[i].setTextSize(14);
            // The i-th replenishment borrows its price gate from the i-th product. The bound check
            // prevents an index error when there are more replenishments than products: with 1
            // product and 2 replenishments, the second one's price and weight stay blank.
            if (i < orderDetail.getProducts_arr().size() && !TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice())){
                tv1_pice[i].setText(" ￥"+orderDetail.getPrict()+"元");
            }

            LinearLayout.LayoutParams lv3_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lv3_botton.setMargins(24,0,0,0);
            tv2_botton[i] = new TextView(this);
            tv2_botton[i].setLayoutParams(lv3_botton);
            tv2_botton[i].setTextSize(14);
            tv2_botton[i].setTextColor(getResources().getColor(R.color.xin_text));

            if (orderDetail.isLiji()) {
                tv2_botton[i].setText("理计重量");
            }
            else {
                tv2_botton[i].setText("重量");
            }

            LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_ton[i] = new TextView(this);
            tv2_ton[i].setLayoutParams(lv4_botton);
            tv2_ton[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv2_ton[i].setTextSize(14);

            // The weight value is a fixed phrase, "actual replenishment calculation", rather than
            // a number, and appears only when the paired product has an amount.
            if (i < orderDetail.getProducts_arr().size() && !TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getAmount())){
                tv2_ton[i].setText(" "+"实际补货计算");
            }

            // Unlike creatView, all four views are added in every mode, so the freight and weight
            // pairs show even for isLiji() orders.
            lin1_botton[i].addView(tv1_botton[i]);
            lin1_botton[i].addView(tv1_pice[i]);
            lin1_botton[i].addView(tv2_botton[i]);
            lin1_botton[i].addView(tv2_ton[i]);
            view[i].addView(lin1_botton[i]);

            products_lin.addView(view[i]);
        }

    }

    /**
     * 动态添加提货货物
     */
    private void creatBottonTiHuoView(){
        // Arrays are sized by the pickup (loading) record count. Each record inflates
        // driverprivate_order_daitihuo_t_item and fills its header, amounts, goods section
        // (lin_tihou) and replenishment section (lin_t_buhuo).
        View[] view = new View[orderDetail.getOrderloading().size()];
        TextView[] tv_count = new TextView[orderDetail.getOrderloading().size()];
        TextView[] tv_time = new TextView[orderDetail.getOrderloading().size()];
        TextView[] tv_amount = new TextView[orderDetail.getOrderloading().size()];
        TextView[] tv_amount_send_start = new TextView[orderDetail.getOrderloading().size()];
        TextView[] tv_amount_send_end = new TextView[orderDetail.getOrderloading().size()];
        LinearLayout[] lin_tihuo = new LinearLayout[orderDetail.getOrderloading().size()];
        LinearLayout[] lin_t_buhuo = new LinearLayout[orderDetail.getOrderloading().size()];
        TextView[] tv_text1 = new TextView[orderDetail.getOrderloading().size()];

        // The loop runs from the last index down to 0 and appends as it goes, so the newest record
        // is on top. With 3 records the rows are added as 3rd, 2nd, 1st, while each label still
        // uses i + 1.
        for (int i = orderDetail.getOrderloading().size()-1;i>=0;i--){
            view[i] = View.inflate(this, R.layout.driverprivate_order_daitihuo_t_item,null);
            tv_count[i] = (TextView) view[i].findViewById(R.id.tv_count);
            tv_time[i] = (TextView) view[i].findViewById(R.id.tv_time);
            tv_amount[i] = (TextView) view[i].findViewById(R.id.tv_amount);
            tv_amount_send_start[i] = (TextView) view[i].findViewById(R.id.tv_amount_send_start);
            tv_amount_send_end[i] = (TextView) view[i].findViewById(R.id.tv_amount_send_end);
            tv_text1[i] = (TextView) view[i].findViewById(R.id.tv_text1);
            tv_text1[i].setText("本次提货");
            lin_tihuo[i] = (LinearLayout) view[i].findViewById(R.id.lin_tihou);
            lin_t_buhuo[i] = (LinearLayout) view[i].findViewById(R.id.lin_t_buhuo);
            tv_count[i].setText("第" + (i + 1) + "次提货");
            // Loading time goes through GTMToLocal and then times1 before display.
            tv_time[i].setText(TimeUtils.times1(TimeUtils.GTMToLocal(orderDetail.getOrderloading().get(i).getLoading_time())));
            tv_amount[i].setText(orderDetail.getOrderloading().get(i).getAmount()+"吨");
            tv_amount_send_start[i].setText(String.valueOf(orderDetail.getOrderloading().get(i).getAmount_send_start())+"吨");
            tv_amount_send_end[i].setText(orderDetail.getOrderloading().get(i).getAmount_send_end()+"吨");

            // Goods categories of this pickup. Each one inflates a top block tagged as goods,
            // whose centre container receives one inflated view per product name.
            View[] view_top = new View[orderDetail.getOrderloading().get(i).getProductcategorie().size()];
            TextView[] tv_top_title = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().size()];
            LinearLayout[] lin_tihuo_centre = new LinearLayout[orderDetail.getOrderloading().get(i).getProductcategorie().size()];
            TextView[] tv_top_variable = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().size()];

            for (int j = 0;j<orderDetail.getOrderloading().get(i).getProductcategorie().size();j++){
                view_top[j] = View.inflate(this,R.layout.driverprivate_order_tihuocount_top,null);
                tv_top_title[j] = (TextView) view_top[j].findViewById(R.id.tv_top_title);
                lin_tihuo_centre[j] = (LinearLayout) view_top[j].findViewById(R.id.lin_tihuo_centre);
                tv_top_variable[j] = (TextView) view_top[j].findViewById(R.id.tv_top_variable);
                tv_top_variable[j].setText("货物");
                tv_top_variable[j].setBackgroundResource(R.drawable.driverprivate_order_style3);
                // The title joins layer 1 to layer 5 names with single spaces. A null layer prints
                // as the text "null" because of Java string concatenation.
                tv_top_title[j].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_1_chn()+" "+
                        orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_2_chn()+" "+
                        orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_3_chn()+" "+
                        orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_4_chn()+" "+
                        orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_5_chn()

                );
                View[] view_centre = new View[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_centre_title = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_centre_centre = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                MyGridView[] myGridViews = new MyGridView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                DriverPrivate_Order_TongYongAdapter[] adapter = new DriverPrivate_Order_TongYongAdapter[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                List<String> list[] = new List[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];

                TextView tv_weigh_scales[] = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView tv_plan_scales[] = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView tv_text_jihua[] = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView tv_plan_scales_jian[] = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];

                for (int k = 0;k<orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size();k++){
                    view_centre[k] = View.inflate(this,R.layout.driverprivate_order_tihuocount_centre,null);
                    tv_centre_title[k] = (TextView) view_centre[k].findViewById(R.id.tv_centre_title);
                    tv_centre_centre[k] = (TextView) view_centre[k].findViewById(R.id.tv_centre_centre);
                    myGridViews[k] = (MyGridView) view_centre[k].findViewById(R.id.grid_view);

                    tv_weigh_scales[k] = (TextView) view_centre[k].findViewById(R.id.tv_weigh_scales);
                    tv_plan_scales[k] = (TextView) view_centre[k].findViewById(R.id.tv_plan_scales);
                    tv_text_jihua[k] = (TextView) view_centre[k].findViewById(R.id.textView9);
                    tv_plan_scales_jian[k] = (TextView) view_centre[k].findViewById(R.id.tv_plan_scales_jian);
                    tv_text_jihua[k].setText("计划提货");
                    // Per product name, the view shows loaded tonnes, remaining planned tonnes,
                    // and remaining planned pieces in parentheses.
                    tv_weigh_scales[k].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getLoading_amount()+"吨");
                    tv_plan_scales[k].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getLoading_amount_remain()+"吨");
                    tv_plan_scales_jian[k].setText("("+orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getLoading_number_remain()+"件)");

                    adapter[k] = new DriverPrivate_Order_TongYongAdapter(this);
                    list[k] = new ArrayList<>();
                    tv_centre_title[k].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getName());
                    tv_centre_centre[k].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAmount_unit()+"吨/件");
                    // Each attribute becomes one string "name value unit". The strings are
                    // collected into a fresh list per product name and handed to a
                    // DriverPrivate_Order_TongYongAdapter for that name's grid.
                    for (int x = 0;x<orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().size();x++){
                        list[k].add(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getName()+" "+
                                orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getValue()+" "+
                                orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getUnit());
                    }

                    adapter[k].setMlist(list[k]);
                    myGridViews[k].setAdapter(adapter[k]);

                    lin_tihuo_centre[j].addView(view_centre[k]);
                }
                // Goods blocks go into the record's lin_tihou container. Replenishment blocks from
                // the loop below go into lin_t_buhuo.
                lin_tihuo[i].addView(view_top[j]);
            }

            View[] b_view_top = new View[orderDetail.getOrderloading().get(i).getProducts_replenishe().size()];
            TextView[] b_tv_top_title = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().size()];
            LinearLayout[] b_lin_tihuo_centre = new LinearLayout[orderDetail.getOrderloading().get(i).getProducts_replenishe().size()];
            TextView[] b_tv_top_variable = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().size()];

            // Same structure as the goods loop, but it reads getProducts_replenishe() and tags
            // each block as replenishment.
            for (int j = 0;j<orderDetail.getOrderloading().get(i).getProducts_replenishe().size();j++){
                b_view_top[j] = View.inflate(this,R.layout.driverprivate_order_tihuocount_top,null);
                b_tv_top_title[j] = (TextView) b_view_top[j].findViewById(R.id.tv_top_title);
                b_lin_tihuo_centre[j] = (LinearLayout) b_view_top[j].findViewById(R.id.lin_tihuo_centre);
                b_tv_top_variable[j] = (TextView) b_view_top[j].findViewById(R.id.tv_top_variable);
                b_tv_top_variable[j].setText("补货");
                b_tv_top_variable[j].setBackgroundResource(R.drawable.driverprivate_order_style3);
                b_tv_top_title[j].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_1_chn()+" "+
                        orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_2_chn()+" "+
                        orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_3_chn()+" "+
                        orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_4_chn()+" "+
                        orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_5_chn()

                );
                View[] b_view_centre = new View[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_centre_title = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_centre_centre = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                MyGridView[] b_myGridViews = new MyGridView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                DriverPrivate_Order_TongYongAdapter[] b_adapter = new DriverPrivate_Order_TongYongAdapter[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                List<String> b_list[] = new List[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];

                TextView b_tv_weigh_scales[] = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView b_tv_plan_scales[] = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView b_tv_text_jihua[] = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView b_tv_plan_scales_jian[] = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];

                for (int k = 0;k<orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size();k++){
                    b_view_centre[k] = View.inflate(this,R.layout.driverprivate_order_tihuocount_centre,null);
                    b_tv_centre_title[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_centre_title);
                    b_tv_centre_centre[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_centre_centre);
                    b_myGridViews[k] = (MyGridView) b_view_centre[k].findViewById(R.id.grid_view);

                    b_tv_weigh_scales[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_weigh_scales);
                    b_tv_plan_scales[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_plan_scales);
                    b_tv_text_jihua[k] = (TextView) b_view_centre[k].findViewById(R.id.textView9);
                    b_tv_plan_scales_jian[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_plan_scales_jian);
                    b_tv_text_jihua[k].setText("计划提货");
                    b_tv_weigh_scales[k].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getLoading_amount()+"吨");
                    b_tv_plan_scales[k].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getLoading_amount_remain()+"吨");
                    b_tv_plan_scales_jian[k].setText("("+orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getLoading_number_remain()+"件)");


                    b_adapter[k] = new DriverPrivate_Order_TongYongAdapter(this);
                    b_list[k] = new ArrayList<>();
                    b_tv_centre_title[k].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getName());
                    b_tv_centre_centre[k].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAmount_unit()+"吨/件");
                    for (int x = 0;x<orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().size();x++){
                        b_list[k].add(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getName()+" "+
                                orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getValue()+" "+
                                orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getUnit());
                    }

                    b_adapter[k].setMlist(b_list[k]);
                    b_myGridViews[k].setAdapter(b_adapter[k]);

                    b_lin_tihuo_centre[j].addView(b_view_centre[k]);
                }

                lin_t_buhuo[i].addView(b_view_top[j]);
            }

            // Appended last, after both sections are filled, which gives the reverse-chronological
            // order described at the loop head.
            lin_t_huowu.addView(view[i]);
        }
    }

    /**
     * 动态添加交货货物
     */
    private void creatBottonJiaoHuoView(){
        // Mirrors creatBottonTiHuoView for delivery (unloading) records and fills lin_j_huowu.
        // Labels read "delivery" instead of "pickup", and the per-name figures come from the
        // getUnloading_* getters.
        View[] view = new View[orderDetail.getOrderunloadings().size()];
        TextView[] tv_count = new TextView[orderDetail.getOrderunloadings().size()];
        TextView[] tv_time = new TextView[orderDetail.getOrderunloadings().size()];
        TextView[] tv_amount = new TextView[orderDetail.getOrderunloadings().size()];
        TextView[] tv_amount_send_start = new TextView[orderDetail.getOrderunloadings().size()];
        TextView[] tv_amount_send_end = new TextView[orderDetail.getOrderunloadings().size()];
        LinearLayout[] lin_tihuo = new LinearLayout[orderDetail.getOrderunloadings().size()];
        LinearLayout[] lin_t_buhuo = new LinearLayout[orderDetail.getOrderunloadings().size()];
        TextView[] tv_text1 = new TextView[orderDetail.getOrderunloadings().size()];
        // Reverse iteration again puts the latest delivery first while numbering by original
        // index.
        for (int i = orderDetail.getOrderunloadings().size()-1;i>=0;i--){
            view[i] = View.inflate(this, R.layout.driverprivate_order_daitihuo_t_item,null);
            tv_count[i] = (TextView) view[i].findViewById(R.id.tv_count);
            tv_time[i] = (TextView) view[i].findViewById(R.id.tv_time);
            tv_amount[i] = (TextView) view[i].findViewById(R.id.tv_amount);
            tv_amount_send_start[i] = (TextView) view[i].findViewById(R.id.tv_amount_send_start);
            tv_amount_send_end[i] = (TextView) view[i].findViewById(R.id.tv_amount_send_end);
            tv_text1[i] = (TextView) view[i].findViewById(R.id.tv_text1);
            tv_text1[i].setText("本次交货");
            lin_tihuo[i] = (LinearLayout) view[i].findViewById(R.id.lin_tihou);
            lin_t_buhuo[i] = (LinearLayout) view[i].findViewById(R.id.lin_t_buhuo);
            tv_count[i].setText("第" + (i + 1) + "次交货");
            // The displayed time for a delivery record is read through getLoading_time() on that
            // unloading record.
            tv_time[i].setText(TimeUtils.times1(TimeUtils.GTMToLocal(orderDetail.getOrderunloadings().get(i).getLoading_time())));
            tv_amount[i].setText(orderDetail.getOrderunloadings().get(i).getAmount()+"吨");
            tv_amount_send_start[i].setText(String.valueOf(orderDetail.getOrderunloadings().get(i).getAmount_send_start())+"吨");
            tv_amount_send_end[i].setText(orderDetail.getOrderunloadings().get(i).getAmount_send_end()+"吨");

            View[] view_top = new View[orderDetail.getOrderunloadings().get(i).getProductcategorie().size()];
            TextView[] tv_top_title = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().size()];
            LinearLayout[] lin_tihuo_centre = new LinearLayout[orderDetail.getOrderunloadings().get(i).getProductcategorie().size()];
            TextView[] tv_top_variable = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().size()];

            for (int j = 0;j<orderDetail.getOrderunloadings().get(i).getProductcategorie().size();j++){
                view_top[j] = View.inflate(this,R.layout.driverprivate_order_tihuocount_top,null);
                tv_top_title[j] = (TextView) view_top[j].findViewById(R.id.tv_top_title);
                lin_tihuo_centre[j] = (LinearLayout) view_top[j].findViewById(R.id.lin_tihuo_centre);
                tv_top_variable[j] = (TextView) view_top[j].findViewById(R.id.tv_top_variable);
                tv_top_variable[j].setText("货物");
                tv_top_variable[j].setBackgroundResource(R.drawable.driverprivate_order_style3);
                tv_top_title[j].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_1_chn()+" "+
                        orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_2_chn()+" "+
                        orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_3_chn()+" "+
                        orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_4_chn()+" "+
                        orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_5_chn()

                );
                View[] view_centre = new View[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_centre_title = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_centre_centre = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                MyGridView[] myGridViews = new MyGridView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                DriverPrivate_Order_TongYongAdapter[] adapter = new DriverPrivate_Order_TongYongAdapter[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                List<String> list[] = new List[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];

                TextView tv_weigh_scales[] = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView tv_plan_scales[] = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView tv_text_jihua[] = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView tv_plan_scales_jian[] = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                for (int k = 0;k<orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size();k++){
                    view_centre[k] = View.inflate(this,R.layout.driverprivate_order_tihuocount_centre,null);
                    tv_centre_title[k] = (TextView) view_centre[k].findViewById(R.id.tv_centre_title);
                    tv_centre_centre[k] = (TextView) view_centre[k].findViewById(R.id.tv_centre_centre);
                    myGridViews[k] = (MyGridView) view_centre[k].findViewById(R.id.grid_view);

                    tv_weigh_scales[k] = (TextView) view_centre[k].findViewById(R.id.tv_weigh_scales);
                    tv_plan_scales[k] = (TextView) view_centre[k].findViewById(R.id.tv_plan_scales);
                    tv_text_jihua[k] = (TextView) view_centre[k].findViewById(R.id.textView9);
                    tv_plan_scales_jian[k] = (TextView) view_centre[k].findViewById(R.id.tv_plan_scales_jian);
                    tv_text_jihua[k].setText("计划交货");
                    // Delivered tonnes, remaining planned tonnes and remaining planned pieces for
                    // this product name.
                    tv_weigh_scales[k].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getUnloading_amount()+"吨");
                    tv_plan_scales[k].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getUnloading_amount_remain()+"吨");
                    tv_plan_scales_jian[k].setText("("+orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getUnloading_number_remain()+"件)");

                    adapter[k] = new DriverPrivate_Order_TongYongAdapter(this);
                    list[k] = new ArrayList<>();
                    tv_centre_title[k].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getName());
                    tv_centre_centre[k].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAmount_unit()+"吨/件");
                    for (int x = 0;x<orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().size();x++){
                        list[k].add(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getName()+" "+
                                orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getValue()+" "+
                                orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getUnit());
                    }

                    adapter[k].setMlist(list[k]);
                    myGridViews[k].setAdapter(adapter[k]);

                    lin_tihuo_centre[j].addView(view_centre[k]);
                }

                lin_tihuo[i].addView(view_top[j]);
            }

            View[] b_view_top = new View[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size()];
            TextView[] b_tv_top_title = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size()];
            LinearLayout[] b_lin_tihuo_centre = new LinearLayout[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size()];
            TextView[] b_tv_top_variable = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size()];

            // Replenishment categories of this delivery, tagged as replenishment and placed into
            // the record's lin_t_buhuo container.
            for (int j = 0;j<orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size();j++){
                b_view_top[j] = View.inflate(this,R.layout.driverprivate_order_tihuocount_top,null);
                b_tv_top_title[j] = (TextView) b_view_top[j].findViewById(R.id.tv_top_title);
                b_lin_tihuo_centre[j] = (LinearLayout) b_view_top[j].findViewById(R.id.lin_tihuo_centre);
                b_tv_top_variable[j] = (TextView) b_view_top[j].findViewById(R.id.tv_top_variable);
                b_tv_top_variable[j].setText("补货");
                b_tv_top_variable[j].setBackgroundResource(R.drawable.driverprivate_order_style3);
                b_tv_top_title[j].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_1_chn()+" "+
                        orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_2_chn()+" "+
                        orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_3_chn()+" "+
                        orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_4_chn()+" "+
                        orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_5_chn()

                );
                View[] b_view_centre = new View[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_centre_title = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_centre_centre = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                MyGridView[] b_myGridViews = new MyGridView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                DriverPrivate_Order_TongYongAdapter[] b_adapter = new DriverPrivate_Order_TongYongAdapter[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                List<String> b_list[] = new List[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];

                TextView b_tv_weigh_scales[] = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView b_tv_plan_scales[] = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView b_tv_text_jihua[] = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView b_tv_plan_scales_jian[] = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];

                for (int k = 0;k<orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size();k++){
                    b_view_centre[k] = View.inflate(this,R.layout.driverprivate_order_tihuocount_centre,null);
                    b_tv_centre_title[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_centre_title);
                    b_tv_centre_centre[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_centre_centre);
                    b_myGridViews[k] = (MyGridView) b_view_centre[k].findViewById(R.id.grid_view);

                    b_tv_weigh_scales[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_weigh_scales);
                    b_tv_plan_scales[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_plan_scales);
                    b_tv_text_jihua[k] = (TextView) b_view_centre[k].findViewById(R.id.textView9);
                    b_tv_plan_scales_jian[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_plan_scales_jian);
                    b_tv_text_jihua[k].setText("计划交货");
                    b_tv_weigh_scales[k].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getUnloading_amount()+"吨");
                    b_tv_plan_scales[k].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getUnloading_amount_remain()+"吨");
                    b_tv_plan_scales_jian[k].setText("("+orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getUnloading_number_remain()+"件)");


                    b_adapter[k] = new DriverPrivate_Order_TongYongAdapter(this);
                    b_list[k] = new ArrayList<>();
                    b_tv_centre_title[k].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getName());
                    b_tv_centre_centre[k].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAmount_unit()+"吨/件");
                    for (int x = 0;x<orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().size();x++){
                        b_list[k].add(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getName()+" "+
                                orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getValue()+" "+
                                orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getUnit());
                    }

                    b_adapter[k].setMlist(b_list[k]);
                    b_myGridViews[k].setAdapter(b_adapter[k]);

                    b_lin_tihuo_centre[j].addView(b_view_centre[k]);
                }

                lin_t_buhuo[i].addView(b_view_top[j]);
            }

            lin_j_huowu.addView(view[i]);
        }
    }
    /**
     * The whole body sits in one try block: any exception, such as a non-numeric amount or a short
     * time string, stops every assignment after the failing line and logs it under the tag "SQW".
     * Views set before that point keep their new text.
     */
    private void setData() {
        try {
                // ProgressBar takes an int, so only the part before the first dot is parsed.
                // "12.75" gives a maximum of 12 and "30" gives 30. ".5" leaves an empty string,
                // which throws NumberFormatException into the catch.
                if (orderDetail.getAmount().contains(".")){
                    String str = orderDetail.getAmount().substring(0, orderDetail.getAmount().indexOf("."));
                    progressBar_j.setMax(Integer.parseInt(str));
                }
                else {
                    progressBar_j.setMax(Integer.parseInt(orderDetail.getAmount()));
                }

                // Progress is set only for a non-empty delivered amount. "8.9" becomes progress 8
                // against the maximum derived above.
                if (!TextUtils.isEmpty(orderDetail.getAmount_receive_sub())) {
                    if (orderDetail.getAmount_receive_sub().contains(".")){
                        String str = orderDetail.getAmount_receive_sub().substring(0, orderDetail.getAmount_receive_sub().indexOf("."));
                        progressBar_j.setProgress(Integer.parseInt(str));
                    }
                    else {
                        progressBar_j.setProgress(Integer.parseInt(orderDetail.getAmount_receive_sub()));
                    }
                }
            // The texts show the raw strings, so an empty or null delivered amount appears as-is
            // before the tonne suffix.
            tv_j_dun.setText("已交货:" + orderDetail.getAmount_receive_sub() + "吨");
            tv_j_z_dun.setText("总交货计划:" + orderDetail.getAmount() + "吨");


                // The pickup bar repeats the same truncation of the order amount for its maximum
                // and uses the sent amount for its progress.
                if (orderDetail.getAmount().contains(".")){
                    String str = orderDetail.getAmount().substring(0, orderDetail.getAmount().indexOf("."));
                    progressBar.setMax(Integer.parseInt(str));
                }
                else {
                    progressBar.setMax(Integer.parseInt(orderDetail.getAmount()));
                }

                if (!TextUtils.isEmpty(orderDetail.getAmount_send_sub())) {
                    if (orderDetail.getAmount_send_sub().contains(".")){
                        String str = orderDetail.getAmount_send_sub().substring(0, orderDetail.getAmount_send_sub().indexOf("."));
                        progressBar.setProgress(Integer.parseInt(str));
                    }
                    else {
                        progressBar.setProgress(Integer.parseInt(orderDetail.getAmount_send_sub()));
                    }
                }
            tv_t_dun.setText("已提货: "+orderDetail.getAmount_send_sub() + "吨");
            tv_t_z_dun.setText("总提货计划: "+orderDetail.getAmount() + "吨");
            tip_price.setText(orderDetail.getTip_price()+"元/车");
            sum_tip_price.setText(orderDetail.getTip_prices()+"元");
            // The transport code goes on a second line under its caption because of the embedded
            // newline.
            tv_yunshuma.setText("出入仓库运输码\n"+orderDetail.getLading_code());

            // The settlement style picks the actual figures. "fact" uses the receive-side tonnage
            // and price, while "get" or "theory" use the send-side ones. Any other style, or a
            // figure that is empty or "0", leaves those rows as the layout defines them.
            if (!TextUtils.isEmpty(orderDetail.getWeigh_settlement_style())){
                if (orderDetail.getWeigh_settlement_style().equals("fact")){
                    if (!TextUtils.isEmpty(orderDetail.getAmount_receive_sub()) && !orderDetail.getAmount_receive_sub().equals("0")){
                        xin_lin_ton.setVisibility(View.VISIBLE);
                        xin_tv_ton.setText(" (实际"+orderDetail.getAmount_receive_sub()+"吨)");
                    }
                    if (!TextUtils.isEmpty(orderDetail.getPrice_receive_sub()) && !orderDetail.getPrice_receive_sub().equals("0")){
                        xin_lin_moeny.setVisibility(View.VISIBLE);
                        xin_tv_money.setText(" (实际￥"+orderDetail.getPrice_receive_sub()+")");
                    }
                }
                else if (orderDetail.getWeigh_settlement_style().equals("get") || orderDetail.getWeigh_settlement_style().equals("theory")){
                    if (!TextUtils.isEmpty(orderDetail.getAmount_send_sub()) && !orderDetail.getAmount_send_sub().equals("0")){
                        xin_lin_ton.setVisibility(View.VISIBLE);
                        xin_tv_ton.setText(" (实际"+orderDetail.getAmount_send_sub()+"吨)");
                    }
                    if (!TextUtils.isEmpty(orderDetail.getPrice_send_sub()) && !orderDetail.getPrice_send_sub().equals("0")){
                        xin_lin_moeny.setVisibility(View.VISIBLE);
                        xin_tv_money.setText(" (实际￥"+orderDetail.getPrice_send_sub()+")");
                    }
                }
            }


            // getReplenishes() is dereferenced without a null check; a null there throws into the
            // catch. An empty replenish price hides the whole total row.
            if (!TextUtils.isEmpty(orderDetail.getReplenishes().getReplenish_price())){
                tv_buhuozongjia.setText("￥"+orderDetail.getReplenishes().getReplenish_price());
            }
            else {
                lin_buhuozongjia.setVisibility(View.GONE);
            }
            tv_dun.setText(orderDetail.getAmount());
            tv_start_shi.setText(orderDetail.getSend_city());
            tv_start_qu.setText(orderDetail.getSend_district());
            tv_end_shi.setText(orderDetail.getReceive_city());
            tv_end_qu.setText(orderDetail.getReceive_district());
            tv_name.setText(orderDetail.getReal_name());
            tv_leixing.setText(orderDetail.getCategory_penult_chn());
            final String logo = orderDetail.getCompany_url();
            // The error drawable replaces the avatar when the load fails.
            Glide.with(this).load(logo).error(R.drawable.imageviewtouxiang).into(img_touxiang);
            tv_t_c_price.setText("￥" + orderDetail.getPrict());
            tv_t_c_number.setText("订单号: " + orderDetail.getOrder_index());
            // A non-empty receive address id means a warehouse, which gets the delivery label with
            // the warehouse nickname and a warehouse prefix. Otherwise the fixed personal-address
            // label and prefix are used; the address text is city + district + street.
            if (!TextUtils.isEmpty(orderDetail.getReceive_address_id())) {
                j_send_nick.setText(getString(R.string.driverprivate_yunshu_delivery) + ":" + orderDetail.getReceive_nick());
                tv_t_c_site.setText("仓库地址: " + orderDetail.getReceive_city() + orderDetail.getReceive_district() + orderDetail.getReceive_addr());
            } else {
                j_send_nick.setText(getString(R.string.driverprivate_yunshu_delivery_addres));
                tv_t_c_site.setText("个人地址: " + orderDetail.getReceive_city() + orderDetail.getReceive_district() + orderDetail.getReceive_addr());
            }

            if (!TextUtils.isEmpty(orderDetail.getSend_address_id())) {
                t_send_nick.setText("提货库:" + orderDetail.getSend_nick());
                tv_t_c_pickup_size.setText("仓库地址: " + orderDetail.getSend_city() + orderDetail.getSend_district() + orderDetail.getSend_addr());
            }
            else {
                t_send_nick.setText("提货地址");
                tv_t_c_pickup_size.setText("个人地址: " + orderDetail.getSend_city() + orderDetail.getSend_district() + orderDetail.getSend_addr());
            }
            // Same warehouse-or-personal choice for the pickup side's second section. It also
            // shows the pickup progress only for warehouses.
            if (!TextUtils.isEmpty(orderDetail.getSend_address_id())) {
                lin_prog_t.setVisibility(View.VISIBLE);
                t_view_send_nick.setText("提货库:" + orderDetail.getSend_nick());
                t_view_pickup.setText("仓库地址: " + orderDetail.getSend_city() + orderDetail.getSend_district() + orderDetail.getSend_addr());
            } else {
                lin_prog_t.setVisibility(View.GONE);
                t_view_send_nick.setText("提货地址");
                t_view_pickup.setText("个人地址: " + orderDetail.getSend_city() + orderDetail.getSend_district() + orderDetail.getSend_addr());
            }
            t_view_linkman.setText("联系人:" + orderDetail.getSend_name());
            t_view_number.setText("手机号:" + orderDetail.getSend_phone());

            // Delivery section counterpart: progress is visible only when a receive warehouse id
            // exists.
            if (!TextUtils.isEmpty(orderDetail.getReceive_address_id())) {
                lin_prog_j.setVisibility(View.VISIBLE);
                j_view_send_nick.setText(getString(R.string.driverprivate_yunshu_delivery) + ":" + orderDetail.getReceive_nick());
                j_view_pickup.setText("仓库地址: " + orderDetail.getReceive_city() + orderDetail.getReceive_district() + orderDetail.getReceive_addr());
            } else {
                lin_prog_j.setVisibility(View.GONE);
                j_view_send_nick.setText(getString(R.string.driverprivate_yunshu_delivery_addres));
                j_view_pickup.setText("个人地址: " + orderDetail.getReceive_city() + orderDetail.getReceive_district() + orderDetail.getReceive_addr());
            }
            j_view_linkman.setText("联系人:" + orderDetail.getReceive_name());
            j_view_number.setText("手机号:" + orderDetail.getReceive_phone());


            tv_t_c_logistics.setText(orderDetail.getCompany_traffic_name());
            tv_t_c_tunnage.setText(orderDetail.getAmount() + "吨");
            final  String img_logo = orderDetail.getCompany_traffic_headurl();
            // This company_img load uses getCompany_traffic_headurl(). logistics later loads the
            // company's url_logo, or the default drawable, into the same view, and the later
            // request to a Glide target replaces the earlier one.
            Glide.with(this).load(img_logo).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R.drawable.imageviewtouxiang).into(company_img);
            tv_t_c_freight.setText("￥" + orderDetail.getPrice_theory());
            // A departure string containing the word for "planned" is shown verbatim under a
            // start-time label. Any other non-empty value is formatted from getTime_depart1()
            // under a deadline label. A null or empty value leaves both views unchanged.
            if (!"".equals(orderDetail.getTime_depart())&&orderDetail.getTime_depart()!=null){
                if (orderDetail.getTime_depart().contains("计划")){
                    tv_tihuo_time.setText("提货起始时间");
                    tv_t_c_pick_up_time.setText(orderDetail.getTime_depart());
                }else {
                    tv_tihuo_time.setText("提货截止时间");
                    tv_t_c_pick_up_time.setText(TimeUtils.getStrTimeYear(orderDetail.getTime_depart1()));
                }

            }
            if (!TextUtils.isEmpty(orderDetail.getTime_arrival())){
                String time_json_arrival = orderDetail.getTime_arrival();
                // After GTMToLocal, the characters at 0–3, 5–6 and 8–9 are read as year, month and
                // day, so the local string must have separators at positions 4 and 7; a shorter
                // string throws into the catch. An empty arrival shows "none".
                String time_local_arrival =TimeUtils.GTMToLocal(time_json_arrival);
                String time_year_arrival = time_local_arrival.substring(0,4);
                String time_month_arrival = time_local_arrival.substring(5,7);
                String time_day_arrival = time_local_arrival.substring(8,10);
                tv_t_c_delivery_time.setText(time_year_arrival + "年" + time_month_arrival + "月" + time_day_arrival + "日");
            }
            else {
                tv_t_c_delivery_time.setText("无");
            }
            // Creation time has no emptiness check, so a null or malformed value throws into the
            // catch and skips every field set after this point.
            String time_json_creation = orderDetail.getTime_creation();
            String time_local_creation = TimeUtils.GTMToLocal(time_json_creation);
            String time_year_creation = time_local_creation.substring(0,4);
            String time_month_creation = time_local_creation.substring(5,7);
            String time_day_creation = time_local_creation.substring(8,10);
            tv_t_c_time.setText("创建时间: " + time_year_creation + "年" + time_month_creation + "月" + time_day_creation + "日");

            tv_t_c_linkman_contacts.setText("联系人:" + orderDetail.getReceive_name());
            tv_t_c_linkman_contacts_number.setText("手机号:" + orderDetail.getReceive_phone());

            tv_t_c_pickup_linkman_contacts.setText("联系人:" + orderDetail.getSend_name());
            tv_t_c_pickup_linkman_contacts_number.setText("手机号:" + orderDetail.getSend_phone());
            // Null codes become "" because the three mapping helpers call equals on their
            // argument. Unknown or empty codes map to null, so the TextView shows no text.
            tv_t_c_payment_information.setText(getPayChoice(orderDetail.getPayment_choice() == null ? "" : orderDetail.getPayment_choice()));
            payway.setText(getPayway(orderDetail.getPayment_method() == null ? "" : orderDetail.getPayment_method()));
            paywho.setText(getPaywho(orderDetail.getPayment_payer() == null ? "" : orderDetail.getPayment_payer()));
            tv_t_c_logistics_settlement.setText(orderDetail.getJiesuan_pingzheng());
            // A non-empty remark fills the remark text; an empty one hides the whole remark row.
            if (!TextUtils.isEmpty(orderDetail.getAppendix())){
                beizhu.setText(orderDetail.getAppendix());
            }
            else {
                lin_appendix.setVisibility(View.GONE);
            }
            // The row hides only when both values are null or empty. With luhao "0.5" and
            // koufeibiaozhun "20" it reads: after 0.5% loss, each further 1% deducts 20 yuan. If
            // only one value is set, the other prints as "null".
            if(("".equals(orderDetail.getLuhao())|| orderDetail.getLuhao()==null)&&("".equals(orderDetail.getKoufeibiaozhun())||orderDetail.getKoufeibiaozhun()==null)){
                ll_tuhao.setVisibility(View.GONE);
            }else {
                ll_tuhao.setVisibility(View.VISIBLE);
                tv_luhao.setText("每损耗"+orderDetail.getLuhao()+"%后，每增加"+"1%扣款"+orderDetail.getKoufeibiaozhun()+"元");
            }
        }catch (Exception e){
            Log.i("SQW", "setData", e);
        }

    }

    /**
     * Maps a payment-timing code to its label: all_cash pays on loading, all_goods pays after
     * transport, credit pays on a settlement day. The argument must be non-null.
     */
    private String getPayway(String paymethod) {
        String paytype = null;
        if (paymethod.equals("all_cash")){
            paytype = "装车立即付运费";
        }
        else if (paymethod.equals("all_goods")){
            paytype = "先运输后付运费";
        }
        else if (paymethod.equals("credit")){
            paytype = "先运输结算日付运费";
        }
        return paytype;
    }

    /**
     * Maps the payer code: supply is the shipper, demand is the receiver, pass is the logistics
     * party; anything else gives null.
     */
    private String getPaywho(String paymethod) {
        String paytype = null;
        if (paymethod.equals("supply")){
            paytype = "发货方";
        }
        else if (paymethod.equals("demand")){
            paytype = "收货方";
        }
        else if (paymethod.equals("pass")){
            paytype = "物流方";
        }
        return paytype;
    }


    /**
     * Maps the settlement instrument code (cash, bank acceptance, commercial acceptance, offline
     * payment, bank transfer) to its label and returns null for other codes.
     */
    private String getPayChoice(String payment_choice) {
        String paychoice = null;
        if (payment_choice.equals("cash")){
            paychoice = "现金结算";
        }
        else if (payment_choice.equals("bill_bank")){
            paychoice = "银行承兑";
        }
        else if (payment_choice.equals("bill_com")){
            paychoice = "商业承兑";
        }
        else if (payment_choice.equals("offline")){
            paychoice = "线下付款";
        }
        else if (payment_choice.equals("transfer")){
            paychoice =  "银行转账";
        }
        return paychoice;
    }

    /**
     * Maps a weighing-settlement code to a label: get settles by picked-up tonnage, fact by
     * arrived tonnage, theory by actual road loss. A null argument throws NullPointerException.
     */
    private String getPayMethod(String paymethod) {
        String paytype = null;
        if (paymethod.equals("get")){
            paytype = "按提货吨数结算";
        }
        else if (paymethod.equals("fact")){
            paytype = "按到货吨数结算";
        }
        else if (paymethod.equals("theory")){
            paytype = "按实际路耗结算";
        }
        return paytype;
    }


    /**
     * Maps the same three settlement codes to a formula label: arrived tonnes × price, picked-up
     * tonnes × price, or picked-up tonnes × price minus deduction.
     */
    private String getJieSuanBiaoZhu(String weigh_settlement_style) {
        String jiesuanbiaozhu = null;
        if (weigh_settlement_style.equals("fact")){
            jiesuanbiaozhu = "到货吨数+单价";
        }
        else if (weigh_settlement_style.equals("get")){
            jiesuanbiaozhu = "提货吨数+单价";
        }
        else if (weigh_settlement_style.equals("theory")){
            jiesuanbiaozhu = "提货吨数+单价-扣款";
        }
        return jiesuanbiaozhu;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further order events from reaching this finished screen; it matches
        // the register call in initData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        // Binds every field from the layout. tvById, imgById and linearById are BaseActivity
        // lookups used alongside plain findViewById. The pickup, delivery and user-role areas get
        // this activity as their click listener here.
        lin_appendix = (LinearLayout) findViewById(R.id.lin_appendix);
        lin_prog_j = (LinearLayout) findViewById(R.id.lin_prog_j);
        lin_prog_t = (LinearLayout) findViewById(R.id.lin_prog_t);
        progressBar_j = (ProgressBar) findViewById(R.id.driverprivate_j_in_progressbar);
        tv_j_dun = (TextView) findViewById(R.id.tv_j_in_dun);
        tv_j_z_dun = (TextView) findViewById(R.id.tv_j_in_z_dun);
        j_view_send_nick = (TextView) findViewById(R.id.driverprivate_j_in_c_send_nick);
        j_view_pickup = (TextView) findViewById(R.id.driverprivate_j_in_c_site);
        j_view_linkman = (TextView) findViewById(R.id.driverprivate_j_in_c_linkman_contacts);
        j_view_number = (TextView) findViewById(R.id.driverprivate_j_in_c_linkman_contacts_number);
        lin_j_huowu = (LinearLayout) findViewById(R.id.lin_j_huowu);
        lin_t_huowu = (LinearLayout) findViewById(R.id.lin_t_huowu);
        t_view_send_nick = (TextView) findViewById(R.id.t_driverprivate_t_c_pickup_send_nick);
        t_view_pickup = (TextView) findViewById(R.id.t_driverprivate_t_c_pickup_size);
        t_view_linkman = (TextView) findViewById(R.id.t_driverprivate_t_c_pickup_linkman_contacts);
        t_view_number = (TextView) findViewById(R.id.t_driverprivate_t_c_pickup_linkman_contacts_number);
        progressBar = (ProgressBar) findViewById(R.id.driverprivate_progressbar);
        tv_t_dun = (TextView) findViewById(R.id.tv_t_dun);
        tv_t_z_dun = (TextView) findViewById(R.id.tv_t_z_dun);
        tv_tihuo_time = (TextView) findViewById(R.id.tv_tihuo_time);
        tv_zongdunshu = (TextView) findViewById(R.id.tv_zongdunshu);
        yunfei = (TextView) findViewById(R.id.textView2);
        ll_tuhao = (LinearLayout) findViewById(R.id.ll_tuhao);
        tv_luhao = (TextView) findViewById(R.id.tv_luhao);
        t_send_nick = (TextView) findViewById(R.id.driverprivate_t_c_pickup_send_nick);
        j_send_nick = (TextView) findViewById(R.id.driverprivate_t_c_site_send_nick);
        tip_price = (TextView) findViewById(R.id.driverprivate_tip_price);
        sum_tip_price = (TextView) findViewById(R.id.driverprivate_t_c_zongxinxi);
        tv_back = tvById(R.id.toplin_left_menu_yiwancheng_orderdetail);
        company_img = imgById(R.id.account_img_head);
        tv_t_c_price = tvById(R.id.driverprivate_t_c_price);
        tv_t_c_tunnage = tvById(R.id.driverprivate_t_c_tunnage);
        tv_t_c_freight = tvById(R.id.driverprivate_t_c_freight);
        tv_t_c_site = tvById(R.id.driverprivate_t_c_site);
        tv_t_c_linkman_contacts = tvById(R.id.driverprivate_t_c_linkman_contacts);
        tv_t_c_linkman_contacts_number = tvById(R.id.driverprivate_t_c_linkman_contacts_number);
        tv_t_c_pickup_size = tvById(R.id.driverprivate_t_c_pickup_size);
        tv_t_c_pickup_linkman_contacts = tvById(R.id.driverprivate_t_c_pickup_linkman_contacts);
        tv_t_c_pickup_linkman_contacts_number = tvById(R.id.driverprivate_t_c_pickup_linkman_contacts_number);
        tv_t_c_pick_up_time = tvById(R.id.driverprivate_t_c_pick_up_time);
        tv_t_c_delivery_time = tvById(R.id.driverprivate_t_c_delivery_time);
        tv_t_c_payment_information = tvById(R.id.driverprivate_t_c_payment_information);
        payway = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_payway);
        paywho = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_paywho);
        tv_t_c_logistics_settlement = tvById(R.id.driverprivate_t_c_logistics_settlement);
        tv_t_c_logistics = tvById(R.id.driverprivate_t_c_logistics);
        tv_t_c_logistics_details = tvById(R.id.driverprivate_t_c_logistics_details);
        tv_t_c_number = tvById(R.id.driverprivate_t_c_number);
        tv_t_c_time = tvById(R.id.driverprivate_t_c_time);
        beizhu = tvById(R.id.driverprivate_huowumiaoshu);
        products_lin = linearById(R.id.driverprivate_t_c_showcargo);
        wancheng_img_v = (ImageView) findViewById(R.id.wancheng_img_v);
        lin_jiaohuo = linearById(R.id.lin_jiaohuo);
        lin_tihuo = linearById(R.id.lin_tihuo);
        lin_jiaohuo.setOnClickListener(this);
        lin_tihuo.setOnClickListener(this);
        tv_start_shi = tvById(R.id.driverprivate_yiwancheng_orderdetail_stat);
        tv_start_qu = tvById(R.id.driverprivate_yiwancheng_orderdetail_start_qu);
        tv_end_shi = tvById(R.id.driverprivate_yiwancheng_orderdetail_end);
        tv_end_qu = tvById(R.id.driverprivate_yiwancheng_orderdetail_end_qu);
        tv_dun = tvById(R.id.driverprivate_yiwancheng_orderdetail_dun);
        tv_leixing = tvById(R.id.driverprivate_yiwancheng_orderdetail_leixing);
        img_touxiang = (CircleImageView) findViewById(R.id.driverprivate_yiwancheng_orderdetail_touxiang);
        tv_name = tvById(R.id.driverprivate_yiwancheng_orderdetail_name);
        lin_user_role = linearById(R.id.yiwancheng_lin_user_role);
        lin_user_role.setOnClickListener(this);
        lin_buhuozongjia = linearById(R.id.lin_buhuozongjia);
        tv_buhuozongjia = tvById(R.id.tv_buhuozongjia);

        xin_lin_ton = linearById(R.id.xin_lin_practical_ton);
        xin_lin_moeny = linearById(R.id.xin_lin_practical_moeny);
        xin_tv_ton = tvById(R.id.xin_tv_practical_ton);
        xin_tv_money = tvById(R.id.xin_tv_practical_money);
        tv_yunshuma = (TextView) findViewById(R.id.tv_yunshuma);

    }

    @Override
    public void initData() {
        // Registering can deliver a pending sticky order immediately, running setData and the
        // builders before this method returns, which is why initView must already have run.
        EventBus.getDefault().register(this);
        spf = getSharedPreferences("token",MODE_PRIVATE);
    }

    @Override
    public void initViewOper() {
        // The back text only finishes the activity; it sends no result.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_tihuo:
                intent = new Intent(this, DriverPrivate_Map.class);
                startActivity(intent);
                // The sticky post comes after startActivity but still reaches the map screen: the
                // new activity is created later, and a sticky event is delivered whenever it
                // registers. The second argument is 1 for pickup and 2 for delivery.
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail,1));
                break;
            case R.id.lin_jiaohuo:
                intent = new Intent(this, DriverPrivate_Map.class);
                startActivity(intent);
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail,2));
                break;
            case R.id.yiwancheng_lin_user_role:
                // Passes the saved login token, or "" if absent, and the order's demand-side user
                // id to the role lookup.
                DriverPrivate_User_Role.requestHomepageType(DriverPrivate_Transportation_CompleteOrderDetailActivity.this,spf.getString("login_token",""),orderDetail.getDemand_user_id());
                break;
            default:break;
        }
    }

    private void logistics() {
        // Sends the order's company id as a form field, which requires orderDetail to be set
        // before onCreate reaches this call.
        RequestBody requestBody = new FormBody.Builder()
                .add("company_id",orderDetail.getCompany_id())
                .build();
        // The endpoint is the concatenation of three string resources (host, port and path),
        // authenticated by the login token header.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip)+getString(R.string.network_port_account)+getString(R.string.post_driver_logistics))
                .header("x-access-token",spf.getString("login_token",""))
                .post(requestBody)
                .build();
        // enqueue runs the call on OkHttp's worker thread, so every view change below is posted
        // back with runOnUiThread.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only prints the stack trace, leaving the badge, transport list
                // and logo as setData left them.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is copied into a string before parsing.
                final String msg = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Only "success" and "err" are handled; any other status changes nothing.
                    // Missing keys make getString throw JSONException, caught at the end.
                    final String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The company is read with getString and parsed again, which works whether
                        // the server sends an object or a JSON string, because org.json coerces
                        // the value to text.
                        JSONObject companyJson = new JSONObject(data.getString("company"));
                        final String verifyPhase = companyJson.getString("verify_phase");
                        final StringBuilder sb = new StringBuilder();
                        // Each transport entry is appended followed by a comma. The trailing comma
                        // is removed later on the UI thread.
                        if (data.has("transport")) {
                            JSONArray transport = data.getJSONArray("transport");
                            for (int i = 0; i < transport.length(); i++) {
                                String object = transport.getString(i);
                                sb.append(object+",");

                                }

                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the exact uppercase value "SUCCESS" shows the verification
                                // badge.
                                if (verifyPhase.equals("SUCCESS")) {
                                    wancheng_img_v.setVisibility(View.VISIBLE);
                                }
                                else {
                                    wancheng_img_v.setVisibility(View.GONE);
                                }

                            }
                        });
                        final String logoUrl;
                        // A missing url_logo becomes "", which selects the default drawable below.
                        if (companyJson.has("url_logo")){
                            logoUrl = companyJson.getString("url_logo");
                        }
                        else {
                            logoUrl="";
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Returns early once the activity is destroyed, because Glide
                                // refuses to start a load for a destroyed activity.
                                if (isDestroyed()) {
                                    return;
                                }
                                // ["A","B"] builds "A,B," (length 4), and after dropping the last
                                // comma shows "运输:A,B". No transport key leaves length 0 and shows
                                // "none"; a single empty entry builds "," (length 1) and also
                                // shows "none".
                                if (sb.length()>1){
                                    sb.deleteCharAt(sb.length()-1);
                                    tv_t_c_logistics_details.setText("运输:"+sb.toString());
                                }
                                else {
                                    tv_t_c_logistics_details.setText("无");
                                }

                                // A non-empty logo URL loads with the default drawable as the
                                // error fallback; otherwise the default drawable is loaded
                                // directly.
                                if (logoUrl != null && !logoUrl.equals("")) {
                                    Glide.with(DriverPrivate_Transportation_CompleteOrderDetailActivity.this).load(logoUrl).error(R.drawable.imageviewtouxiang).into(company_img);
                                }
                                else{
                                    Glide.with(DriverPrivate_Transportation_CompleteOrderDetailActivity.this).load(R.drawable.imageviewtouxiang).into(company_img);
                                }

                            }
                        });

                    } else if (status.equals("err")) {
                        final String err = jsonObject.getString("err");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The server's err text is shown as a toast on the UI thread.
                                ToastUtil.showToastSting(DriverPrivate_Transportation_CompleteOrderDetailActivity.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key ends the handler here with only a stack
                    // trace, so no partial UI update from this response is applied.
                    e.printStackTrace();
                }
            }
        });


    }
}
