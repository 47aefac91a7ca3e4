/*
 * Shows one driver order in detail and moves that order to its next step through server calls. The
 * order arrives as a sticky EventBus event, which is delivered while initData registers. The
 * handler fills the fixed views and builds rows for goods, replenishment, pickup records and
 * delivery records into products_lin, lin_t_huowu and lin_j_huowu. After that, GetButton asks the
 * server for the order's step and sets up the main action button, and logistics loads the
 * carrier's tags, logo and verification mark. Button taps post a pickup, delivery, completion or
 * repeat-pickup request; a success reply disables the button and posts SendDaiHuoShuaXin. Replies
 * are parsed on OkHttp's background thread, and the view updates written in them go through
 * runOnUiThread.
 */
package com.teldalix.activity_driverprivate;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalix.adapter.DriverPrivate_HuoYuanBuHuoFragmentAdapter;
import com.teldalix.adapter.DriverPrivate_HuoYuanFragmentAdapter;
import com.teldalix.adapter.DriverPrivate_Order_TongYongAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.custom_view.CircleImageView;
import com.teldalix.driver_view.MyGridView;
import com.teldalix.javabean.SendDaiHuoShuaXin;
import com.teldalix.javabean.SendDriverPrivate_DiTu;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.DriverPrivate_User_Role;
import com.teldalix.utils.SendEffectiveOrderDetailMessageEvent;
import com.teldalix.utils.TimeUtils;
import com.teldalix.utils.ToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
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
 * 待提货订单
 */
