/*
 * Two-option selector for the purchase release type. Each option is a row paired with a radio
 * image, and tapping a row turns its image on and the other off. The first option starts selected
 * from initView. The choice is held only in which image shows radiobutton_on: no field records it
 * and nothing is returned to another screen.
 */
package com.teldalix.activity_buyer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

public class PublishBuy_ReleaseTypeActivity extends BaseActivity implements BaseInterface {
	private ImageView titleimg,radio_img1,radio_img2;
	private TextView titleText;
	private Button rightButton,leftButton;
	private LinearLayout radio1,radio2;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.buyer_publishbuy_releasetype);
		initView();
		initData();
		initViewOper();
	}
	@Override
	public void initView() {
		radio_img1 = imgById(R.id.publishbuy_pricetype_img1);
		radio_img2 = imgById(R.id.publishbuy_pricetype_img2);
		radio1 = (LinearLayout) findViewById(R.id.publishbuy_pricetype_lin1);
		radio2 = (LinearLayout) findViewById(R.id.publishbuy_pricetype_lin2);
		// Starting state: first option on, second off, the same as radio1's click handler
		// produces.
		radio_img1.setImageResource(R.drawable.radiobutton_on);
		radio_img2.setImageResource(R.drawable.radiobutton_off);
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void initViewOper() {
		// Attached only when rightButton holds a view, while the radio listeners below are set
		// without such a check, so radio1 and radio2 must be found in initView.
		if (rightButton != null) rightButton.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
		});
		radio1.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				radio_img1.setImageResource(R.drawable.radiobutton_on);
				radio_img2.setImageResource(R.drawable.radiobutton_off);
			}
		});
		radio2.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				radio_img1.setImageResource(R.drawable.radiobutton_off);
				radio_img2.setImageResource(R.drawable.radiobutton_on);
			}});
		

	}

}
