/*
 * Home tab of the driver publish side: it only inflates its layout and leaves the view, data and
 * view-operation hooks empty, so it shows the static layout and nothing else.
 */
package com.teldalix.fragment_driverpublish;

import android.view.LayoutInflater;
import android.view.View;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;

/**
 * desc：司机发布端 【首页】
 *
 */

public class DriverPublish_HomeFragment extends BaseV4Fragment implements BaseInterface {

    /**
     * Inflated with a null parent, like the sibling my-center tab.
     */
    @Override
    public View initLayout(LayoutInflater inflater) {
        // The inflated view is returned unchanged, and none of the hooks below reads or alters its
        // children.
        View v = inflater.inflate(R.layout.fragment_driverpublish_home, null);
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
