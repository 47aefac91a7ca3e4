/*
 * Remark screen of the purchase form: onCreate shows buyer_publishbuy_remark and then runs
 * initView, initData and initViewOper in order, with initView and initData empty.
 */
package com.teldalix.activity_buyer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

public class PublishBuy_RemakActivity extends BaseActivity implements BaseInterface {
	private ImageView titleimg;
	private TextView titleText;
	private Button rightButton,leftButton;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.buyer_publishbuy_remark);
		initView();
		initData();
		initViewOper();
	}
	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void initViewOper() {
		// Returns early while rightButton is null, so in that case no listener is attached.
		if (rightButton == null) {
			return;
		}
		rightButton.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				
			}
			
		});

	}

}
