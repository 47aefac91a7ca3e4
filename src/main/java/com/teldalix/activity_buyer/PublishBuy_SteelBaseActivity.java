/*
 * Picker that lists strings passed in by the intent that launched it and returns the tapped one.
 * initData picks the caizhi or guige array based on the basetype extra. initViewOper shows that
 * array with the stock simple_list_item_1 row. A tap sends the chosen string back as the activity
 * result and finishes.
 */
package com.teldalix.activity_buyer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

public class PublishBuy_SteelBaseActivity extends BaseActivity implements BaseInterface {
	private ListView lv;
	private String[] basearray;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.productsteel_itemlayout);
		initView();
		initData();
		initViewOper(); 
	}
	@Override
	public void initView() {
		lv=(ListView) findViewById(R.id.product_steel_list);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// The launching intent must carry basetype: a missing extra gives null and equals would
		// throw. Any value other than caizhi_array selects the guige array.
		if(intent.getStringExtra("basetype").equals("caizhi_array"))
		{
			basearray =intent.getStringArrayExtra("caizhi");
		}else{
			basearray =intent.getStringArrayExtra("guige");
		}
	}

	@Override
	public void initViewOper() {
		lv.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,basearray));
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(PublishBuy_SteelBaseActivity.this,PublishBuyActivity_1.class);
				// Returned under user_choice with RESULT_OK; the caller receives it only if it
				// started this screen for a result.
				intent.putExtra("user_choice", basearray[position]);
				PublishBuy_SteelBaseActivity.this.setResult(RESULT_OK, intent);
				PublishBuy_SteelBaseActivity.this.finish();
			}
		});

	}

}
