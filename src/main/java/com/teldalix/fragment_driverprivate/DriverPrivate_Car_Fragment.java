/*
 * Switches a child frame between DriverPrivate_Car_MyCarFragment and
 * DriverPrivate_Car_MyIdentificationFragment with two tab text views. initData creates both
 * children and adds only the first. Later taps hide the current child and then add or show the
 * chosen one, so a hidden child keeps its state. tvs, resTvIds and frags line up by index, and
 * updateView recolours the tabs to match.
 */
package com.teldalix.fragment_driverprivate;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;

import java.util.ArrayList;

public class DriverPrivate_Car_Fragment extends BaseV4Fragment implements BaseInterface, View.OnClickListener {
    private TextView left_menu;
    /**
     * Index i matches resTvIds[i] and frags.get(i); the loops assume exactly two entries.
     */
    private TextView[] tvs = new TextView[2];
    private int resTvIds[] = {R.id.driverprivate_car_mycar, R.id.driverprivate_car_myidentification};

    private ArrayList<Fragment> frags = new ArrayList<Fragment>();

    private Fragment currentFragment;

    private FragmentManager manager;

    @Override
    public View initLayout(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_driverprivate_car, null);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initViewOper();
    }

    // 添加并显示第一个Fragment
    public void updateFragment(int position) {
        // Assigns manager, which onClick relies on, so initData must run before any tab tap. The
        // child added is always frags.get(0), whatever position is passed.
        manager = this.getChildFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        tran.add(R.id.driverprivate_car_identification_frame, frags.get(0), "this");
        currentFragment = frags.get(0);
        tran.commit();
    }

    @Override
    public void initView() {
        left_menu = (TextView) getActivity().findViewById(R.id.toptv_left_menu_car);
        for (int i = 0; i < 2; i++) {
            tvs[i] = tvById(resTvIds[i]);
            tvs[i].setOnClickListener(this);
        }
    }

    //隐藏当前Fragment，目标Fragment未添加则添加，已添加则直接显示
    private void addOrShowFragment(FragmentTransaction tran, Fragment fragment) {
        // Tapping the tab that is already shown returns early and leaves the caller's transaction
        // uncommitted.
        if (currentFragment == fragment)
            return;
        if (!fragment.isAdded()) {
            tran.hide(currentFragment).add(R.id.driverprivate_car_identification_frame, fragment).commit();
        } else {
            tran.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }

    @Override
    public void initData() {
        frags.add(new DriverPrivate_Car_MyCarFragment());
        frags.add(new DriverPrivate_Car_MyIdentificationFragment());
        updateFragment(0);
    }

    @Override
    public void initViewOper() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // A new transaction is begun for each tap, because a committed one cannot be reused;
        // addOrShowFragment commits it. For example, tapping the identification tab first hides
        // child 0 and adds child 1, and tapping my car next hides 1 and shows 0.
        FragmentTransaction tran = manager.beginTransaction();
        switch (v.getId()) {
            case R.id.driverprivate_car_mycar:
                updateView(0);
                addOrShowFragment(tran, frags.get(0));
                break;
            case R.id.driverprivate_car_myidentification:
                updateView(1);
                addOrShowFragment(tran, frags.get(1));
                break;
        }
    }

    /**
     * Colours tvs[position] #8B572A and every other tab #4A494A; the fragments are not touched
     * here.
     */
    public void updateView(int position) {
        for (int i = 0; i < 2; i++) {
            if (i == position) {
                tvs[i].setTextColor(Color.parseColor("#8B572A"));
            } else {
                tvs[i].setTextColor(Color.parseColor("#4A494A"));
            }
        }
    }
}
