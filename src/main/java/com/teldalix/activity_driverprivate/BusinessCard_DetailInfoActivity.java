/*
 * Displays a personal business card supplied by the caller. initData reads the name, photo URL,
 * phone, introduction and address strings from the launching Intent and fills the text views.
 * initViewOper then makes a tap on the phone icon place a call, makes the right title button close
 * the screen, and loads the photo with Glide. The extras are kept in fields so the click handler
 * can use the phone number after initData has finished.
 */
package com.teldalix.activity_driverprivate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

/**
 * 名片详细界面
 * 
 */
public class BusinessCard_DetailInfoActivity extends BaseActivity implements BaseInterface {
	private TextView titleText;// 标题
	private Button rightButton;// 右侧按钮
	private TextView name;
	private TextView introduce;
	private TextView phone;
	private TextView address;
	private ImageView head_img;
	private ImageView callphone_img;
	private String realname_str;
	private String photourl_str;
	private String phone_str;
	private String introduce_str;
	private String address_str;
	private String userid_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driverprivate_mycenter_businesscard_detailinfo);
		initView();
		initData();
		initViewOper();
	}

	@Override
	public void initView() {
		titleText = tvById(R.id.toptitle_text);
		rightButton = butById(R.id.topbutton_right);
		rightButton.setText("关闭");
		titleText.setText("个人名片");
		name = tvById(R.id.businesscard_name);
		introduce = tvById(R.id.businesscard_companyintroduce);
		phone = tvById(R.id.businesscard_phone);
		address = tvById(R.id.businesscard_address);
		head_img = imgById(R.id.businesscard_headimg);
		callphone_img = imgById(R.id.businesscard_callphone);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// Each extra is null when the caller did not supply it.
		realname_str = intent.getStringExtra("realname");
		photourl_str = intent.getStringExtra("photourl");
		phone_str = intent.getStringExtra("phone");
		introduce_str = intent.getStringExtra("introduce");
		address_str = intent.getStringExtra("address");
		name.setText(realname_str);
		phone.setText(phone_str);
		introduce.setText(introduce_str);
		address.setText(address_str);

	}

	/**
	 * This runs after initData, so phone_str and photourl_str are already set when the call
	 * listener and the Glide load read them. If the image fails to load, error() shows the
	 * company_logo drawable instead.
	 */
	@Override
	public void initViewOper() {
		/**
		 * 拨打电话
		 */
		callphone_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once instead of opening the dialer, which needs the
				// CALL_PHONE permission, and the number is placed after the "tel:" scheme by plain
				// string concatenation.
				Intent intent_call = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone_str));
				startActivity(intent_call);
			}
		});
		/**
		 * 关闭此界面
		 */
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//第一个参数是上下文，第二个参数是图片存放的地址，.into是显示到哪儿
		Glide.with(this).load(photourl_str).centerCrop().crossFade().error(R.drawable.company_logo).into(head_img);
	}

}
