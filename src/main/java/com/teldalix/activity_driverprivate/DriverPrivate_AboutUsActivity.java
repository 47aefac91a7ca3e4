/*
 * About page: initView sets the title, initData shows the app name followed by " V" and the
 * installed versionName, and taps on the two rows start the introduction and terms screens while
 * the back bar finishes.
 */
package com.teldalix.activity_driverprivate;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

/**
 * 关于我们: shows the app name and installed version and links to the product introduction and the
 * terms of use.
 */
public class DriverPrivate_AboutUsActivity extends BaseActivity implements BaseInterface, View.OnClickListener {
    private LinearLayout lin_back;
    private TextView titleText;
    private TextView tv_version;
    private LinearLayout lin_introduce, lin_usestatement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_aboutus);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        lin_back = linearById(R.id.lin_back);
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("关于我们");
        tv_version = tvById(R.id.driverprivate_aboutus_version);
        lin_introduce = linearById(R.id.driverprivate_aboutus_introduce);
        lin_usestatement = linearById(R.id.driverprivate_aboutus_usestatement);
    }

    @Override
    public void initData() {
        // Stays empty when the package lookup fails or versionName is null, so the label then
        // reads the app name plus " V" alone.
        String version = "";
        try {
            // Flags 0 asks for no extra package details; only versionName is read from the result.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tv_version.setText(getString(R.string.app_name) + " V" + version);
    }

    @Override
    public void initViewOper() {
        lin_back.setOnClickListener(this);
        lin_introduce.setOnClickListener(this);
        lin_usestatement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; ids not listed here fall through without action.
        switch (v.getId()) {
            case R.id.lin_back:
                finish();
                break;
            case R.id.driverprivate_aboutus_introduce:
                // Both rows start a further screen without calling finish here, so only lin_back
                // closes this page.
                startActivity(AboutUs_ProductIntroduceActivity.class);
                break;
            case R.id.driverprivate_aboutus_usestatement:
                startActivity(AboutUs_UseStatementActivity.class);
                break;
        }
    }
}
