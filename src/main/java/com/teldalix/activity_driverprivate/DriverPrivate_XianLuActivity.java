/*
 * Hosts two framework fragments under a two-cell tab grid for publishing routes, titled 发布线路.
 * updateFragment, called from initFragment, adds the first fragment and sets manager and
 * currentFragment. After that, each grid tap hides the current fragment and adds or shows the
 * tapped one, so each keeps its state. Tab text colours are repainted on each tap, with #ffb431
 * marking the chosen tab.
 */
package com.teldalix.activity_driverprivate;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.teldalix.fragment_driverprivate.DriverPrivate_XianLu_MyLineFragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_XianLu_StartPlaceFragment;

import java.util.ArrayList;

/**
 * 司机发布线路页面
 */
public class DriverPrivate_XianLuActivity extends BaseActivity implements BaseInterface {
    private GridView grid;
    private TextView titleText;

    private FragmentManager manager;
    private Fragment currentFragment;
    /**
     * Tab views are inflated once and kept here, so tvs can recolour the same TextViews the grid
     * shows.
     */
    private View[] vs=new View[2];
    private TextView[] tvs=new TextView[2];
    /**
     * These labels are also used as fragment tags; index i names frags[i], and the tags are how
     * fragments restored from saved state are found.
     */
    private String[] str={"我的线路","始发地"};
    private ArrayList<Fragment> frags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driverprivate_home_xianlu);
        initFragment();
        initView();
        initData();
        initViewOper();
    }

    private void initFragment() {
        frags.add(new DriverPrivate_XianLu_MyLineFragment());
        frags.add(new DriverPrivate_XianLu_StartPlaceFragment());
        // Must run before any grid tap, because the click handler uses the manager field set in
        // updateFragment.
        updateFragment(0);
    }

    public void updateFragment(int position) {
        manager = getFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        // Fragments restored from saved state are removed so that only the fragments in frags are shown.
        for (String tag : str) {
            Fragment restored = manager.findFragmentByTag(tag);
            if (restored != null)
                tran.remove(restored);
        }
        // Puts the first fragment under tag str[0] and records it as current, which
        // addOrShowFragment later hides.
        tran.add(R.id.driverprivate_home_xianlu_frame, frags.get(0), str[0]);
        currentFragment = frags.get(0);
        tran.commit();
    }

    /**
     * The caller's transaction is committed only when the fragment changes; tapping the current
     * tab returns early and leaves the transaction unused.
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {

        if (currentFragment == fragment)
            return;

        // The first tap on a tab adds its fragment under its str tag; later taps only show it
        // again. For example, tapping 始发地 hides MyLine and adds StartPlace, and tapping 我的线路
        // afterwards hides StartPlace and shows MyLine.
        if (!fragment.isAdded())
            transaction.hide(currentFragment).add(R.id.driverprivate_home_xianlu_frame, fragment, str[frags.indexOf(fragment)]).commit();
        else {
            transaction.hide(currentFragment).show(fragment).commit();
        }

        currentFragment = fragment;
    }

    @Override
    public void initView() {
        titleText=tvById(R.id.toptitle_text);
        titleText.setText("发布线路");
        for (int i = 0; i <vs.length ; i++) {
            vs[i]= View.inflate(DriverPrivate_XianLuActivity.this, R.layout.driverprivate_home_tabgrid_item, null);
            tvs[i]=(TextView)vs[i].findViewById(R.id.driverprivate_home_tapitem_tv);
            tvs[i].setText(str[i]);
        }
        // Tab 0 starts coloured as chosen, matching the fragment added in updateFragment.
        tvs[0].setTextColor(Color.parseColor("#ffb431"));
        grid=(GridView)findViewById(R.id.driverprivate_home_xianlu_grid);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.setAdapter(new TabBaseAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentTransaction tran = manager.beginTransaction();
                addOrShowFragment(tran, frags.get(position));
                // The loop bound 2 matches the lengths of tvs and frags.
                for (int i = 0; i <2; i++) {
                    if (i == position)
                        tvs[i].setTextColor(Color.parseColor("#ffb431"));
                    else
                        tvs[i].setTextColor(Color.parseColor("#000000"));
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewOper() {

    }

    /**
     * Returns the prebuilt views and ignores convertView, so the grid always shows the same two
     * TextViews that the click handler recolours.
     */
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
