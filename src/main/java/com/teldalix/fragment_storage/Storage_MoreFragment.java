/*
 * Supplies this fragment's view by inflating R.layout.fragment_storage_more in initLayout. The
 * BaseInterface hooks initView, initData and initViewOper have empty bodies.
 */
package com.teldalix.fragment_storage;

import android.view.LayoutInflater;
import android.view.View;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;

/**
 * desc：仓储 【更多】
 *
 */

public class Storage_MoreFragment extends BaseV4Fragment implements BaseInterface {

    @Override
    public View initLayout(LayoutInflater inflater) {
        // With a null root, the tree is returned without being attached to a parent.
        View v = inflater.inflate(R.layout.fragment_storage_more, null);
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
