/*
 * Provides this fragment's view by inflating R.layout.fragment_trader_message with a null root, so
 * the tree comes back unattached. initLayout is its only override.
 */
package com.teldalix.fragment_trader;

import android.view.LayoutInflater;
import android.view.View;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseV4Fragment;

/**
 * desc：贸易商 【信息】
 *
 */

public class Trader_MessageFragment extends BaseV4Fragment {

    @Override
    public View initLayout(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_trader_message, null);
        return v;
    }

}
