/*
 * Shows the details of an order a driver has taken, and lets the driver mark its transport as
 * finished. A sticky EventBus event fills the screen: onCreate binds the views and then registers,
 * and the held SendJieDanCompleteOrderDetailMessageEvent is delivered on the main thread. setData
 * then writes the header fields, and creatView appends per-product rows to products_lin. The
 * complete button opens a confirm dialog that posts the complete id with the stored login token;
 * on a success status the button becomes a disabled finished label and completeFlag is set. The
 * back arrow closes every activity held by ActivityCollectorUtil and posts completeFlag in a
 * SendSkipMessageEvent.
 */
package com.teldalix.activity_driverprivate;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.ActivityCollectorUtil;
import com.teldalix.utils.SendJieDanCompleteOrderDetailMessageEvent;
import com.teldalix.utils.SendSkipMessageEvent;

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

//挂靠司机抢单大厅抢单后的订单详情
public class DriverPrivate_QiangDanOrderDetailActivity extends BaseActivity implements BaseInterface {

    private LinearLayout leftBack;//标题左返回箭头
    private TextView dingdanhao; //订单号
    private TextView createtime;//订单时间
    private TextView complete;//完成运输
    private TextView qishishi; //起始地址（市）
    private TextView qishiqu;//起始地址（区）
    private TextView daodashi;//到达地址（市）
    private TextView daodaqu;//到达地址（区）
    private TextView trafficcompany_name;//物流公司名称
    private TextView trafficname;//物流人名称
    private ImageView head_img;//头像
    private TextView productcount;//产品数量
    private TextView type;//产品类型
    private TextView costs;//运费
    private TextView tihuotime;//提货时间
    private TextView receiveaddress;//收货地址
    private TextView receivename;//收货人姓名
    private TextView receivephone;//收货人电话
    private TextView sendaddress;//发货地址
    private TextView sendname;//发货人姓名
    private TextView sendphone;//发货人电话
    private TextView paychoice;//付款方式
    private TextView paymethod;//付款方式
    private TextView jiesuanbiaozhu;//结算公式标注
    private TextView beizhu;//附加条件

    /**
     * Opened in initData from the "token" preferences file. It is read only when the completion
     * request adds its header, and falls back to an empty string when login_token is absent.
     */
    private SharedPreferences spf;

    /**
     * Stays null until the sticky order event is delivered. setData, creatView and the confirm
     * handler all dereference it, so each depends on that delivery having happened first.
     */
    private YunShuOrderDetailJavaBean orderDetail = null;//订单详情

    /**
     * creatView only ever appends to this container and never clears it. A second delivery of the
     * order event therefore adds a second full set of product rows below the first.
     */
    private LinearLayout products_lin;//动态添加订单详情的listview布局

