/*
 * Hosts two child fragments behind a two-item tab grid and switches between them by hiding and
 * showing. initFragment creates both fragments, or after recreation takes back the ones the child
 * fragment manager still holds under the tags "this" and "liebiao", and decides which is current.
 * initView then builds the tab labels, highlights the current one and makes each click show the
 * matching fragment. currentFragment is the state every switch reads and replaces.
 */
package com.teldalix.fragment_driverprivate;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.teldalix.android_driver.R;

import java.util.ArrayList;

public class DriverPrivate_Transportation_XinxibuFragment extends Fragment {

	/**
	 * Prebuilt tab views; TabBaseAdapter hands these same objects to the grid, so recolouring
	 * tvs[i] changes the label the grid shows.
	 */
	private View[] vs = new View[2];

	private TextView[] tvs = new TextView[2];

	private GridView grid;

	/**
	 * Tab labels, in the same order as frags.
	 */
	private String str[] = new String[]{ "认证信息部","信息部列表"};

	/**
	 * Index i is the fragment for tab i; it is filled once, so the tag lookups and isAdded checks
	 * always refer to these instances.
	 */
	private ArrayList<Fragment> frags = new ArrayList<Fragment>();

	private FragmentManager manager;

	private Fragment currentFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.driverprivate_transportation_xinxibu, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initFragment runs before initView because the tab click handler uses the manager set by
		// initFragment.
		initFragment();
		initView();
		initData();
		initViewOper();
	}

	private void initFragment() {
		manager = getChildFragmentManager();
		if (frags.isEmpty()) {
			// Looking up the tags lets a recreated child manager's fragments be reused instead of
			// new copies being added on top.
			Fragment renzheng = manager.findFragmentByTag("this");
			Fragment liebiao = manager.findFragmentByTag("liebiao");
			frags.add(renzheng != null ? renzheng : new DriverPrivate_Xinxibu_RenzhengFragment());
			frags.add(liebiao != null ? liebiao : new DriverPrivate_Xinxibu_LiebiaoFragment());
		}
		if (currentFragment == null) {
			if (frags.get(0).isAdded()) {
				// After recreation, the list tab is current only if it is added and visible;
				// otherwise the first tab is current.
				currentFragment = frags.get(1).isAdded() && !frags.get(1).isHidden() ? frags.get(1) : frags.get(0);
			} else {
				updateFragment(0);
			}
		}
	}

	/**
	 * Whatever position is passed, it adds frags.get(0) under tag "this" and makes it current;
	 * initFragment calls it only when that fragment is not yet added.
	 */
	public void updateFragment(int position) {
		manager =  getChildFragmentManager();
		FragmentTransaction tran = manager.beginTransaction();
		tran.add(R.id.driverprivate_home_xinxibu_frame, frags.get(0), "this");
		currentFragment = frags.get(0);
		tran.commit();
	}
	private void initViewOper() {
		
	}

	private void initData() {
	
	}

	private void initView() {
		for (int i = 0; i < vs.length; i++) {
			vs[i] = View.inflate(getActivity(),	R.layout.driverprivate_home_tabgrid_item, null);
			tvs[i] = (TextView) vs[i].findViewById(R.id.driverprivate_home_tapitem_tv);
			tvs[i].setText(str[i]);
		}
		// The current tab starts highlighted to match the fragment shown by initFragment.
		tvs[frags.indexOf(currentFragment)].setTextColor(Color.parseColor("#ffb431"));
		grid = (GridView) getView().findViewById(R.id.driverprivate_home_xinxibu_grid);
		// A transparent selector means only the text colour marks the chosen tab.
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid.setAdapter(new TabBaseAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FragmentTransaction tran = manager.beginTransaction();
				addOrShowFragment(tran, frags.get(position));
				for (int i = 0; i < tvs.length; i++) {
					if (i == position) {
						tvs[i].setTextColor(Color.parseColor("#ffb431"));
					} else {
						tvs[i].setTextColor(Color.parseColor("#000000"));
					}
				}
			}
		});
	}

	/**
	 * Does nothing when the tapped tab is already current. The first time a fragment is shown it
	 * is added under the tag initFragment searches for; after that it is only shown. The previous
	 * fragment is hidden, not removed, so its view and loaded list stay in place.
	 */
	private void addOrShowFragment(FragmentTransaction transaction,	Fragment fragment) {
		if (currentFragment == fragment)
			return;
		if (!fragment.isAdded()) {
			transaction.hide(currentFragment).add(R.id.driverprivate_home_xinxibu_frame, fragment,
					fragment == frags.get(0) ? "this" : "liebiao").commit();
		} else {
			transaction.hide(currentFragment).show(fragment).commit();
		}
		currentFragment = fragment;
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
			// convertView is ignored; each position always returns its prebuilt view from vs.
			return vs[position];
		}

	}
}
