/*
 * Result page for a confirmed recharge: it sets the title and lets both the back bar and the
 * complete button simply finish, with no result handed back to the caller.
 */
package com.teldalix.activity_alipay;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

/**
 * Shown after the server confirmed a recharge (trade status TRADE_SUCCESS). The recharge screen
 * has already finished itself, so closing this one returns to the screen that opened the
 * recharge.
 */
public class DriverPrivate_Alipay_Successful extends BaseActivity implements BaseInterface, View.OnClickListener {
    private LinearLayout lin_back;
    private TextView titleText;
    private TextView tv_complete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up in initView before initData sets the title and before initViewOper
        // attaches the listener, so the three calls must stay in this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_alipay_successful);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        lin_back = linearById(R.id.lin_back);
        titleText = tvById(R.id.toptitle_text);
        tv_complete = tvById(R.id.alipay_successful_complete);
    }

    @Override
    public void initData() {
        titleText.setText("充值结果");
    }

    @Override
    public void initViewOper() {
        lin_back.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and complete share one case, and neither passes any data back.
            case R.id.lin_back:
            case R.id.alipay_successful_complete:
                finish();
                break;
        }
    }
}
