/*
 * Shows the products of an order that arrives through a sticky EventBus event, and lets the driver
 * take that order with two chained form posts. Registering in onCreate delivers the event. Its
 * handler fills orderDetail, draws each product's spec rows into products_lin, and starts an
 * asynchronous request for the truck weight. The confirm button then posts demand_id and weight to
 * a prepare endpoint, and that reply's products JSON and amount feed a second receive-order post.
 * A successful receive stores the returned id on orderDetail, opens the completion screen and
 * re-posts the order as a sticky event; server error codes become toast messages.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.ActivityCollectorUtil;
import com.teldalix.utils.SendZhiBiaoOrderDetailMessageEvent;
import com.teldalix.utils.SendZhipaiOrHuoyuanOrderDetailMessageEvent;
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

/**
 * Screen state is filled in stages: views in initView, order data and prefs in the event handler,
 * weight in the truck callback, products_str in the prepare callback. Each later step reads what
 * an earlier one set.
 */
public class DriverPrivate_QiangDan_ZhiBiaoActivity extends BaseActivity implements BaseInterface {
    private LinearLayout leftMenu;//头部的返回按钮

    private TextView queding_but;//底部的确定按钮
    private LinearLayout products_lin;//动态展示货源参数的容器

    /**
     * Set from the sticky event. The event handler, creatView and receiveOrder all read it, and
     * receiveOrder writes the returned order id into it before passing it on.
     */
    private YunShuOrderDetailJavaBean orderDetail;
    /**
     * Copied from orderDetail in the event handler and sent as the demand_id form field in both
     * the prepare and the receive requests.
     */
    private String demand_id;
    /**
     * Opened in the event handler, not in onCreate, so it is null until the event arrives. The
     * requests that read it run only once weight is non-null, and that needs the handler to have
     * run first.
     */
    private SharedPreferences spf;
    /**
     * null means the truck weight is not yet known. requestPrepareOrder does nothing while it is
     * null, so this field gates the whole order flow.
     */
    private String weight = null;
    /**
     * Text form of the products JSON array from the prepare response, sent unchanged as the
     * products field of the receive request.
     */
    private String products_str;

    /**
     * Order matters: initView must run before initData, because registering with EventBus delivers
     * an already posted sticky event at once, and its handler adds rows to products_lin. The
     * activity is also added to ActivityCollectorUtil here and removed in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_qiangdan_zhibiao);
        ActivityCollectorUtil.addActivity(this);

        initView();
        initData();
        initViewOper();
    }

    /**
     * Binds the back button, the confirm button and the container that creatView fills.
     */
    @Override
    public void initView() {
        leftMenu = linearById(R.id.driverprivate_yunshu_qiangdan_zhibiao_leftmenulin);
        queding_but = (TextView) findViewById(R.id.driverprivate_qiangdan_zhibiao_queding_but);
        products_lin = (LinearLayout) findViewById(R.id.driverprivate_zhibiao_orderdetail_products_parameter);
    }

