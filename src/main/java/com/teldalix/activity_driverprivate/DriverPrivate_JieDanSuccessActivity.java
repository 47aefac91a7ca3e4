/*
 * Success screen after a grab order: it takes the order detail from a sticky EventBus event and
 * shows the driver and company names, but leaving returns to the caller rather than closing the
 * stack. The list position passed in as "postion" is handed back with result code 11 whether the
 * user taps either back control or presses the hardware back key, so the caller can act on that
 * row. A separate button opens the plan screen and forwards the order detail as a new sticky
 * event.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.ActivityCollectorUtil;
import com.teldalix.utils.SendJiHuaOrderDetailMessageEvent;
import com.teldalix.utils.SendZhiPaiOrHuoWuOrderDetailMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriverPrivate_JieDanSuccessActivity extends BaseActivity implements BaseInterface {

    private TextView ordercomplete, trafficname, backqiangdan, tv_company_traffic_name;
    private YunShuOrderDetailJavaBean orderdetail;
    private Intent intent;
    private Bundle bundle;
    private int postion;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_ordercomplete);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras postion stays 0, and that is the value returned.
            postion = bundle.getInt("postion");
        }
        ActivityCollectorUtil.addActivity(this);
        initView();
        initData();
        initViewOper();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSendZhiPaiOrHuoWuOrderDetailMessageEvent(SendZhiPaiOrHuoWuOrderDetailMessageEvent event) {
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
        tv_back = tvById(R.id.tv_back);
        tv_company_traffic_name = tvById(R.id.tv_company_traffic_name);
    }

    @Override
    public void initData() {
        // Registering first delivers the sticky SendZhiPaiOrHuoWuOrderDetailMessageEvent during
        // registration on the main thread, filling orderdetail before it is read below.
        EventBus.getDefault().register(this);
        trafficname.setText(orderdetail.getReal_name());
        // The transport company name from the order detail is spliced into the waiting message.
        tv_company_traffic_name.setText("请等待" + orderdetail.getCompany_traffic_name() + "分配吨数");
    }

    @Override
    public void initViewOper() {
        ordercomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DriverPrivate_QiangDan_JiHuaActivity.class);
                // Posted sticky, so the plan screen receives it once it registers after starting.
                EventBus.getDefault().postSticky(new SendJiHuaOrderDetailMessageEvent(orderdetail));
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                bundle = new Bundle();
                bundle.putInt("postion", postion);
                intent.putExtras(bundle);
                // Result code 11 carrying the original postion; backqiangdan and the back key
                // build the same result, so all three exits look alike to the caller.
                setResult(11, intent);
                finish();
            }
        });
        backqiangdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent();
                bundle = new Bundle();
                bundle.putInt("postion", postion);
                intent.putExtras(bundle);
                setResult(11, intent);
                finish();

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key sets the same result before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent = new Intent();
            bundle = new Bundle();
            bundle.putInt("postion", postion);
            intent.putExtras(bundle);
            setResult(11, intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
