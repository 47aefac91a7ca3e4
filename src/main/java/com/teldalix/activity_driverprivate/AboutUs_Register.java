/*
 * Shows the user registration agreement by setting the title and then loading a page bundled in
 * the app's assets into a WebView, so the text is not fetched over the network.
 */
package com.teldalix.activity_driverprivate;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

public class AboutUs_Register extends BaseActivity implements BaseInterface {
	private TextView titleText;
	private TextView tv_login;
	private WebView html_web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_register);
		initView();
		initData();
		initViewOper();
	}

	@Override
	public void initView() {
		titleText = tvById(R.id.toptitle_text);
		titleText.setText("用户注册协议");
		html_web = (WebView) findViewById(R.id.html_web);

	}

	@Override
	public void initData() {
		html_web.loadUrl("file:///android_asset/reg_agreement.html");

	}

	@Override
	public void initViewOper() {

	}

}
