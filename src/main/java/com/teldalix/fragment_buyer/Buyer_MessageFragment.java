/*
 * Fragment with no behaviour of its own; it only supplies the fragment_buyer_message layout to
 * BaseV4Fragment through initLayout.
 */
package com.teldalix.fragment_buyer;

import android.view.LayoutInflater;
import android.view.View;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseV4Fragment;

public class Buyer_MessageFragment extends BaseV4Fragment {

	@Override
	public View initLayout(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_buyer_message, null);
		return v;
	}
	
}
