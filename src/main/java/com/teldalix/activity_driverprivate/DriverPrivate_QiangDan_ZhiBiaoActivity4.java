/*
 * Shows the goods details of a transport order. The order comes from a sticky EventBus event, and
 * each of its products becomes inflated rows appended to one LinearLayout. onCreate binds the
 * views first, then registers with EventBus. Registering can deliver a stored sticky event at
 * once, which runs creatView, so the container must already be found by then. creatView picks row
 * layouts for each product from its category string, and the back button only finishes the
 * activity. onDestroy removes the registration made in initData.
 */
package com.teldalix.activity_driverprivate;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.SendHuowuOrderProceedMessageEvent;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the BaseInterface hooks initView, initData and initViewOper, which onCreate calls
 * itself, in that order.
 */
public class DriverPrivate_QiangDan_ZhiBiaoActivity4 extends BaseActivity implements BaseInterface {
    private TextView tv_back; //返回
    /**
     * Container that receives every row creatView inflates; it is looked up in initView and filled
     * only by creatView.
     */
    private LinearLayout products_lin;
    /**
     * Order taken from the sticky event; null until onSendHuowuOrderProceedMessageEvent runs, and
     * creatView reads it without a check, so it must be set first.
     */
    private YunShuOrderDetailJavaBean orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or its findViewById lookups find nothing.
        setContentView(R.layout.driverprivate_qiangdan_zhibiao2);
        // Order matters: initData registers with EventBus, which may deliver a sticky event right
        // away, and the handler then uses products_lin and tv_back must already be bound.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        tv_back = tvById(R.id.tv_back);
        products_lin = (LinearLayout) findViewById(R.id.driverprivate_zhibiao_orderdetail_products_parameter2);
    }

    /**
     * Appends rows for every product in orderDetail to products_lin, choosing by getCategory_chn.
     * "螺纹钢" gets one row per spec with a length column. "钢坯" gets one row per spec without length.
     * "盘螺", "高线" and "普线" get one row per spec from the exceptluowengang layout. Any other
     * category gets a header, a grid of three specs per row and an amount footer. Rows are only
     * added; existing children of products_lin are not removed.
     */
    private void creatView() {
        // Product index i drives the outer loop; every branch below fetches the product again by i
        // on each access.
        for (int i = 0; i < orderDetail.getProducts_arr().size(); i++) {
            if (orderDetail.getProducts_arr().get(i).getCategory_chn().equals("螺纹钢")) {
                for (int j = 0; j < orderDetail.getProducts_arr().get(i).getGuige_arr().size(); j++) {
                    // One row per spec entry; inflating with a null parent leaves the layout
                    // params to addView.
                    View view = View.inflate(this, R.layout.huowuxiangqing_luowengang_itemlayout, null);
                    TextView chanpin = (TextView) view.findViewById(R.id.huowuxiangqing_luowengang_itemlayout_chanpin);
                    TextView caizhi = (TextView) view.findViewById(R.id.huowuxiangqing_luowengang_itemlayout_caizhi);
                    TextView zhijing = (TextView) view.findViewById(R.id.huowuxiangqing_luowengang_itemlayout_zhijing);
                    TextView changdu = (TextView) view.findViewById(R.id.huowuxiangqing_luowengang_itemlayout_changdu);
                    TextView jianzhong = (TextView) view.findViewById(R.id.huowuxiangqing_luowengang_itemlayout_jianzhong);
                    TextView jianshu = (TextView) view.findViewById(R.id.huowuxiangqing_luowengang_itemlayout_jianshu);
                    // The category label is repeated on every row of the product.
                    chanpin.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
                    caizhi.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getCaizhi());
                    zhijing.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige());
                    // Length and weight get unit suffixes appended to the raw values; the count is
                    // shown as the getter returns it.
                    changdu.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getLength() + "米");
                    jianzhong.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit() + "吨");
                    jianshu.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getCount());
                    products_lin.addView(view);
                }
            } else if (!orderDetail.getProducts_arr().get(i).getCategory_chn().equals("盘螺") && !orderDetail.getProducts_arr().get(i).getCategory_chn().equals("高线")
                    && !orderDetail.getProducts_arr().get(i).getCategory_chn().equals("普线")) {

                // Reached for any category other than "螺纹钢", "盘螺", "高线" and "普线". "钢坯" rows mirror
                // the "螺纹钢" ones but put getGuige into the tiji field and have no length field.
                if (orderDetail.getProducts_arr().get(i).getCategory_chn().equals("钢坯")) {
                    for (int j = 0; j < orderDetail.getProducts_arr().get(i).getGuige_arr().size(); j++) {
                        View view = View.inflate(this, R.layout.huowuxiangqing_gangpi_itemlayout, null);
                        TextView chanpin = (TextView) view.findViewById(R.id.huowuxiangqing_gangpi_itemlayout_chanpin);
                        TextView caizhi = (TextView) view.findViewById(R.id.huowuxiangqing_gangpi_itemlayout_caizhi);
                        TextView tiji = (TextView) view.findViewById(R.id.huowuxiangqing_gangpi_itemlayout_tiji);
                        TextView jianzhong = (TextView) view.findViewById(R.id.huowuxiangqing_gangpi_itemlayout_jianzhong);
                        TextView jianshu = (TextView) view.findViewById(R.id.huowuxiangqing_gangpi_itemlayout_jianshu);
                        chanpin.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
                        caizhi.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getCaizhi());
                        tiji.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige());
                        jianzhong.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit() + "吨");
                        jianshu.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getCount());
                        products_lin.addView(view);
                    }
                } else {
                    // Generic category: a header row naming the category comes first, then the
                    // spec grid, then the amount footer added after the grid.
                    View view1 = View.inflate(this, R.layout.productparameter_itemlayout1,null);
                    TextView product_name = (TextView) view1.findViewById(R.id.productparameter_itemlayout_productname);
                    product_name.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
                    products_lin.addView(view1);
                    int zhibiaocount = orderDetail.getProducts_arr().get(i).getGuige_arr().size(); //指标个数
                    int line = zhibiaocount / 3;   //每行3个
                    // Exact multiple of three: row j holds specs j*3, j*3+1 and j*3+2. With zero
                    // specs, line is 0, so only the header and the footer appear.
                    if ((zhibiaocount % 3) == 0) {
                        for (int j = 0; j < line; j++) {
                            View view = View.inflate(this, R.layout.productparameter_itemmeitan, null);
                            TextView item_zhibiao1 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_zhibiao1);
                            TextView item_value1 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_value1);
                            TextView item_danwei1 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_danwei1);

                            TextView item_zhibiao2 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_zhibiao2);
                            TextView item_value2 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_value2);
                            TextView item_danwei2 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_danwei2);
                            TextView item_zhibiao3 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_zhibiao3);
                            TextView item_value3 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_value3);
                            TextView item_danwei3 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_danwei3);

                            // In each cell, getGuige fills the zhibiao field, getLength fills the
                            // value field and getCount fills the danwei field.
                            item_zhibiao1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                            item_value1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getLength());
                            item_danwei1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());

                            item_zhibiao2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getGuige());
                            item_value2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getLength());
                            item_danwei2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getCount());

                            item_zhibiao3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getGuige());
                            item_value3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getLength());
                            item_danwei3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getCount());

                            products_lin.addView(view);
                        }
                    } else {
                        // Runs one extra pass for the partial last row; passes with j below line
                        // build full rows exactly as in the branch above.
                        for (int j = 0; j < line + 1; j++) {
                            if (j == line) {
                                // j*3+3-2 equals j*3+1, the remainder-1 case. With 7 specs, j is 2
                                // and 7 == 7, so spec 6 alone fills the single-cell layout.
                                if (zhibiaocount == j * 3 + 3 - 2) {
                                    View view = View.inflate(this, R.layout.productparameter_itemmeitanlast, null);
                                    TextView item_zhibiaolast = (TextView) view.findViewById(R.id.productparameter_itemmeitan_zhibiaolast);
                                    TextView item_valuelast = (TextView) view.findViewById(R.id.productparameter_itemmeitan_valuelast);
                                    TextView item_danweilast = (TextView) view.findViewById(R.id.productparameter_itemmeitan_danweilast);

                                    item_zhibiaolast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                                    item_valuelast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getLength());
                                    item_danweilast.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());
                                    products_lin.addView(view);
                                } else if (zhibiaocount == j * 3 + 3 - 1) {
                                    // Remainder-2 case: with 8 specs, j is 2 and 8 == 2*3+2, so
                                    // specs 6 and 7 fill the two-cell layout. Because the
                                    // remainder here is 1 or 2, one of the two branches runs on
                                    // the last pass.
                                    View view = View.inflate(this, R.layout.productparameter_itemmeitanlasttwo, null);
                                    TextView item_zhibiaolast1 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_zhibiaolast1);
                                    TextView item_valuelast1 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_valuelast1);
                                    TextView item_danweilast1 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_danweilast1);
                                    TextView item_zhibiaolast2 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_zhibiaolast2);
                                    TextView item_valuelast2 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_valuelast2);
                                    TextView item_danweilast2 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_danweilast2);

                                    item_zhibiaolast1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                                    item_valuelast1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getLength());
                                    item_danweilast1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());
                                    item_zhibiaolast2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getGuige());
                                    item_valuelast2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getLength());
                                    item_danweilast2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getCount());
                                    products_lin.addView(view);
                                }
                            } else {
                                // Full row before the last pass, with the same index and field
                                // mapping as the exact-multiple branch.
                                View view = View.inflate(this, R.layout.productparameter_itemmeitan, null);
                                TextView item_zhibiao1 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_zhibiao1);
                                TextView item_value1 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_value1);
                                TextView item_danwei1 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_danwei1);

                                TextView item_zhibiao2 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_zhibiao2);
                                TextView item_value2 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_value2);
                                TextView item_danwei2 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_danwei2);
                                TextView item_zhibiao3 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_zhibiao3);
                                TextView item_value3 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_value3);
                                TextView item_danwei3 = (TextView) view.findViewById(R.id.productparameter_itemmeitan_danwei3);

                                item_zhibiao1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getGuige());
                                item_value1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getLength());
                                item_danwei1.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3).getCount());

                                item_zhibiao2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getGuige());
                                item_value2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getLength());
                                item_danwei2.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 1).getCount());

                                item_zhibiao3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getGuige());
                                item_value3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getLength());
                                item_danwei3.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j * 3 + 2).getCount());
                                products_lin.addView(view);
                            }
                        }
                    }

                    // Footer showing the product's getAmount, added once per product after its
                    // grid rows.
                    View view = View.inflate(this,R.layout.productparameter_itemlayout2,null);
                    TextView product_amount = (TextView) view.findViewById(R.id.productparameter_itemlayout_yunshudunshu2);
                    product_amount.setText(orderDetail.getProducts_arr().get(i).getAmount());
                    products_lin.addView(view);
                }
            } else {
                // Only "盘螺", "高线" and "普线" reach this branch. Each spec gets one row like the
                // "螺纹钢" rows, without the length column.
                for (int j = 0; j < orderDetail.getProducts_arr().get(i).getGuige_arr().size(); j++) {
                    View view = View.inflate(this, R.layout.huowuxiangqing_exceptluowengang_itemlayout, null);
                    TextView chanpin = (TextView) view.findViewById(R.id.huowuxiangqing_exceptluowengang_itemlayout_chanpin);
                    TextView caizhi = (TextView) view.findViewById(R.id.huowuxiangqing_exceptluowengang_itemlayout_caizhi);
                    TextView zhijing = (TextView) view.findViewById(R.id.huowuxiangqing_exceptluowengang_itemlayout_zhijing);
                    TextView jianzhong = (TextView) view.findViewById(R.id.huowuxiangqing_exceptluowengang_itemlayout_jianzhong);
                    TextView jianshu = (TextView) view.findViewById(R.id.huowuxiangqing_exceptluowengang_itemlayout_jianshu);
                    chanpin.setText(orderDetail.getProducts_arr().get(i).getCategory_chn());
                    caizhi.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getCaizhi());
                    zhijing.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getGuige());
                    jianzhong.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getAmount_unit() + "吨");
                    jianshu.setText(orderDetail.getProducts_arr().get(i).getGuige_arr().get(j).getCount());
                    products_lin.addView(view);
                }
            }
        }
    }


    /**
     * Sticky delivery hands over the last posted event of this type on register, even if it was
     * posted before this activity existed. MAIN runs the handler on the UI thread, which the view
     * changes in creatView require.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onSendHuowuOrderProceedMessageEvent(SendHuowuOrderProceedMessageEvent event) {
        // The field is stored before creatView because creatView reads it. The logging afterwards
        // reads the first spec of the first product.
        this.orderDetail = event.getOrderDetail();
        creatView();
        logi("\u5a34\u5b2d\u762f\u6d60\u5815\u5678:" + orderDetail.getProducts_arr().get(0).getGuige_arr().get(0).getAmount_unit());
        logi("\u5a34\u5b2d\u762f\u93c9\u612f\u5ddd:" + orderDetail.getProducts_arr().get(0).getGuige_arr().get(0).getCaizhi());
        logi("\u5a34\u5b2d\u762f\u935a\u5d85\u74e7" + orderDetail.getProducts_arr().get(0).getCategory_chn());
    }

    @Override
    public void initData() {
        // Registering also triggers delivery of any stored sticky event, so the views from
        // initView must already be bound here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViewOper() {
        //返回
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen; no result is returned to the caller.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initData, so the bus stops holding and calling into this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
