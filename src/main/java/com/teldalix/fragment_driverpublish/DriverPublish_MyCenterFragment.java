/*
 * Inflates R.layout.fragment_driverpublish_mycenter as this fragment's view through initLayout.
 * The initView, initData and initViewOper hooks from BaseInterface have empty bodies, so nothing
 * is found, loaded or wired after inflation.
 */
package com.teldalix.fragment_driverpublish;

import android.view.LayoutInflater;
import android.view.View;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;

/**
 * desc：司机 【我的】
 *
 */

public class DriverPublish_MyCenterFragment extends BaseV4Fragment implements BaseInterface {

    @Override
    public View initLayout(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_driverpublish_mycenter, null);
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
