/*
 * Shows a screen titled for creating a company, whose button handler opens
 * CompanyRegistActivity_1.
 */
package com.teldalix.activity_driverprivate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldalix.activity_main.CompanyRegistActivity_1;
import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

public class DriverPrivate_CreateCompanyActivity extends BaseActivity implements BaseInterface {

	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driverprivate_mycenter_createcompany);
		initView();
		initData();
		initViewOper();
	}

	/**
	 * Public and taking a View, which is the signature Android's XML onClick attribute needs;
	 * nothing in this class registers it.
	 */
	public void driverprivate_mycenter_createcompany_but(View v){
		startActivity(CompanyRegistActivity_1.class);
	}

	@Override
	public void initView() {
		titleText = tvById(R.id.toptitle_text);
		// toptitle_text is the title view of the shared header and gets this screen's fixed title.
		titleText.setText("开创公司");
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initViewOper() {
		
	}

}