    /**
     * For each product in list order, appends a header row with its category name, then rows of
     * its spec entries laid out by category, then a row with price and amount. Categories are
     * matched by exact string equality, and any text not listed falls to the last branch. Nothing
     * is removed from products_lin first, so each call adds a new set of rows after any existing
     * ones. An empty product list adds nothing, and an empty spec list adds only the header and
     * footer.
     */
    private void creatView() {
        for (int i = 0; i < orderDetail.getProducts_arr().size(); i++) {
            // equals is called on the category name, so a null name throws NullPointerException
            // here.
            if (orderDetail.getProducts_arr().get(i).getCategory_chn().equals("螺纹钢")) {
                View view1 = View.inflate(this, R.layout.productparameter_itemlayout1, null);
                TextView product_name = (TextView) view1.findViewById(R.id.productparameter_itemlayout_productname);
                product_name.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
                products_lin.addView(view1);

                // Two spec entries per row: the entry count splits into line full rows, plus one
                // single-entry row when the count is odd.
                int zhibiaocount = orderDetail.getProducts_arr().get(i).getGuige_arr().size();
                int line = zhibiaocount / 2;
                // Example with 4 entries: line is 2, and the rows show indices 0,1 and 2,3. With 0
                // entries line is 0 and no row is added.
                if (zhibiaocount % 2 == 0) {
                    for (int j = 0; j < line; j++) {
                        View view_item = View.inflate(this, R.layout.productparameter_itemluowengang, null);
                        TextView item_guige1 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_guige1);
                        TextView item_long1 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_long1);
                        TextView item_count1 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_count1);
                        TextView item_guige2 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_guige2);
                        TextView item_long2 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_long2);
                        TextView item_count2 = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_count2);

                        // j + j is 2j, so row j shows entries 2j and 2j+1. Each entry fills its
                        // spec, length and count text views.
                        item_guige1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getGuige());
                        item_long1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getLength());
                        item_count1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getCount());
                        item_guige2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + 1 + j).getGuige());
                        item_long2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + 1 + j).getLength());
                        item_count2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + 1 + j).getCount());

                        products_lin.addView(view_item);
                    }
                } else {
                    // Example with 5 entries: line is 2 and the loop runs j = 0, 1, 2. Passes 0
                    // and 1 show indices 0,1 and 2,3 in the two-entry layout; at j = 2, which
                    // equals line, index 4 goes to the one-entry layout.
                    for (int j = 0; j < line + 1; j++) {
                        if (j == line) {
                            View view_item = View.inflate(this, R.layout.productparameter_itemluowenganglast, null);
                            TextView item_guigelast = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_guigelast);
                            TextView item_longlast = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_longlast);
                            TextView item_countlast = (TextView) view_item.findViewById(R.id.productparameter_itemlwg_countlast);

                            item_guigelast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getGuige());
                            item_longlast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getLength());
                            item_countlast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j + j).getCount());

                            products_lin.addView(view_item);
                        } else {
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
                // Footer for this product: price goes into the danjia view and amount into the
                // yunshudunshu view. Every branch ends with the same footer.
                View view = View.inflate(this, R.layout.productparameter_itemlayout, null);
                TextView product_price = (TextView) view.findViewById(R.id.productparameter_itemlayout_danjia);
                TextView product_amount = (TextView) view.findViewById(R.id.productparameter_itemlayout_yunshudunshu);

                product_price.setText(orderDetail.getProducts_arr().get(i).getPrice());
                product_amount.setText(orderDetail.getProducts_arr().get(i).getAmount());

                // addView appends, so each product reads top to bottom as header, spec rows,
                // footer, and products follow one another in list order.
                products_lin.addView(view);
            } else if (orderDetail.getProducts_arr().get(i).getCategory_chn().equals("盘螺") || orderDetail.getProducts_arr().get(i).getCategory_chn().equals("高线") || orderDetail.getProducts_arr().get(i).getCategory_chn().equals("普线")) {
                View view1 = View.inflate(this, R.layout.productparameter_itemlayout1, null);
                TextView product_name = (TextView) view1.findViewById(R.id.productparameter_itemlayout_productname);
                product_name.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
                products_lin.addView(view1);

                int zhibiaocount = orderDetail.getProducts_arr().get(i).getGuige_arr().size();
                // line counts full rows of three. A remainder of 1 or 2 picks which last-row
                // layout is used.
                int line = zhibiaocount / 3;
                if (zhibiaocount % 3 == 0) {
                    for (int j = 0; j < line; j++) {
                        View view_item = View.inflate(this, R.layout.productparameter_itemelselwg, null);
                        TextView item_guige1 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_guige1);
                        TextView item_count1 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_count1);
                        TextView item_guige2 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_guige2);
                        TextView item_count2 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_count2);
                        TextView item_guige3 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_guige3);
                        TextView item_count3 = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_count3);

                        // Row j shows entries j*3, j*3+1 and j*3+2; for example, 6 entries give
                        // rows holding 0-2 and 3-5.
                        item_guige1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                        item_count1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());
                        item_guige2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getGuige());
                        item_count2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getCount());
                        item_guige3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getGuige());
                        item_count3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getCount());
                        products_lin.addView(view_item);
                    }
                } else {
                    // The loop runs one extra pass, and only that pass (j == line) handles the 1
                    // or 2 leftover entries.
                    for (int j = 0; j < line + 1; j++) {
                        if (j == line) {
                            // j*3 + 3 - 2 is j*3 + 1. With 7 entries line is 2 and 7 equals 2*3+1,
                            // so index 6 alone goes into the one-entry layout.
                            if (zhibiaocount == j * 3 + 3 - 2) {
                                View view_item = View.inflate(this, R.layout.productparameter_itemelselwglast, null);
                                TextView item_guigelast = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_guigelast);
                                // The count of the last entry is written into the view whose id
                                // ends in longlast.
                                TextView item_countlast = (TextView) view_item.findViewById(R.id.productparameter_itemelselwg_longlast);

                                item_guigelast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                                item_countlast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());
                                products_lin.addView(view_item);
                            } else if (zhibiaocount == j * 3 + 3 - 1) {
                                View view_item = View.inflate(this, R.layout.productparameter_itemelselwglasttwo, null);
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

                View view = View.inflate(this, R.layout.productparameter_itemlayout, null);
                TextView product_price = (TextView) view.findViewById(R.id.productparameter_itemlayout_danjia);
                TextView product_amount = (TextView) view.findViewById(R.id.productparameter_itemlayout_yunshudunshu);

                product_price.setText(orderDetail.getProducts_arr().get(i).getPrice());
                product_amount.setText(orderDetail.getProducts_arr().get(i).getAmount());

                products_lin.addView(view);
            } else if (orderDetail.getProducts_arr().get(i).getCategory_chn().equals("钢坯")) {
                View view1 = View.inflate(this, R.layout.productparameter_itemlayout1, null);
                TextView product_name = (TextView) view1.findViewById(R.id.productparameter_itemlayout_productname);
                product_name.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
                products_lin.addView(view1);

                // size() is read on every pass; with an empty list only the header and footer are
                // added.
                for (int j = 0; j < orderDetail.getProducts_arr().get(i).getGuige_arr().size(); j++) {
                    View view_item = View.inflate(this, R.layout.productparameter_itemgangpi, null);
                    TextView item_value = (TextView) view_item.findViewById(R.id.productparameter_itemgangpi_value);

                    item_value.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige());
                    products_lin.addView(view_item);
                }

                View view = View.inflate(this, R.layout.productparameter_itemlayout, null);
                TextView product_price = (TextView) view.findViewById(R.id.productparameter_itemlayout_danjia);
                TextView product_amount = (TextView) view.findViewById(R.id.productparameter_itemlayout_yunshudunshu);

                product_price.setText(orderDetail.getProducts_arr().get(i).getPrice());
                product_amount.setText(orderDetail.getProducts_arr().get(i).getAmount());

                products_lin.addView(view);
            } else {
                View view1 = View.inflate(this, R.layout.productparameter_itemlayout1, null);
                TextView product_name = (TextView) view1.findViewById(R.id.productparameter_itemlayout_productname);
                product_name.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
                products_lin.addView(view1);

                int zhibiaocount = orderDetail.getProducts_arr().get(i).getGuige_arr().size();
                int line = zhibiaocount / 3;
                if (zhibiaocount % 3 == 0) {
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

                        // For each entry, spec, length and count fill the zhibiao, value and
                        // danwei views in that order.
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
                    for (int j = 0; j < line + 1; j++) {
                        if (j == line) {
                            if (zhibiaocount == j * 3 + 3 - 2) {
                                View view_item = View.inflate(this, R.layout.productparameter_itemmeitanlast, null);
                                TextView item_zhibiaolast = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_zhibiaolast);
                                TextView item_valuelast = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_valuelast);
                                TextView item_danweilast = (TextView) view_item.findViewById(R.id.productparameter_itemmeitan_danweilast);

                                item_zhibiaolast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                                item_valuelast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getLength());
                                item_danweilast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());

                                products_lin.addView(view_item);
                            } else if (zhibiaocount == j * 3 + 3 - 1) {
                                View view_item = View.inflate(this, R.layout.productparameter_itemmeitanlasttwo, null);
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
                    }
                }
                View view = View.inflate(this, R.layout.productparameter_itemlayout, null);
                TextView product_price = (TextView) view.findViewById(R.id.productparameter_itemlayout_danjia);
                TextView product_amount = (TextView) view.findViewById(R.id.productparameter_itemlayout_yunshudunshu);

                product_price.setText(orderDetail.getProducts_arr().get(i).getPrice());
                product_amount.setText(orderDetail.getProducts_arr().get(i).getAmount());

                products_lin.addView(view);
            }
        }
    }

    /**
     * Sticky and delivered on the main thread, so an event posted before this activity registered
     * arrives during register in initData, and creatView can touch views directly. Reads the
     * order, draws it, then starts the truck-weight request whose result later gates
     * requestPrepareOrder.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendZhipaiOrHuoyuanOrderDetailMessageEvent(SendZhipaiOrHuoyuanOrderDetailMessageEvent event) {
        // The prefs file named token supplies login_token for the request header; if the key is
        // missing, the header value is empty text.
        spf = getSharedPreferences("token", MODE_PRIVATE);
        orderDetail = event.getOrderDetail();
        // creatView runs before demand_id is copied; neither step depends on the other.
        creatView();
        demand_id = orderDetail.getDemand_id();
        Log.i("SQW", "demand_id:" + demand_id);

        // An empty form body still makes this a POST. The URL joins three string resources: host,
        // account port and driver-info path.
        RequestBody requestBodyCar = new FormBody.Builder().build();
        Request requestCar = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_account) + getString(R.string.driverprivate_driverinfo_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBodyCar)
                .build();
        // enqueue runs its callbacks on an OkHttp background thread, so any UI work inside them
        // has to go through runOnUiThread.
        RscApplication.okHttpClient.newCall(requestCar).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged: weight stays null and the confirm button keeps
                // doing nothing, with no message to the user.
                Log.i("SQW", "获取挂靠司机载重量失败:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and can be called only once, so msg is reused for
                // both the log and the parse.
                String msg = response.body().string();
                Log.i("SQW", "获取挂靠司机载重量成功:" + msg);
                try {
                    // Expects {"data":{"truck":{"weight":...}}}. Any other shape is logged and
                    // shown to the user, and weight stays null, so ordering stays blocked for this screen.
                    JSONObject truck = new JSONObject(msg).getJSONObject("data").getJSONObject("truck");
                    // getString also accepts a numeric weight and turns it into text, for example
                    // 25 becomes "25", which is then sent as a form field.
                    weight = truck.getString("weight");
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToastSting(DriverPrivate_QiangDan_ZhiBiaoActivity.this, "获取车辆载重量失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Only registers with EventBus; any sticky order event already posted is delivered inside this
     * call.
     */
    @Override
    public void initData() {
        //注册事件
        EventBus.getDefault().register(this);
    }

    /**
     * First of the two chained posts. While weight is null a click is ignored without any message.
     * On success it stores the products text and hands data.amount to receiveOrder, which then
     * runs on the OkHttp callback thread. On status err, the server msg is shown through
     * errMessage on the UI thread.
     */
    private void requestPrepareOrder() {
        if (weight != null) {
            // Once weight is non-null, demand_id has already been set, because weight is only
            // assigned inside the request that the event handler starts after copying demand_id.
            RequestBody requestBody = new FormBody.Builder()
                    .add("demand_id", demand_id)
                    .add("weight", weight)
                    .build();
            Request request = new Request.Builder()
                    .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_prepareorder_path))
                    .header("x-access-token", spf.getString("login_token", ""))
                    .post(requestBody)
                    .build();
            RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("SQW", "查询生成订单所需的准备字段——>请求信息失败:" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String msg = response.body().string();
                    Log.i("SQW", "查询生成订单所需的准备字段——>请求信息成功:" + msg);
                    try {
                        JSONObject json = new JSONObject(msg);
                        // Any status other than err counts as success. A missing status, data,
                        // products or amount key throws JSONException, which is only printed, so
                        // the flow stops with no message.
                        if (json.getString("status").equals("err")) {
                            // Copied into a final local so the Runnable can read it on the UI
                            // thread.
                            final String err = json.getString("msg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    errMessage(err);
                                }
                            });
                        } else {
                            JSONObject data = json.getJSONObject("data");
                            JSONArray products = data.getJSONArray("products");
                            // Kept as JSON text because the receive request sends the whole array
                            // as one form field.
                            products_str = products.toString();

                            String amount_str = data.getString("amount");

                            receiveOrder(amount_str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Maps known server error codes to toast texts; any other code shows nothing. Both callers
     * invoke it through runOnUiThread, because it shows toasts.
     */
    private void errMessage(String err) {
        if (err.equals("not_allow")) {
            ToastUtil.showToastSting(DriverPrivate_QiangDan_ZhiBiaoActivity.this, "权限不符");
        } else if (err.equals("invalid_format")) {
            ToastUtil.showToastSting(DriverPrivate_QiangDan_ZhiBiaoActivity.this, "参数错误");
        } else if (err.equals("driverDemand_not_found")) {
            ToastUtil.showToastSting(DriverPrivate_QiangDan_ZhiBiaoActivity.this, "司机需求单未找到");
        } else if (err.equals("not_products_remain")) {
            ToastUtil.showToastSting(DriverPrivate_QiangDan_ZhiBiaoActivity.this, "货源已被其他司机抢完,下次请及时接单");
        } else if (err.equals("order_not_found")) {
            ToastUtil.showToastSting(DriverPrivate_QiangDan_ZhiBiaoActivity.this, "物流订单未找到");
        } else if (err.equals("table_not_found")) {
            ToastUtil.showToastSting(DriverPrivate_QiangDan_ZhiBiaoActivity.this, "里计标准未找到");
        } else if (err.equals("not_enough_goods")) {
            ToastUtil.showToastSting(DriverPrivate_QiangDan_ZhiBiaoActivity.this, "吨数不足");
        }
    }

    /**
     * Second post of the chain. It needs products_str, which requestPrepareOrder sets just before
     * calling it. It runs on the OkHttp callback thread, where it only builds and enqueues a
     * request.
     */
    private void receiveOrder(String amount_str) {
        RequestBody requestBody = new FormBody.Builder()
                .add("demand_id", demand_id)
                .add("user_supply_id", spf.getString("_id", ""))
                .add("scene", "driver")
                .add("products", products_str)
                .add("amount", amount_str)
                .build();
        Request request = new Request.Builder()
                .url(getString(R.string.network_ip) + getString(R.string.network_port_pass) + getString(R.string.driverprivate_receiveorder_path))
                .header("x-access-token", spf.getString("login_token", ""))
                .post(requestBody)
                .build();
        RscApplication.okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("SQW", "挂靠司机接单——>请求信息失败:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                Log.i("SQW", "挂靠司机接单——>请求信息成功:" + msg);

                try {
                    JSONObject json = new JSONObject(msg);
                    // Error replies are handled the same way as in requestPrepareOrder, and parse
                    // failures are likewise only printed.
                    if (json.getString("status").equals("err")) {
                        final String err = json.getString("msg");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                errMessage(err);
                            }
                        });
                    } else {
                        JSONObject data = json.getJSONObject("data");
                        // The new order id from data._id is written into the shared orderDetail,
                        // so the event posted below carries it.
                        orderDetail.setComplete_id(data.getString("_id"));
                        // startActivity comes before postSticky. The order is fine because
                        // EventBus keeps a sticky event and delivers it to subscribers that
                        // register after it was posted.
                        Intent intent = new Intent(DriverPrivate_QiangDan_ZhiBiaoActivity.this, DriverPrivate_JieDanCompleteActivity.class);
                        startActivity(intent);
                        EventBus.getDefault().postSticky(new SendZhiBiaoOrderDetailMessageEvent(orderDetail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initViewOper() {
        // The confirm button only starts the prepare step; each tap starts its own prepare
        // request.
        queding_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPrepareOrder();
            }
        });
        // The back button closes the screen; onDestroy then unregisters it and removes it from
        // ActivityCollectorUtil.
        leftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Undoes the registration and collector entry made in onCreate. After unregister, events
     * posted later no longer reach this screen, while requests already enqueued with OkHttp still
     * run their callbacks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销事件
        EventBus.getDefault().unregister(this);
        ActivityCollectorUtil.removeActivity(this);
    }
}
