/*
 * Inflates R.layout.fragment_trader_mycenter for this fragment and reacts to results for request
 * code 0. When such a result carries an Intent with extras, it shows a toast and then calls
 * updateUserImage. The other lifecycle and BaseInterface overrides here add nothing beyond a super
 * call or an empty body. titles holds six fixed labels, and fl is one static File.
 */
package com.teldalix.fragment_trader;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;
import com.teldalix.utils.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * desc：贸易商 【我的】
 *
 */

public class Trader_MyCenterFragment extends BaseV4Fragment implements BaseInterface {

    private ImageView u_head;
    private TextView u_name;
    private TextView u_nickname;

    private GridView grid;
    private ListAdapter adapter;
    private List<String> datas;
    private List<String> loveGatherIds;

    /**
     * Static, so a single File object is shared by every instance of this fragment. Constructing
     * it neither reads nor creates anything on disk.
     */
    private static File fl = new File(  "sdcard/head.png");

    /**
     * Six labels in a fixed order, so the first is at index 0 and the last at index 5.
     */
    private String[] titles = new String[] { "优惠", "收藏", "发起", "订单", "活动",
            "设置" };

    @Override
    public View initLayout(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_trader_mycenter, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    protected void initUserView() {
    }

    @Override
    public void initViewOper() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handling runs first, before this fragment's own check of the result.
        super.onActivityResult(requestCode, resultCode, data);
        // data is tested for null before getExtras() is called. The && short-circuit stops there,
        // so a null Intent with request code 0 skips the toast without a NullPointerException.
        // Results with any other request code, or without extras, are ignored.
        if (requestCode == 0 && data != null && data.getExtras() != null) {
            ToastUtil.showToastSting(getActivity(), "设置成功");
            updateUserImage();
        }
    }

    private void updateUserImage() {
    }

}
