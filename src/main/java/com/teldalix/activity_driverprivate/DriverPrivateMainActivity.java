/*
 * Builds the tab bar from three parallel id arrays, one row of container, icon and label per tab,
 * and keeps the six tab fragments in the same order in frags. A tap on a tab calls updateView with
 * its index, which recolours every tab and then, only when the index differs from current, hides
 * the other added fragments and shows or adds the chosen one in a single transaction. Fragments
 * the fragment manager restored under the tag "tab" plus index replace the fresh instances, so a
 * recreated activity reuses them instead of adding duplicates.
 */
package com.teldalix.activity_driverprivate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.fragment_driverprivate.DriverPrivate_GuanXi_Fragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_Home_Fragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_MyCenter_Fragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_MySettingFragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_NewTransportation_OrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's main screen: a bottom tab bar over the driver's top-level fragments (transport,
 * home, orders, relations, me, settings), one shown at a time.
 */
public class DriverPrivateMainActivity extends BaseActivity implements BaseInterface, View.OnClickListener {

    /**
     * The view arrays and the id arrays are indexed alike: index i in each belongs to tab i, and
     * index i of frags is that tab's fragment.
     */
    private LinearLayout[] lins = new LinearLayout[6];
    private int[] resLinid = new int[]{R.id.act_driverprivate_main_lin1, R.id.act_driverprivate_main_lin2, R.id.act_driverprivate_main_lin3,
            R.id.act_driverprivate_main_lin4, R.id.act_driverprivate_main_lin5, R.id.act_driverprivate_main_lin6};

    private ImageView[] imgs = new ImageView[6];
    private int[] resImgIds = new int[]{R.id.act_driverprivate_main_lin1_img, R.id.act_driverprivate_main_lin2_img, R.id.act_driverprivate_main_lin3_img,
            R.id.act_driverprivate_main_lin4_img, R.id.act_driverprivate_main_lin5_img, R.id.act_driverprivate_main_lin6_img};

    private TextView[] tvs = new TextView[6];
    private int[] resTvIds = new int[]{R.id.act_driverprivate_main_lin1_tv, R.id.act_driverprivate_main_lin2_tv, R.id.act_driverprivate_main_lin3_tv,
            R.id.act_driverprivate_main_lin4_tv, R.id.act_driverprivate_main_lin5_tv, R.id.act_driverprivate_main_lin6_tv};

    private List<Fragment> frags = new ArrayList<>();
    /**
     * Index of the fragment on show; -1 means none yet, so the first updateView call always runs
     * the transaction.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_driverprivate_main);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        for (int i = 0; i < lins.length; i++) {
            lins[i] = linearById(resLinid[i]);
            imgs[i] = imgById(resImgIds[i]);
            tvs[i] = tvById(resTvIds[i]);
            lins[i].setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        // The tab fragments, in the order of the tab bar.
        frags.add(new DriverPrivate_Branch_TransportaationFragment());
        frags.add(new DriverPrivate_Home_Fragment());
        frags.add(new DriverPrivate_NewTransportation_OrderFragment());
        frags.add(new DriverPrivate_GuanXi_Fragment());
        frags.add(new DriverPrivate_MyCenter_Fragment());
        frags.add(new DriverPrivate_MySettingFragment());
        // After recreation the manager already holds the fragments it added under tag "tab" + i;
        // using those keeps isAdded() true, so updateView shows them rather than adding a second
        // copy on top.
        for (int i = 0; i < frags.size(); i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                frags.set(i, restored);
            }
        }
    }

    @Override
    public void initViewOper() {
        updateView(0);
    }

    @Override
    public void onClick(View v) {
        // Each tab's id is compared with the clicked view's id, and the matching index selects
        // that tab.
        for (int i = 0; i < lins.length; i++) {
            if (v.getId() == resLinid[i]) {
                updateView(i);
            }
        }
    }

    /**
     * Marks the tab at position as selected and shows its fragment, adding it on first use.
     */
    public void updateView(int position) {
        for (int i = 0; i < lins.length; i++) {
            imgs[i].setImageResource(i == position ? R.drawable.driverprivate_tab_on : R.drawable.driverprivate_tab_off);
            tvs[i].setTextColor(getResources().getColor(i == position ? R.color.xin_background : R.color.text_gray));
        }
        // The highlight is refreshed even on a repeated tap, but the fragments are left untouched
        // when that tab is already shown.
        if (position == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < frags.size(); i++) {
            if (i != position && frags.get(i).isAdded()) {
                transaction.hide(frags.get(i));
            }
        }
        Fragment fragment = frags.get(position);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // This tag is what initData looks up to recover the fragment after recreation.
            transaction.add(R.id.act_driverprivate_main_content, fragment, "tab" + position);
        }
        // commitAllowingStateLoss lets the switch go through even after the state was saved, at
        // the cost that such a change may not be restored.
        transaction.commitAllowingStateLoss();
        current = position;
    }
}
