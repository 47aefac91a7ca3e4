/*
 * Fragment showing the fragment_buyer_home layout, whose only behaviour is opening
 * PublishBuyActivity_1 when the publishbuy text view is tapped.
 */
package com.teldalix.fragment_buyer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldalix.activity_buyer.PublishBuyActivity_1;
import com.teldalix.android_driver.R;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;

public class Buyer_HomeFragment extends BaseV4Fragment implements BaseInterface {
	private TextView publishbuy;
	@Override
	public View initLayout(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_buyer_home, null);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		initViewOper();
	}
	
	@Override
	public void initView() {
		publishbuy = tvById(R.id.fragmentbuyer_home_publishbuy);
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void initViewOper() {
		publishbuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(PublishBuyActivity_1.class);
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

}
