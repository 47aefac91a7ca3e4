/*
 * Fragment that only supplies the fragment_buyer_mycenter layout through initLayout; its
 * BaseInterface steps are empty, and no onActivityCreated override here calls them.
 */
package com.teldalix.fragment_buyer;

import android.view.LayoutInflater;
import android.view.View;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;

public class Buyer_MyCenterFragment extends BaseV4Fragment implements BaseInterface {

	@Override
	public View initLayout(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_buyer_mycenter, null);
		return v;
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void initViewOper() {

	}

}
