/*
 * Shows a swipeable pager of the image URLs passed in the launching intent's "imgurl_arr" list,
 * with a counter text that updates on each page change.
 */
package com.teldalix.activity_main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.teldalix.adapter.ImageBrowseViewPagerAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;

import java.util.ArrayList;

public class ImageBrowseActivity extends BaseActivity implements BaseInterface {

	private ViewPager imagebrowse_viewpager;
	private TextView imagebrowse_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_imagebrowse);
		initView();
		initData();
		initViewOper();
	}

	@Override
	public void initView() {
		imagebrowse_viewpager = (ViewPager) findViewById(R.id.imagebrowse_viewpager);
		// Keeps two pages on each side of the current one alive, so nearby images are not rebuilt
		// when the user swipes back.
		imagebrowse_viewpager.setOffscreenPageLimit(2);
		imagebrowse_count = (TextView) findViewById(R.id.imagebrowse_count);
	}

	@Override
	public void initData() {
		// The list is handed to the adapter as is, including null when the extra is absent.
		ArrayList<String> imgurl_arr = getIntent().getStringArrayListExtra("imgurl_arr");
		PagerAdapter adapter = new ImageBrowseViewPagerAdapter(this, imgurl_arr);
		imagebrowse_viewpager.setAdapter(adapter);
	}

	@Override
	public void initViewOper() {
		imagebrowse_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so the second page (position 1) shows "2/4". The text
				// is set only when a page is selected, not when the first page is first displayed.
				imagebrowse_count.setText((position + 1) + "/4");
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
