/*
 * Shows the driver's orders in four tabs (已抢单, 可接单, 进行中, 已完成), each tab backed by its own fragment
 * in a shared frame. frags, str and the grid positions share one index order, and each fragment is
 * tagged with its str entry. initFragment creates the fragments and shows the first one before
 * initView sets up the grid, whose click handler relies on the FragmentManager stored by that
 * first step. Switching tabs hides the current fragment and adds or shows the chosen one, so each
 * fragment keeps its state once added.
 */
package com.teldalix.activity_driverprivate;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.base.BaseActivity;
import com.teldalix.base.BaseInterface;
import com.teldalix.fragment_driverprivate.DriverPrivate_MyDingDan_JinXingZhongFragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_MyDingDan_KeJieDanFragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_MyDingDan_YiQiangDanFragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_MyDingDan_YiWanChengFragment;

import java.util.ArrayList;

public class DriverPrivate_MyDingDanActivity extends BaseActivity implements BaseInterface {
    private TextView titleText;

    private GridView grid;
    /**
     * vs holds the four inflated tab views and tvs their labels; the adapter returns these same
     * objects, so the click handler can recolor the labels directly.
     */
    private View[] vs = new View[4];
    private TextView[] tvs = new TextView[4];
    private String[] str = {"已抢单", "可接单", "进行中", "已完成"};

    private ArrayList<Fragment> frags = new ArrayList<Fragment>();
    private SharedPreferences spf;
    /**
     * The fragment now visible; addOrShowFragment hides it before showing another.
     */
    private Fragment currentFragment;
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_home_mydingdan);
        initFragment();
        initView();
        initData();
        initViewOper();

    }

    private void initFragment() {
        frags.add(new DriverPrivate_MyDingDan_YiQiangDanFragment());
        frags.add(new DriverPrivate_MyDingDan_KeJieDanFragment());
        frags.add(new DriverPrivate_MyDingDan_JinXingZhongFragment());
        frags.add(new DriverPrivate_MyDingDan_YiWanChengFragment());
        updateFragment(0);
    }

    /**
     * Called once from initFragment; it also stores manager, which the grid click handler needs
     * later.
     */
    public void updateFragment(int index) {
        manager = getFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        // Fragments restored from saved state are removed so that only the fragments in frags are shown.
        for (String tag : str) {
            Fragment restored = manager.findFragmentByTag(tag);
            if (restored != null)
                tran.remove(restored);
        }
        // frags.get(0) is added under tag "已抢单" and becomes current, matching the first tab, which
        // is highlighted.
        tran.add(R.id.driverprivate_home_mydingdan_frame, frags.get(0), str[0]);
        currentFragment = frags.get(0);
        tran.commit();
    }

    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
        // Tapping the tab already shown does nothing, and the transaction is left uncommitted.
        if (currentFragment == fragment)
            return;
        // On the first visit the fragment is added with its tab tag, found through indexOf in
        // frags; later visits only show it, keeping its view and state.
        if (!fragment.isAdded()) {
            transaction.hide(currentFragment).add(R.id.driverprivate_home_mydingdan_frame,
                    fragment, str[frags.indexOf(fragment)]).commit();
        } else {
            transaction.hide(currentFragment).show(fragment).commit();
        }
        currentFragment = fragment;
    }

    @Override
    public void initView() {
        titleText = tvById(R.id.toptitle_text);
        titleText.setText("我的订单");

        for (int i = 0; i < vs.length; i++) {
            vs[i] = View.inflate(this, R.layout
                    .driverprivate_home_mydingdan_tabgrid_item, null);
            tvs[i] = (TextView) vs[i].findViewById(R.id.driverprivate_mydingdan_tapitem_tv);
            tvs[i].setText(str[i]);
        }
        // Tab 0 starts highlighted to match the fragment shown by updateFragment.
        tvs[0].setTextColor(Color.parseColor("#ffb431"));
        grid = (GridView) findViewById(R.id.driverprivate_home_mydingdan_grid);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setAdapter(new TabBaseAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentTransaction tran = manager.beginTransaction();
                addOrShowFragment(tran, frags.get(position));
                // The selected label turns #ffb431 and the other three turn black; the bound 4
                // matches the array sizes.
                for (int i = 0; i < 4; i++) {
                    if (i == position) {
                        tvs[i].setTextColor(Color.parseColor("#ffb431"));
                    } else {
                        tvs[i].setTextColor(Color.parseColor("#000000"));
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        spf = getSharedPreferences("token", MODE_PRIVATE);
    }


    @Override
    public void initViewOper() {

    }

    class TabBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return vs.length;
        }

        @Override
        public Object getItem(int position) {
            return vs[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return vs[position];
        }
    }


}
