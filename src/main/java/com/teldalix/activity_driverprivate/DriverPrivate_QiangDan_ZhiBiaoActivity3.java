/*
 * Lists an order's replenishment products. The order detail arrives as a sticky EventBus event
 * delivered on the main thread, and each delivery adds one inflated row per replenishment product
 * to a container. The activity registers with EventBus in initData and unregisters in onDestroy,
 * and the left menu closes the screen.
 */
package com.teldalix.activity_driverprivate;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.AccountOrderDetailJavaBean;
import com.teldalix.utils.SendAccountOrderCargoBeanMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriverPrivate_QiangDan_ZhiBiaoActivity3 extends BaseActivity implements BaseInterface {

    private LinearLayout leftMenu;//左菜单键

    private LinearLayout products_lin;//补货产品描述

    private AccountOrderDetailJavaBean orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_qiangdan_zhibiao2);
        // initView must run before initData, because registering can deliver a stored sticky event
        // at once, and the handler writes into products_lin.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        leftMenu = linearById(R.id.driverprivate_yunshu_qiangdan_zhibiao_leftmenulin2);
        products_lin= (LinearLayout) findViewById(R.id.driverprivate_zhibiao_orderdetail_products_parameter2);
    }
    /**
     * 使用循环显示补货描述
     */
    private  void carereplenishment(){
        // Rows are appended without clearing the container, so a second event adds a second set of
        // rows.
        for (int i = 0; i < orderDetail.getProducts_replenish().size(); i++) {
            View contentView = View.inflate(this, R.layout.productparameter_itemlayout3, null);
            TextView  caigoualiangTv = contentView.findViewById(R.id.buhuo_productparameter_itemlayout_yunshudunshu3);
            TextView  productsTv = contentView.findViewById(R.id.productparameter_itemlayout_yunshudunshu3);
            // Every row shows the same order-level getPrict value, not a per-product one.
            caigoualiangTv.setText(orderDetail.getPrict());
            // The product text joins the three layer fields with no separator, for example "A" +
            // "B" + "C" gives "ABC".
            productsTv.setText(orderDetail.getProducts_replenish().get(i).getLayer_1_chn()
                    +orderDetail.getProducts_replenish().get(i).getLayer_2()+orderDetail.getProducts_replenish().get(i).getLayer_3());
            products_lin.addView(contentView);

        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSendHuowuOrderDetailMessageEvent(SendAccountOrderCargoBeanMessageEvent orderDetailMessageEvent) {
        orderDetail= orderDetailMessageEvent.getAccountOrderDetailJavaBean();
        carereplenishment();
    }
    @Override
    public void initData() {
        EventBus.getDefault().register(this);

    }

    @Override
    public void initViewOper() {
        //返回点击事件
        leftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }

}
