/*
 * Gives this fragment R.layout.fragment_sales_mycenter as its view via initLayout. The three
 * BaseInterface hooks initView, initData and initViewOper do nothing, so the layout shows as
 * inflated.
 */
package com.teldalix.fragment_sales;

import android.view.LayoutInflater;
import android.view.View;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;

/**
 * desc：销售 【我的】
 *
 */

public class Sales_MyCenterFragment extends BaseV4Fragment implements BaseInterface {

    @Override
    public View initLayout(LayoutInflater inflater) {
        // With a null root, the view is handed back unattached.
        View v = inflater.inflate(R.layout.fragment_sales_mycenter, null);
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
