/*
 * Confirmation screen shown after an order is taken: it receives the order detail as a sticky
 * EventBus event, shows the driver's real name, and then either opens the order detail screen or
 * closes the whole tracked activity stack. It adds itself to ActivityCollectorUtil on create and
 * removes itself on destroy, so finishAll can close it along with the rest.
 */
package com.teldalix.activity_driverprivate;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.ActivityCollectorUtil;
import com.teldalix.utils.SendJieDanCompleteOrderDetailMessageEvent;
import com.teldalix.utils.SendSkipMessageEvent;
import com.teldalix.utils.SendZhiBiaoOrderDetailMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriverPrivate_JieDanCompleteActivity extends BaseActivity implements BaseInterface {

    private TextView ordercomplete, trafficname, backqiangdan;
    private YunShuOrderDetailJavaBean orderdetail;
    private LinearLayout leftMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_ordercomplete);
        ActivityCollectorUtil.addActivity(this);
        initView();
        initData();
        initViewOper();
    }

    /**
     * Sticky, so an order detail posted before this activity existed is still delivered when it
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendZhiBiaoOrderDetailMessageEvent(SendZhiBiaoOrderDetailMessageEvent event) {
        orderdetail = event.getOrderdetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ActivityCollectorUtil.removeActivity(this);
    }

    @Override
    public void initView() {
        ordercomplete = (TextView) findViewById(R.id.driverprivate_ordercomplete);
        trafficname = (TextView) findViewById(R.id.driverprivate_ordercomplete_trafficname);
        backqiangdan = (TextView) findViewById(R.id.driverprivate_ordercomplete_backqiangdan);
        leftMenu = linearById(R.id.toplin_left_menu_complete);
    }

    @Override
    public void initData() {
        // Registering on the main thread delivers the pending sticky event right here, so
        // orderdetail is set before the next line reads it; this relies on a
        // SendZhiBiaoOrderDetailMessageEvent having been posted beforehand.
        EventBus.getDefault().register(this);
        trafficname.setText(orderdetail.getReal_name());
    }

    @Override
    public void initViewOper() {
        ordercomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail is posted sticky, so the next activity still receives it when it
                // registers after starting.
                startActivity(DriverPrivate_QiangDanOrderDetailActivity.class);
                EventBus.getDefault().postSticky(new SendJieDanCompleteOrderDetailMessageEvent(orderdetail));
            }
        });
        leftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu and the back button both close every collected activity and post a
                // SendSkipMessageEvent carrying false to any subscriber.
                ActivityCollectorUtil.finishAll();
                EventBus.getDefault().post(new SendSkipMessageEvent(false));
            }
        });
        backqiangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCollectorUtil.finishAll();
                EventBus.getDefault().post(new SendSkipMessageEvent(false));
            }
        });
    }


}
