/*
 * Shows one transport order's details and drives the button for the order's next step. The order
 * arrives as a sticky SendDaiTiHuoEventBus, which EventBus hands over while initData registers
 * this activity. That handler fills the fixed views through setData and builds the product,
 * replenishment, pick-up and delivery record lists as nested LinearLayouts. GetButton and
 * logistics then send OkHttp POST requests carrying the saved login token; their callbacks run on
 * a worker thread and switch to the UI thread to set the step button, the verification mark, the
 * logo and the transport list. The step button posts pick-up, delivery or finish requests or opens
 * the tip payment screen, while at step 0.5 a MyThred worker feeds a per-second countdown into
 * handler; orderDetail, myThred and isPay are the state these parts share.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalix.activity_alipay.DriverPrivate_Tip_Price;
import com.teldalix.adapter.DriverPrivate_HuoYuanBuHuoFragmentAdapter;
import com.teldalix.adapter.DriverPrivate_HuoYuanFragmentAdapter;
import com.teldalix.adapter.DriverPrivate_Order_TongYongAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.custom_view.CircleImageView;
import com.teldalix.driver_view.MyGridView;
import com.teldalix.javabean.DriverPrivate_Order_DaiTiHuo_TimeJavabean;
import com.teldalix.javabean.DriverPrivate_Tip_EventBus;
import com.teldalix.javabean.SendDaiHuoShuaXin;
import com.teldalix.javabean.SendDaiTiHuoEventBus;
import com.teldalix.javabean.SendDriverPrivate_DiTu;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.DriverPrivate_User_Role;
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
 * 待提货 待交货订单详情
 */