    //是否完成运输
    private boolean completeFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_qiangdan_orderdetail);
        // Registering here lets ActivityCollectorUtil.finishAll, called from the back arrow or the
        // dialog's cancel button, close this screen. onDestroy removes the entry again.
        ActivityCollectorUtil.addActivity(this);
        // initView must run before initData. Registering in initData delivers any held sticky
        // order event straight away, and its handler writes into the views that initView looks up.
        initView();
        initData();
        // Listeners are attached last. A tap can only arrive after onCreate returns, so the views
        // are bound by the time a tap is handled.
        initViewOper();
    }

    //接收订单详情
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendJieDanCompleteOrderDetailMessageEvent(SendJieDanCompleteOrderDetailMessageEvent event) {
        // The subscription is sticky, so an event posted before this screen existed is still
        // delivered once the screen registers. ThreadMode.MAIN keeps the view writes below on the
        // UI thread.
        orderDetail = event.getOrderdetail();

        // setData runs before creatView; both read only orderDetail and neither depends on the
        // other's output.
        setData();//赋值
        creatView();//动态创建View
    }


    //动态创建产品详情界面
    private void creatView() {
        //遍历，有几种产品就创建几个listview的Item
        for (int i = 0; i < orderDetail.getProducts_arr().size(); i++) {
            // Chooses a layout by the exact category text, and a null category throws here. This
            // first name gets two specs per row. The three names in the next branch get three per
            // row showing spec and count. The name after that gets one spec per row. Every other
            // category gets three per row with three fields each. Each branch begins with a title
            // row and ends with a price and amount row.
            if (orderDetail.getProducts_arr().get(i).getCategory_chn().equals("螺纹钢")) {
                //螺纹钢
                View view1 = View.inflate(this, R.layout.productparameter_itemlayout1, null);
                TextView product_name = (TextView) view1.findViewById(R.id.productparameter_itemlayout_productname);
                // The title row shows the category text itself, so the same string that chose the
                // branch is what the user sees.
                product_name.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
                products_lin.addView(view1);

                // Rows take specs at indexes 2j and 2j+1, written j + j and j + 1 + j. Example: 5
                // specs gives line = 2 and an odd count. Rows j=0 and j=1 show indexes 0–1 and
                // 2–3, and the extra pass j=2 shows index 4 alone in the single-item layout.
                int zhibiaocount = orderDetail.getProducts_arr().get(i).getGuige_arr().size();//动态获取到参数的个数
                int line = zhibiaocount / 2; //获取行数
                // An even count fills exactly line full rows. A count of zero adds no spec rows at
                // all, only the title and price rows.
                if (zhibiaocount % 2 == 0) {
                    //螺纹钢按照每行两个参数
                    for (int j = 0; j < line; j++) {
                        View view_item = View.inflate(this, R.layout.productparameter_itemluowengang, null);
                        TextView item_guige1 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_guige1);
                        TextView item_long1 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_long1);
                        TextView item_count1 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_count1);
                        TextView item_guige2 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_guige2);
                        TextView item_long2 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_long2);
                        TextView item_count2 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_count2);
                        item_guige1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getGuige());
                        item_long1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getLength());
                        item_count1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getCount());
                        item_guige2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + 1 + j).getGuige());
                        item_long2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + 1 + j).getLength());
                        item_count2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + 1 + j).getCount());
                        products_lin.addView(view_item);
                    }
                } else {
                    // An odd count makes one pass more than there are full rows. The final pass (j
                    // == line) takes the single leftover spec at index 2*line, which is count - 1.
                    for (int j = 0; j < line + 1; j++) {
                        if (j == line) {
                            //最后一行只有一个参数
                            View view_item = View.inflate(this, R.layout.productparameter_itemluowenganglast, null);
                            TextView item_guigelast = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_guigelast);
                            TextView item_longlast = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_longlast);
                            TextView item_countlast = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_countlast);
                            // Here j + j equals 2*line. Example: with 3 specs, line = 1, so index
                            // 2 is shown.
                            item_guigelast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getGuige());
                            item_longlast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getLength());
                            item_countlast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getCount());
                            products_lin.addView(view_item);

                        } else {
                            // Every pass before the last is a full two-spec row, exactly as in the
                            // even case.
                            View view_item = View.inflate(this, R.layout.productparameter_itemluowengang, null);
                            TextView item_guige1 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_guige1);
                            TextView item_long1 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_long1);
                            TextView item_count1 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_count1);
                            TextView item_guige2 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_guige2);
                            TextView item_long2 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_long2);
                            TextView item_count2 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_count2);
                            item_guige1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getGuige());
                            item_long1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getLength());
                            item_count1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getCount());
                            item_guige2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + 1 + j).getGuige());
                            item_long2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + 1 + j).getLength());
                            item_count2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + 1 + j).getCount());
                            products_lin.addView(view_item);
                        }

                    }
                }

                //价格添加
                View view = View.inflate(this, R.layout.productparameter_itemlayout, null);
                // Appended after the spec rows, so each product's price and amount sit directly
                // under its own specs and before the next product's title.
                TextView product_price = (TextView) view.findViewById(R.id.productparameter_itemlayout_danjia);
                TextView product_amount = (TextView) view.findViewById(R.id.productparameter_itemlayout_yunshudunshu);
                product_price.setText(orderDetail.getProducts_arr().get(i).getPrice());
                product_amount.setText(orderDetail.getProducts_arr().get(i).getAmount());
                products_lin.addView(view);

            } else if (orderDetail.getProducts_arr().get(i).getCategory_chn().equals("盘螺") || orderDetail.getProducts_arr().get(i).getCategory_chn().equals("高线") || orderDetail.getProducts_arr().get(i).getCategory_chn().equals("普线")) {
                //盘螺、高线、普线（每行三个参数）
                View view1 = View.inflate(this, R.layout.productparameter_itemlayout1, null);
                TextView product_name = (TextView) view1.findViewById(R.id.productparameter_itemlayout_productname);
                product_name.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
                products_lin.addView(view1);
                //动态获取参数的个数
                int zhibiaocount = orderDetail.getProducts_arr().get(i).getGuige_arr().size();
                // Three specs per row at indexes 3j, 3j+1 and 3j+2. This branch shows only each
                // spec's text and count; getLength is not read.
                int line = zhibiaocount / 3;
                // A count divisible by three, zero included, fills line full rows with nothing
                // left over.
                if (zhibiaocount % 3 == 0) {
                    //每行3个参数
                    for (int j = 0; j < line; j++) {
                        View view_item = View.inflate(this, R.layout.productparameter_itemelselwg, null);
                        TextView item_guige1 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_guige1);
                        TextView item_count1 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_count1);
                        TextView item_guige2 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_guige2);
                        TextView item_count2 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_count2);
                        TextView item_guige3 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_guige3);
                        TextView item_count3 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_count3);

                        item_guige1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                        item_count1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());
                        item_guige2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getGuige());
                        item_count2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getCount());
                        item_guige3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getGuige());
                        item_count3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getCount());

                        products_lin.addView(view_item);
                    }
                } else {
                    // Here count % 3 is 1 or 2, so one extra pass (j == line) draws a partial last
                    // row.
                    for (int j = 0; j < line + 1; j++) {
                        if (j == line) {
                            // j*3+3-2 equals 3*line+1, so this matches a remainder of one; the
                            // else-if's 3*line+2 matches a remainder of two. Because the count is
                            // not divisible by three, exactly one of them holds. Example: 7 specs
                            // gives line = 2, rows 0–2 and 3–5, then index 6 alone. 8 specs ends
                            // with indexes 6 and 7 in the two-item layout.
                            if (zhibiaocount == j * 3 + 3 - 2) {
                                View view_item = View.inflate(this, R.layout.productparameter_itemelselwglast, null);
                                TextView item_guigelast = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_guigelast);
                                // The count is written into the view whose ID ends in longlast,
                                // and the two-item layout below does the same.
                                TextView item_countlast = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_longlast);

                                item_guigelast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                                item_countlast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());

                                products_lin.addView(view_item);
                            } else if (zhibiaocount == j * 3 + 3 - 1) {
                                //有两个个参数
                                View view_item = View.inflate(this, R.layout.productparameter_itemelselwglasttwo, null);
                                // Reached when the count is 3*line+2. Example: 2 specs gives line
                                // = 0, so the loop runs once and this row shows indexes 0 and 1.
                                TextView item_guigelast1 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_guigelast1);
                                TextView item_countlast1 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_longlast1);
                                TextView item_guigelast2 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_guigelast2);
                                TextView item_countlast2 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_longlast2);

                                item_guigelast1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                                item_countlast1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());
                                item_guigelast2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getGuige());
                                item_countlast2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getCount());

                                products_lin.addView(view_item);
                            }
                        } else {
                            //每行三个参数
                            View view_item = View.inflate(this, R.layout.productparameter_itemelselwg, null);
                            TextView item_guige1 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_guige1);
                            TextView item_count1 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_count1);
                            TextView item_guige2 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_guige2);
                            TextView item_count2 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_count2);
                            TextView item_guige3 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_guige3);
                            TextView item_count3 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_count3);

                            item_guige1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                            item_count1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());
                            item_guige2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getGuige());
                            item_count2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getCount());
                            item_guige3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getGuige());
                            item_count3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getCount());

                            products_lin.addView(view_item);
                        }

                    }
                }

                //价格添加
                View view = View.inflate(this, R.layout.productparameter_itemlayout, null);
                TextView product_price = (TextView) view.findViewById(R.id.productparameter_itemlayout_danjia);
                TextView product_amount = (TextView) view.findViewById(R.id.productparameter_itemlayout_yunshudunshu);
                // Same price and amount row as the other branches, closing this product's block.
                product_price.setText(orderDetail.getProducts_arr().get(i).getPrice());
                product_amount.setText(orderDetail.getProducts_arr().get(i).getAmount());
                products_lin.addView(view);

            } else if (orderDetail.getProducts_arr().get(i).getCategory_chn().equals("钢坯")) {
                //钢坯
                View view1 = View.inflate(this, R.layout.productparameter_itemlayout1, null);
                TextView product_name = (TextView) view1.findViewById(R.id.productparameter_itemlayout_productname);
                product_name.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
                products_lin.addView(view1);

                //动态获取参数的个数
                for (int j = 0; j < orderDetail.getProducts_arr().get(i).getGuige_arr().size(); j++) {
                    // One row per spec, showing only its spec text. Length, count and the row
                    // arithmetic of the other branches are not used here, so any number of specs,
                    // including zero, fits.
                    View view_item = View.inflate(this, R.layout.productparameter_itemgangpi, null);
                    TextView item_value = (TextView) view_item.findViewById(R.id.productparameter_itemgangpi_value);

                    item_value.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige());
                    products_lin.addView(view_item);
                }

                //价格添加
                View view = View.inflate(this, R.layout.productparameter_itemlayout, null);
                TextView product_price = (TextView) view.findViewById(R.id.productparameter_itemlayout_danjia);
                TextView product_amount = (TextView) view.findViewById(R.id.productparameter_itemlayout_yunshudunshu);
                // Price and amount row, as in the other branches.
                product_price.setText(orderDetail.getProducts_arr().get(i).getPrice());
                product_amount.setText(orderDetail.getProducts_arr().get(i).getAmount());
                products_lin.addView(view);
            } else {
                //其他产品（每行三个指标）
                View view1 = View.inflate(this, R.layout.productparameter_itemlayout1, null);
                TextView product_name = (TextView) view1.findViewById(R.id.productparameter_itemlayout_productname);
                product_name.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
                products_lin.addView(view1);
                //动态获取参数的个数
                int zhibiaocount = orderDetail.getProducts_arr().get(i).getGuige_arr().size();
                // Uses the same three-per-row arithmetic as the branch above, but each cell shows
                // three values. getGuige, getLength and getCount go into the fields whose IDs end
                // in zhibiao, value and danwei.
                int line = zhibiaocount / 3;
                // A count divisible by three, zero included, needs no partial row.
                if (zhibiaocount % 3 == 0) {
                    //每行3个参数
                    for (int j = 0; j < line; j++) {
                        View view_item = View.inflate(this, R.layout.productparameter_itemmeitan, null);
                        TextView item_zhibiao1 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_zhibiao1);
                        TextView item_value1 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_value1);
                        TextView item_danwei1 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_danwei1);
                        TextView item_zhibiao2 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_zhibiao2);
                        TextView item_value2 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_value2);
                        TextView item_danwei2 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_danwei2);
                        TextView item_zhibiao3 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_zhibiao3);
                        TextView item_value3 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_value3);
                        TextView item_danwei3 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_danwei3);

                        item_zhibiao1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                        item_value1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getLength());
                        item_danwei1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());
                        item_zhibiao2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getGuige());
                        item_value2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getLength());
                        item_danwei2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getCount());
                        item_zhibiao3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getGuige());
                        item_value3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getLength());
                        item_danwei3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getCount());

                        products_lin.addView(view_item);
                    }
                } else {
                    // A remainder of 1 or 2 adds one final pass that picks the single-item or
                    // two-item layout.
                    for (int j = 0; j < line + 1; j++) {
                        if (j == line) {
                            //判断最后一行存在几个参数
                            //最后一行有一个参数
                            if (zhibiaocount == j * 3 + 3 - 2) {
                                // Reached when the count is 3*line+1. Example: 4 specs draws a
                                // full row for indexes 0–2, then index 3 here.
                                View view_item = View.inflate(this, R.layout.productparameter_itemmeitanlast, null);
                                TextView item_zhibiaolast = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_zhibiaolast);
                                TextView item_valuelast = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_valuelast);
                                TextView item_danweilast = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_danweilast);
                                item_zhibiaolast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                                item_valuelast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getLength());
                                item_danweilast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());

                                products_lin.addView(view_item);
                            } else if (zhibiaocount == j * 3 + 3 - 1) {
                                //最后一行有两个个参数
                                View view_item = View.inflate(this, R.layout.productparameter_itemmeitanlasttwo, null);
                                // Reached when the count is 3*line+2. Example: 5 specs draws a
                                // full row for 0–2, then indexes 3 and 4 here.
                                TextView item_zhibiaolast1 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_zhibiaolast1);
                                TextView item_valuelast1 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_valuelast1);
                                TextView item_danweilast1 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_danweilast1);
                                TextView item_zhibiaolast2 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_zhibiaolast2);
                                TextView item_valuelast2 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_valuelast2);
                                TextView item_danweilast2 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_danweilast2);

                                item_zhibiaolast1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                                item_valuelast1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getLength());
                                item_danweilast1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());
                                item_zhibiaolast2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getGuige());
                                item_valuelast2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getLength());
                                item_danweilast2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getCount());

                                products_lin.addView(view_item);
                            }
                        } else {
                            //每行三个参数
                            View view_item = View.inflate(this, R.layout.productparameter_itemmeitan, null);
                            // Full row for every pass before the last, reading indexes 3j to 3j+2.
                            TextView item_zhibiao1 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_zhibiao1);
                            TextView item_value1 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_value1);
                            TextView item_danwei1 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_danwei1);
                            TextView item_zhibiao2 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_zhibiao2);
                            TextView item_value2 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_value2);
                            TextView item_danwei2 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_danwei2);
                            TextView item_zhibiao3 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_zhibiao3);
                            TextView item_value3 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_value3);
                            TextView item_danwei3 = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_danwei3);

                            item_zhibiao1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                            item_value1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getLength());
                            item_danwei1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());
                            item_zhibiao2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getGuige());
                            item_value2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getLength());
                            item_danwei2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getCount());
                            item_zhibiao3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getGuige());
                            item_value3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getLength());
                            item_danwei3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getCount());

                            products_lin.addView(view_item);
                        }
                    }
                }

                //价格添加
                View view = View.inflate(this, R.layout.productparameter_itemlayout, null);
                TextView product_price = (TextView) view.findViewById(R.id.productparameter_itemlayout_danjia);
                TextView product_amount = (TextView) view.findViewById(R.id.productparameter_itemlayout_yunshudunshu);
                // Price and amount row, closing the block for categories not named in the earlier
                // branches.
                product_price.setText(orderDetail.getProducts_arr().get(i).getPrice());
                product_amount.setText(orderDetail.getProducts_arr().get(i).getAmount());
                products_lin.addView(view);
            }
        }
    }


    //绑定数据
    private void setData() {
        // Fills the header from orderDetail. getTime_depart and the three code values are
        // dereferenced below, so each of them must be non-null.
        dingdanhao.setText("订单号: " + orderDetail.getOrder_index());
        qishishi.setText(orderDetail.getSend_city());
        qishiqu.setText(orderDetail.getSend_district());
        daodashi.setText(orderDetail.getReceive_city());
        daodaqu.setText(orderDetail.getReceive_district());
        trafficcompany_name.setText(orderDetail.getCompany_traffic_name());
        trafficname.setText(orderDetail.getReal_name());
        type.setText(orderDetail.getProduct_type());
        // productcount shows the whole order's amount, separate from the per-product amounts that
        // creatView adds.
        productcount.setText(orderDetail.getAmount());
        // Loads the company avatar cropped to fill the view and cached on disk. The image fades
        // in, and the test1 drawable is shown if the load fails.
        Glide.with(this).load(orderDetail.getCompany_traffic_headurl()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().error(R.drawable.test1).into(head_img);
        costs.setText(orderDetail.getPrice_theory());
        String time_json = orderDetail.getTime_depart();
        // Keeps the text before "T", adds a comma, then the text between "T" and the first ".", so
        // the fraction and anything after it are dropped. The value must contain a "T" with a "."
        // somewhere after it; otherwise substring throws StringIndexOutOfBoundsException.
        String time_str = time_json.substring(0, time_json.indexOf("T")) + "," + time_json.substring(time_json.indexOf("T") + 1, time_json.indexOf("."));
        tihuotime.setText(time_str);
        // Province, city, district and street are joined with no separator; the send address below
        // is built the same way.
        receiveaddress.setText(orderDetail.getReceive_province() + orderDetail.getReceive_city() + orderDetail.getReceive_district() + orderDetail.getReceive_addr());
        receivename.setText(orderDetail.getReceive_name());
        receivephone.setText(orderDetail.getReceive_phone());
        sendaddress.setText(orderDetail.getSend_province() + orderDetail.getSend_city() + orderDetail.getSend_district() + orderDetail.getSend_addr());
        sendname.setText(orderDetail.getSend_name());
        sendphone.setText(orderDetail.getSend_phone());
        // Each of the three lookups returns null for any code it does not list, and throws if the
        // code itself is null.
        paychoice.setText(getPayChoice(orderDetail.getPayment_choice()));
        paymethod.setText(getPayMethod(orderDetail.getPayment_method()));
        jiesuanbiaozhu.setText(getJieSuanBiaoZhu(orderDetail.getWeigh_settlement_style()));
        beizhu.setText(orderDetail.getAppendix());
    }

    //付款方式（类型）1：现金 2：银行承兑 3：商业承兑 返回的字符串
    private String getPayChoice(String payment_choice) {
        // cash, bill_bank and bill_com each map to their own label. Any other value leaves the
        // result null, and the match is exact and case-sensitive.
        String paychoice = null;
        if (payment_choice.equals("cash")) {
            paychoice = "现金结算";
        } else if (payment_choice.equals("bill_bank")) {
            paychoice = "银行承兑";
        } else if (payment_choice.equals("bill_com")) {
            paychoice = "商业承兑";
        }

        return paychoice;
    }

    //付款方式（方法）1：款到发货 2：货到付款 3：分期付款 4：信用付款
    private String getPayMethod(String paymethod) {
        // Maps all_cash, all_goods, partition and credit to their labels. Any other value returns
        // null.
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

    //结算标注。1：到货吨数+单价,2：提货吨数+单价,3：提货吨数+单价-扣款
    private String getJieSuanBiaoZhu(String weigh_settlement_style) {
        // Maps fact, get and theory to the three settlement descriptions. Any other value returns
        // null.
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
        // Pairs with the register in initData, so EventBus keeps no reference to this screen once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        // Removes the collector entry added in onCreate, so a later finishAll does not reach this
        // destroyed screen.
        ActivityCollectorUtil.removeActivity(this);
    }


    /**
     * 初始化View
     */
    @Override
    public void initView() {
        // Each lookup needs the ID to exist in driverprivate_qiangdan_orderdetail. The
        // findViewById results are cast directly, so a view of a different type would throw
        // ClassCastException.
        leftBack = linearById(R.id.toplin_left_menu_qiangdan_orderdetail);
        dingdanhao = tvById(R.id.driverprivate_yunshu_qiangdan_orderdetail_dingdanhao);
        createtime = tvById(R.id.driverprivate_yunshu_qiangdan_orderdetail_createtime);
        complete = tvById(R.id.driverprivate_yunshu_qiangdan_orderdetail_complete);

        qishishi = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_qishishi);
        qishiqu = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_qishiqu);
        daodashi = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_daodashi);
        daodaqu = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_daodaqu);
        trafficcompany_name = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_companyname);
        trafficname = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_trafficname);
        head_img = (ImageView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_headimg);

        productcount = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_count);
        type = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_product);
        costs = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_transportcosts);
        tihuotime = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_tihuotime);
        receiveaddress = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_receiveaddress);
        receivename = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_receivename);
        receivephone = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_receivephone);
        sendaddress = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_sendaddress);
        sendname = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_sendname);
        sendphone = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_sendphone);
        paychoice = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_paychoice);
        paymethod = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_paymethod);
        jiesuanbiaozhu = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_jiesuanbiaozhu);
        beizhu = (TextView) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_beizhu);
        // Products container that creatView fills.
        products_lin = (LinearLayout) findViewById(R.id.driverprivate_yunshu_qiangdan_orderdetail_products_huoyuanlin);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        //注册
        EventBus.getDefault().register(this);
        // The preferences handle is kept so the completion request can read login_token when it is
        // built.
        spf = getSharedPreferences("token", MODE_PRIVATE);
    }

    /**
     * 子控件操作显示
     */
    @Override
    public void initViewOper() {
        // Closes every collected activity, then posts completeFlag in a SendSkipMessageEvent for
        // any subscriber. finishAll only requests finishing, so the post still runs afterwards in
        // this handler.
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭所有界面,传递标识符（判断是否刷新列表）
                ActivityCollectorUtil.finishAll();
                EventBus.getDefault().post(new SendSkipMessageEvent(completeFlag));
            }
        });

        // Every tap opens the confirm dialog until a successful completion calls
        // setClickable(false) on this view.
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
    }

    //提醒框
    private void showAlertDialog() {
        // A new dialog is built from customalert_hintdialoglayout with the theme_dialog style on
        // each tap. Its buttons are wired before setContentView and show.
        final Dialog mAlertDialog = new Dialog(this, R.style.theme_dialog);
        View view = View.inflate(this, R.layout.customalert_hintdialoglayout, null);


        Button btn_cancel = (Button) view.findViewById(R.id.hint_alertdialog_btn_cancel);
        Button btn_comfirm = (Button) view.findViewById(R.id.hint_alertdialog_btn_comfirm);

        btn_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the request is sent, so the dialog never waits on the network.
                mAlertDialog.dismiss();
                //与服务端通信
                //将订单id发送给服务端
                RequestBody requestBody = new FormBody.Builder()
                        .add("order_id", orderDetail.getComplete_id())
                        .build();

                // The URL is three string resources joined in order. The form carries order_id
                // from getComplete_id, and the token header is an empty string when none is
                // stored.
                Request request = new Request.Builder()
                        .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_wanchengyunshupath))
                        .header("x-access-token",spf.getString("login_token",""))
                        .post(requestBody)
                        .build();
                // enqueue sends the call off the main thread and runs these callbacks on an OkHttp
                // worker thread. That is why view changes are posted through runOnUiThread.
                RscApplication.okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call arg0, IOException e) {
                        // A network failure is only logged. The button stays clickable, so the
                        // driver can tap again.
                        Log.i("SQW", "挂靠司机完成运输失败:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call arg0, Response response) throws IOException {
                        // string() consumes the body, so it is read once into msg and used for
                        // both the log and the parse.
                        String msg = response.body().string();
                        Log.i("SQW", "挂靠司机完成运输:" + msg);
                        try {
                            JSONObject obj = new JSONObject(msg);
                            // Only a status of success changes the screen; any other status leaves
                            // it unchanged. A body that is not JSON, or has no status field,
                            // throws JSONException, which is printed.
                            if (obj.getString("status").equals("success")) {
                                //将completeFlag置为true，返回时更新列表
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Turns the button into a finished label in the red and
                                        // white colors and disables it. completeFlag is set on the
                                        // main thread, the same thread the back-arrow handler
                                        // reads it on.
                                        complete.setText("订单已完成");
                                        complete.setBackgroundColor(Color.parseColor("#ffffff"));
                                        complete.setTextColor(Color.parseColor("#DB4226"));
                                        completeFlag = true;
                                        complete.setClickable(false);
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
        // Cancel dismisses the dialog and then closes every collected activity, this screen
        // included, rather than only the dialog.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                //关闭所有界面
                ActivityCollectorUtil.finishAll();
            }
        });

        // The inflated layout becomes the dialog's content; show then displays it on top of this
        // screen.
        mAlertDialog.setContentView(view);
        mAlertDialog.show();
    }

}