public class DriverPrivate_EffectiveOrderDetailActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

    //返回上一个界面
    private TextView tv_back;
    /**
     * Extras of the launching intent. Only the int under the key "postion" is read from it, and
     * only when extras are present.
     */
    private Bundle bundle;
    //item下标
    private int postion;
    //价格
    private TextView tv_t_c_price;
    //吨数
    private TextView tv_t_c_tunnage;
    //运费
    private TextView tv_t_c_freight;
    //仓库地址
    private TextView tv_t_c_site;
    //客户姓名
    private TextView tv_t_c_linkman_contacts;
    //客户手机号
    private TextView tv_t_c_linkman_contacts_number;
    //提货地址
    private TextView tv_t_c_pickup_size;
    //提货人姓名
    private TextView tv_t_c_pickup_linkman_contacts;
    //提货人手机号
    private TextView tv_t_c_pickup_linkman_contacts_number;
    //提货时间
    private TextView tv_t_c_pick_up_time;
    //收货时间
    private TextView tv_t_c_delivery_time;
    //付款方式
    private TextView tv_t_c_payment_information;
    //结算凭证
    private TextView tv_t_c_logistics_settlement;
    //物流公司
    private TextView tv_t_c_logistics;
    //企业标签
    private TextView tv_t_c_logistics_details;
    //订单号
    private TextView tv_t_c_number;
    //创建时间
    private TextView tv_t_c_time;
    //备注
    private TextView beizhu;
    //提货按钮
    private TextView tv_t_c_orderdetail_complete;
    //展示货物view
    private LinearLayout products_lin;
    //认证标识
    private ImageView jinxing_img_v;
    /**
     * Tap targets handled by onClick. Each opens DriverPrivate_Map and posts orderDetail as a
     * sticky SendDriverPrivate_DiTu, with mode 1 for lin_tihuo and 2 for lin_jiaohuo.
     */
    private LinearLayout lin_jiaohuo, lin_tihuo;
    //补货总价、用户角色
    private LinearLayout lin_buhuozongjia, lin_user_role;
    /**
     * Filled with getReplenishes().getReplenish_price() when that is non-empty. Otherwise setData
     * hides the whole lin_buhuozongjia row and leaves this view untouched.
     */
    private TextView tv_buhuozongjia;
    /**
     * Filled from getPayway. A payment_method code outside the three it knows gives null, which
     * TextView shows as empty text.
     */
    private TextView payway;
    /**
     * Filled from getPaywho with the payer code. It follows the same null-for-unknown rule as
     * payway.
     */
    private TextView paywho;
    //继续提货按钮
    private TextView tv_again;
    /**
     * Title bar above the action button. It is hidden when the server reports a step that
     * GetButton does not handle, and again after a pickup or delivery request succeeds.
     */
    private LinearLayout lin_title;
    //起止地点、吨数、类型、名字
    private TextView tv_start_shi, tv_start_qu, tv_end_shi, tv_end_qu, tv_dun, tv_leixing, tv_name;
    //头像
    private CircleImageView img_touxiang;
    /**
     * Logo of the carrier company. logistics loads it from url_logo, or loads the default avatar
     * drawable when the logo is absent or fails to load.
     */
    private ImageView img_login;

    /**
     * The "token" preferences file. Its login_token, or "" when missing, is sent as the
     * x-access-token header on all six network calls here and is also passed to
     * DriverPrivate_User_Role. It is assigned in initData, after the sticky order event has
     * already been handled.
     */
    private SharedPreferences spf;
    //备注容器
    private LinearLayout lin_appendix;
    //交货、提货进度
    private LinearLayout lin_prog_j, lin_prog_t;
    /**
     * progressBar_j tracks delivery and progressBar tracks pickup. setData sets both maxima from
     * getAmount(), and sets their progress from getAmount_receive_sub() and getAmount_send_sub().
     * Only the integer part of each string is used.
     */
    private ProgressBar progressBar_j, progressBar;
    /**
     * Text beside the two bars. It shows the full decimal strings, while the bars themselves only
     * get the integer part.
     */
    private TextView tv_j_dun, tv_j_z_dun, tv_t_dun, tv_t_z_dun;
    /**
     * Delivery-side summary in the progress area: consignee name, address, contact and phone.
     * setData fills it from the receive_* fields.
     */
    private TextView j_view_send_nick, j_view_pickup, j_view_linkman, j_view_number;
    /**
     * Containers that creatBottonJiaoHuoView and creatBottonTiHuoView append one inflated record
     * view to for each unloading and loading entry. Nothing clears them before appending.
     */
    private LinearLayout lin_j_huowu, lin_t_huowu;
    /**
     * Pickup-side counterpart of the j_view_* group, filled from the send_* fields.
     */
    private TextView t_view_send_nick, t_view_pickup, t_view_linkman, t_view_number;
    /**
     * Labels that change with the data. tvTihuoTime switches between a start-time label and a
     * deadline label in setData. tvZongDunShu and yunfei switch on isLiji() in carereplenishment.
     */
    private TextView tvTihuoTime, tvZongDunShu, yunfei;
    /**
     * Row shown only when getLuhao() or getKoufeibiaozhun() is non-empty. tvLuHao inside it
     * carries the composed deduction sentence.
     */
    private LinearLayout llTuHao;
    private TextView tvLuHao;
    /**
     * Header texts of the pickup and delivery sections, the per-truck and total tip, and the
     * warehouse transport code. All are filled in setData.
     */
    private TextView t_send_nick, j_send_nick, tip_price, sum_tip_price, tv_yunshuma;

    //发生事件传递过来的订单详情信息
    private YunShuOrderDetailJavaBean orderDetail = null;

    /**
     * Reused by both map launches in onClick. Each tap replaces it with a new Intent.
     */
    private Intent intent;

    /**
     * The call order matters. initView must come before initData, because registering in initData
     * hands over the sticky order event at once on this main thread, and its handler writes into
     * the views initView found. initViewOper and logistics come last because both read
     * orderDetail, which only that event sets. The sticky event must therefore have been posted
     * before this activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById searches this content view.
        setContentView(R.layout.driverprivate_jinxingzhongorderdetail);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent.
            postion = bundle.getInt("postion");
        }
        initView();
        initData();
        // This also starts GetButton, whose request body uses orderDetail.getComplete_id().
        initViewOper();
        // Fires the company-tag request with orderDetail.getCompany_id(), so the order must
        // already be set.
        logistics();
    }

    /**
     * Because it is sticky, an event posted before this activity registers is still delivered on
     * register. ThreadMode.MAIN runs it on the UI thread, so the view-building calls below may
     * touch views directly. creatView runs before carereplenishment, so goods blocks sit above
     * replenishment blocks in products_lin. A second delivery would append a second set of rows,
     * since no container is cleared here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendEffectiveOrderDetailMessageEvent(SendEffectiveOrderDetailMessageEvent messageEvent) {
        // Stored first because setData and the four builders read the order only through this
        // field.
        orderDetail = messageEvent.getOrderdetail();
        setData();
        creatView();
        carereplenishment();
        //提货详情
        creatBottonTiHuoView();
        //交货详情
        creatBottonJiaoHuoView();
    }

    //往LinearLayout布局中填充View
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    private void creatView() {
        //准备好要填充的子布局
        LinearLayout view[] = new LinearLayout[orderDetail.getProducts_arr().size()];
        //产品名字
        TextView textview[] = new TextView[orderDetail.getProducts_arr().size()];
        //规格型号
        LinearLayout lin1[] = new LinearLayout[orderDetail.getProducts_arr().size()];
        //货物/补货
        LinearLayout lin2[] = new LinearLayout[orderDetail.getProducts_arr().size()];
        //货物/补货
        TextView textview2[] = new TextView[orderDetail.getProducts_arr().size()];
        //过磅运费
        LinearLayout lin1_botton[] = new LinearLayout[orderDetail.getProducts_arr().size()];
        //过磅运费 （lin1_botton）
        TextView tv1_botton[] = new TextView[orderDetail.getProducts_arr().size()];
        //重量 (理计件数)
        TextView tv2_botton[] = new TextView[orderDetail.getProducts_arr().size()];
        //理计件数
        TextView tv3_botton[] = new TextView[orderDetail.getProducts_arr().size()];
        //件数
        TextView tv3_pice[] = new TextView[orderDetail.getProducts_arr().size()];
        //最后一行钱数
        TextView tv1_pice[] = new TextView[orderDetail.getProducts_arr().size()];
        //吨数
        TextView tv2_ton[] = new TextView[orderDetail.getProducts_arr().size()];
        //循环填充子布局
        for (int i = 0; i < orderDetail.getProducts_arr().size(); i++) {
            // Reset for each product. After the spec loop it holds the getAmount_unit of that
            // product's last spec, and the piece count below divides by it.
            String danjia = "";
            //属性赋值
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One vertical block per entry in getProducts_arr(), in list order. It holds a header
            // row (lin2: tag, then title), a spec panel (lin1) and a footer row (lin1_botton), and
            // is appended to products_lin at the end of the iteration.
            view[i] = new LinearLayout(this);
            //视图加载属性
            view[i].setLayoutParams(lp);
            //子视图方向
            view[i].setOrientation(LinearLayout.VERTICAL);

            //属性
            LinearLayout.LayoutParams b_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //边距
            b_lp.setMargins(0, 0, 0, 10);
            // Horizontal header row. Its 10px bottom margin separates the tag and title from the
            // spec panel below.
            lin2[i] = new LinearLayout(this);
            //视图加载属性
            lin2[i].setLayoutParams(b_lp);
            //子视图方向
            lin2[i].setOrientation(LinearLayout.HORIZONTAL);
            lin2[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            //属性赋值
            LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //边距
            tv2_lp.setMargins(24, 0, 5, 0);
            // Small "货物" tag that marks the block as ordered goods, as opposed to the "补货" tag in
            // carereplenishment.
            textview2[i] = new TextView(this);
            //视图加载属性
            textview2[i].setLayoutParams(tv2_lp);
            //内边距
            textview2[i].setPadding(10, 5, 10, 5);
            // setTextSize(float) takes sp, but setMargins and setPadding in this method take raw
            // pixels. Text therefore scales with the font setting, while spacing depends on screen
            // density.
            textview2[i].setTextSize(8);
            //动态赋值
            textview2[i].setText("货物");
            //设置文字颜色
            textview2[i].setTextColor(getResources().getColor(R.color.xin_tv_nei));
            textview2[i].setBackground(getResources().getDrawable(R.drawable.driverprivate_order_style3));

            //属性赋值
            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The title comes from the order-level getCategory_penult_chn(), not from the product,
            // so every goods block shows the same title.
            textview[i] = new TextView(this);
            //视图加载属性
            textview[i].setLayoutParams(tv_lp);
            textview[i].setTextSize(14);
            //内边距
            textview[i].setPadding(24, 0, 0, 0);
            //设置文字颜色
            textview[i].setTextColor(getResources().getColor(R.color.xin_tv_title));
            //动态赋值
            textview[i].setText(orderDetail.getCategory_penult_chn());


            //属性赋值
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //边距
            lp2.setMargins(24, 0, 0, 0);
            // Spec panel, indented 24px and tinted with xin_lin. The inner loop appends a spec row
            // and an attribute grid to it for each spec.
            lin1[i] = new LinearLayout(this);
            //视图加载属性
            lin1[i].setLayoutParams(lp2);
            //设置子视图方向
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getResources().getColor(R.color.xin_lin));

            //创建存放规格型号的
            TextView tv_guige[] = new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            //创建存放单价的
            TextView tv_unit[] = new TextView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            //存放网格布局
            MyGridView gridView[] = new MyGridView[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            //存放适配器
            DriverPrivate_HuoYuanFragmentAdapter adapter[] = new DriverPrivate_HuoYuanFragmentAdapter[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            //存放规格型号单位名称的容器
            LinearLayout lin_1[] = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            //存放型号单位名称的容器
            LinearLayout lin_2[] = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            //存放单价单位名称的容器
            LinearLayout lin_3[] = new LinearLayout[orderDetail.getProducts_arr().get(i).getGuige_arr().size()];
            // One pass per spec. Each pass builds a horizontal row lin_1 holding the spec text in
            // lin_2 and the unit text in lin_3, followed by a two-column attribute grid, and
            // appends both to lin1[i] in that order.
            for (int j = 0; j < orderDetail.getProducts_arr().get(i).getGuige_arr().size(); j++) {
                //创建存放规格型号和单位的
                LinearLayout.LayoutParams lv_1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The default LinearLayout orientation is horizontal, so lin_2 and lin_3 sit side
                // by side in this row.
                lin_1[j] = new LinearLayout(this);
                //设置属性
                lin_1[j].setLayoutParams(lv_1);

                //创建存放型号的
                LinearLayout.LayoutParams lv_2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // lin_2 and lin_3 both use MATCH_PARENT width with weight 1, so the row's width is
                // split evenly between them.
                lin_2[j] = new LinearLayout(this);
                //设置属性
                lin_2[j].setLayoutParams(lv_2);
                //子视图靠左 竖直居中
                lin_2[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                //属性赋值
                LinearLayout.LayoutParams tv1_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //边距
                tv1_lp.setMargins(24, 12, 0, 0);

                tv_guige[j] = new TextView(this);
                //视图加载属性
                tv_guige[j].setLayoutParams(tv1_lp);
                tv_guige[j].setTextSize(12);
                //设置文字颜色
                tv_guige[j].setTextColor(getResources().getColor(R.color.xin_tv_nei));
                // An empty spec hides the view with GONE, so the unit text moves to the start of
                // its half. A non-empty spec gets a trailing space.
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige())) {
                    tv_guige[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige() + " ");
                } else {
                    tv_guige[j].setVisibility(View.GONE);
                }

                //创建一个存放单价的容器
                LinearLayout.LayoutParams lv_3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                lin_3[j] = new LinearLayout(this);
                //设置属性
                lin_3[j].setLayoutParams(lv_3);
                //子视图内容靠左 竖直居中
                lin_3[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                //属性赋值
                LinearLayout.LayoutParams lv_unit = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //边距
                lv_unit.setMargins(24, 12, 0, 0);

                tv_unit[j] = new TextView(this);
                //视图加载属性
                tv_unit[j].setLayoutParams(lv_unit);
                tv_unit[j].setTextSize(12);
                //设置文字颜色
                tv_unit[j].setTextColor(getResources().getColor(R.color.xin_text));
                // The unit shows as "<unit>吨/件" only when it is non-empty and isLiji() is true.
                // Otherwise the view is GONE, even though danjia below still takes the value.
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit()) && orderDetail.isLiji()) {
                    tv_unit[j].setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit() + "吨/件");
                } else {
                    tv_unit[j].setVisibility(View.GONE);
                }

                // Overwritten on every spec, so only the last spec's unit reaches the piece count.
                // For example, specs with units "1.5" and "2" leave danjia = "2".
                danjia = orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit();

                //属性赋值
                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Two columns of attribute cells, fed by DriverPrivate_HuoYuanFragmentAdapter with
                // this spec's getAttribute() list.
                gridView[j] = new MyGridView(this);
                //属性加载
                gridView[j].setLayoutParams(gr_lp);
                //两列
                gridView[j].setNumColumns(2);
                //内边距
                gridView[j].setPadding(12, 0, 0, 0);
                // A new adapter per grid, so each spec's grid keeps its own list.
                adapter[j] = new DriverPrivate_HuoYuanFragmentAdapter(this);
                //填充数据
                adapter[j].setList(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAttribute());
                //赋值
                gridView[j].setAdapter(adapter[j]);
                //填充型号
                lin_2[j].addView(tv_guige[j]);
                //填充单价
                lin_3[j].addView(tv_unit[j]);
                //填充型号单位名称
                lin_1[j].addView(lin_2[j]);
                //填充单价单位名称
                lin_1[j].addView(lin_3[j]);
                //填充存放规格型号单位名称的容器
                lin1[i].addView(lin_1[j]);
                //填充存放网格布局的容器
                lin1[i].addView(gridView[j]);
            }

            //填充货物标签
            lin2[i].addView(textview2[i]);
            //产品名字
            lin2[i].addView(textview[i]);

            //填充子视图
            view[i].addView(lin2[i]);
            // The panel goes in after the header, and the footer is appended after it further
            // down.
            view[i].addView(lin1[i]);

            //属性赋值
            LinearLayout.LayoutParams lv1_botton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 24px top-and-bottom margin spaces the footer from the panel above and from the
            // next product block.
            lv1_botton.setMargins(24, 12, 0, 24);
            lin1_botton[i] = new LinearLayout(this);
            //设置属性
            lin1_botton[i].setLayoutParams(lv1_botton);
            //横向布局
            lin1_botton[i].setOrientation(LinearLayout.HORIZONTAL);
            lin1_botton[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            //过磅运费
            //属性赋值
            LinearLayout.LayoutParams lv2_botton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Fee label. It is added to the footer only when isLiji() is false.
            tv1_botton[i] = new TextView(this);
            tv1_botton[i].setLayoutParams(lv2_botton);
            tv1_botton[i].setTextSize(14);
            tv1_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            tv1_botton[i].setText("过磅运费");


            //最后一行钱数
            tv1_pice[i] = new TextView(this);
            // Shares lv2_botton with tv1_botton. Both get the same unchanged WRAP_CONTENT params.
            tv1_pice[i].setLayoutParams(lv2_botton);
            tv1_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv1_pice[i].setTextSize(14);
            // The check uses this product's getPrice(), but the text shows the order-level
            // getPrict(). With two priced products, both footers show the same " ￥<prict>元".
            if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice())) {
                tv1_pice[i].setText(" ￥" + orderDetail.getPrict() + "元");
            }
            // The piece-count views exist only in this branch. When isLiji() is false,
            // tv3_botton[i] and tv3_pice[i] stay null and are never added.
            if (orderDetail.isLiji()) {
                //理计件数
                LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lv4_botton.setMargins(24, 0, 0, 0);
                // Piece-count label. It shares lv4_botton, with its 24px left margin, with the
                // count view below.
                tv3_botton[i] = new TextView(this);
                tv3_botton[i].setLayoutParams(lv4_botton);
                tv3_botton[i].setTextSize(14);
                tv3_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
                tv3_botton[i].setText("理计件数");

                //件数
                tv3_pice[i] = new TextView(this);
                tv3_pice[i].setLayoutParams(lv4_botton);
                tv3_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
                tv3_pice[i].setTextSize(14);
                if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice()) && !TextUtils.isEmpty(danjia)) {
                    // Piece count = order amount ÷ tons per piece, with no decimals and
                    // DecimalFormat's default HALF_EVEN rounding. For example, 30 ÷ 1.5 = 20件, 30
                    // ÷ 4 = 7.5 → 8件, and 25 ÷ 2 = 12.5 → 12件. The dividend is the order-level
                    // getAmount, not this product's amount. The divisor is danjia, the unit of the
                    // last spec only. A product with no specs, or an empty unit, leaves it ""
                    // and shows no count. A unit of "0" gives Infinity, which DecimalFormat
                    // prints as ∞.
                    tv3_pice[i].setText(new DecimalFormat("########0").format(Double.parseDouble(orderDetail.getAmount()) /
                            Double.parseDouble(danjia)) + "件");
                }
            }
            //重量
            //属性赋值
            LinearLayout.LayoutParams lv3_botton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lv3_botton.setMargins(24, 0, 0, 0);
            // Weight label. Its text depends on isLiji(), but the footer below attaches it only in
            // the non-isLiji branch.
            tv2_botton[i] = new TextView(this);
            tv2_botton[i].setLayoutParams(lv3_botton);
            tv2_botton[i].setTextSize(14);
            tv2_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            if (orderDetail.isLiji()) {
                tv2_botton[i].setText("理计重量");
            } else {
                tv2_botton[i].setText("重量");
            }

            //属性赋值
            LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Weight value. It is set only when the product amount is non-empty, e.g. "12.5"
            // becomes " 12.5吨".
            tv2_ton[i] = new TextView(this);
            tv2_ton[i].setLayoutParams(lv4_botton);
            tv2_ton[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv2_ton[i].setTextSize(14);
            if (!TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getAmount())) {
                tv2_ton[i].setText(" " + orderDetail.getProducts_arr().get(i).getAmount() + "吨");
            }
            // The footer's contents depend on isLiji(). When true, it holds only the piece label
            // and count, e.g. "理计件数 20件". When false, it holds fee label, order price, weight
            // label and product weight, e.g. "过磅运费 ￥<prict>元 重量 12.5吨".
            if (orderDetail.isLiji()) {
                //填充理计件数
                lin1_botton[i].addView(tv3_botton[i]);
                //填充件数
                lin1_botton[i].addView(tv3_pice[i]);
            } else {
                //填充过磅运费
                lin1_botton[i].addView(tv1_botton[i]);
                //填充最后一项钱价格
                lin1_botton[i].addView(tv1_pice[i]);
                lin1_botton[i].addView(tv2_botton[i]);
                lin1_botton[i].addView(tv2_ton[i]);
            }
            // Added last, below the spec panel of the same block.
            view[i].addView(lin1_botton[i]);

            //全部填充进布局中
            products_lin.addView(view[i]);
        }
    }


    //补货详情
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    private void carereplenishment() {
        // Builds one block for each entry in getProducts_replenish(), appended to products_lin
        // after creatView's goods blocks. Each block is a "补货" header, a panel with a name row and
        // an attribute grid per product name, and a four-part footer. The arrays are sized by the
        // list, so an empty list builds nothing, but the two labels below are still set.
        LinearLayout view[] = new LinearLayout[orderDetail.getProducts_replenish().size()];
        //补货/购物
        TextView textview1[] = new TextView[orderDetail.getProducts_replenish().size()];
        //规格型号容器
        LinearLayout lin1[] = new LinearLayout[orderDetail.getProducts_replenish().size()];

        //容器
        LinearLayout lin_2[] = new LinearLayout[orderDetail.getProducts_replenish().size()];
        //补货/购物
        TextView textview_2[] = new TextView[orderDetail.getProducts_replenish().size()];
        //补货过磅运费
        LinearLayout lin1_botton[] = new LinearLayout[orderDetail.getProducts_replenish().size()];
        TextView tv1_botton[] = new TextView[orderDetail.getProducts_replenish().size()];
        TextView tv2_botton[] = new TextView[orderDetail.getProducts_replenish().size()];
        TextView tv1_pice[] = new TextView[orderDetail.getProducts_replenish().size()];
        TextView tv2_ton[] = new TextView[orderDetail.getProducts_replenish().size()];
        // Set before the loop, so these labels follow isLiji() even when there are no
        // replenishment entries. tvZongDunShu and yunfei live in the fixed layout, not in the
        // generated rows.
        if (orderDetail.isLiji()) {
            tvZongDunShu.setText("理计总吨数");
            yunfei.setText("过磅运费（元/吨）");
        } else {
            tvZongDunShu.setText("总吨数");
            yunfei.setText("运输单价（元/吨）");
        }
        //循环填充子布局
        for (int i = 0; i < orderDetail.getProducts_replenish().size(); i++) {
            //属性赋值
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outer vertical block for one replenishment entry, holding header, panel and footer
            // in that order.
            view[i] = new LinearLayout(this);
            //视图加载属性
            view[i].setLayoutParams(lp);
            //子视图方向
            view[i].setOrientation(LinearLayout.VERTICAL);

            //属性
            LinearLayout.LayoutParams b_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //边距
            b_lp.setMargins(0, 0, 0, 10);
            // Header row. It has the same 10px bottom margin and left-centred gravity as the goods
            // header.
            lin_2[i] = new LinearLayout(this);
            //视图加载属性
            lin_2[i].setLayoutParams(b_lp);
            //子视图方向
            lin_2[i].setOrientation(LinearLayout.HORIZONTAL);
            lin_2[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            //属性赋值
            LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //边距
            tv2_lp.setMargins(24, 0, 5, 0);
            // "补货" tag. It uses the same style3 drawable as the "货物" tag, so only the text tells
            // the two kinds apart.
            textview_2[i] = new TextView(this);
            //视图加载属性
            textview_2[i].setLayoutParams(tv2_lp);
            //内边距
            textview_2[i].setPadding(10, 5, 10, 5);
            textview_2[i].setTextSize(8);
            //动态赋值
            textview_2[i].setText("补货");
            //设置文字颜色
            textview_2[i].setTextColor(getResources().getColor(R.color.xin_tv_nei));
            textview_2[i].setBackground(getResources().getDrawable(R.drawable.driverprivate_order_style3));

            //属性赋值
            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The title joins layer_1_chn and layers 2 to 5 with single spaces. Java string
            // concatenation prints a null layer as "null", and an empty layer leaves two spaces in
            // a row.
            textview1[i] = new TextView(this);
            //视图加载属性
            textview1[i].setLayoutParams(tv_lp);
            textview1[i].setTextSize(14);
            //内边距
            textview1[i].setPadding(24, 0, 0, 0);
            //设置文字颜色
            textview1[i].setTextColor(getResources().getColor(R.color.xin_tv_title));
            //动态赋值
            textview1[i].setText(orderDetail.getProducts_replenish().get(i).getLayer_1_chn() + " "
                    + orderDetail.getProducts_replenish().get(i).getLayer_2() + " "
                    + orderDetail.getProducts_replenish().get(i).getLayer_3() + " "
                    + orderDetail.getProducts_replenish().get(i).getLayer_4() + " "
                    + orderDetail.getProducts_replenish().get(i).getLayer_5());


            //属性赋值
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //边距
            lp1.setMargins(24, 0, 0, 0);
            // Panel for this entry. The inner loop adds one name/unit row and then one grid holder
            // for each product name, so rows and grids alternate.
            lin1[i] = new LinearLayout(this);
            //视图加载属性
            lin1[i].setLayoutParams(lp1);
            //设置子视图方向
            lin1[i].setOrientation(LinearLayout.VERTICAL);
            lin1[i].setBackgroundColor(getResources().getColor(R.color.xin_lin));
            //子视图内容横向居中 靠上
            lin1[i].setGravity(Gravity.TOP | Gravity.CENTER);
            //总装
            LinearLayout lin2[] = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            //总装下边距
            LinearLayout lin3[] = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            //名字容器
            LinearLayout lin4[] = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            //单位容器
            LinearLayout lin5[] = new LinearLayout[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            //存放商品名字
            TextView textview2[] = new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            //商品单位名称
            TextView tv_unit[] = new TextView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            //存放网格布局
            MyGridView gridView[] = new MyGridView[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            //存放适配器
            DriverPrivate_HuoYuanBuHuoFragmentAdapter adapter[] = new DriverPrivate_HuoYuanBuHuoFragmentAdapter[orderDetail.getProducts_replenish().get(i).getProduct_name().size()];
            // One pass per entry in getProduct_name(). lin2 holds the name (lin4) and the unit
            // (lin5) side by side, and lin3 below it holds the attribute grid.
            for (int j = 0; j < orderDetail.getProducts_replenish().get(i).getProduct_name().size(); j++) {
                //属性赋值
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //边距
                lp2.setMargins(24, 12, 0, 0);
                // The 24px left and 12px top margin indent each name row within the panel.
                lin2[j] = new LinearLayout(this);
                //视图加载属性
                lin2[j].setLayoutParams(lp2);
                //设置子视图方向
                lin2[j].setOrientation(LinearLayout.HORIZONTAL);
                lin2[j].setBackgroundColor(getResources().getColor(R.color.xin_lin));
                //子视图内容横向居中 靠上
                lin2[j].setGravity(Gravity.TOP | Gravity.CENTER);

                //创建一个存放名字的容器
                LinearLayout.LayoutParams lv_4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // lin4 and lin5 both have WRAP_CONTENT width and weight 1, so the space left after
                // their contents is shared equally.
                lin4[j] = new LinearLayout(this);
                //设置属性
                lin4[j].setLayoutParams(lv_4);
                //子视图内容横向靠左 竖直居中
                lin4[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                lin4[j].setOrientation(LinearLayout.VERTICAL);

                //属性赋值
                LinearLayout.LayoutParams tv_lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Name text. An empty name leaves the view blank but still added, unlike the goods
                // spec text, which is hidden.
                textview2[j] = new TextView(this);
                //视图加载属性
                textview2[j].setLayoutParams(tv_lp2);
                //内边距
                textview2[j].setPadding(0, 3, 0, 0);
                textview2[j].setTextSize(12);
                //设置文字颜色
                textview2[j].setTextColor(getResources().getColor(R.color.xin_tv_nei));
                if (!TextUtils.isEmpty(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName())) {
                    textview2[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getName());
                }
                lin4[j].addView(textview2[j]);
                lin2[j].addView(lin4[j]);

                //创建一个存放类型单位的容器
                LinearLayout.LayoutParams lv_5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                lin5[j] = new LinearLayout(this);
                //设置属性
                lin5[j].setLayoutParams(lv_5);
                //子视图内容横向靠左 竖直居中
                lin5[j].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                lin5[j].setOrientation(LinearLayout.VERTICAL);

                //属性赋值
                LinearLayout.LayoutParams tv_lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tv_unit[j] = new TextView(this);
                //视图加载属性
                tv_unit[j].setLayoutParams(tv_lp3);

                tv_unit[j].setTextSize(12);
                //设置文字颜色
                tv_unit[j].setTextColor(getResources().getColor(R.color.xin_text));
                // The same rule as the goods unit: shown as "<unit>吨/件" only when non-empty and
                // isLiji() is true, otherwise GONE.
                if (!TextUtils.isEmpty(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getAmount_unit()) && orderDetail.isLiji()) {
                    tv_unit[j].setText(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getAmount_unit() + "吨/件");
                } else {
                    tv_unit[j].setVisibility(View.GONE);
                }

                lin5[j].addView(tv_unit[j]);

                lin2[j].addView(lin5[j]);

                lin1[i].addView(lin2[j]);

                //属性赋值
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //边距
                lp3.setMargins(0, 0, 0, 0);
                // Zero-margin holder, so the grid spans the panel under its name row.
                lin3[j] = new LinearLayout(this);
                //视图加载属性
                lin3[j].setLayoutParams(lp3);
                //设置子视图方向
                lin3[j].setOrientation(LinearLayout.VERTICAL);
                lin3[j].setBackgroundColor(getResources().getColor(R.color.xin_lin));

                //属性赋值
                LinearLayout.LayoutParams gr_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                gridView[j] = new MyGridView(this);
                //属性加载
                gridView[j].setLayoutParams(gr_lp);
                //两列
                gridView[j].setNumColumns(2);
                //内边距
                gridView[j].setPadding(12, 0, 0, 0);
                // Replenishment entries use DriverPrivate_HuoYuanBuHuoFragmentAdapter with
                // getP_attributes(). Goods use DriverPrivate_HuoYuanFragmentAdapter with
                // getAttribute().
                adapter[j] = new DriverPrivate_HuoYuanBuHuoFragmentAdapter(this);
                //填充数据
                adapter[j].setList(orderDetail.getProducts_replenish().get(i).getProduct_name().get(j).getP_attributes());
                //赋值
                gridView[j].setAdapter(adapter[j]);
                //填充网格布局
                lin3[j].addView(gridView[j]);
                //填充子视图
                lin1[i].addView(lin3[j]);
            }
            //填充补货
            lin_2[i].addView(textview_2[i]);
            //产品名字
            lin_2[i].addView(textview1[i]);
            //填充子视图
            view[i].addView(lin_2[i]);
            // Panel after header. The footer follows below.
            view[i].addView(lin1[i]);
            //属性赋值
            LinearLayout.LayoutParams lv1_botton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lv1_botton.setMargins(24, 12, 0, 24);
            lin1_botton[i] = new LinearLayout(this);
            //设置属性
            lin1_botton[i].setLayoutParams(lv1_botton);
            //横向布局
            lin1_botton[i].setOrientation(LinearLayout.HORIZONTAL);
            lin1_botton[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            //过磅运费
            //属性赋值
            LinearLayout.LayoutParams lv2_botton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Unlike the goods footer, this "过磅运费" label is added for every entry, whatever
            // isLiji() is.
            tv1_botton[i] = new TextView(this);
            tv1_botton[i].setLayoutParams(lv2_botton);
            tv1_botton[i].setTextSize(14);
            tv1_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            tv1_botton[i].setText("过磅运费");


            //最后一行钱数
            tv1_pice[i] = new TextView(this);
            tv1_pice[i].setLayoutParams(lv2_botton);
            tv1_pice[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv1_pice[i].setTextSize(14);
            // The price check indexes getProducts_arr() with the replenishment index i. Entries
            // beyond the end of the goods list show no price. The amount shown is the order-level
            // getPrict(), the same as on the goods rows.
            if (i < orderDetail.getProducts_arr().size() && !TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getPrice())) {
                tv1_pice[i].setText(" ￥" + orderDetail.getPrict() + "元");
            }
            //重量
            //属性赋值
            LinearLayout.LayoutParams lv3_botton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 24px left margin separating the weight label from the price before it.
            lv3_botton.setMargins(24, 0, 0, 0);
            // Label text follows isLiji(): "理计重量" or "重量".
            tv2_botton[i] = new TextView(this);
            tv2_botton[i].setLayoutParams(lv3_botton);
            tv2_botton[i].setTextSize(14);
            tv2_botton[i].setTextColor(getResources().getColor(R.color.xin_text));
            if (orderDetail.isLiji()) {
                tv2_botton[i].setText("理计重量");
            } else {
                tv2_botton[i].setText("重量");
            }


            //属性赋值
            LinearLayout.LayoutParams lv4_botton = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv2_ton[i] = new TextView(this);
            tv2_ton[i].setLayoutParams(lv4_botton);
            tv2_ton[i].setTextColor(getResources().getColor(R.color.xin_ju));
            tv2_ton[i].setTextSize(14);
            // Shows the fixed text " 实际补货计算" in place of a weight when the goods entry at the same
            // index has a non-empty amount. Otherwise it stays blank.
            if (i < orderDetail.getProducts_arr().size() && !TextUtils.isEmpty(orderDetail.getProducts_arr().get(i).getAmount())) {
                tv2_ton[i].setText(" 实际补货计算");
            }
            // All four footer views are attached in a fixed order: fee label, price, weight label,
            // weight text.
            lin1_botton[i].addView(tv1_botton[i]);
            lin1_botton[i].addView(tv1_pice[i]);
            lin1_botton[i].addView(tv2_botton[i]);
            lin1_botton[i].addView(tv2_ton[i]);

            // Added below the panel, completing the block before it joins products_lin.
            view[i].addView(lin1_botton[i]);

            //全部填充进布局中
            products_lin.addView(view[i]);
        }
    }


    /**
     * 待提货
     */
    private void creatBottonTiHuoView() {
        //待提货item
        View view[] = new View[orderDetail.getOrderloading().size()];
        //计数
        TextView tv_count[] = new TextView[orderDetail.getOrderloading().size()];
        //提货时间
        TextView tv_time[] = new TextView[orderDetail.getOrderloading().size()];
        //提货量
        TextView tv_amount[] = new TextView[orderDetail.getOrderloading().size()];
        //已提过
        TextView tv_amount_send_start[] = new TextView[orderDetail.getOrderloading().size()];
        //还可提
        TextView tv_amount_send_end[] = new TextView[orderDetail.getOrderloading().size()];
        //提货item里面的小容器
        LinearLayout lin_tihuo[] = new LinearLayout[orderDetail.getOrderloading().size()];
        //补货item里面的小容器
        LinearLayout lin_t_buhuo[] = new LinearLayout[orderDetail.getOrderloading().size()];

        //本次提货标题
        TextView tv_text1[] = new TextView[orderDetail.getOrderloading().size()];

        //循环之前提货的
        for (int i = orderDetail.getOrderloading().size() - 1; i >= 0; i--) {
            //准备一个布局
            view[i] = View.inflate(this, R.layout.driverprivate_order_daitihuo_t_item, null);
            //实例化布局里面的组件
            tv_count[i] = (TextView) view[i].findViewById(R.id.tv_count);
            // The loop runs from the last record down to index 0, so lin_t_huowu shows the highest
            // index first. With three records, the views read "第3次提货", then "第2次提货", then "第1次提货",
            // since the count text uses i + 1.
            tv_time[i] = (TextView) view[i].findViewById(R.id.tv_time);
            tv_amount[i] = (TextView) view[i].findViewById(R.id.tv_amount);
            tv_amount_send_start[i] = (TextView) view[i].findViewById(R.id.tv_amount_send_start);
            tv_amount_send_end[i] = (TextView) view[i].findViewById(R.id.tv_amount_send_end);
            tv_text1[i] = (TextView) view[i].findViewById(R.id.tv_text1);
            // This item layout is shared with creatBottonJiaoHuoView, which sets "本次交货" here
            // instead.
            tv_text1[i].setText("本次提货");

            //实例化提货item里面的交货item
            lin_tihuo[i] = (LinearLayout) view[i].findViewById(R.id.lin_tihou);
            //实例化补货item里面的交货item
            lin_t_buhuo[i] = (LinearLayout) view[i].findViewById(R.id.lin_t_buhuo);

            //计数
            tv_count[i].setText("第" + (i + 1) + "次提货");
            //提货时间
            tv_time[i].setText(TimeUtils.times1(TimeUtils.GTMToLocal(orderDetail.getOrderloading().get(i).getLoading_time())));
            //提货量
            tv_amount[i].setText(orderDetail.getOrderloading().get(i).getAmount() + "吨");
            //已提过
            tv_amount_send_start[i].setText(orderDetail.getOrderloading().get(i).getAmount_send_start() + "吨");
            //还可提
            tv_amount_send_end[i].setText(orderDetail.getOrderloading().get(i).getAmount_send_end() + "吨");

            //存放顶部的view
            View view_top[] = new View[orderDetail.getOrderloading().get(i).getProductcategorie().size()];
            //存放顶部多种类型的名字
            TextView tv_top_title[] = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().size()];
            //显示种类下面所有商品的容器
            LinearLayout lin_tihuo_centre[] = new LinearLayout[orderDetail.getOrderloading().get(i).getProductcategorie().size()];
            //存放显示类型
            TextView tv_top_variable[] = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().size()];
            // Declared outside the loop so the replenishment loop below can reuse it. Goods
            // categories go into lin_tihuo[i] (layout id lin_tihou), and replenishment categories
            // go into lin_t_buhuo[i].
            int j = 0;
            // One header view per product category of this loading record. Each header holds a
            // tag, a title and a container for the category's product rows.
            for (; j < orderDetail.getOrderloading().get(i).getProductcategorie().size(); j++) {
                //循环加载顶部的商品分类
                view_top[j] = View.inflate(this, R.layout.driverprivate_order_tihuocount_top, null);
                //赋值
                tv_top_title[j] = (TextView) view_top[j].findViewById(R.id.tv_top_title);
                //商品容器
                lin_tihuo_centre[j] = (LinearLayout) view_top[j].findViewById(R.id.lin_tihuo_centre);
                //商品类型
                tv_top_variable[j] = (TextView) view_top[j].findViewById(R.id.tv_top_variable);
                // "货物" tag, with the same drawable as the goods tag in creatView.
                tv_top_variable[j].setText("货物");
                tv_top_variable[j].setBackgroundResource(R.drawable.driverprivate_order_style3);

                //商品分类名字展示
                tv_top_title[j].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_1_chn() + " "
                        + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_2_chn() + " "
                        + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_3_chn() + " "
                        + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_4_chn() + " "
                        + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getLayer_5_chn());
                //当前分类所包含的所有商品
                View view_centre[] = new View[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                //商品名字
                TextView tv_centre_title[] = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                //商品单位
                TextView tv_centre_centre[] = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                //商品属性
                MyGridView myGridViews[] = new MyGridView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                //适配器
                DriverPrivate_Order_TongYongAdapter adapter[] = new DriverPrivate_Order_TongYongAdapter[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];

                //动态显示商品属性
                List<String> list[] = new List[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                //重量
                TextView tv_weigh_scales[] = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                //剩余量
                TextView tv_plan_scales[] = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                //计划提货
                TextView tv_text_jihua[] = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];
                //计件
                TextView tv_plan_scales_jian[] = new TextView[orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size()];

                // One inflated centre row per product in the category. It shows name, unit,
                // loading amount, remaining amount, remaining pieces, and an attribute grid.
                for (int k = 0; k < orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().size(); k++) {
                    //加载中间布局
                    view_centre[k] = View.inflate(this, R.layout.driverprivate_order_tihuocount_centre, null);
                    //赋值
                    tv_centre_title[k] = (TextView) view_centre[k].findViewById(R.id.tv_centre_title);
                    tv_centre_centre[k] = (TextView) view_centre[k].findViewById(R.id.tv_centre_centre);
                    myGridViews[k] = (MyGridView) view_centre[k].findViewById(R.id.grid_view);
                    tv_weigh_scales[k] = (TextView) view_centre[k].findViewById(R.id.tv_weigh_scales);
                    tv_plan_scales[k] = (TextView) view_centre[k].findViewById(R.id.tv_plan_scales);
                    tv_text_jihua[k] = (TextView) view_centre[k].findViewById(R.id.textView9);
                    tv_plan_scales_jian[k] = (TextView) view_centre[k].findViewById(R.id.tv_plan_scales_jian);
                    // The shared centre layout's textView9 label is set here to "计划提货". The
                    // delivery builder sets "计划交货" instead.
                    tv_text_jihua[k].setText("计划提货");


                    // getLoading_amount() with "吨" appended; the value is shown as given, with no
                    // parsing.
                    tv_weigh_scales[k].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getLoading_amount() + "吨");
                    tv_plan_scales[k].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getLoading_amount_remain() + "吨");
                    // Remaining pieces in parentheses, e.g. a remain number of 12 shows "(12件)".
                    tv_plan_scales_jian[k].setText("(" + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getLoading_number_remain() + "件)");

                    // A fresh adapter and list per product, so grids do not share data.
                    adapter[k] = new DriverPrivate_Order_TongYongAdapter(this);
                    list[k] = new ArrayList<>();
                    //商品名字
                    tv_centre_title[k].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getName());
                    //商品单位
                    tv_centre_centre[k].setText(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAmount_unit() + "吨/件");
                    // Each attribute becomes one grid cell of "name value unit". For example, name
                    // "宽", value "1.5" and unit "m" give "宽 1.5 m".
                    for (int x = 0; x < orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().size(); x++) {
                        list[k].add(orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getName() + " "
                                + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getValue() + " "
                                + orderDetail.getOrderloading().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getUnit());
                    }
                    // The list is complete before it is handed over, so the adapter gets every
                    // attribute at once.
                    adapter[k].setMlist(list[k]);
                    myGridViews[k].setAdapter(adapter[k]);
                    //加载商品
                    lin_tihuo_centre[j].addView(view_centre[k]);
                }
                //提货的加载
                lin_tihuo[i].addView(view_top[j]);
            }


            //补货的
            //存放顶部的view
            View b_view_top[] = new View[orderDetail.getOrderloading().get(i).getProducts_replenishe().size()];
            //存放顶部多种类型的名字
            TextView b_tv_top_title[] = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().size()];
            //显示种类下面所有商品的容器
            LinearLayout b_lin_tihuo_centre[] = new LinearLayout[orderDetail.getOrderloading().get(i).getProducts_replenishe().size()];
            //存放显示类型
            TextView b_tv_top_variable[] = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().size()];
            // j restarts at 0 for the replenishment categories of the same record. This pass
            // mirrors the goods pass above, except for the "补货" tag and the lin_t_buhuo container.
            for (j = 0; j < orderDetail.getOrderloading().get(i).getProducts_replenishe().size(); j++) {
                //循环加载顶部的商品分类
                b_view_top[j] = View.inflate(this, R.layout.driverprivate_order_tihuocount_top, null);
                //赋值
                b_tv_top_title[j] = (TextView) b_view_top[j].findViewById(R.id.tv_top_title);
                //商品容器
                b_lin_tihuo_centre[j] = (LinearLayout) b_view_top[j].findViewById(R.id.lin_tihuo_centre);
                //商品类型
                b_tv_top_variable[j] = (TextView) b_view_top[j].findViewById(R.id.tv_top_variable);
                // "补货" tag. It uses the same drawable as the goods tag, so only the text differs.
                b_tv_top_variable[j].setText("补货");
                b_tv_top_variable[j].setBackgroundResource(R.drawable.driverprivate_order_style3);
                //商品分类名字展示
                b_tv_top_title[j].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_1_chn() + " "
                        + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_2_chn() + " "
                        + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_3_chn() + " "
                        + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_4_chn() + " "
                        + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getLayer_5_chn());
                //当前分类所包含的所有商品
                View b_view_centre[] = new View[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //商品名字
                TextView b_tv_centre_title[] = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //商品单位
                TextView b_tv_centre_centre[] = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //商品属性
                MyGridView b_myGridViews[] = new MyGridView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //适配器
                DriverPrivate_Order_TongYongAdapter b_adapter[] = new DriverPrivate_Order_TongYongAdapter[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];

                //动态显示商品属性
                List<String> b_list[] = new List[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];

                //重量
                TextView b_tv_weigh_scales[] = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //剩余量
                TextView b_tv_plan_scales[] = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //计划提货
                TextView b_tv_text_jihua[] = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //计件
                TextView b_tv_plan_scales_jian[] = new TextView[orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size()];

                // Replenishment products reuse the goods centre layout and the same loading_*
                // fields.
                for (int k = 0; k < orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().size(); k++) {
                    //加载中间布局
                    b_view_centre[k] = View.inflate(this, R.layout.driverprivate_order_tihuocount_centre, null);
                    //赋值
                    b_tv_centre_title[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_centre_title);
                    b_tv_centre_centre[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_centre_centre);
                    b_myGridViews[k] = (MyGridView) b_view_centre[k].findViewById(R.id.grid_view);
                    b_tv_weigh_scales[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_weigh_scales);
                    b_tv_plan_scales[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_plan_scales);
                    b_tv_text_jihua[k] = (TextView) b_view_centre[k].findViewById(R.id.textView9);
                    b_tv_plan_scales_jian[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_plan_scales_jian);
                    b_tv_text_jihua[k].setText("计划提货");

                    // Loading figures for replenishment rows, formatted as in the goods pass:
                    // tons, remaining tons, and remaining pieces in parentheses.
                    b_tv_weigh_scales[k].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getLoading_amount() + "吨");
                    b_tv_plan_scales[k].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getLoading_amount_remain() + "吨");
                    b_tv_plan_scales_jian[k].setText("(" + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getLoading_number_remain() + "件)");

                    b_adapter[k] = new DriverPrivate_Order_TongYongAdapter(this);
                    b_list[k] = new ArrayList<>();
                    //商品名字
                    b_tv_centre_title[k].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getName());
                    //商品单位
                    b_tv_centre_centre[k].setText(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAmount_unit() + "吨/件");

                    // Attribute cells are built the same way as for goods: "name value unit" per
                    // attribute.
                    for (int x = 0; x < orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().size(); x++) {
                        b_list[k].add(orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getName() + " "
                                + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getValue() + " "
                                + orderDetail.getOrderloading().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getUnit());
                    }
                    // Binds the finished attribute list, then attaches the row to this category's
                    // container.
                    b_adapter[k].setMlist(b_list[k]);
                    b_myGridViews[k].setAdapter(b_adapter[k]);

                    //加载商品
                    b_lin_tihuo_centre[j].addView(b_view_centre[k]);
                }
                //补货的加载
                lin_t_buhuo[i].addView(b_view_top[j]);
            }

            //提货的总布局
            lin_t_huowu.addView(view[i]);
        }
    }


    /**
     * 待交货
     */
    private void creatBottonJiaoHuoView() {
        //待交货item
        View view[] = new View[orderDetail.getOrderunloadings().size()];
        //计数
        TextView tv_count[] = new TextView[orderDetail.getOrderunloadings().size()];
        //交货时间
        TextView tv_time[] = new TextView[orderDetail.getOrderunloadings().size()];
        //交货量
        TextView tv_amount[] = new TextView[orderDetail.getOrderunloadings().size()];
        //已提过
        TextView tv_amount_send_start[] = new TextView[orderDetail.getOrderunloadings().size()];
        //还可提
        TextView tv_amount_send_end[] = new TextView[orderDetail.getOrderunloadings().size()];
        //交货item里面的小容器
        LinearLayout lin_tihuo[] = new LinearLayout[orderDetail.getOrderunloadings().size()];
        //补货item里面的小容器
        LinearLayout lin_t_buhuo[] = new LinearLayout[orderDetail.getOrderunloadings().size()];

        //本次交货标题
        TextView tv_text1[] = new TextView[orderDetail.getOrderunloadings().size()];

        //循环之前交货的
        for (int i = orderDetail.getOrderunloadings().size() - 1; i >= 0; i--) {
            //准备一个布局
            view[i] = View.inflate(this, R.layout.driverprivate_order_daitihuo_t_item, null);
            //实例化布局里面的组件
            tv_count[i] = (TextView) view[i].findViewById(R.id.tv_count);
            // The same reverse walk as the pickup builder, over getOrderunloadings(). lin_j_huowu
            // therefore lists the highest-index delivery first, titled "第(i+1)次交货".
            tv_time[i] = (TextView) view[i].findViewById(R.id.tv_time);
            tv_amount[i] = (TextView) view[i].findViewById(R.id.tv_amount);
            tv_amount_send_start[i] = (TextView) view[i].findViewById(R.id.tv_amount_send_start);
            tv_amount_send_end[i] = (TextView) view[i].findViewById(R.id.tv_amount_send_end);
            tv_text1[i] = (TextView) view[i].findViewById(R.id.tv_text1);
            // The same item layout as pickup records, re-titled for delivery.
            tv_text1[i].setText("本次交货");

            //实例化交货item里面的货物容器
            lin_tihuo[i] = (LinearLayout) view[i].findViewById(R.id.lin_tihou);
            //实例化补货item里面的交货item
            lin_t_buhuo[i] = (LinearLayout) view[i].findViewById(R.id.lin_t_buhuo);

            //计数
            tv_count[i].setText("第" + (i + 1) + "次交货");
            //交货时间
            tv_time[i].setText(TimeUtils.times1(TimeUtils.GTMToLocal(orderDetail.getOrderunloadings().get(i).getLoading_time())));
            //交货量
            tv_amount[i].setText(orderDetail.getOrderunloadings().get(i).getAmount() + "吨");
            //已提过

            tv_amount_send_start[i].setText(orderDetail.getOrderunloadings().get(i).getAmount_send_start() + "吨");
            //还可提

            tv_amount_send_end[i].setText(orderDetail.getOrderunloadings().get(i).getAmount_send_end() + "吨");

            //存放顶部的view
            View view_top[] = new View[orderDetail.getOrderunloadings().get(i).getProductcategorie().size()];
            //存放顶部多种类型的名字
            TextView tv_top_title[] = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().size()];
            //显示种类下面所有商品的容器
            LinearLayout lin_tihuo_centre[] = new LinearLayout[orderDetail.getOrderunloadings().get(i).getProductcategorie().size()];
            //存放显示类型
            TextView tv_top_variable[] = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().size()];
            // Shared by the goods and replenishment category loops of one unloading record, as in
            // the pickup builder.
            int j = 0;
            // One header per goods category of this unloading record, attached to the record's
            // lin_tihou container.
            for (; j < orderDetail.getOrderunloadings().get(i).getProductcategorie().size(); j++) {
                //循环加载顶部的商品分类
                view_top[j] = View.inflate(this, R.layout.driverprivate_order_tihuocount_top, null);
                //赋值
                tv_top_title[j] = (TextView) view_top[j].findViewById(R.id.tv_top_title);
                //商品容器
                lin_tihuo_centre[j] = (LinearLayout) view_top[j].findViewById(R.id.lin_tihuo_centre);
                //商品类型
                tv_top_variable[j] = (TextView) view_top[j].findViewById(R.id.tv_top_variable);
                // "货物" tag for delivered goods. The replenishment loop below uses "补货".
                tv_top_variable[j].setText("货物");
                tv_top_variable[j].setBackgroundResource(R.drawable.driverprivate_order_style3);

                //商品分类名字展示
                tv_top_title[j].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_1_chn() + " "
                        + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_2_chn() + " "
                        + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_3_chn() + " "
                        + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_4_chn() + " "
                        + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getLayer_5_chn());
                //当前分类所包含的所有商品
                View view_centre[] = new View[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                //商品名字
                TextView tv_centre_title[] = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                //商品单位
                TextView tv_centre_centre[] = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                //商品属性
                MyGridView myGridViews[] = new MyGridView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                //适配器
                DriverPrivate_Order_TongYongAdapter adapter[] = new DriverPrivate_Order_TongYongAdapter[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];

                //动态显示商品属性
                List<String> list[] = new List[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                //重量
                TextView tv_weigh_scales[] = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                //剩余量
                TextView tv_plan_scales[] = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                //计划交货
                TextView tv_text_jihua[] = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];
                //计件
                TextView tv_plan_scales_jian[] = new TextView[orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size()];

                // Centre rows for delivery read the unloading_* fields. The title and attributes
                // come from the same getters as for pickup.
                for (int k = 0; k < orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().size(); k++) {
                    //加载中间布局
                    view_centre[k] = View.inflate(this, R.layout.driverprivate_order_tihuocount_centre, null);
                    //赋值
                    tv_centre_title[k] = (TextView) view_centre[k].findViewById(R.id.tv_centre_title);
                    tv_centre_centre[k] = (TextView) view_centre[k].findViewById(R.id.tv_centre_centre);
                    myGridViews[k] = (MyGridView) view_centre[k].findViewById(R.id.grid_view);
                    tv_weigh_scales[k] = (TextView) view_centre[k].findViewById(R.id.tv_weigh_scales);
                    tv_plan_scales[k] = (TextView) view_centre[k].findViewById(R.id.tv_plan_scales);
                    tv_text_jihua[k] = (TextView) view_centre[k].findViewById(R.id.textView9);
                    tv_plan_scales_jian[k] = (TextView) view_centre[k].findViewById(R.id.tv_plan_scales_jian);
                    // Shared layout label set for the delivery case.
                    tv_text_jihua[k].setText("计划交货");

                    // Unloading amount, remaining tons and remaining pieces, formatted like the
                    // pickup rows, e.g. "(3件)" for a remain number of 3.
                    tv_weigh_scales[k].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getUnloading_amount() + "吨");
                    tv_plan_scales[k].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getUnloading_amount_remain() + "吨");
                    tv_plan_scales_jian[k].setText("(" + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getUnloading_number_remain() + "件)");

                    adapter[k] = new DriverPrivate_Order_TongYongAdapter(this);
                    list[k] = new ArrayList<>();
                    //商品名字
                    tv_centre_title[k].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getName());
                    //商品单位
                    tv_centre_centre[k].setText(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAmount_unit() + "吨/件");

                    // Attribute cells joined as "name value unit", as in the other builders.
                    for (int x = 0; x < orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().size(); x++) {
                        list[k].add(orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getName() + " "
                                + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getValue() + " "
                                + orderDetail.getOrderunloadings().get(i).getProductcategorie().get(j).getProductnames().get(k).getAttributes().get(x).getUnit());
                    }
                    adapter[k].setMlist(list[k]);
                    myGridViews[k].setAdapter(adapter[k]);
                    //加载商品
                    lin_tihuo_centre[j].addView(view_centre[k]);
                }
                //交货的加载
                lin_tihuo[i].addView(view_top[j]);
            }

            //补货的
            //存放顶部的view
            View b_view_top[] = new View[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size()];
            //存放顶部多种类型的名字
            TextView b_tv_top_title[] = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size()];
            //显示种类下面所有商品的容器
            LinearLayout b_lin_tihuo_centre[] = new LinearLayout[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size()];
            //存放显示类型
            TextView b_tv_top_variable[] = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size()];
            // Replenishment categories of this unloading record, attached to lin_t_buhuo[i].
            for (j = 0; j < orderDetail.getOrderunloadings().get(i).getProducts_replenishe().size(); j++) {
                //循环加载顶部的商品分类
                b_view_top[j] = View.inflate(this, R.layout.driverprivate_order_tihuocount_top, null);
                //赋值
                b_tv_top_title[j] = (TextView) b_view_top[j].findViewById(R.id.tv_top_title);
                //商品容器
                b_lin_tihuo_centre[j] = (LinearLayout) b_view_top[j].findViewById(R.id.lin_tihuo_centre);
                //商品类型
                b_tv_top_variable[j] = (TextView) b_view_top[j].findViewById(R.id.tv_top_variable);
                // "补货" tag on delivery replenishment headers.
                b_tv_top_variable[j].setText("补货");
                b_tv_top_variable[j].setBackgroundResource(R.drawable.driverprivate_order_style3);
                //商品分类名字展示
                b_tv_top_title[j].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_1_chn() + " "
                        + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_2_chn() + " "
                        + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_3_chn() + " "
                        + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_4_chn() + " "
                        + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getLayer_5_chn());
                //当前分类所包含的所有商品
                View b_view_centre[] = new View[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //商品名字
                TextView b_tv_centre_title[] = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //商品单位
                TextView b_tv_centre_centre[] = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //商品属性
                MyGridView b_myGridViews[] = new MyGridView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //适配器
                DriverPrivate_Order_TongYongAdapter b_adapter[] = new DriverPrivate_Order_TongYongAdapter[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];

                //动态显示商品属性
                List<String> b_list[] = new List[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];

                //重量
                TextView b_tv_weigh_scales[] = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //剩余量
                TextView b_tv_plan_scales[] = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //计划交货
                TextView b_tv_text_jihua[] = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                //计件
                TextView b_tv_plan_scales_jian[] = new TextView[orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size()];
                // One centre row per replenished product in this category.
                for (int k = 0; k < orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().size(); k++) {
                    //加载中间布局
                    b_view_centre[k] = View.inflate(this, R.layout.driverprivate_order_tihuocount_centre, null);
                    //赋值
                    b_tv_centre_title[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_centre_title);
                    b_tv_centre_centre[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_centre_centre);
                    b_myGridViews[k] = (MyGridView) b_view_centre[k].findViewById(R.id.grid_view);
                    b_tv_weigh_scales[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_weigh_scales);
                    b_tv_plan_scales[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_plan_scales);
                    b_tv_text_jihua[k] = (TextView) b_view_centre[k].findViewById(R.id.textView9);
                    b_tv_plan_scales_jian[k] = (TextView) b_view_centre[k].findViewById(R.id.tv_plan_scales_jian);
                    b_tv_text_jihua[k].setText("计划交货");

                    // Delivery figures for replenishment rows, taken from the unloading_* fields.
                    b_tv_weigh_scales[k].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getUnloading_amount() + "吨");
                    b_tv_plan_scales[k].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getUnloading_amount_remain() + "吨");
                    b_tv_plan_scales_jian[k].setText("(" + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getUnloading_number_remain() + "件)");

                    b_adapter[k] = new DriverPrivate_Order_TongYongAdapter(this);
                    b_list[k] = new ArrayList<>();
                    //商品名字
                    b_tv_centre_title[k].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getName());
                    //商品单位
                    b_tv_centre_centre[k].setText(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAmount_unit() + "吨/件");

                    // Attribute cells for the replenishment grid.
                    for (int x = 0; x < orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().size(); x++) {
                        b_list[k].add(orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getName() + " "
                                + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getValue() + " "
                                + orderDetail.getOrderunloadings().get(i).getProducts_replenishe().get(j).getProductnames().get(k).getAttributes().get(x).getUnit());
                    }
                    b_adapter[k].setMlist(b_list[k]);
                    b_myGridViews[k].setAdapter(b_adapter[k]);

                    //加载商品
                    b_lin_tihuo_centre[j].addView(b_view_centre[k]);
                }
                //补货的加载
                lin_t_buhuo[i].addView(b_view_top[j]);
            }

            //交货的总布局
            lin_j_huowu.addView(view[i]);
        }
    }


    /**
     * 展示数据
     */
    @SuppressLint("SetTextI18n")
    private void setData() {
        //交货进度
        try {
            // The whole body sits in one try block. Any exception, such as a non-numeric amount or
            // a null field, is logged under tag SQW, and the fields after the failing line keep
            // their layout text. A bar gets only the part before ".": an amount of "30.75" sets
            // max 30, and a received sub of "12.5" sets progress 12.
            if (orderDetail.getAmount().contains(".")) {
                String str = orderDetail.getAmount().substring(0, orderDetail.getAmount().indexOf("."));
                progressBar_j.setMax(Integer.parseInt(str));
            } else {
                progressBar_j.setMax(Integer.parseInt(orderDetail.getAmount()));
            }

            // A received amount with no "." is parsed whole. A value above the max is capped by
            // ProgressBar itself.
            if (orderDetail.getAmount_receive_sub().contains(".")) {
                String str = orderDetail.getAmount_receive_sub().substring(0, orderDetail.getAmount_receive_sub().indexOf("."));
                progressBar_j.setProgress(Integer.parseInt(str));
            } else {
                progressBar_j.setProgress(Integer.parseInt(orderDetail.getAmount_receive_sub()));
            }

            // The labels print the original strings, so "12.5" shows in full even though the bar
            // uses 12.
            tv_j_dun.setText("已交货:" + orderDetail.getAmount_receive_sub() + "吨");
            tv_j_z_dun.setText("总交货计划:" + orderDetail.getAmount() + "吨");

            //提货进度
            if (orderDetail.getAmount().contains(".")) {
                String str = orderDetail.getAmount().substring(0, orderDetail.getAmount().indexOf("."));
                progressBar.setMax(Integer.parseInt(str));
            } else {
                progressBar.setMax(Integer.parseInt(orderDetail.getAmount()));
            }

            // The pickup bar uses the same order amount as its max, with the sent sub-amount as
            // its progress.
            if (orderDetail.getAmount_send_sub().contains(".")) {
                String str = orderDetail.getAmount_send_sub().substring(0, orderDetail.getAmount_send_sub().indexOf("."));
                progressBar.setProgress(Integer.parseInt(str));
            } else {
                progressBar.setProgress(Integer.parseInt(orderDetail.getAmount_send_sub()));
            }

            tv_t_dun.setText("已提货: " + orderDetail.getAmount_send_sub() + "吨");
            tv_t_z_dun.setText("总提货计划: " + orderDetail.getAmount() + "吨");

            // Per-truck tip is suffixed "元/车" and the total is suffixed "元".
            tip_price.setText(orderDetail.getTip_price() + "元/车");
            sum_tip_price.setText(orderDetail.getTip_prices() + "元");
            // The newline puts the transport code on a line under its caption.
            tv_yunshuma.setText("出入仓库运输码\n" + orderDetail.getLading_code());

            // getReplenishes() must be non-null here. An empty price hides the row instead of
            // showing an empty value.
            if (!TextUtils.isEmpty(orderDetail.getReplenishes().getReplenish_price())) {
                tv_buhuozongjia.setText(orderDetail.getReplenishes().getReplenish_price());
            } else {
                lin_buhuozongjia.setVisibility(View.GONE);
            }
            //吨数
            tv_dun.setText(orderDetail.getAmount());
            //起始地点起始区县
            tv_start_shi.setText(orderDetail.getSend_city());
            tv_start_qu.setText(orderDetail.getSend_district());
            //终点地点终点区县
            tv_end_shi.setText(orderDetail.getReceive_city());
            tv_end_qu.setText(orderDetail.getReceive_district());
            //名字
            tv_name.setText(orderDetail.getReal_name());
            //当前商品类型
            tv_leixing.setText(orderDetail.getCategory_penult_chn());
            //头像
            Glide.with(this).load(orderDetail.getCompany_url()).error(R.drawable.imageviewtouxiang).into(img_touxiang);
            //价格
            tv_t_c_price.setText("￥" + orderDetail.getPrict());
            //订单号
            tv_t_c_number.setText("订单号: " + orderDetail.getOrder_index());

            // A non-empty receive_address_id means a warehouse delivery: the header uses
            // receive_nick and the address gets "仓库地址". Otherwise the header is the plain
            // delivery-address string and the address gets "个人地址". The address is city + district
            // + addr, with no separators.
            if (!TextUtils.isEmpty(orderDetail.getReceive_address_id())) {
                //交货人姓名
                j_send_nick.setText(getString(R.string.driverprivate_yunshu_delivery) + ":" + orderDetail.getReceive_nick());
                //交货仓库地址
                tv_t_c_site.setText("仓库地址: " + orderDetail.getReceive_city() + orderDetail.getReceive_district() + orderDetail.getReceive_addr());
            } else {
                j_send_nick.setText(getString(R.string.driverprivate_yunshu_delivery_addres));
                tv_t_c_site.setText("个人地址: " + orderDetail.getReceive_city() + orderDetail.getReceive_district() + orderDetail.getReceive_addr());
            }

            // The same warehouse-or-personal choice for the pickup side, keyed on send_address_id.
            if (!TextUtils.isEmpty(orderDetail.getSend_address_id())) {
                //提货库名称
                t_send_nick.setText("提货库:" + orderDetail.getSend_nick());
                //提货仓库地址
                tv_t_c_pickup_size.setText("仓库地址: " + orderDetail.getSend_city() + orderDetail.getSend_district() + orderDetail.getSend_addr());
            } else {
                t_send_nick.setText("提货地址");
                //提货个人地址
                tv_t_c_pickup_size.setText("个人地址: " + orderDetail.getSend_city() + orderDetail.getSend_district() + orderDetail.getSend_addr());
            }

            // This test also controls lin_prog_t. The pickup progress block is shown only for a
            // warehouse pickup and is GONE for a personal address.
            if (!TextUtils.isEmpty(orderDetail.getSend_address_id())) {
                lin_prog_t.setVisibility(View.VISIBLE);
                //提货库名称
                t_view_send_nick.setText("提货库:" + orderDetail.getSend_nick());
                //提货仓库地址
                t_view_pickup.setText("仓库地址: " + orderDetail.getSend_city() + orderDetail.getSend_district() + orderDetail.getSend_addr());
            } else {
                lin_prog_t.setVisibility(View.GONE);
                t_view_send_nick.setText("提货地址");
                //提货个人地址
                t_view_pickup.setText("个人地址: " + orderDetail.getSend_city() + orderDetail.getSend_district() + orderDetail.getSend_addr());
            }
            //联系人
            t_view_linkman.setText("联系人:" + orderDetail.getSend_name());
            //手机号
            t_view_number.setText("手机号:" + orderDetail.getSend_phone());

            // The delivery progress block lin_prog_j follows the same rule with
            // receive_address_id.
            if (!TextUtils.isEmpty(orderDetail.getReceive_address_id())) {
                lin_prog_j.setVisibility(View.VISIBLE);
                //交货人姓名
                j_view_send_nick.setText(getString(R.string.driverprivate_yunshu_delivery) + ":" + orderDetail.getReceive_nick());
                //交货仓库地址
                j_view_pickup.setText("仓库地址: " + orderDetail.getReceive_city() + orderDetail.getReceive_district() + orderDetail.getReceive_addr());
            } else {
                lin_prog_j.setVisibility(View.GONE);
                j_view_send_nick.setText(getString(R.string.driverprivate_yunshu_delivery_addres));
                //交货个人地址
                j_view_pickup.setText("个人地址: " + orderDetail.getReceive_city() + orderDetail.getReceive_district() + orderDetail.getReceive_addr());
            }
            //联系人
            j_view_linkman.setText("联系人:" + orderDetail.getReceive_name());
            //手机号
            j_view_number.setText("手机号:" + orderDetail.getReceive_phone());


            //物流公司
            tv_t_c_logistics.setText(orderDetail.getCompany_traffic_name());
            //吨数
            tv_t_c_tunnage.setText(orderDetail.getAmount());
            //运费
            tv_t_c_freight.setText("￥" + orderDetail.getPrice_theory());
            // A null value fails the second check, since "".equals(null) is false. A value
            // containing "计划" is shown as raw text under the start-time label. Any other value is
            // shown through getTime_depart1() formatted by TimeUtils.getStrTimeYear under the
            // deadline label. Empty or null leaves both views as laid out.
            if (!"".equals(orderDetail.getTime_depart()) && orderDetail.getTime_depart() != null) {
                if (orderDetail.getTime_depart().contains("计划")) {
                    tvTihuoTime.setText("提货起始时间");
                    //提货时间
                    tv_t_c_pick_up_time.setText(orderDetail.getTime_depart());
                } else {
                    tvTihuoTime.setText("提货截止时间");
                    tv_t_c_pick_up_time.setText(TimeUtils.getStrTimeYear(orderDetail.getTime_depart1()));
                }

            }
            //收货时间
            if (!TextUtils.isEmpty(orderDetail.getTime_arrival())) {
                // The converted time is cut at fixed positions 0–4, 5–7 and 8–10. This assumes a
                // "yyyy-MM-dd…" layout, which becomes "yyyy年MM月dd日". A shorter string throws and
                // ends setData through the catch.
                String time_json_arrival = orderDetail.getTime_arrival();
                String time_local_arrival = TimeUtils.GTMToLocal(time_json_arrival);
                String time_year_arrival = time_local_arrival.substring(0, 4);
                String time_month_arrival = time_local_arrival.substring(5, 7);
                String time_day_arrival = time_local_arrival.substring(8, 10);
                tv_t_c_delivery_time.setText(time_year_arrival + "年" + time_month_arrival + "月" + time_day_arrival + "日");
            } else {
                // An empty arrival time shows "无" in place of a date.
                tv_t_c_delivery_time.setText("无");
            }
            //创建时间
            String time_json_creation = orderDetail.getTime_creation();
            // Unlike the arrival time, the creation time has no emptiness check. A null or short
            // value throws here, and the contact and payment fields below stay unset.
            String time_local_creation = TimeUtils.GTMToLocal(time_json_creation);
            String time_year_creation = time_local_creation.substring(0, 4);
            String time_month_creation = time_local_creation.substring(5, 7);
            String time_day_creation = time_local_creation.substring(8, 10);
            //创建时间
            tv_t_c_time.setText("创建时间: " + time_year_creation + "年" + time_month_creation + "月" + time_day_creation + "日");
            //收货人姓名
            tv_t_c_linkman_contacts.setText("联系人:" + orderDetail.getReceive_name());
            //收货人手机号
            tv_t_c_linkman_contacts_number.setText("手机号:" + orderDetail.getReceive_phone());
            //提货人姓名
            tv_t_c_pickup_linkman_contacts.setText("联系人:" + orderDetail.getSend_name());
            //提货人手机号
            tv_t_c_pickup_linkman_contacts_number.setText("手机号:" + orderDetail.getSend_phone());
            //付款方式
            tv_t_c_payment_information.setText(getPayChoice(orderDetail.getPayment_choice() == null ? "" : orderDetail.getPayment_choice()));
            // A null code is turned into "" first, because the helpers call equals on their
            // argument.
            payway.setText(getPayway(orderDetail.getPayment_method() == null ? "" : orderDetail.getPayment_method()));
            paywho.setText(getPaywho(orderDetail.getPayment_payer() == null ? "" : orderDetail.getPayment_payer()));
            //结算凭证
            tv_t_c_logistics_settlement.setText(orderDetail.getJiesuan_pingzheng());
            //备注
            if (!TextUtils.isEmpty(orderDetail.getAppendix())) {
                // With no appendix, the whole container lin_appendix is hidden, not just the text.
                beizhu.setText(orderDetail.getAppendix());
            } else {
                lin_appendix.setVisibility(View.GONE);
            }

            // && binds tighter than ||, so the row shows when either value is non-empty. With
            // luhao "0.3" and koufeibiaozhun "50" it reads "每损耗0.3%后，每增加1%扣款50元". If only one is
            // set, the other prints as "null" or "".
            if (!"".equals(orderDetail.getLuhao()) && orderDetail.getLuhao() != null || !"".equals(orderDetail.getKoufeibiaozhun()) && orderDetail.getKoufeibiaozhun() != null) {
                llTuHao.setVisibility(View.VISIBLE);
                tvLuHao.setText("每损耗" + orderDetail.getLuhao() + "%后，每增加1%扣款"+orderDetail.getKoufeibiaozhun()+"元");
            } else {
                llTuHao.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Logs with the stack trace. Nothing is shown to the user.
            Log.i("SQW", "setData", e);
        }
    }


    /**
     * Returns null for any code other than the three listed, including "". The argument must be
     * non-null since equals is called on it; setData passes "" for a null payment_method.
     */
    private String getPayway(String paymethod) {
//        payment_method:
//        all_cash:装车立即付款
//        all_goods:先运输后付款
//        credit:货到后对账确认运费后安排付款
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
     * Same shape as getPayway: three known payer codes map to a label, and anything else gives
     * null.
     */
    private String getPaywho(String paymethod) {
//        payer:
//        supply:发货方
//        demand:收货方
//        pass:物流方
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

    //付款方式
    //cash:现金结算
    //bill_bank:银行承兑
    //bill_com:商业承兑
    //offline:线下付款
    //transfer:银行转账
    private String getPayChoice(String payment_choice) {
        // Five known codes map to a label; anything else, including "", gives null. setData guards
        // against a null payment_choice before calling.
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

    //结算依据
    //get:按提货吨数结算
    //fact:按到货吨数结算
    //theory:按实际路耗结算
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

    //结算标注
    //fact:到货吨数+单价
    //get:提货吨数+单价
    //theory:提货吨数+单价-扣款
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

    /**
     * Unregisters the subscriber registered in initData, so the sticky handler cannot run on a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
        // Every lookup here must finish before initData registers for the order event, because
        // that handler writes into these fields at once.
        lin_appendix = (LinearLayout) findViewById(R.id.lin_appendix);
        //交货进度图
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
        //提货进度图
        lin_t_huowu = (LinearLayout) findViewById(R.id.lin_t_huowu);
        t_view_send_nick = (TextView) findViewById(R.id.t_driverprivate_t_c_pickup_send_nick);
        t_view_pickup = (TextView) findViewById(R.id.t_driverprivate_t_c_pickup_size);
        t_view_linkman = (TextView) findViewById(R.id.t_driverprivate_t_c_pickup_linkman_contacts);
        t_view_number = (TextView) findViewById(R.id.t_driverprivate_t_c_pickup_linkman_contacts_number);

        progressBar = (ProgressBar) findViewById(R.id.driverprivate_progressbar);
        tv_t_dun = (TextView) findViewById(R.id.tv_t_dun);
        tv_t_z_dun = (TextView) findViewById(R.id.tv_t_z_dun);
        tvTihuoTime = (TextView) findViewById(R.id.tv_tihuo_time);
        tvZongDunShu = (TextView) findViewById(R.id.tv_zongdunshu);
        // The generic id textView2 is the freight label that carereplenishment rewrites according
        // to isLiji().
        yunfei = (TextView) findViewById(R.id.textView2);
        llTuHao = (LinearLayout) findViewById(R.id.ll_tuhao);
        tvLuHao = (TextView) findViewById(R.id.tv_luhao);

        t_send_nick = (TextView) findViewById(R.id.driverprivate_t_c_pickup_send_nick);
        j_send_nick = (TextView) findViewById(R.id.driverprivate_t_c_site_send_nick);
        tip_price = (TextView) findViewById(R.id.driverprivate_tip_price);
        sum_tip_price = (TextView) findViewById(R.id.driverprivate_t_c_zongxinxi);
        tv_yunshuma = (TextView) findViewById(R.id.tv_yunshuma);

        //返回上一个界面
        tv_back = tvById(R.id.toplin_left_menu_orderdetail);
        //物流公司标志
        img_login = imgById(R.id.img_login);
        //价格
        tv_t_c_price = tvById(R.id.driverprivate_t_c_price);
        //进行中吨数
        tv_t_c_tunnage = tvById(R.id.driverprivate_t_c_tunnage);
        //进行中运费
        tv_t_c_freight = tvById(R.id.driverprivate_t_c_freight);
        //收货仓库地址
        tv_t_c_site = tvById(R.id.driverprivate_t_c_site);
        //进行中或成功交易中收货人姓名
        tv_t_c_linkman_contacts = tvById(R.id.driverprivate_t_c_linkman_contacts);
        //收货人手机进行中或成功交易号
        tv_t_c_linkman_contacts_number = tvById(R.id.driverprivate_t_c_linkman_contacts_number);
        //提货仓库地址
        tv_t_c_pickup_size = tvById(R.id.driverprivate_t_c_pickup_size);
        //提货人姓名
        tv_t_c_pickup_linkman_contacts = tvById(R.id.driverprivate_t_c_pickup_linkman_contacts);
        //提货人手机号进行中或成功交易
        tv_t_c_pickup_linkman_contacts_number = tvById(R.id.driverprivate_t_c_pickup_linkman_contacts_number);
        //提货时间
        tv_t_c_pick_up_time = tvById(R.id.driverprivate_t_c_pick_up_time);
        //收货时间
        tv_t_c_delivery_time = tvById(R.id.driverprivate_t_c_delivery_time);
        //付款方式
        tv_t_c_payment_information = tvById(R.id.driverprivate_t_c_payment_information);
        payway = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_payway);
        paywho = (TextView) findViewById(R.id.driverprivate_yun_order_orderdetail_paywho);
        //结算凭证
        tv_t_c_logistics_settlement = tvById(R.id.driverprivate_t_c_logistics_settlement);
        //物流公司
        tv_t_c_logistics = tvById(R.id.driverprivate_t_c_logistics);
        //物流企业标签
        tv_t_c_logistics_details = tvById(R.id.driverprivate_t_c_logistics_details);
        //订单号
        tv_t_c_number = tvById(R.id.driverprivate_t_c_number);
        //创建时间
        tv_t_c_time = tvById(R.id.driverprivate_t_c_time);
        //备注
        beizhu = tvById(R.id.driverprivate_huowumiaoshu);
        tv_t_c_orderdetail_complete = tvById(R.id.driverprivate_yunshu_jiedan_orderdetail_complete);
        //货物展示的布局
        products_lin = linearById(R.id.driverprivate_t_c_showcargo);
        //认证标识
        jinxing_img_v = (ImageView) findViewById(R.id.jinxing_img_v);
        //交货
        lin_jiaohuo = linearById(R.id.lin_jiaohuo);
        lin_tihuo = linearById(R.id.lin_tihuo);
        // Both rows route to this activity's onClick, which tells them apart by view id.
        lin_tihuo.setOnClickListener(this);
        lin_jiaohuo.setOnClickListener(this);
        //起始地点起始区县
        tv_start_shi = tvById(R.id.driverprivate_jinxingzzhong_orderdetail_stat);
        tv_start_qu = tvById(R.id.driverprivate_jinxingzhong_orderdetail_start_qu);
        //终点地点终点区县
        tv_end_shi = tvById(R.id.driverprivate_jinxingzhong_orderdetail_end);
        tv_end_qu = tvById(R.id.driverprivate_jinxingzhong_orderdetail_end_qu);
        //吨数
        tv_dun = tvById(R.id.driverprivate_jinxingzhong_orderdetail_dun);
        //当前商品类型
        tv_leixing = tvById(R.id.driverprivate_jinxingzhong_orderdetail_leixing);
        //头像
        img_touxiang = (CircleImageView) findViewById(R.id.driverprivate_jinxingzhong_orderdetail_touxiang);
        //名字
        tv_name = tvById(R.id.driverprivate_jinxingzhong_orderdetail_name);
        //用户角色
        lin_user_role = linearById(R.id.jinxingzhong_lin_user_role);
        // Tapping the avatar row calls DriverPrivate_User_Role with the token and the order's
        // demand user id.
        lin_user_role.setOnClickListener(this);
        //补货总价
        lin_buhuozongjia = linearById(R.id.lin_buhuozongjia);
        tv_buhuozongjia = tvById(R.id.tv_buhuozongjia);
        //货源配货跳转提货界面的标题
        lin_title = (LinearLayout) findViewById(R.id.lin_title);
        // Secondary "继续提货" button. RunUI decides whether it is shown and clickable.
        tv_again = (TextView) findViewById(R.id.driverprivate_yunshu_againjiedan_orderdetail_complete);
    }

    @Override
    public void initData() {
        // Registering delivers any pending sticky SendEffectiveOrderDetailMessageEvent right away,
        // on this main thread. setData and the builders therefore run inside this call, before the
        // next line.
        EventBus.getDefault().register(this);

        // Assigned only after the order event has been handled. That handler reads no preferences,
        // while GetButton, logistics and onClick, which do, all run later.
        spf = getSharedPreferences("token", MODE_PRIVATE);
    }

    @Override
    public void initViewOper() {
        // The back text simply finishes the activity; no result is set.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts the step query that decides the action button's text, colour and behaviour.
        GetButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_tihuo:
                // startActivity comes before the post, yet the map screen still gets the order,
                // because postSticky keeps the event for the next subscriber that registers.
                intent = new Intent(this, DriverPrivate_Map.class);
                startActivity(intent);
                //传一个提货地址
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail, 1));
                break;
            case R.id.lin_jiaohuo:
                intent = new Intent(this, DriverPrivate_Map.class);
                startActivity(intent);
                // Mode 2 tells the map screen to use the delivery address, where mode 1 uses the
                // pickup address.
                EventBus.getDefault().postSticky(new SendDriverPrivate_DiTu(orderDetail, 2));
                break;
            case R.id.jinxingzhong_lin_user_role:
                // A missing token is sent as "".
                DriverPrivate_User_Role.requestHomepageType(this, spf.getString("login_token", ""), orderDetail.getDemand_user_id());
                break;
        }
    }


    //企业标签
    private void logistics() {
        // The endpoint is built from three string resources: host, account port and logistics
        // path.
        String url = getString(R.string.network_ip) +
                getString(R.string.network_port_account) + getString(R.string.post_driver_logistics);
        // company_id comes from the order, so orderDetail must already be set when logistics runs.
        RequestBody requestBody = new FormBody.Builder()
                .add("company_id", orderDetail.getCompany_id())
                .build();
        Request request = new Request.Builder()
                .url(url).header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // enqueue runs asynchronously, and both callbacks run on an OkHttp worker thread, not the
        // UI thread.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, as a whole string, before parsing. Any IOException is
                // thrown to OkHttp.
                String msg = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    String status = jsonObject.getString("status");
                    // Only "success" and "err" are handled. Any other status leaves the tags, logo
                    // and badge as laid out.
                    if (status.equals("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // "company" is read with getString and then parsed, which accepts both a
                        // nested object and a JSON-encoded string.
                        JSONObject jsonObject2 = new JSONObject(data.getString("company"));
                        String str_v = jsonObject2.getString("verify_phase");
                        StringBuilder sb = new StringBuilder();
                        // Entries are joined with a trailing comma, e.g. ["a","b"] builds "a,b,".
                        // The last comma is removed on the UI thread below.
                        if (data.has("transport")) {
                            JSONArray transport = data.getJSONArray("transport");
                            for (int i = 0; i < transport.length(); i++) {
                                String object = transport.getString(i);
                                sb.append(object + ",");
                            }
                        }
                        String url_logo;
                        // A missing url_logo becomes "", which selects the default drawable below.
                        if (jsonObject2.has("url_logo")) {
                            url_logo = jsonObject2.getString("url_logo");
                        } else {
                            url_logo = "";
                        }
                        // Copied into s for use inside the Runnable.
                        String s = url_logo;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply can arrive after the screen has closed. Returning here
                                // avoids touching views and Glide on a destroyed activity, which
                                // Glide refuses.
                                if (isDestroyed()) {
                                    return;
                                }
                                // Any entry makes the length at least 2. For example, "a,b,"
                                // becomes "a,b"; an empty or absent transport shows "无".
                                if (sb.length() > 1) {
                                    sb.deleteCharAt(sb.length() - 1);
                                    tv_t_c_logistics_details.setText(sb.toString());
                                } else {
                                    tv_t_c_logistics_details.setText("无");
                                }

                                // Loads the remote logo with the default avatar as the error
                                // image, or loads the default directly when there is no URL.
                                if (s != null && !s.equals("")) {
                                    Glide.with(DriverPrivate_EffectiveOrderDetailActivity.this).load(s).error(R.drawable.imageviewtouxiang).into(img_login);
                                } else {
                                    Glide.with(DriverPrivate_EffectiveOrderDetailActivity.this).load(R.drawable.imageviewtouxiang).into(img_login);
                                }

                                // The verification badge is shown only for verify_phase exactly
                                // "SUCCESS".
                                if (str_v.equals("SUCCESS")) {
                                    jinxing_img_v.setVisibility(View.VISIBLE);
                                } else {
                                    jinxing_img_v.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else if (status.equals("err")) {
                        // The logistics endpoint puts its message under "err". The step-changing
                        // calls below read "msg".
                        String err = jsonObject.getString("err");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_EffectiveOrderDetailActivity.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //按钮
    private void GetButton() {
        // The step query uses the pass port and the order-one path, posting order_id =
        // getComplete_id().
        String url = getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_get_order_one);
        RequestBody requestBody = new FormBody.Builder()
                .add("order_id", orderDetail.getComplete_id())
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As in logistics, the body is read whole on the worker thread. A non-success
                // status does nothing at all.
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    if (object.getString("status").equals("success")) {
                        JSONObject data = object.getJSONObject("data");
                        // step is compared as a string, so "2.5" and "3.5" match exactly. A
                        // missing amount_remain throws JSONException, and the button then keeps
                        // its layout state.
                        String step = data.getString("step");
                        double amountRemain = data.getDouble("amount_remain");
                        // When step is "1", both address ids must be non-empty for the label to be
                        // "申请提货". If either is empty, the same action is labelled "确认装车".
                        if (step.equals("1")) {
                            if (!TextUtils.isEmpty(orderDetail.getReceive_address_id()) && !TextUtils.isEmpty(orderDetail.getSend_address_id())) {
                                RunUI("申请提货", true, step, false, "");
                            } else {
                                RunUI("确认装车", true, step, false, "");
                            }
                        } else if (step.equals("2")) {
                            //等待提货
                            RunUI("等待提货", false, step, false, "");
                        } else if (step.equals("2.5")) {
                            // When step is "2.5", the same address test picks "申请交货" or "确认卸货".
                            // Both labels lead to PostJiaoHuo.
                            if (!TextUtils.isEmpty(orderDetail.getReceive_address_id()) && !TextUtils.isEmpty(orderDetail.getSend_address_id())) {
                                RunUI("申请交货", true, step, false, "");
                            } else {
                                RunUI("确认卸货", true, step, false, "");
                            }
                        } else if (step.equals("3")) {
                            //等待交货
                            RunUI("等待交货", false, step, false, "");
                        } else if (step.equals("3.5")) {
                            // The repeat-pickup button appears only when more than 1 remains. An
                            // amount_remain of 1.5 shows "继续提货", while 1.0 does not.
                            if (amountRemain > 1) {
                                RunUI("确认完成", true, step, true, "继续提货");
                            } else {
                                RunUI("确认完成", true, step, false, "");
                            }
                        } else if (step.equals("5")) {
                            // A finished order shows a disabled "订单完成".
                            RunUI("订单完成", false, step, false, "");
                        } else {
                            // Any step not matched above, such as "4", hides the title bar and
                            // leaves the button text as laid out.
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
     * text is the button label. b makes the button active. step is kept for the click dispatch.
     * again and againtext set up tv_again. When b is false, tv_again is not touched at all.
     */
    private void RunUI(String text, boolean b, String step, boolean again, String againtext) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_t_c_orderdetail_complete.setText(text);
                // Only steps "1", "2.5" and "3.5" arrive with b true, so these three are the only
                // cases with a click listener.
                if (b) {
                    if (again) {
                        tv_again.setText(againtext);
                        tv_again.setBackgroundResource(R.drawable.act_driverprivate_order_style2);
                        tv_again.setTextColor(getResources().getColor(R.color.xin_background));
                        tv_again.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AgainTiHuo();
                            }
                        });
                    } else {
                        // With b true but no repeat pickup, tv_again is hidden so only the main
                        // button remains.
                        tv_again.setVisibility(View.GONE);
                    }
                    tv_t_c_orderdetail_complete.setBackgroundResource(R.drawable.act_driverprivate_order_style2);
                    tv_t_c_orderdetail_complete.setTextColor(getResources().getColor(R.color.xin_background));
                    tv_t_c_orderdetail_complete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dispatches on the step captured when RunUI ran: "1" goes to
                            // PostTiHuo, "2.5" to PostJiaoHuo, "3.5" to PostFinish. A later change
                            // in server state is not seen until GetButton runs again.
                            if (!TextUtils.isEmpty(step) && step.equals("1")) {
                                //申请提货
                                PostTiHuo();
                            } else if (!TextUtils.isEmpty(step) && step.equals("2.5")) {
                                PostJiaoHuo();
                            } else if (!TextUtils.isEmpty(step) && step.equals("3.5")) {
                                PostFinish();
                            }
                        }
                    });
                } else {
                    // Disabled look: style1 background and "with" text colour. The listener is
                    // removed as well.
                    tv_t_c_orderdetail_complete.setBackgroundResource(R.drawable.act_driverprivate_order_style1);
                    tv_t_c_orderdetail_complete.setTextColor(getResources().getColor(R.color.with));
                    tv_t_c_orderdetail_complete.setOnClickListener(null);
                }
            }
        });
    }

    //申请提货
    private void PostTiHuo() {
        // Shows the progress dialog. The call is not cancelable, judging by the false argument
        // passed to BaseActivity's dialogShow.
        dialogShow(false, "正在提交......", "");
        String url = getString(R.string.network_ip) +
                getString(R.string.network_port_pass) + getString(R.string.shenqingtihuo);
        // Sent as driver_order_id, the same complete id that GetButton sends as order_id.
        String order_id = orderDetail.getComplete_id();
        RequestBody requestBody = new FormBody.Builder()
                .add("driver_order_id", order_id)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // The request runs asynchronously. Both callbacks dismiss the dialog before doing anything
        // else.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dialogDismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Dismissed before the body is read, so a JSON error still closes the dialog.
                dialogDismiss();
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    // A success reply sets the button to "等待过磅", disables it, and posts a
                    // refresh. A server error only shows its message and leaves the button active. A
                    // network failure only dismisses the dialog and leaves the button active, so
                    // the driver can tap again.
                    if (object.getString("status").equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The title bar is hidden together with the button change,
                                // matching GetButton's handling of unknown steps.
                                lin_title.setVisibility(View.GONE);
                                tv_t_c_orderdetail_complete.setText("等待过磅");
                                tv_t_c_orderdetail_complete.setBackgroundResource(R.drawable.act_driverprivate_order_style1);
                                tv_t_c_orderdetail_complete.setTextColor(getResources().getColor(R.color.with));
                                // setClickable(false) blocks further taps even though the listener
                                // set by RunUI stays attached.
                                tv_t_c_orderdetail_complete.setClickable(false);
                                //刷新待提货
                                EventBus.getDefault().post(new SendDaiHuoShuaXin());
                            }
                        });
                    } else {
                        // This endpoint puts its error text under "msg".
                        String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_EffectiveOrderDetailActivity.this, err);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //申请交货
    private void PostJiaoHuo() {
        // Same flow as PostTiHuo for the delivery request. It also ends on "等待过磅" after a
        // success reply.
        dialogShow(false, "正在提交......", "");
        // Same body and header as PostTiHuo, sent to the delivery-request path.
        String url = getString(R.string.network_ip) +
                getString(R.string.network_port_pass) + getString(R.string.shenqingjiaohuo);
        String order_id = orderDetail.getComplete_id();
        RequestBody requestBody = new FormBody.Builder()
                .add("driver_order_id", order_id)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // Callbacks mirror PostTiHuo: the dialog is closed first, and a network failure leaves the
        // button active.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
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
                    // As in PostTiHuo, only a success reply leads to the disabled state, and the
                    // error path shows a toast.
                    if (object.getString("status").equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                lin_title.setVisibility(View.GONE);
                                // The success label is the same "等待过磅" used after a pickup
                                // request.
                                tv_t_c_orderdetail_complete.setText("等待过磅");
                                tv_t_c_orderdetail_complete.setBackgroundResource(R.drawable.act_driverprivate_order_style1);
                                tv_t_c_orderdetail_complete.setTextColor(getResources().getColor(R.color.with));
                                tv_t_c_orderdetail_complete.setClickable(false);
                                //刷新待提货
                                EventBus.getDefault().post(new SendDaiHuoShuaXin());
                            }
                        });
                    } else {
                        // The server's "msg" is shown as a toast, and the button stays active for
                        // another try.
                        String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_EffectiveOrderDetailActivity.this, err);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //确认完成
    private void PostFinish() {
        // Completes the order. The form field here is order_id rather than driver_order_id, filled
        // with the same getComplete_id(). A success reply shows "订单完成" and hides tv_again.
        dialogShow(false, "正在提交......", "");
        // The completion path is on the same pass port as the other step calls.
        String url = getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_wanchengyunshupath);
        RequestBody requestBody = new FormBody.Builder()
                .add("order_id", orderDetail.getComplete_id())
                .build();
        Request request = new Request.Builder()
                .url(url).header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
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
                    // Only a "success" status finalises the UI. Any other status shows the
                    // server's "msg".
                    if (object.getString("status").equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_t_c_orderdetail_complete.setText("订单完成");
                                tv_t_c_orderdetail_complete.setBackgroundResource(R.drawable.act_driverprivate_order_style1);
                                tv_t_c_orderdetail_complete.setTextColor(getResources().getColor(R.color.with));
                                tv_t_c_orderdetail_complete.setClickable(false);
                                // Completing the order also hides the repeat-pickup button,
                                // whatever state it was in.
                                tv_again.setVisibility(View.GONE);
                                //刷新待提货
                                EventBus.getDefault().post(new SendDaiHuoShuaXin());
                            }
                        });
                    } else {
                        String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_EffectiveOrderDetailActivity.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //继续提货
    private void AgainTiHuo() {
        // Requests another pickup without a progress dialog. A success reply turns tv_again into a
        // disabled "等待提货"; a server error only shows its message. A network failure changes
        // nothing, so it can be tapped again.
        String url = getString(R.string.network_ip) +
                getString(R.string.network_port_pass) + getString(R.string.againtihuo);
        // The same driver_order_id field and complete id as PostTiHuo, sent to the repeat-pickup
        // path.
        String order_id = orderDetail.getComplete_id();
        RequestBody requestBody = new FormBody.Builder()
                .add("driver_order_id", order_id)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        // With no dialog to close, a network failure only prints the stack trace.
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                try {
                    JSONObject object = new JSONObject(msg);
                    if (object.getString("status").equals("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only tv_again changes here. The main button keeps its "确认完成"
                                // state, so completion can still be requested.
                                tv_again.setText("等待提货");
                                tv_again.setBackgroundResource(R.drawable.act_driverprivate_order_style1);
                                tv_again.setTextColor(getResources().getColor(R.color.with));
                                tv_again.setClickable(false);
                                //刷新待提货
                                EventBus.getDefault().post(new SendDaiHuoShuaXin());
                            }
                        });
                    } else {
                        // On a non-success status the server's "msg" is shown and tv_again stays
                        // clickable.
                        String err = object.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastSting(DriverPrivate_EffectiveOrderDetailActivity.this, err);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