public class DriverPrivate_Order_DaiTiHuoDeatilActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
    private DriverPrivate_Order_DaiTiHuo_TimeJavabean model;
    /**
     * Used by onClick and the pay button's listener. Each use builds a new Intent right before
     * startActivity, so nothing carries over from one launch to the next.
     */
    private Intent intent;
    /**
     * Starts as the launch extras from onCreate. The pay button's click later replaces it with a
     * new Bundle carrying tip_price, order_id, company_id and user_id for the tip payment screen.
     */
    private Bundle bundle;
    /**
     * Stays null until the sticky SendDaiTiHuoEventBus arrives. setData, the view builders, all
     * five POST requests and the click handlers read it, so each depends on that event being
     * delivered while initData registers this activity.
     */
    private YunShuOrderDetailJavaBean orderDetail = null;
    private int postion;
    /**
     * The "token" preferences. Every request here reads "login_token" from it for the
     * x-access-token header, and sends an empty string when nothing is saved.
     */
    private SharedPreferences spf;
    /**
     * The countdown worker started by RunUI at step 0.5. RunUI stops the previous worker before
     * starting another, later steps hand it their button text, and onDestroy sets its stop flag.
     */
    private MyThred myThred;
    /**
     * GetButton sets this to false when the step is 0.5 and time_tip_price is "0". RunUI then
     * shows the pay label without starting a countdown. Nothing in this class sets it back to true
     * after onCreate.
     */
    private boolean isPay;
    /**
     * 进度条
     **/
    private ProgressBar progressBar_j;
    /**
     * Filled by setData from orderDetail. The j_ names hold the delivery side (receiver label,
     * address, contact) and the t_ names hold the pick-up side. tv_j_* and tv_t_* are the ton
     * texts beside the two progress bars.
     */
    private TextView tv_leixing, tv_name, tv_start_shi, tv_start_qu, tv_end_qu, tv_end_shi, j_send_nick, j_view_send_nick, j_view_pickup, tv_j_z_dun, tv_j_dun, t_view_linkman, t_view_number, t_view_send_nick, t_view_pickup;
    private TextView beizhu;
    private  TextView t_send_nick ;
    private  TextView j_view_linkman, j_view_number;
    /**
     * 进度条
     **/
    private ProgressBar progressBar;
    /**
     * Texts beside the pick-up bar: tons already picked up and the planned total.
     */
    private TextView tv_t_z_dun, tv_t_dun;
    private TextView tv_back;
    private  TextView tv_t_c_price ;
    private  TextView tv_t_c_tunnage ;
    private  TextView tv_t_c_freight ;
    private  TextView tv_t_c_site ;
    private  TextView tv_t_c_linkman_contacts ;
    private  TextView tv_t_c_linkman_contacts_number ;
    private  TextView tv_t_c_pickup_size ;
    private  TextView tv_t_c_pickup_linkman_contacts ;
    private  TextView tv_t_c_pickup_linkman_contacts_number ;
    private  TextView tv_t_c_pick_up_time ;
    private  TextView tv_t_c_delivery_time ;
    private  TextView tv_t_c_payment_information ;
    private TextView payway;
    private TextView paywho;
    private  TextView tv_t_c_logistics_settlement ;
    private  TextView tv_t_c_logistics ;
    private  TextView tv_t_c_logistics_details ;
    private  TextView tv_t_c_number ;
    private  TextView tv_t_c_time ;
    /**
     * The two map rows. lin_tihuo opens DriverPrivate_Map for the pick-up leg and lin_jiaohuo for
     * the delivery leg; onClick tells them apart by view id.
     */
    private  LinearLayout lin_tihuo, lin_jiaohuo;
    /**
     * creatView fills this container with one block per product, then carereplenishment appends
     * one block per replenishment.
     */
    private LinearLayout products_lin ;
    private TextView sum_tip_price ;
    /**
     * The step action button. RunUI sets its text, style and listener from the server step, and
     * the countdown handler and the three Post* callbacks overwrite it later.
     */
    private  TextView tv_t_c_orderdetail_complete ;
    /**
     * Tip price per truck from the order; sum_tip_price shows the order's total tip.
     */
    private  TextView tip_price ;
    private TextView tv_dun ;
    /**
     * Company logo loaded by logistics from url_logo, or the default avatar drawable when the
     * reply has none.
     */
    private ImageView img_login ;
    /**
     * Verification mark, made visible only when logistics reports the company's verify_phase as
     * exactly "SUCCESS".
     */
    private ImageView jinxing_img_v ;
    /**
     * lin_t_huowu and lin_j_huowu receive one card per pick-up and per delivery record. lin_prog_t
     * and lin_prog_j are the progress sections, visible only when the matching address id is set.
     * lin_user_role opens the demand user's homepage when tapped.
     */
    private LinearLayout lin_user_role, lin_t_huowu, lin_j_huowu, lin_prog_j, lin_prog_t;
    /**
     * Row for the replenishment total; setData hides it when the order has no replenish price.
     */
    private LinearLayout lin_buhuozongjia;
    /**
     * Hint shown only at step 1. It quotes the pick-up time that setData wrote into
     * tv_t_c_pick_up_time.
     */
    private TextView tv_hint;
    private TextView tv_buhuozongjia;
    private LinearLayout lin_appendix;
    /**
     * Header area. GetButton hides it for an unrecognised step, and a successful pick-up or
     * delivery request hides it too.
     */
    private LinearLayout lin_title;
    /**
     * tvLuHao holds the loss deduction sentence inside llTuHao. tv_zongdunshu is the total-tons
     * label, whose wording carereplenishment picks from isLiji.
     */
    private TextView tvLuHao, tv_zongdunshu;
    private LinearLayout llTuHao;
    /**
     * Freight unit-price label; carereplenishment gives it different wording for isLiji orders.
     */
    private TextView yunfei;
    /**
     * Label above the pick-up time; setData chooses between a start-time wording and a deadline
     * wording.
     */
    private TextView tvTihuoTime;
    /**
     * The countdown handler writes the time left to pay the tip here. RunUI hides this view and
     * writes the transport code into it after a fixed caption.
     */
    private TextView tv_yunshuma;
    /**
     * Company image loaded by setData from getCompany_url, with the default avatar on error.
     */
    private CircleImageView img_touxiang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById lookups would otherwise
        // return null.
        setContentView(R.layout.driverprivate_order_daitihuodeatilactivity);
        //获取序列化的Bundle
        bundle = getIntent().getExtras();
        // Without extras, postion keeps its default of 0.
        if (bundle != null) {
            postion = bundle.getInt("postion");
        }
        // Because this starts true, step 0.5 runs the countdown unless GetButton sees
        // time_tip_price "0".
        isPay = true;
        // These calls must run in this order. initView looks up the views. initData registers with
        // EventBus, which delivers the stored sticky order into onSendDaiTiHuoEventBus and fills
        // those views. Only then can initViewOper's GetButton and logistics read orderDetail for
        // their request bodies.
        initView();
        initData();
        initViewOper();
        // Fetches the company record used for the logistics details, the logo and the verification
        // mark.
        logistics();

    }

    /**
     * sticky = true lets this receive an order posted before the activity existed. Registration
     * happens on the main thread and the mode is MAIN, so EventBus calls this synchronously inside
     * register. The builders below only append, so a second delivery while registered adds a
     * second copy of every list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendDaiTiHuoEventBus(SendDaiTiHuoEventBus event) {
        // The bean is kept as delivered; later requests, map clicks and the role lookup read it.
        orderDetail = event.getYunShuOrderDetailJavaBean();
        Log.i("SQW", "测试订单详情页:" + orderDetail.toString());
        // setData fills the fixed views first. creatView and then carereplenishment append to
        // products_lin, so goods blocks come before replenishment blocks, and the last two calls
        // fill the pick-up and delivery record containers.
        setData();
        creatView();
        carereplenishment();
        creatBottonTiHuoView();
        creatBottonJiaoHuoView();
    }

    /**
     * Builds one block per entry of getProducts_arr. Each block has a header row with a 货物 tag and
     * the order's category name, then a shaded section with a label row and a two-column attribute
     * grid per spec. A summary row follows, and its contents depend on isLiji. The arrays only
     * hold the views during the build; the blocks end up in products_lin.
     */
    private void creatView() {
        // Each array has one slot per product. Only slot i is filled in each pass, and the arrays
        // are not kept after the method returns.
        LinearLayout[] view = new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] textview = new TextView[orderDetail.getProducts_arr().size()];
        LinearLayout[] lin1 = new LinearLayout[orderDetail.getProducts_arr().size()];
        LinearLayout[] lin2 = new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] textview2 = new TextView[orderDetail.getProducts_arr().size()];
        LinearLayout[] lin1_botton = new LinearLayout[orderDetail.getProducts_arr().size()];
        TextView[] tv1_botton = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv2_botton = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv3_botton = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv3_pice = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv1_pice = new TextView[orderDetail.getProducts_arr().size()];
        TextView[] tv2_ton = new TextView[orderDetail.getProducts_arr().size()];
        // i indexes both the product list and every per-product view array above.
        for (int i = 0; i < orderDetail.getProducts_arr().size(); i++) {
            // Reset for each product and then overwritten by each spec, so it ends as the last
            // spec's amount_unit and feeds the piece count below.
            String danjia="";
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view[i] = new LinearLayout(this);
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams b_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            b_lp.setMargins(0, 0, 0, 10);
            lin2[i] = new LinearLayout(this);
            lin2[i].setLayoutParams(b_lp);
            lin2[i].setOrientation(LinearLayout.HORIZONTAL);
            lin2[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_lp.setMargins(24, 0, 5, 0);
            textview2[i] = new TextView(this);
            textview2[i].setLayoutParams(tv2_lp);
            textview2[i].setPadding(10, 5, 10, 5);
            // The 8sp tag drawn on the order style drawable reads as a small label beside the 14sp
            // title that follows it.
            textview2[i].setTextSize(8.0f);
            textview2[i].setText("货物");
            textview2[i].setTextColor(getResources().getColor(R.color.xin_tv_nei));
            textview2[i].setBackground(getResources().getDrawable(R.drawable.driverprivate_order_style3));

            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textview[i] = new TextView(this);
            textview[i].setLayoutParams(tv_lp);
            textview[i].setTextSize(14.0f);
            textview[i].setPadding(24, 0, 0, 0);
            textview[i].setTextColor(getResources().getColor(R.color.xin_tv_title));
            // The title comes from the order, not from the product, so every product block shows
            // the same category name.
            textview[i].setText(orderDetail.getCategory_penult_chn());

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(24, 0, 0, 0);
            lin1[i] = new LinearLayout(this);
            lin1[i].setLayoutParams(lp2);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getResources().getColor(R.color.xin_lin));

            // These arrays are sized by this product's spec count, and j below walks them in step
            // with getGuige_arr.
            TextView[] tv_guige = new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            TextView[] tv_unit = new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            MyGridView[] gridView = new MyGridView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            DriverPrivate_HuoYuanFragmentAdapter[] adapter = new DriverPrivate_HuoYuanFragmentAdapter[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];

            LinearLayout[] lin_1 = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            LinearLayout[] lin_2 = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            LinearLayout[] lin_3 = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            for (int j = 0; j < orderDetail.getProducts_arr().get(i).getGuige_arr().size(); j++) {
                // lin_1 keeps LinearLayout's default horizontal orientation, so the spec label and
                // the unit label sit on one line.
                LinearLayout.LayoutParams lv_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lin_1[j] = new LinearLayout(this);
                lin_1[j].setLayoutParams(lv_1);


                // lin_2 and lin_3 both carry weight 1 in that horizontal row, so they split its
                // width evenly between spec and unit.
                LinearLayout.LayoutParams lv_2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                lin_2[j] = new LinearLayout(this);
                lin_2[j].setLayoutParams(lv_2);
                lin_2[j].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                LinearLayout.LayoutParams tv1_lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv1_lp.setMargins(24, 12, 0, 0);
                tv_guige[j] = new TextView(this);
                tv_guige[j].setLayoutParams(tv1_lp);
                tv_guige[j].setTextSize(12.0f);
                tv_guige[j].setTextColor(getResources().getColor(R.color.xin_tv_nei));

                // An empty spec name hides its label instead of leaving a blank gap.
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige())) {
                    tv_guige[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige() + " ");
                } else {
                    tv_guige[j].setVisibility(View.GONE);
                }


                LinearLayout.LayoutParams lv_3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                lin_3[j] = new LinearLayout(this);
                lin_3[j].setLayoutParams(lv_3);
                lin_3[j].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                LinearLayout.LayoutParams lv_unit = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lv_unit.setMargins(24, 12, 0, 0);
                tv_unit[j] = new TextView(this);
                tv_unit[j].setLayoutParams(lv_unit);
                tv_unit[j].setTextSize(12.0f);
                tv_unit[j].setTextColor(getResources().getColor(R.color.xin_text));


                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit())) {
                    // The per-piece weight, shown as "<amount_unit>吨/件", appears only for isLiji
                    // orders. Otherwise, or when amount_unit is empty, the label is hidden.
                    if(orderDetail.isLiji()){
                        tv_unit[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit() + "吨/件");
                    }else {
                        tv_unit[j].setVisibility(View.GONE);
                    }

                }else{
                    tv_unit[j].setVisibility(View.GONE);
                }

                // Overwritten for every spec: with specs whose units are "2" then "2.5", danjia
                // ends as "2.5".
                danjia=orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit();
                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                gridView[j] = new MyGridView(this);
                gridView[j].setLayoutParams(gr_lp);
                // Attributes are laid out two per row through the adapter built next.
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12, 0, 0, 0);
                // Each spec gets a new adapter because each spec supplies its own attribute list.
                adapter[j] = new DriverPrivate_HuoYuanFragmentAdapter(this);
                adapter[j].setList(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAttribute());
                gridView[j].setAdapter(adapter[j]);

                lin_2[j].addView(tv_guige[j]);
                lin_3[j].addView(tv_unit[j]);
                lin_1[j].addView(lin_2[j]);
                lin_1[j].addView(lin_3[j]);
                // Each spec adds its label row followed by its grid, so specs appear in list
                // order.
                lin1[i].addView(lin_1[j]);
                lin1[i].addView(gridView[j]);
            }

            lin2[i].addView(textview2[i]);
            lin2[i].addView(textview[i]);
            view[i].addView(lin2[i]);
            view[i].addView(lin1[i]);

            // Summary row under the product block. Its margins indent it to line up with the
            // shaded section and leave space below the block.
            LinearLayout.LayoutParams lv1_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv1_botton.setMargins(24, 12, 0, 24);
            lin1_botton[i] = new LinearLayout(this);
            lin1_botton[i].setLayoutParams(lv1_botton);
            lin1_botton[i].setOrientation(LinearLayout.HORIZONTAL);
            lin1_botton[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            LinearLayout.LayoutParams lv2_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv1_botton[i] = new TextView(this);
            tv1_botton[i].setLayoutParams(lv2_botton);
            tv1_botton[i].setTextSize(14.0f);
            tv1_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            // Label for the summary row of orders that are not isLiji; tv1_pice holds its value.
            tv1_botton[i].setText("过磅运费");

            tv1_pice[i] = new TextView(this);
            tv1_pice[i].setLayoutParams(lv2_botton);
            tv1_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv1_pice[i].setTextSize(14.0f);
            // The product's own price only decides whether the text is set. The amount shown is
            // the order-level getPrict.
            if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice())) {

                tv1_pice[i].setText(" ￥"+orderDetail.getPrict()+"元");
            }

            // The piece-count label and value are created only for isLiji orders, matching the
            // branch further down that adds them.
            if(orderDetail.isLiji()){
                LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lv4_botton.setMargins(24,0, 0, 0);
                tv3_botton[i] = new TextView(this);
                tv3_botton[i].setLayoutParams(lv4_botton);
                tv3_botton[i].setTextSize(14.0f);
                tv3_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
                tv3_botton[i].setText("理计件数");

                tv3_pice[i] = new TextView(this);
                tv3_pice[i].setLayoutParams(lv4_botton);
                tv3_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
                tv3_pice[i].setTextSize(14.0f);
                // Both strings must be non-empty before parsing; if either is empty, the value
                // text stays blank.
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice()) && !TextUtils.isEmpty(danjia)) {
                    // The pattern has no fraction digits and rounds half-even: order amount "31"
                    // over danjia "2" gives 15.5 and shows "16件", and "30" over "2.5" shows "12件".
                    // The dividend is the order's total amount, not this product's.
                    DecimalFormat decimalFormat=new DecimalFormat("########0");
                    tv3_pice[i].setText(decimalFormat.format(Double.parseDouble(orderDetail.getAmount())/Double.parseDouble(danjia))+"件");
                }
            }
            LinearLayout.LayoutParams lv3_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv3_botton.setMargins(24, 0, 0, 0);
            tv2_botton[i] = new TextView(this);
            tv2_botton[i].setLayoutParams(lv3_botton);
            tv2_botton[i].setTextSize(14.0f);
            tv2_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            if(orderDetail.isLiji()){
                tv2_botton[i].setText("理计重量");
            }else{
                tv2_botton[i].setText("重量");
            }


            LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_ton[i] = new TextView(this);
            tv2_ton[i].setLayoutParams(lv4_botton);
            tv2_ton[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv2_ton[i].setTextSize(14.0f);
            // Product amount in tons, left blank when the product has none.
            if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getAmount())) {

                tv2_ton[i].setText(" "+orderDetail.getProducts_arr().get(i).getAmount()+"吨");
            }

            // isLiji orders show only the piece count. Other orders show the weighed freight price
            // followed by the weight.
            if (orderDetail.isLiji()) {
                lin1_botton[i].addView(tv3_botton[i]);
                lin1_botton[i].addView(tv3_pice[i]);
            }else{
                lin1_botton[i].addView(tv1_botton[i]);
                lin1_botton[i].addView(tv1_pice[i]);
                lin1_botton[i].addView(tv2_botton[i]);
                lin1_botton[i].addView(tv2_ton[i]);

            }


            view[i].addView(lin1_botton[i]);
            // Blocks are appended in product order.
            products_lin.addView(view[i]);
        }
    }

    /**
     * Builds one block per entry of getProducts_replenish in the same shape as creatView, tagged
     * 补货. Each product name gets a name and unit row plus a two-column p_attributes grid, and each
     * block ends with a summary row. The total-ton and freight labels are reworded before the
     * loop, so that happens even when the list is empty.
     */
    private void carereplenishment() {
        // One slot per replenishment in each array, used only while the block is built.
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
        if (orderDetail.isLiji()){
            tv_zongdunshu.setText("理计总吨数");
            yunfei.setText("过磅运费（元/吨）");
        }else {
            tv_zongdunshu.setText("总吨数");
            yunfei.setText("运输单价（元/吨）");
        }
        // i indexes the replenishment list and, in the summary row, also the product list.
        for (int i = 0; i < orderDetail.getProducts_replenish().size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view[i] = new LinearLayout(this);
            view[i].setLayoutParams(lp);
            view[i].setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams b_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            b_lp.setMargins(0, 0, 0, 10);
            lin_2[i] = new LinearLayout(this);
            lin_2[i].setLayoutParams(b_lp);
            lin_2[i].setOrientation(LinearLayout.HORIZONTAL);
            lin_2[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv2_lp.setMargins(24, 0, 5, 0);
            textview_2[i] = new TextView(this);
            textview_2[i].setLayoutParams(tv2_lp);
            textview_2[i].setPadding(10, 5, 10, 5);
            textview_2[i].setTextSize(8.0f);
            // The 补货 tag sets these blocks apart from creatView's 货物 blocks in the same container.
            textview_2[i].setText("补货");
            textview_2[i].setTextColor(getResources().getColor(R.color.xin_tv_nei));
            textview_2[i].setBackground(getResources().getDrawable(R.drawable.driverprivate_order_style3));

            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textview1[i] = new TextView(this);
            textview1[i].setLayoutParams(tv_lp);
            textview1[i].setTextSize(14.0f);
            textview1[i].setPadding(24, 0, 0, 0);
            textview1[i].setTextColor(getResources().getColor(R.color.xin_tv_title));
            textview1[i].setText(orderDetail.getCategory_penult_chn());
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(24, 0, 0, 0);
            lin1[i] = new LinearLayout(this);
            lin1[i].setLayoutParams(lp1);
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getResources().getColor(R.color.xin_lin));
            lin1[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            // These arrays are sized by this replenishment's product_name list and walked by j
            // below.
            LinearLayout[] lin2 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];

            LinearLayout[] lin3 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout[] lin4 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            LinearLayout[] lin5 = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];

            TextView[] textview2 = new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            TextView[] tv_unit = new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            MyGridView[] gridView = new MyGridView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];

            DriverPrivate_HuoYuanBuHuoFragmentAdapter[] adapter = new DriverPrivate_HuoYuanBuHuoFragmentAdapter[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];

            for (int j = 0; j < orderDetail.getProducts_replenish().get(i).getProduct_name().size(); j++) {
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp2.setMargins(24, 12, 0, 0);
                lin2[j] = new LinearLayout(this);
                lin2[j].setLayoutParams(lp2);
                lin2[j].setOrientation(LinearLayout.HORIZONTAL);
                lin2[j].setBackgroundColor(getResources().getColor(R.color.xin_lin));
                lin2[j].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

                // lin4 and lin5 each take weight 1 inside the horizontal lin2, so the name and the
                // unit share the row.
                LinearLayout.LayoutParams lv_4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                lin4[j] = new LinearLayout(this);
                lin4[j].setLayoutParams(lv_4);
                lin4[j].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                lin4[j].setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams tv_lp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textview2[j] = new TextView(this);
                textview2[j].setLayoutParams(tv_lp2);
                textview2[j].setPadding(0, 3, 0, 0);
                textview2[j].setTextSize(12.0f);
                textview2[j].setTextColor(getResources().getColor(R.color.xin_tv_nei));

                // An empty name leaves the label blank but still added. In creatView, an empty
                // spec label is hidden instead.
                if (!TextUtils.isEmpty(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName())) {

                    textview2[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName());
                }
                lin4[j].addView(textview2[j]);
                lin2[j].addView(lin4[j]);

                LinearLayout.LayoutParams lv_5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1f);
                lin5[j] = new LinearLayout(this);
                lin5[j].setLayoutParams(lv_5);
                lin5[j].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                lin5[j].setOrientation(LinearLayout.VERTICAL);

                LinearLayout.LayoutParams tv_lp3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv_unit[j] = new TextView(this);
                tv_unit[j].setLayoutParams(tv_lp3);
                tv_unit[j].setTextSize(12.0f);
                tv_unit[j].setTextColor(getResources().getColor(R.color.xin_text));
                if (!TextUtils.isEmpty(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getAmount_unit())) {
                    // As in creatView, the per-piece weight shows only for isLiji orders with a
                    // non-empty unit.
                    if (orderDetail.isLiji()){
                        tv_unit[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getAmount_unit()+"吨/件");
                    }else{
                        tv_unit[j].setVisibility(View.GONE);
                    }
                }else {

                    tv_unit[j].setVisibility(View.GONE);
                }
                lin5[j].addView(tv_unit[j]);
                lin2[j].addView(lin5[j]);
                // For each product name, the row goes in first and its attribute grid right after
                // it.
                lin1[i].addView(lin2[j]);
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp3.setMargins(0, 0, 0, 0);
                lin3[j] = new LinearLayout(this);
                lin3[j].setLayoutParams(lp3);
                lin3[j].setOrientation(LinearLayout.VERTICAL);
                lin3[j].setBackgroundColor(getResources().getColor(R.color.xin_lin));

                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                gridView[j] = new MyGridView(this);
                gridView[j].setLayoutParams(gr_lp);
                gridView[j].setNumColumns(2);
                gridView[j].setPadding(12, 0, 0, 0);
                // The replenishment adapter receives getP_attributes, a different list from the
                // one creatView gives its adapter.
                adapter[j] = new DriverPrivate_HuoYuanBuHuoFragmentAdapter(this);
                adapter[j].setList(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getP_attributes());
                gridView[j].setAdapter(adapter[j]);
                lin3[j].addView(gridView[j]);
                lin1[i].addView(lin3[j]);
            }
            lin_2[i].addView(textview_2[i]);
            lin_2[i].addView(textview1[i]);
            view[i].addView(lin_2[i]);
            view[i].addView(lin1[i]);
            LinearLayout.LayoutParams lv1_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv1_botton.setMargins(24, 12, 0, 24);
            lin1_botton[i] = new LinearLayout(this);

            lin1_botton[i].setLayoutParams(lv1_botton);
            lin1_botton[i].setOrientation(LinearLayout.HORIZONTAL);
            lin1_botton[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            LinearLayout.LayoutParams lv2_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            tv1_botton[i] = new TextView(this);
            tv1_botton[i].setLayoutParams(lv2_botton);
            tv1_botton[i].setTextSize(14.0f);
            tv1_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            // This summary row shows the freight price label for both order kinds. creatView shows
            // a piece count instead when the order is isLiji.
            tv1_botton[i].setText("过磅运费");

            tv1_pice[i] = new TextView(this);
            tv1_pice[i].setLayoutParams(lv2_botton);
            tv1_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv1_pice[i].setTextSize(14.0f);
            // Replenishment i is paired with product i by position. The bound check stops extra
            // replenishments, such as the third of three against two products, from indexing past
            // the product list; their price text stays blank.
            if (i < orderDetail.getProducts_arr().size() && !TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice())) {

                tv1_pice[i].setText(" ￥"+orderDetail.getPrict()+"元");
            }
            LinearLayout.LayoutParams lv3_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lv3_botton.setMargins(24, 0, 0, 0);
            tv2_botton[i] = new TextView(this);
            tv2_botton[i].setLayoutParams(lv3_botton);
            tv2_botton[i].setTextSize(14.0f);
            tv2_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            // The weight label's wording follows isLiji, but the value beside it does not.
            if(orderDetail.isLiji()){
                tv2_botton[i].setText("理计重量");
            }else{
                tv2_botton[i].setText("重量");
            }


            LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            tv2_ton[i] = new TextView(this);
            tv2_ton[i].setLayoutParams(lv4_botton);
            tv2_ton[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv2_ton[i].setTextSize(14.0f);
            // Shows fixed text instead of a tonnage, under the same positional pairing and bound
            // check as the price.
            if (i < orderDetail.getProducts_arr().size() && !TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getAmount())) {

                tv2_ton[i].setText(" 实际补货计算");
            }

            // All four views are added regardless of isLiji, so this row has the same shape for
            // both order kinds.
            lin1_botton[i].addView(tv1_botton[i]);
            lin1_botton[i].addView(tv1_pice[i]);
            lin1_botton[i].addView(tv2_botton[i]);
            lin1_botton[i].addView(tv2_ton[i]);
            view[i].addView(lin1_botton[i]);
            // These blocks land after creatView's blocks because onSendDaiTiHuoEventBus calls
            // creatView first.
            products_lin.addView(view[i]);
        }
    }

    /**
     * 提货视图
     */
    private void creatBottonTiHuoView() {
        // Builds one card per getOrderloading record into lin_t_huowu. Each card holds the
        // record's time and tons, then one category card per product category (tag 货物) and one per
        // replenishment category (tag 补货). Each category card lists its product names with loaded,
        // remaining and remaining-piece figures and an attribute grid.
        View[] view = new View[orderDetail.getOrderloading().size()];
        TextView[] tv_count = new TextView[orderDetail.getOrderloading().size()];
        TextView[] tv_time = new TextView[orderDetail.getOrderloading().size()];
        TextView[] tv_amount = new TextView[orderDetail.getOrderloading().size()];
        TextView[] tv_amount_send_start = new TextView[orderDetail.getOrderloading().size()];
        TextView[] tv_amount_send_end = new TextView[orderDetail.getOrderloading().size()];
        LinearLayout[] lin_tihuo = new LinearLayout[orderDetail.getOrderloading().size()];
        LinearLayout[] lin_t_buhuo = new LinearLayout[orderDetail.getOrderloading().size()];
        TextView[] tv_text1 = new TextView[orderDetail.getOrderloading().size()];

        // Walking from the last index down appends the last record first: with three records, the
        // cards read 第3次, 第2次, 第1次 from top to bottom.
        for (int i = orderDetail.getOrderloading().size() - 1; i >= 0; i--) {
            // Each record inflates driverprivate_order_daitihuo_t_item, so the ids looked up below
            // must exist in that layout.
            view[i] = View.inflate(this, R.layout.driverprivate_order_daitihuo_t_item, null);
            tv_count[i] = (TextView) view[i].findViewById(R.id.tv_count);
            tv_time[i] = (TextView) view[i].findViewById(R.id.tv_time);
            tv_amount[i] = (TextView) view[i].findViewById(R.id.tv_amount);
            tv_amount_send_start[i] = (TextView) view[i].findViewById(R.id.tv_amount_send_start);
            tv_amount_send_end[i] = (TextView) view[i].findViewById(R.id.tv_amount_send_end);
            tv_text1[i] = (TextView) view[i].findViewById(R.id.tv_text1);
            // The same item layout serves both builders, so this caption is what marks the card as
            // a pick-up.
            tv_text1[i].setText("本次提货");
            // This local array shadows the field lin_tihuo (the map row). Inside this method the
            // name means each card's goods container.
            lin_tihuo[i] = (LinearLayout) view[i].findViewById(R.id.lin_tihou);
            lin_t_buhuo[i] = (LinearLayout) view[i].findViewById(R.id.lin_t_buhuo);
            // The count is the 1-based list index, so it stays tied to the record's position
            // rather than to where the card appears.
            tv_count[i].setText("第" + (i + 1) + "次提货");

            // The server time is converted from GMT to local before TimeUtils.times1 formats it.
            tv_time[i].setText(TimeUtils.times1(TimeUtils.GTMToLocal(orderDetail.getOrderloading().get(i).getLoading_time())));

            // This record's amount plus its send start and send end tons, each with a 吨 suffix.
            tv_amount[i].setText(orderDetail.getOrderloading().get(i).getAmount() + "吨");
            tv_amount_send_start[i].setText(orderDetail.getOrderloading().get(i).getAmount_send_start() + "吨");
            tv_amount_send_end[i].setText(orderDetail.getOrderloading().get(i).getAmount_send_end() + "吨");
            View[] view_top = new View[orderDetail.getOrderloading().get(i).getProductcategorie().size()];
            TextView[] tv_top_title = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().size()];
            LinearLayout[] lin_tihuo_centre = new LinearLayout[orderDetail.getOrderloading().get(i).getProductcategorie().size()];
            TextView[] tv_top_variable = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().size()];
            // j walks the product categories of record i. Each gets a freshly inflated top view
            // whose lin_tihuo_centre collects the product name views.
            for (int j = 0; j < orderDetail.getOrderloading().get(i).getProductcategorie().size(); j++) {
                view_top[j] = View.inflate(this, R.layout.driverprivate_order_tihuocount_top, null);
                tv_top_title[j] = (TextView) view_top[j].findViewById(R.id.tv_top_title);
                lin_tihuo_centre[j] = (LinearLayout) view_top[j].findViewById(R.id.lin_tihuo_centre);
                tv_top_variable[j] = (TextView) view_top[j].findViewById(R.id.tv_top_variable);
                tv_top_variable[j].setText("货物");
                tv_top_variable[j].setBackgroundResource(R.drawable.driverprivate_order_style3);

                // The five category layer names are joined by single spaces. Java string
                // concatenation turns a null layer into the text "null".
                tv_top_title[j].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_1_chn() + " " + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_2_chn() + " " + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_3_chn() + " " + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_4_chn() + " " + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_5_chn());
                View[] view_centre = new View[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_centre_title = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_centre_centre = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                MyGridView[] myGridViews = new MyGridView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];

                DriverPrivate_Order_TongYongAdapter[] adapter = new DriverPrivate_Order_TongYongAdapter[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                List<String>[] list = new List[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];

                TextView[] tv_weigh_scales = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_plan_scales = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_text_jihua = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_plan_scales_jian = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                // k walks the product names within category j, and each gets an inflated centre
                // view.
                for (int k = 0; k < orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size(); k++) {
                    view_centre[k] = View.inflate(this, R.layout.driverprivate_order_tihuocount_centre, null);
                    tv_centre_title[k] = (TextView) view_centre[k].findViewById(R.id.tv_centre_title);
                    tv_centre_centre[k] = (TextView) view_centre[k].findViewById(R.id.tv_centre_centre);
                    myGridViews[k] = (MyGridView) view_centre[k].findViewById(R.id.grid_view);
                    tv_weigh_scales[k] = (TextView) view_centre[k].findViewById(R.id.tv_weigh_scales);
                    tv_plan_scales[k] = (TextView) view_centre[k].findViewById(R.id.tv_plan_scales);
                    // The layout's textView9 is relabelled for pick-up here and for delivery in
                    // the next method.
                    tv_text_jihua[k] = (TextView) view_centre[k].findViewById(R.id.textView9);
                    tv_plan_scales_jian[k] = (TextView) view_centre[k].findViewById(R.id.tv_plan_scales_jian);
                    tv_text_jihua[k].setText("计划提货");
                    // Loaded tons, remaining tons and remaining pieces, in that order.
                    tv_weigh_scales[k].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getLoading_amount() + "吨");
                    tv_plan_scales[k].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getLoading_amount_remain() + "吨");
                    tv_plan_scales_jian[k].setText("(" + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getLoading_number_remain() + "件)");
                    adapter[k] = new DriverPrivate_Order_TongYongAdapter(this);
                    list[k] = new ArrayList<>();
                    tv_centre_title[k].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getName());
                    tv_centre_centre[k].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAmount_unit() + "吨/件");
                    // One grid cell per attribute, formatted as "name value unit".
                    for (int x = 0; x < orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().size(); x++) {
                        list[k].add(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getName() + " " + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getValue() + " " + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getUnit());
                    }
                    // Each product name gets its own list and adapter, so the grids never share
                    // data.
                    adapter[k].setMlist(list[k]);
                    myGridViews[k].setAdapter(adapter[k]);
                    lin_tihuo_centre[j].addView(view_centre[k]);
                }
                // Category cards go into the record's goods container in list order.
                lin_tihuo[i].addView(view_top[j]);
            }
            /**补货**/
            View[] b_view_top = new View[orderDetail.getOrderloading().get(i).getProducts_replenishe().size()];
            // The replenishment arrays are sized from getProducts_replenishe of the same record.
            TextView[] b_tv_top_title = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().size()];
            LinearLayout[] b_lin_tihuo_centre = new LinearLayout[orderDetail.getOrderloading().get(i).getProducts_replenishe().size()];
            TextView[] b_tv_top_variable = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().size()];
            // Same structure as the goods loop above, but drawn from getProducts_replenishe and
            // placed in the record's replenishment container.
            for (int j = 0; j < orderDetail.getOrderloading().get(i).getProducts_replenishe().size(); j++) {
                b_view_top[j] = View.inflate(this, R.layout.driverprivate_order_tihuocount_top, null);
                b_tv_top_title[j] = (TextView) b_view_top[j].findViewById(R.id.tv_top_title);
                b_lin_tihuo_centre[j] = (LinearLayout) b_view_top[j].findViewById(R.id.lin_tihuo_centre);
                b_tv_top_variable[j] = (TextView) b_view_top[j].findViewById(R.id.tv_top_variable);
                b_tv_top_variable[j].setText("补货");
                b_tv_top_variable[j].setBackgroundResource(R.drawable.driverprivate_order_style3);

                b_tv_top_title[j].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_1_chn() + " " + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_2_chn() + " " + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_3_chn() + " " + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_4_chn() + " " + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_5_chn());
                View[] b_view_centre = new View[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_centre_title = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_centre_centre = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                MyGridView[] b_myGridViews = new MyGridView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];

                DriverPrivate_Order_TongYongAdapter[] b_adapter = new DriverPrivate_Order_TongYongAdapter[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                List<String>[] b_list = new List[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];

                TextView[] b_tv_weigh_scales = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_plan_scales = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_text_jihua = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_plan_scales_jian = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                for (int k = 0; k < orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size(); k++) {
                    b_view_centre[k] = View.inflate(this, R.layout.driverprivate_order_tihuocount_centre, null);
                    b_tv_centre_title[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_centre_title);
                    b_tv_centre_centre[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_centre_centre);
                    b_myGridViews[k] = (MyGridView) b_view_centre[k].findViewById(R.id.grid_view);
                    b_tv_weigh_scales[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_weigh_scales);
                    b_tv_plan_scales[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_plan_scales);
                    b_tv_text_jihua[k] = (TextView) b_view_centre[k].findViewById(R.id.textView9);
                    b_tv_plan_scales_jian[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_plan_scales_jian);
                    b_tv_text_jihua[k].setText("计划提货");
                    b_tv_weigh_scales[k].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getLoading_amount() + "吨");
                    b_tv_plan_scales[k].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getLoading_amount_remain() + "吨");
                    b_tv_plan_scales_jian[k].setText("(" + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getLoading_number_remain() + "件)");
                    b_adapter[k] = new DriverPrivate_Order_TongYongAdapter(this);
                    b_list[k] = new ArrayList<>();
                    b_tv_centre_title[k].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getName());
                    b_tv_centre_centre[k].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAmount_unit() + "吨/件");
                    for (int x = 0; x < orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().size(); x++) {
                        b_list[k].add(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getName() + " " + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getValue() + " " + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getUnit());
                    }

                    b_adapter[k].setMlist(b_list[k]);
                    b_myGridViews[k].setAdapter(b_adapter[k]);
                    b_lin_tihuo_centre[j].addView(b_view_centre[k]);
                }
                lin_t_buhuo[i].addView(b_view_top[j]);
            }
            // The finished card is appended, so the cards follow the descending loop order.
            lin_t_huowu.addView(view[i]);
        }
    }

    /**
     * 交货视图
     */

    private void creatBottonJiaoHuoView() {
        // Mirrors creatBottonTiHuoView for getOrderunloadings into lin_j_huowu. It uses delivery
        // wording and the unloading amount, remainder and remaining-piece getters, while the
        // record time still comes from each unloading record's getLoading_time.
        View[] view = new View[orderDetail.getOrderunloadings().size()];
        TextView[] tv_count = new TextView[orderDetail.getOrderunloadings().size()];
        TextView[] tv_time = new TextView[orderDetail.getOrderunloadings().size()];
        TextView[] tv_amount = new TextView[orderDetail.getOrderunloadings().size()];
        TextView[] tv_amount_send_start = new TextView[orderDetail.getOrderunloadings().size()];
        TextView[] tv_amount_send_end = new TextView[orderDetail.getOrderunloadings().size()];
        LinearLayout[] lin_tihuo = new LinearLayout[orderDetail.getOrderunloadings().size()];
        LinearLayout[] lin_t_buhuo = new LinearLayout[orderDetail.getOrderunloadings().size()];

        TextView[] tv_text1 = new TextView[orderDetail.getOrderunloadings().size()];
        // Same descending order as the pick-up cards, so the last delivery record is on top.
        for (int i = orderDetail.getOrderunloadings().size() - 1; i >= 0; i--) {
            // Same item layout as the pick-up cards, so the ids looked up below must match it.
            view[i] = View.inflate(this, R.layout.driverprivate_order_daitihuo_t_item, null);
            tv_count[i] = (TextView) view[i].findViewById(R.id.tv_count);
            tv_time[i] = (TextView) view[i].findViewById(R.id.tv_time);
            tv_amount[i] = (TextView) view[i].findViewById(R.id.tv_amount);
            tv_amount_send_start[i] = (TextView) view[i].findViewById(R.id.tv_amount_send_start);
            tv_amount_send_end[i] = (TextView) view[i].findViewById(R.id.tv_amount_send_end);
            tv_text1[i] = (TextView) view[i].findViewById(R.id.tv_text1);
            // This caption is the only thing marking the shared item layout as a delivery card.
            tv_text1[i].setText("本次交货");
            // A local array that shadows the field lin_tihuo, as in the pick-up builder.
            lin_tihuo[i] = (LinearLayout) view[i].findViewById(R.id.lin_tihou);
            lin_t_buhuo[i] = (LinearLayout) view[i].findViewById(R.id.lin_t_buhuo);
            tv_count[i].setText("第" + (i + 1) + "次交货");

            // GMT-to-local conversion and then times1 formatting, as on the pick-up cards.
            tv_time[i].setText(TimeUtils.times1(TimeUtils.GTMToLocal(orderDetail.getOrderunloadings().get(i).getLoading_time())));

            tv_amount[i].setText(orderDetail.getOrderunloadings().get(i).getAmount() + "吨");
            tv_amount_send_start[i].setText(orderDetail.getOrderunloadings().get(i).getAmount_send_start() + "吨");
            tv_amount_send_end[i].setText(orderDetail.getOrderunloadings().get(i).getAmount_send_end() + "吨");
            // One top view per product category of this delivery record, each tagged 货物 below.
            View[] view_top = new View[orderDetail.getOrderunloadings().get(i).getProductcategorie().size()];
            TextView[] tv_top_title = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().size()];
            LinearLayout[] lin_tihuo_centre = new LinearLayout[orderDetail.getOrderunloadings().get(i).getProductcategorie().size()];
            TextView[] tv_top_variable = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().size()];
            for (int j = 0; j < orderDetail.getOrderunloadings().get(i).getProductcategorie().size(); j++) {
                view_top[j] = View.inflate(this, R.layout.driverprivate_order_tihuocount_top, null);
                tv_top_title[j] = (TextView) view_top[j].findViewById(R.id.tv_top_title);
                lin_tihuo_centre[j] = (LinearLayout) view_top[j].findViewById(R.id.lin_tihuo_centre);
                tv_top_variable[j] = (TextView) view_top[j].findViewById(R.id.tv_top_variable);
                tv_top_variable[j].setText("货物");
                tv_top_variable[j].setBackgroundResource(R.drawable.driverprivate_order_style3);

                tv_top_title[j].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_1_chn() + " " + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_2_chn() + " " + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_3_chn() + " " + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_4_chn() + " " + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_5_chn());
                View[] view_centre = new View[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_centre_title = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_centre_centre = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                MyGridView[] myGridViews = new MyGridView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                DriverPrivate_Order_TongYongAdapter[] adapter = new DriverPrivate_Order_TongYongAdapter[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                List<String>[] list = new List[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];

                TextView[] tv_weigh_scales = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_plan_scales = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_text_jihua = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                TextView[] tv_plan_scales_jian = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];

                for (int k = 0; k < orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size(); k++) {
                    view_centre[k] = View.inflate(this, R.layout.driverprivate_order_tihuocount_centre, null);
                    tv_centre_title[k] = (TextView) view_centre[k].findViewById(R.id.tv_centre_title);
                    tv_centre_centre[k] = (TextView) view_centre[k].findViewById(R.id.tv_centre_centre);
                    myGridViews[k] = (MyGridView) view_centre[k].findViewById(R.id.grid_view);

                    tv_weigh_scales[k] = (TextView) view_centre[k].findViewById(R.id.tv_weigh_scales);
                    tv_plan_scales[k] = (TextView) view_centre[k].findViewById(R.id.tv_plan_scales);
                    tv_text_jihua[k] = (TextView) view_centre[k].findViewById(R.id.textView9);
                    tv_plan_scales_jian[k] = (TextView) view_centre[k].findViewById(R.id.tv_plan_scales_jian);
                    tv_text_jihua[k].setText("计划交货");
                    // Unloading figures replace the loading ones used on pick-up cards.
                    tv_weigh_scales[k].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getUnloading_amount() + "吨");
                    tv_plan_scales[k].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getUnloading_amount_remain() + "吨");
                    tv_plan_scales_jian[k].setText("(" + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getUnloading_number_remain() + "件)");


                    adapter[k] = new DriverPrivate_Order_TongYongAdapter(this);
                    list[k] = new ArrayList<>();
                    tv_centre_title[k].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getName());
                    tv_centre_centre[k].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAmount_unit() + "吨/件");
                    // Attribute cells are formatted "name value unit", as on pick-up cards.
                    for (int x = 0; x < orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().size(); x++) {
                        list[k].add(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getName() + " " + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getValue() + " " + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getUnit());
                    }
                    adapter[k].setMlist(list[k]);
                    myGridViews[k].setAdapter(adapter[k]);
                    lin_tihuo_centre[j].addView(view_centre[k]);
                }
                lin_tihuo[i].addView(view_top[j]);
            }
            /**补货**/
            View[] b_view_top = new View[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size()];
            TextView[] b_tv_top_title = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size()];
            LinearLayout[] b_lin_tihuo_centre = new LinearLayout[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size()];
            TextView[] b_tv_top_variable = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size()];
            // This delivery record's replenishment categories go into its lin_t_buhuo container.
            for (int j = 0; j < orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size(); j++) {
                b_view_top[j] = View.inflate(this, R.layout.driverprivate_order_tihuocount_top, null);
                b_tv_top_title[j] = (TextView) b_view_top[j].findViewById(R.id.tv_top_title);
                b_lin_tihuo_centre[j] = (LinearLayout) b_view_top[j].findViewById(R.id.lin_tihuo_centre);
                b_tv_top_variable[j] = (TextView) b_view_top[j].findViewById(R.id.tv_top_variable);
                // The 补货 tag, as on the pick-up cards.
                b_tv_top_variable[j].setText("补货");
                b_tv_top_variable[j].setBackgroundResource(R.drawable.driverprivate_order_style3);

                b_tv_top_title[j].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_1_chn() + " " + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_2_chn() + " " + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_3_chn() + " " + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_4_chn() + " " + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_5_chn());
                View[] b_view_centre = new View[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_centre_title = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_centre_centre = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                MyGridView[] b_myGridViews = new MyGridView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];

                DriverPrivate_Order_TongYongAdapter[] b_adapter = new DriverPrivate_Order_TongYongAdapter[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                List<String>[] b_list = new List[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_weigh_scales = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_plan_scales = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_text_jihua = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                TextView[] b_tv_plan_scales_jian = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                for (int k = 0; k < orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size(); k++) {
                    b_view_centre[k] = View.inflate(this, R.layout.driverprivate_order_tihuocount_centre, null);
                    b_tv_centre_title[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_centre_title);
                    b_tv_centre_centre[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_centre_centre);
                    b_myGridViews[k] = (MyGridView) b_view_centre[k].findViewById(R.id.grid_view);
                    b_tv_weigh_scales[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_weigh_scales);
                    b_tv_plan_scales[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_plan_scales);
                    b_tv_text_jihua[k] = (TextView) b_view_centre[k].findViewById(R.id.textView9);
                    b_tv_plan_scales_jian[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_plan_scales_jian);
                    b_tv_text_jihua[k].setText("计划交货");
                    b_tv_weigh_scales[k].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getUnloading_amount() + "吨");
                    b_tv_plan_scales[k].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getUnloading_amount_remain() + "吨");
                    b_tv_plan_scales_jian[k].setText("(" + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getUnloading_number_remain() + "件)");

                    b_adapter[k] = new DriverPrivate_Order_TongYongAdapter(this);
                    b_list[k] = new ArrayList<>();
                    b_tv_centre_title[k].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getName());
                    b_tv_centre_centre[k].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAmount_unit() + "吨/件");
                    for (int x = 0; x < orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().size(); x++) {
                        b_list[k].add(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getName() + " " + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getValue() + " " + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getUnit());
                    }
                    b_adapter[k].setMlist(b_list[k]);
                    b_myGridViews[k].setAdapter(b_adapter[k]);
                    b_lin_tihuo_centre[j].addView(b_view_centre[k]);
                }
                lin_t_buhuo[i].addView(b_view_top[j]);
            }
            // Appended in descending index order, as in the pick-up builder.
            lin_j_huowu.addView(view[i]);
        }
    }


    /**
     * 设置数据
     */
    private void setData() {
        // One try spans the whole method. The first exception, such as a non-numeric amount in
        // parseInt or a short time string in substring, ends it with only a log line, and every
        // view after that point keeps its layout text.
        try {
            // ProgressBar takes ints, so only the part before the first dot is parsed: "25.8" tons
            // gives a maximum of 25, and "12.9" received gives progress 12.
            if (orderDetail.getAmount().contains(".")) {
                String str = orderDetail.getAmount().substring(0, orderDetail.getAmount().indexOf("."));
                progressBar_j.setMax(Integer.parseInt(str));
            } else {
                progressBar_j.setMax(Integer.parseInt(orderDetail.getAmount()));
            }

            // Delivery progress is the received tons from getAmount_receive_sub, truncated the
            // same way.
            if (orderDetail.getAmount_receive_sub().contains(".")) {
                String str = orderDetail.getAmount_receive_sub().substring(0, orderDetail.getAmount_receive_sub().indexOf("."));
                progressBar_j.setProgress(Integer.parseInt(str));
            } else {
                progressBar_j.setProgress(Integer.parseInt(orderDetail.getAmount_receive_sub()));
            }

            // The labels show the full decimal strings, not the truncated bar values.
            tv_j_dun.setText("已交货:" + orderDetail.getAmount_receive_sub() + "吨");
            tv_j_z_dun.setText("总交货计划:" + orderDetail.getAmount() + "吨");

            // The pick-up bar uses the same order amount as its maximum and the sent tons from
            // getAmount_send_sub as its progress.
            if (orderDetail.getAmount().contains(".")) {
                String str = orderDetail.getAmount().substring(0, orderDetail.getAmount().indexOf("."));
                progressBar.setMax(Integer.parseInt(str));
            } else {
                progressBar.setMax(Integer.parseInt(orderDetail.getAmount()));
            }
            if (orderDetail.getAmount_send_sub().contains(".")) {
                String str = orderDetail.getAmount_send_sub().substring(0, orderDetail.getAmount_send_sub().indexOf("."));
                progressBar.setProgress(Integer.parseInt(str));
            } else {
                progressBar.setProgress(Integer.parseInt(orderDetail.getAmount_send_sub()));
            }
            // Pick-up labels, again showing the untruncated strings.
            tv_t_dun.setText("已提货: " + orderDetail.getAmount_send_sub() + "吨");
            tv_t_z_dun.setText("总提货计划: " + orderDetail.getAmount() + "吨");
            // Per-truck tip and total tip, each with its unit suffix.
            tip_price.setText(orderDetail.getTip_price() + "元/车");
            sum_tip_price.setText(orderDetail.getTip_prices() + "元");
            // Without a replenish price, the whole row is hidden rather than shown empty.
            if (!TextUtils.isEmpty(orderDetail.getReplenishes().getReplenish_price())) {
                tv_buhuozongjia.setText(orderDetail.getReplenishes().getReplenish_price());
            } else {
                lin_buhuozongjia.setVisibility(View.GONE);
            }

            // Total tons of the order as the server sent it.
            tv_dun.setText(orderDetail.getAmount());
            tv_start_shi.setText(orderDetail.getSend_city());
            tv_start_qu.setText(orderDetail.getSend_district());
            tv_end_shi.setText(orderDetail.getReceive_city());
            tv_end_qu.setText(orderDetail.getReceive_district());
            tv_name.setText(orderDetail.getReal_name());
            tv_leixing.setText(orderDetail.getCategory_penult_chn());
            // Glide loads the company image centre-cropped and falls back to the default avatar on
            // error.
            Glide.with(this).load(orderDetail.getCompany_url()).centerCrop().error(R.drawable.imageviewtouxiang).into(img_touxiang);
            tv_t_c_price.setText("￥"+orderDetail.getPrict());
            // The order number is taken from getOrder_index.
            tv_t_c_number.setText("订单号: " + orderDetail.getOrder_index());

            // A non-empty receive_address_id marks a warehouse: the label names it and the address
            // gets the 仓库地址 prefix. Otherwise a generic delivery-address label and the 个人地址 prefix
            // are used. The address is city, district and street joined without separators.
            if (!TextUtils.isEmpty(orderDetail.getReceive_address_id())){
                j_send_nick.setText(getString(R.string.driverprivate_yunshu_delivery)+":"+orderDetail.getReceive_nick());
                tv_t_c_site.setText("仓库地址: " + orderDetail.getReceive_city()
                        + orderDetail.getReceive_district()
                        + orderDetail.getReceive_addr()
                );
            }else{
                j_send_nick.setText(getString(R.string.driverprivate_yunshu_delivery_addres));
                tv_t_c_site.setText("个人地址: " + orderDetail.getReceive_city()
                        + orderDetail.getReceive_district()
                        + orderDetail.getReceive_addr()
                );
            }
            // Same choice for the sending side, keyed on send_address_id.
            if(!TextUtils.isEmpty(orderDetail.getSend_address_id())){
                t_send_nick.setText("提货库:"+orderDetail.getSend_nick());
                tv_t_c_pickup_size.setText("仓库地址: " + orderDetail.getSend_city()
                        + orderDetail.getSend_district()
                        + orderDetail.getSend_addr()
                );

            }else{
                t_send_nick.setText("提货地址");
                tv_t_c_pickup_size.setText("个人地址: " + orderDetail.getSend_city()
                        + orderDetail.getSend_district()
                        + orderDetail.getSend_addr()
                );
            }

            // The pick-up progress section appears only for a warehouse send address, but the
            // pick-up labels are filled either way.
            if(!TextUtils.isEmpty(orderDetail.getSend_address_id())){
                lin_prog_t.setVisibility(View.VISIBLE);
                t_view_send_nick.setText("提货库:"+orderDetail.getSend_nick());
                t_view_pickup.setText("仓库地址: " + orderDetail.getSend_city()
                        + orderDetail.getSend_district()
                        + orderDetail.getSend_addr()
                );

            }else{
                lin_prog_t.setVisibility(View.GONE);
                t_view_send_nick.setText("提货地址");
                t_view_pickup.setText("个人地址: " + orderDetail.getSend_city()
                        + orderDetail.getSend_district()
                        + orderDetail.getSend_addr()
                );
            }

            // Sender contact name and phone for the pick-up section.
            t_view_linkman.setText("联系人:" + orderDetail.getSend_name());
            t_view_number.setText("手机号:" + orderDetail.getSend_phone());


            // Likewise, the delivery progress section appears only for a warehouse receive
            // address.
            if (!TextUtils.isEmpty(orderDetail.getReceive_address_id())){
                lin_prog_j.setVisibility(View.VISIBLE);
                j_view_send_nick.setText(getString(R.string.driverprivate_yunshu_delivery)+":"+orderDetail.getReceive_nick());
                j_view_pickup.setText("仓库地址: " + orderDetail.getReceive_city()
                        + orderDetail.getReceive_district()
                        + orderDetail.getReceive_addr()
                );
            }else{
                lin_prog_j.setVisibility(View.GONE);
                j_view_send_nick.setText(getString(R.string.driverprivate_yunshu_delivery_addres));
                j_view_pickup.setText("个人地址: " + orderDetail.getReceive_city()
                        + orderDetail.getReceive_district()
                        + orderDetail.getReceive_addr()
                );
            }
            // Receiver contact name and phone for the delivery section.
            j_view_linkman.setText("联系人:" + orderDetail.getReceive_name());
            j_view_number.setText("手机号:" + orderDetail.getReceive_phone());
            // The logistics company name; the transport-type details beside it are filled later by
            // logistics.
            tv_t_c_logistics.setText(orderDetail.getCompany_traffic_name());
            tv_t_c_tunnage.setText(orderDetail.getAmount());
            // The theoretical freight, prefixed with the currency sign.
            tv_t_c_freight.setText("￥"+orderDetail.getPrice_theory());
            // A null value passes the equals test but is stopped by the null check, so an empty or
            // missing value leaves the pick-up time and its label unchanged.
            if (!"".equals(orderDetail.getTime_depart()) && orderDetail.getTime_depart() != null) {
                // A value containing 计划 is shown verbatim under the start-time label. Any other
                // value switches to the deadline label and shows getTime_depart1 formatted by
                // getStrTimeYear.
                if (orderDetail.getTime_depart().contains("计划")) {
                    tvTihuoTime.setText("提货起始时间");
                    tv_t_c_pick_up_time.setText(orderDetail.getTime_depart());
                } else {
                    tvTihuoTime.setText("提货截止时间");
                    tv_t_c_pick_up_time.setText(TimeUtils.getStrTimeYear(orderDetail.getTime_depart1()));
                }


            }
            // The local time string is cut at fixed offsets 0–4, 5–7 and 8–10. It must therefore
            // begin with a four-digit year, a two-digit month and a two-digit day, each pair
            // separated by one character.
            if (!TextUtils.isEmpty(orderDetail.getTime_arrival())) {

                String time_json_arrival = orderDetail.getTime_arrival();
                String time_local_arrival = TimeUtils.GTMToLocal(time_json_arrival);
                String time_year_arrival = time_local_arrival.substring(0, 4);
                String time_month_arrival = time_local_arrival.substring(5, 7);
                String time_day_arrival = time_local_arrival.substring(8, 10);

                // Reassembled with 年, 月 and 日 so that only the date part shows.
                tv_t_c_delivery_time.setText(time_year_arrival + "年" + time_month_arrival + "月" + time_day_arrival + "日");
            } else {
                tv_t_c_delivery_time.setText("无");
            }

            // The creation time is cut the same way, but without the emptiness check used for the
            // arrival time.
            String time_json_creation = orderDetail.getTime_creation();
            String time_local_creation = TimeUtils.GTMToLocal(time_json_creation);
            String time_year_creation = time_local_creation.substring(0, 4);
            String time_month_creation = time_local_creation.substring(5, 7);
            String time_day_creation = time_local_creation.substring(8, 10);

            tv_t_c_time.setText("创建时间: " + time_year_creation + "年" + time_month_creation + "月" + time_day_creation + "日");
            tv_t_c_linkman_contacts.setText("联系人:" + orderDetail.getReceive_name());
            tv_t_c_linkman_contacts_number.setText("手机号:" + orderDetail.getReceive_phone());
            tv_t_c_pickup_linkman_contacts.setText("联系人:" + orderDetail.getSend_name());
            tv_t_c_pickup_linkman_contacts_number.setText("手机号:" + orderDetail.getSend_phone());
            // Null codes become "" first, because the mapping methods call equals on their
            // argument.
            tv_t_c_payment_information.setText(getPayChoice(orderDetail.getPayment_choice() == null ? "" : orderDetail.getPayment_choice()));
            payway.setText(getPayway(orderDetail.getPayment_method() == null ? "" : orderDetail.getPayment_method()));//支付方式
            paywho.setText(getPaywho(orderDetail.getPayment_payer() == null ? "" : orderDetail.getPayment_payer()));//支付对象
            // The settlement proof text is shown exactly as received.
            tv_t_c_logistics_settlement.setText(orderDetail.getJiesuan_pingzheng());
            // && binds tighter than ||, so the row shows when either luhao or koufeibiaozhun is
            // non-null and non-empty. The sentence then prints both values, so the other one may
            // appear empty or as "null".
            if (!"".equals(orderDetail.getLuhao()) && orderDetail.getLuhao() != null || !"".equals(orderDetail.getKoufeibiaozhun()) && orderDetail.getKoufeibiaozhun() != null) {
                llTuHao.setVisibility(View.VISIBLE);
                tvLuHao.setText("每损耗" + orderDetail.getLuhao() + "%后，每增加1%扣款" + orderDetail.getKoufeibiaozhun() + "元");
            } else {
                llTuHao.setVisibility(View.GONE);
            }
            // An empty appendix hides its whole section.
            if(!TextUtils.isEmpty(orderDetail.getAppendix())){
                beizhu.setText(orderDetail.getAppendix());
            }else{
                lin_appendix.setVisibility(View.GONE);
            }

        }catch (Exception e){
            // Logged under the SQW tag with the stack trace; no message reaches the user.
            Log.i("SQW", "setData", e);
        }
    }

    /**
     * Maps the payment method code to its label. An unknown code returns null, which TextView
     * shows as empty text. The argument must be non-null, which setData ensures.
     */
    private String getPayway(String paymethod) {
        String paytype = null;
        if (paymethod.equals("all_cash")) {
            paytype = "装车立即付运费";
        } else if (paymethod.equals("all_goods")) {
            paytype = "先运输后付运费";
        } else if (paymethod.equals("credit")) {
            paytype = "先运输结算日付运费";
        }
        return paytype;
    }

    /**
     * Maps the payer code (supply, demand or pass) to its label and returns null for anything
     * else. It calls equals on the argument, so setData passes "" in place of null.
     */
    private String getPaywho(String paymethod) {
        String paytype = null;
        if (paymethod.equals("supply")) {
            paytype = "发货方";
        } else if (paymethod.equals("demand")) {
            paytype = "收货方";
        } else if (paymethod.equals("pass")) {
            paytype = "物流方";
        }
        return paytype;
    }

    /**
     * Maps the payment choice code to its label, with null for an unknown code. Like the other
     * mappers, it needs a non-null argument.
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

    private String getPayMethod(String paymethod) {
        String paytype = null;
        if (paymethod.equals("get")) {
            paytype = "按提货吨数结算";
        } else if (paymethod.equals("fact")) {
            paytype = "按到货吨数结算";
        } else if (paymethod.equals("theory")) {
            paytype = "按实际路耗结算";
        }
        return paytype;
    }

    private String getJieSuanBiaoZhu(String weigh_settlement_style) {
        String jiesuanbiaozhu = null;
        if (weigh_settlement_style.equals("fact")) {
            jiesuanbiaozhu = "到货吨数+单价";
        } else if (weigh_settlement_style.equals("get")) {
            jiesuanbiaozhu = "提货吨数+单价";
        } else if (weigh_settlement_style.equals("theory")) {
            jiesuanbiaozhu = "提货吨数+单价-扣款";
        }
        return jiesuanbiaozhu;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further events from reaching a finished activity.
        EventBus.getDefault().unregister(this);
        if (myThred != null) {
            // The flag ends the countdown loop at its next check.
            myThred.stopped = true;
        }
        // Drops countdown messages still queued, so the handler stops updating this screen's
        // views.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initView() {
        lin_appendix=(LinearLayout)findViewById(R.id.lin_appendix);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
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


        /**
         * 进度条
         **/
        progressBar = (ProgressBar) findViewById(R.id.driverprivate_progressbar);
        tv_t_dun = (TextView) findViewById(R.id.tv_t_dun);
        tv_t_z_dun = (TextView) findViewById(R.id.tv_t_z_dun);
        tv_zongdunshu = (TextView) findViewById(R.id.tv_zongdunshu);
        // The freight label is found under the id textView2.
        yunfei = (TextView) findViewById(R.id.textView2);
        llTuHao = (LinearLayout) findViewById(R.id.ll_tuhao);
        tvLuHao = (TextView) findViewById(R.id.tv_luhao);
        t_send_nick = (TextView) findViewById(R.id.driverprivate_t_c_pickup_send_nick);
        j_send_nick = (TextView) findViewById(R.id.driverprivate_t_c_send_nick);
        tip_price = (TextView) findViewById(R.id.driverprivate_tip_price);
        sum_tip_price = (TextView) findViewById(R.id.driverprivate_t_c_zongxinxi);
        tvTihuoTime = (TextView) findViewById(R.id.tv_tihuo_time);

        tv_back = tvById(R.id.toplin_left_menu_orderdetail);


        img_login=imgById(R.id.img_login);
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
        tv_t_c_orderdetail_complete = tvById(R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai);
        beizhu = tvById(R.id.driverprivate_huowumiaoshu);
        products_lin = linearById(R.id.driverprivate_t_c_showcargo);
        jinxing_img_v = (ImageView) findViewById(R.id.jinxing_img_v);
        lin_jiaohuo = linearById(R.id.lin_jiaohuo);
        lin_tihuo = linearById(R.id.lin_tihuo);
        // Both map rows, and lin_user_role below, route through onClick.
        lin_tihuo.setOnClickListener(this);
        lin_jiaohuo.setOnClickListener(this);

        tv_start_shi = tvById(R.id.driverprivate_jinxingzzhong_orderdetail_stat);
        tv_start_qu = tvById(R.id.driverprivate_jinxingzhong_orderdetail_start_qu);
        tv_end_shi = tvById(R.id.driverprivate_jinxingzhong_orderdetail_end);
        tv_end_qu = tvById(R.id.driverprivate_jinxingzhong_orderdetail_end_qu);
        tv_dun = tvById(R.id.driverprivate_jinxingzhong_orderdetail_dun);
        tv_leixing = tvById(R.id.driverprivate_jinxingzhong_orderdetail_leixing);
        img_touxiang = (CircleImageView) findViewById(R.id.driverprivate_jinxingzhong_orderdetail_touxiang);
        tv_name = tvById(R.id.driverprivate_jinxingzhong_orderdetail_name);


        lin_user_role = linearById(R.id.jinxingzhong_lin_user_role);
        lin_user_role.setOnClickListener(this);
        lin_buhuozongjia = linearById(R.id.lin_buhuozongjia);
        tv_buhuozongjia = tvById(R.id.tv_buhuozongjia);

        lin_title=(LinearLayout)findViewById(R.id.lin_title) ;
        tv_yunshuma = (TextView) findViewById(R.id.tv_yunshuma) ;

    }

    @Override
    public void initData() {
        // Registering here triggers delivery of the stored sticky order, so orderDetail and the
        // views are filled before this method returns.
        EventBus.getDefault().register(this);

        // Read later for login_token by every request and by the role lookup.
        spf = getSharedPreferences("token", MODE_PRIVATE);

    }

    @Override
    public void initViewOper() {
        // The back text simply closes the screen.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loads the server step and sets the action button accordingly.
        GetButton();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_tihuo:
                // The sticky post comes after startActivity, which returns before the new activity
                // is created; because the event is sticky, it is still there when the map screen
                // registers. 1 marks the pick-up leg.
                intent = new Intent(this, DriverPrivate_Map.class);
                startActivity(intent);
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail, 1));
                break;
            case R.id.lin_jiaohuo:
                intent = new Intent(this, DriverPrivate_Map.class);
                startActivity(intent);
                // 2 marks the delivery leg.
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail, 2));
                break;
            case R.id.jinxingzhong_lin_user_role:
                // Passes the saved login token and the order's demand user id to
                // DriverPrivate_User_Role.
                DriverPrivate_User_Role.requestHomepageType(this, spf.getString("login_token", ""), orderDetail.getDemand_user_id());
                break;

        }
    }

    /**
     * Posts the order's company_id to the account service. On success it sets the verification
     * mark, the transport-type list and the company logo. The callbacks run on an OkHttp worker
     * thread, so every view change is wrapped in runOnUiThread.
     */
    private void logistics() {
        RequestBody requestBody = new FormBody.Builder()
                .add("company_id", orderDetail.getCompany_id())
                .build();
        // The URL is the service address, the account port and the logistics path, all from string
        // resources.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + //服务器地址
                        getString(R.string.post_driver_logistics))
                .header("x-access-token", spf.getString("login_token", "")).
                        post(requestBody)
                .build();
        // enqueue returns at once, and the screen stays usable while the company record loads.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only printed; the mark, logo and details keep their layout
                // state.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获得返回体
                String msg = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(msg);

                    // The body was read into msg just above, since it can be read only once. A
                    // missing status makes getString throw, which lands in the JSONException catch
                    // with no visible change.
                    String status = jsonObject.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The company is parsed from the string form of data's "company" value.
                        // org.json's getString returns the text of a nested object too, so this
                        // works whether the server sends an object or a JSON-encoded string.
                        JSONObject jsonObject2 = new JSONObject(data.getString("company"));
                        String str_v = jsonObject2.getString("verify_phase");
                        final StringBuilder sb = new StringBuilder();
                        // Without a transport array, the builder stays empty and the details text
                        // becomes 无.
                        if (data.has("transport")) {
                            JSONArray transport = data.getJSONArray("transport");

                            for (int i = 0; i < transport.length(); i++) {
                                String object = transport.getString(i);
                                // Each entry is followed by a comma, and the trailing one is
                                // removed on the UI thread: ["a","b"] builds "a,b," and shows
                                // "a,b".
                                sb.append(object + ",");
                            }

                        }

                        // The mark is set in its own runnable, separately from the logo and
                        // details update below.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the exact value SUCCESS shows the mark; any other phase
                                // hides it.
                                if (str_v.equals("SUCCESS")) {
                                    jinxing_img_v.setVisibility(View.VISIBLE);
                                } else {
                                    jinxing_img_v.setVisibility(View.GONE);
                                }

                            }
                        });
                        // url_logo is optional. When it is absent, s stays "" and the default
                        // drawable is loaded.
                        String url_logo="";
                        if (jsonObject2.has("url_logo")) {
                            url_logo = jsonObject2.getString("url_logo");
                        }
                        final String s=url_logo;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply can arrive after the user leaves. Glide refuses to
                                // load for a destroyed activity, so the runnable returns early.
                                if (isDestroyed()) {
                                    return;
                                }
                                // A length above 1 means at least one entry plus its comma; an
                                // empty builder shows 无.
                                if (sb.length() > 1) {
                                    sb.deleteCharAt(sb.length() - 1);
                                    tv_t_c_logistics_details.setText(sb.toString());
                                } else {
                                    tv_t_c_logistics_details.setText("无");
                                }
                                if (s!=null&&!s.equals("")){
                                    Glide.with(DriverPrivate_Order_DaiTiHuoDeatilActivity.this).load(s).error(R.drawable.imageviewtouxiang).into(img_login);
                                }else{

                                    Glide.with(DriverPrivate_Order_DaiTiHuoDeatilActivity.this).load(R.drawable.imageviewtouxiang).into(img_login);
                                }



                            }
                        });


                    } else if (status.equals("err")) {
                        // Error replies carry their text under "err" here, while the Post* methods
                        // read "msg".
                        final String err = jsonObject.getString("err");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_Order_DaiTiHuoDeatilActivity.this, err);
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
     * Runs GetButton again whenever a DriverPrivate_Tip_EventBus is posted, refreshing the button
     * from the server step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverPrivate_Tip_EventBus(DriverPrivate_Tip_EventBus event) {
        GetButton();
    }

    /**
     * Fetches the order's step and maps it to RunUI's button text and enabled flag. Step 0.5 gives
     * 支付信息费 or 订单失效, 1 gives 申请提货 or 确认装车, 2 gives 等待提货, 2.5 gives 申请交货 or 确认卸货, 3 gives 等待交货, 3.5
     * gives 确认完成 and 5 gives 订单完成. Any other step hides lin_title, and a non-success status leaves
     * the button as it was.
     */
    private void GetButton() {
        dialogShow(false, "正在加载......", "");
        // Sends the order's complete_id as order_id; PostTiHuo and PostJiaoHuo send the same id as
        // driver_order_id.
        RequestBody requestBody = new FormBody.Builder()
                .add("order_id", orderDetail.getComplete_id())
                .build();
        // Uses the pass port, unlike logistics, which uses the account port.
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + //服务器地址
                        getString(R.string.driverprivate_get_order_one))
                .header("x-access-token", spf.getString("login_token", ""))//header
                .post(requestBody)
                .build();
        // The callback runs on a worker thread, and RunUI switches to the UI thread itself.
        RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the dialog closes, and the button keeps its current state.
                dialogDismiss();
                e.printStackTrace();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog is dismissed before parsing, so it closes on any reply, including
                // error statuses.
                dialogDismiss();
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    String status = object.getString("status");
                    if (status.equals("success")) {
                        JSONObject data = object.getJSONObject("data");
                        String step = data.getString("step");
                        // The defaults keep parseLong working when the fields are absent: both "0"
                        // give l = 0.
                        String time_tip_price = "0";
                        if (data.has("time_tip_price")) {
                            time_tip_price = data.getString("time_tip_price");
                        }
                        String system_time = "0";
                        if (data.has("system_time")) {
                            system_time = data.getString("system_time");
                        }
                        // Passed to the tip payment screen when the pay button is tapped.
                        String tip_prices = "";
                        if (data.has("tip_prices")) {
                            tip_prices = data.getString("tip_prices");
                        }
                        // The warehouse transport code, shown under a fixed caption.
                        String lading_code = "";
                        if (data.has("lading_code")) {
                            lading_code = data.getString("lading_code");
                        }
                        // Milliseconds left to pay the tip, as MyThred reads it: a deadline of
                        // 1,060,000 against a system time of 1,000,000 gives 60,000, a one-minute
                        // countdown.
                        long l = Long.parseLong(time_tip_price) - Long.parseLong(system_time);
                        // Steps are compared as exact strings, so "1.0" would not match "1" and
                        // would fall through to the last branch.
                        if (step.equals("0.5")) {

                            // A deadline of "0" sets isPay to false, and RunUI then shows the pay
                            // label without a countdown.
                            if (time_tip_price.equals("0")) {
                                isPay = false;
                                RunUI(tip_prices, lading_code, "支付信息费", true, step, l);

                            } else {

                                // A deadline still in the future starts the countdown. One that
                                // has passed shows 订单失效 and disables the button.
                                if (l > 0) {
                                    RunUI(tip_prices, lading_code, "支付信息费", true, step, l);
                                } else {
                                    RunUI(tip_prices, lading_code, "订单失效", false, step, l);
                                }
                            }

                        } else if (step.equals("1")) {
                            // When both address ids are set, the label is 申请提货; otherwise it is
                            // 确认装车. Either way, the tap goes through PostTiHuo.
                            if (!TextUtils.isEmpty(orderDetail.getReceive_address_id())&&!TextUtils.isEmpty(orderDetail.getSend_address_id())) {
                                RunUI(tip_prices, lading_code, "申请提货", true, step, 0);
                            } else {
                                RunUI(tip_prices, lading_code, "确认装车", true, step, 0);
                            }
                        } else if (step.equals("2")) {
                            // Waiting steps disable the button.
                            RunUI(tip_prices, lading_code, "等待提货", false, step, 0);
                        } else if (step.equals("2.5")) {
                            // Same address test as step 1, choosing between 申请交货 and 确认卸货; both go
                            // through PostJiaoHuo.
                            if (!TextUtils.isEmpty(orderDetail.getReceive_address_id())&&!TextUtils.isEmpty(orderDetail.getSend_address_id())) {
                                RunUI(tip_prices, lading_code, "申请交货", true, step, 0);
                            } else {
                                RunUI(tip_prices, lading_code, "确认卸货", true, step, 0);
                            }
                        } else if (step.equals("3")) {
                            RunUI(tip_prices, lading_code, "等待交货", false, step, 0);

                        } else if (step.equals("3.5")) {
                            // Step 3.5 keeps the button active for PostFinish.
                            RunUI(tip_prices, lading_code, "确认完成", true, step, 0);
                        } else if (step.equals("5")) {
                            // The final step shows its label on an inactive button.
                            RunUI(tip_prices, lading_code, "订单完成", false, step, 0);

                        } else {
                            // An unrecognised step hides the title area on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lin_title.setVisibility(View.GONE);

                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies one step's button state on the UI thread. With b true it styles the button as
     * active, sets its text directly or through the countdown, shows the step 1 hint and installs
     * a click listener chosen by step. With b false it shows the text on an inactive button with
     * no listener. l is used only when step is 0.5.
     */
    private void RunUI(String tip_prices, String lading_code, String text, boolean b, String step, long l) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Starts hidden; only the countdown handler makes it visible again.
                tv_yunshuma.setVisibility(View.GONE);
                if (b) {
                    // Active style: the style2 background with the xin_background text colour.
                    tv_t_c_orderdetail_complete.setBackgroundResource(R.drawable.act_driverprivate_order_style2);
                    tv_t_c_orderdetail_complete.setTextColor(getResources().getColor(R.color.xin_background));
                    // isPay false at step 0.5 means the server gave no deadline, so the label is
                    // set without a countdown.
                    if (!isPay && !TextUtils.isEmpty(step) && step.equals("0.5")) {
                        tv_t_c_orderdetail_complete.setText("支付信息费");
                    } else if (!TextUtils.isEmpty(step) && step.equals("0.5")) {
                        // Stops any earlier countdown before starting one for l, so only one
                        // worker feeds the handler.
                        if (myThred != null) {
                            myThred.stopped = true;
                        }
                        myThred = new MyThred(l);
                        // Each countdown runs on its own new Thread.
                        new Thread(myThred).start();
                    } else {
                        // If a worker exists, the text and code are handed to it and its loop is
                        // stopped. A worker still looping sends one more message, and the handler
                        // writes the text onto the button.
                        if (myThred != null) {
                            myThred.stopped = true;
                            myThred.buttonText = text;
                            myThred.code = lading_code;

                        } else {
                            // Without a worker, the text goes straight to the button.
                            tv_yunshuma.setText("出入仓库运输码\n"+lading_code);
                            tv_t_c_orderdetail_complete.setText(text);
                        }
                    }
                    // The hint copies tv_t_c_pick_up_time, which setData filled earlier.
                    if (!TextUtils.isEmpty(step) && step.equals("1")) {
                        tv_hint.setVisibility(View.VISIBLE);
                        tv_hint.setText("提货时间为" + tv_t_c_pick_up_time.getText().toString() + ",请在提货时间内确认装车,逾期信息费不退回");
                    }
                    // The listener captures this call's step and tip_prices; a later RunUI
                    // replaces it.
                    tv_t_c_orderdetail_complete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Step 0.5 opens the tip payment screen with tip_price, order_id,
                            // company_id and user_id. Step 1 posts pick-up, 2.5 posts delivery and
                            // 3.5 posts completion.
                            if (!TextUtils.isEmpty(step) && step.equals("0.5")) {
                                intent = new Intent(DriverPrivate_Order_DaiTiHuoDeatilActivity.this, DriverPrivate_Tip_Price.class);
                                bundle = new Bundle();
                                bundle.putString("tip_price", tip_prices);
                                bundle.putString("order_id", orderDetail.getComplete_id());
                                bundle.putString("company_id", orderDetail.getCompany_id());
                                bundle.putString("user_id", orderDetail.getDemand_user_id());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (!TextUtils.isEmpty(step) && step.equals("1")) {
                                PostTiHuo();
                            } else if (!TextUtils.isEmpty(step) && step.equals("2.5")) {
                                PostJiaoHuo();
                            } else if (!TextUtils.isEmpty(step) && step.equals("3.5")) {
                                PostFinish();
                            }
                        }
                    });
                } else {
                    // Inactive steps get their label and the code text, then switch to the
                    // inactive style.
                    tv_t_c_orderdetail_complete.setText(text);
                    tv_yunshuma.setText("出入仓库运输码\n"+lading_code);
                    // Inactive style: the style1 background with white text.
                    tv_t_c_orderdetail_complete.setBackgroundResource(R.drawable.act_driverprivate_order_style1);
                    tv_t_c_orderdetail_complete.setTextColor(getResources().getColor(R.color.white));
                    // Removing the listener makes taps on an inactive button do nothing.
                    tv_t_c_orderdetail_complete.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * Submits step 1 for this order. On success the title area is hidden, the button shows 等待过磅
     * and stops taking taps, and a SendDaiHuoShuaXin event is posted for its subscribers.
     * Otherwise the server's msg is shown as a toast.
     */
    private void PostTiHuo() {
        dialogShow(false, "正在提交......", "");
        // The id goes under driver_order_id; PostFinish uses order_id for the same value.
        RequestBody body = new FormBody.Builder()
                .add("driver_order_id", orderDetail.getComplete_id())
                .build();
        // The shenqingtihuo path on the pass port.
        Request request1 = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) +
                        getString(R.string.shenqingtihuo))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        RscApplication.okHttpClient.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the dialog closes; the button stays active for another try.
                e.printStackTrace();
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Dismissed before parsing, so a failed parse still closes the dialog.
                dialogDismiss();
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    if (object.getString("status").equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The title area is hidden once the request is accepted.
                                lin_title.setVisibility(View.GONE);
                                tv_t_c_orderdetail_complete.setText("等待过磅");
                                tv_t_c_orderdetail_complete.setBackgroundResource(R.drawable.act_driverprivate_order_style1);
                                tv_t_c_orderdetail_complete.setTextColor(getResources().getColor(R.color.white));
                                // setClickable(false) blocks taps while leaving the previous
                                // listener attached.
                                tv_t_c_orderdetail_complete.setClickable(false);
                                EventBus.getDefault().post(new SendDaiHuoShuaXin());

                            }
                        });

                    } else {
                        // A non-success reply needs a msg field. Without one, getString throws and
                        // the catch only prints it.
                        final String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_Order_DaiTiHuoDeatilActivity.this, err);
                            }
                        });
                    }
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Submits step 2.5 to the shenqingjiaohuo path under driver_order_id. Success and error
     * handling match PostTiHuo, including the 等待过磅 label.
     */
    private void PostJiaoHuo() {
        dialogShow(false, "正在提交......", "");
        // Same id and key as the pick-up request.
        RequestBody body = new FormBody.Builder()
                .add("driver_order_id", orderDetail.getComplete_id())
                .build();
        Request request1 = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) +
                        getString(R.string.shenqingjiaohuo))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        RscApplication.okHttpClient.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the dialog closes, leaving the button active.
                e.printStackTrace();
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dialogDismiss();
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    if (object.getString("status").equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lin_title.setVisibility(View.GONE);
                                // The same waiting label as after a pick-up request.
                                tv_t_c_orderdetail_complete.setText("等待过磅");
                                tv_t_c_orderdetail_complete.setBackgroundResource(R.drawable.act_driverprivate_order_style1);
                                tv_t_c_orderdetail_complete.setTextColor(getResources().getColor(R.color.white));
                                tv_t_c_orderdetail_complete.setClickable(false);
                                EventBus.getDefault().post(new SendDaiHuoShuaXin());

                            }
                        });

                    } else {
                        final String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_Order_DaiTiHuoDeatilActivity.this, err);
                            }
                        });
                    }
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Submits step 3.5 to the completion path, sending the id under order_id rather than
     * driver_order_id. On success the button reads 订单完成 and stops taking taps. Unlike the other
     * two posts, it leaves the title area visible.
     */
    private void PostFinish() {
        dialogShow(false, "正在提交......", "");
        // The same loading dialog as the other submissions; it closes in both callbacks.
        RequestBody body = new FormBody.Builder()
                .add("order_id", orderDetail.getComplete_id())
                .build();
        Request request1 = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) +
                        getString(R.string.driverprivate_wanchengyunshupath))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(body)
                .build();
        RscApplication.okHttpClient.newCall(request1).enqueue(new Callback() {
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
                    if (object.getString("status").equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The completed state is shown locally without asking GetButton
                                // again.
                                tv_t_c_orderdetail_complete.setText("订单完成");
                                tv_t_c_orderdetail_complete.setBackgroundResource(R.drawable.act_driverprivate_order_style1);
                                tv_t_c_orderdetail_complete.setTextColor(getResources().getColor(R.color.white));
                                tv_t_c_orderdetail_complete.setClickable(false);
                                EventBus.getDefault().post(new SendDaiHuoShuaXin());

                            }
                        });

                    } else {
                        final String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_Order_DaiTiHuoDeatilActivity.this, err);
                            }
                        });
                    }
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Countdown worker. Each second it splits the remaining milliseconds into hours, minutes and
     * seconds and sends them to handler as message 1, together with any button text and code
     * handed over by RunUI. The stopped flag ends the loop after the current tick.
     */
    class MyThred implements Runnable {
        /**
         * Per-tick copy of remainingMillis used for the split.
         */
        long countime;
        /**
         * These are volatile because the UI thread writes them while the worker reads them.
         */
        volatile boolean stopped = false;
        volatile String buttonText = "";
        volatile String code = "";
        /**
         * After construction, only the worker thread reads and writes this.
         */
        long remainingMillis;

        /**
         * GetButton starts a worker only with a positive value, through RunUI.
         */
        public MyThred(long remainingMillis) {
            this.remainingMillis = remainingMillis;
        }

        @Override
        public void run() {
            // The loop checks the flag only between ticks, so a stop takes effect after the
            // current sleep and message.
            while (!stopped) {
                try {
                    // The sleep comes first, so the first update appears one second after the
                    // start.
                    Thread.sleep(1000);
                    countime = remainingMillis;
                    // Days are computed but not sent, so the display wraps: 90,061,000 ms is 1 day
                    // 1 h 1 min 1 s and shows 01:01:01.
                    long day = countime / (24 * 60 * 60 * 1000);
                    long hours = (countime - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
                    long minutes = (countime - day * 24 * 60 * 60 * 1000 - hours * 60 * 60 * 1000) / (60 * 1000);
                    long second = (countime - day * 24 * 60 * 60 * 1000 - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
                    // The value drops by 1,000 per tick. At 1,000 or less the flag is set, but
                    // this tick's message is still sent. With 61,500 ms, the first message carries
                    // 00:01:01 and 60,500 ms remain.
                    if (countime > 1000) {
                        remainingMillis = countime - 1000;
                    } else {
                        stopped = true;
                    }
                    // A new Message with what = 1, the only case the handler acts on.
                    Message message = new Message();
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putLong("hours", hours);
                    bundle.putLong("minutes", minutes);
                    bundle.putLong("second", second);
                    // A non-empty buttonText tells the handler to show it instead of the
                    // countdown.
                    bundle.putString("isSelect", buttonText);
                    bundle.putString("code", code);
                    message.setData(bundle);
                    // sendMessage hands the data to the main thread, where handler updates the
                    // views.
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and the loop continues until stopped.
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Showing the time view undoes the GONE that RunUI set.
                    tv_yunshuma.setVisibility(View.VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    sb.append("请在以下时间内支付信息费\n");

                    if (msg.getData() != null) {
                        // A button text from RunUI ends the countdown display: the button takes
                        // that text and the time view is cleared.
                        if (!TextUtils.isEmpty(msg.getData().getString("isSelect"))) {
                            tv_t_c_orderdetail_complete.setText(msg.getData().getString("isSelect"));
                            tv_yunshuma.setText("");
                        } else {
                            // Any non-zero part keeps the countdown running. Each part is
                            // zero-padded to two digits, so 0 h 5 min 7 s prints 00:05:07 under
                            // the pay prompt.
                            if (msg.getData().getLong("hours") > 0 || msg.getData().getLong("minutes") > 0 || msg.getData().getLong("second") > 0) {
                                if (msg.getData().getLong("hours") < 10) {
                                    sb.append("0" + msg.getData().getLong("hours"));
                                } else {
                                    sb.append("" + msg.getData().getLong("hours"));
                                }
                                if (msg.getData().getLong("minutes") < 10) {
                                    sb.append(":0" + msg.getData().getLong("minutes"));
                                } else {
                                    sb.append(":" + msg.getData().getLong("minutes"));
                                }
                                if (msg.getData().getLong("second") < 10) {
                                    sb.append(":0" + msg.getData().getLong("second"));
                                } else {
                                    sb.append(":" + msg.getData().getLong("second"));
                                }

                                tv_yunshuma.setText(sb.toString());
                                tv_t_c_orderdetail_complete.setText("支付信息费");
                            } else {
                                sb.append("00:00:00");
                                tv_yunshuma.setText(sb);
                                tv_t_c_orderdetail_complete.setText("订单失效");
                                tv_t_c_orderdetail_complete.setBackgroundResource(R.drawable.act_driverprivate_order_style1);
                                tv_t_c_orderdetail_complete.setTextColor(getResources().getColor(R.color.white));
                                tv_t_c_orderdetail_complete.setOnClickListener(null);
                            }
                        }
                    } else {
                        ToastUtil.showToastSting(DriverPrivate_Order_DaiTiHuoDeatilActivity.this, "服务器异常");
                    }

            }
        }
    };
}
