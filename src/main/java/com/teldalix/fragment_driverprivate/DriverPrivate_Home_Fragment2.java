/*
 * Hosts two tabs in a two-cell GridView and swaps their child fragments in
 * driverprivate_home_frame2 by hiding and showing them, not by replacing. initFragment runs first
 * and sets manager and currentFragment, which the grid's click listener from initView relies on.
 * Fragments are tagged "this" and "frag1" so that, after the child manager restores them,
 * initFragment reuses them instead of adding duplicates.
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
import com.teldalix.base.BaseInterface;
import com.teldalix.base.BaseV4Fragment;

import java.util.ArrayList;

public class DriverPrivate_Home_Fragment2 extends BaseV4Fragment implements BaseInterface{
	// 两个具体item
	private View[] vs = new View[2];
	// 两个小标题
	private TextView[] tvs = new TextView[2];
	// 两个标题的值
	private String[] str = {"我要运输","货源大厅"};
	// fragmnet 集合
	private ArrayList<Fragment> frags = new ArrayList<Fragment>();
	
	private GridView grid;
	// 支持库管理
	private FragmentManager manager;
	// 当前fragment
	private Fragment currentFragment ;
	
	
	@Override
	public View initLayout(LayoutInflater inflater) {
		View v=inflater.inflate(R.layout.fragment_driverprivate_home2, null);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initFragment();
		initView();
		initData();
		initViewOper();
	}

	// 初始化fragment集合数据
	private void initFragment() {
		// Cleared so a repeated onActivityCreated does not add extra entries; positions 0 and 1
		// must map to the two tabs.
		frags.clear();
		manager = getChildFragmentManager();
		// Non-null only when the child manager has restored fragments from an earlier instance.
		Fragment first = manager.findFragmentByTag("this");
		Fragment second = manager.findFragmentByTag("frag1");
		frags.add(first != null ? first : new DriverPrivate_Home_TransportationFragment());
		frags.add(second != null ? second : new DriverPrivate_Home_HuoyuanFragment());
		// 默认展示第一页
		if (first == null) {
			updateFragment(0);
		} else {
			// In the restored case, the first fragment is shown because initView colours tab 0 as
			// selected.
			FragmentTransaction tran = manager.beginTransaction();
			if (second != null) {
				tran.hide(second);
			}
			tran.show(first).commit();
			currentFragment = first;
		}
	}
	
	// 更新fragmnet内容
	public void updateFragment(int position){
		manager = getChildFragmentManager();
		FragmentTransaction tran = manager.beginTransaction();
		// Adds frags.get(0) whatever position is passed, under the tag that initFragment looks up.
		tran.add(R.id.driverprivate_home_frame2, frags.get(0), "this");
		currentFragment = frags.get(0);
		tran.commit();
	}

	@Override
	public void initView() {

		for (int i = 0; i < vs.length; i++) {
			vs[i] = View.inflate(getActivity(), R.layout.driverprivate_home_tabgrid_item, null);
			tvs[i] = (TextView) vs[i].findViewById(R.id.driverprivate_home_tapitem_tv);
			tvs[i].setText(str[i]);
		}
		// 初始颜色
		tvs[0].setTextColor(Color.parseColor("#ffb431"));

		grid = (GridView) findViewById(R.id.driverprivate_home_grid2);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid.setAdapter(new TabBaseAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 更改标签字体颜色
				// 开启fragment管理器，替换fragment
				FragmentTransaction tran = manager.beginTransaction();
				// 添加到FragmentManager，进行显示和隐藏
				addOrShowFragment(tran, frags.get(position));

				// The loop bound 2 matches the length of tvs: the tapped title turns orange and
				// the other turns black.
				for (int i = 0; i < 2; i++) {
					if(i == position){
						tvs[i].setTextColor(Color.parseColor("#ffb431"));
					}else{
						tvs[i].setTextColor(Color.parseColor("#000000"));
					}
				}
			}
		});
	}
	
	/**
	 * 将当前的fragmnet隐藏，根据参数显示需要的内容
	 * @param tran fragmnet管理器
	 * @param fragment 将要展示的fragment
	 */
	private void addOrShowFragment(
			FragmentTransaction tran,Fragment fragment) {
		// Tapping the tab already shown commits nothing.
		if (currentFragment != fragment) {
			if (!fragment.isAdded()) {
				// On first visit the fragment is added under "frag" plus its index, so the second
				// tab gets "frag1", the tag initFragment looks up.
				tran
						.hide(currentFragment)
						.add(R.id.driverprivate_home_frame2, fragment, "frag" + frags.indexOf(fragment))// 第一个参数表示容器组件的id，第此个表示要加入到该容器组件中的fragment
						.commit();
			} else {
				tran.hide(currentFragment).show(fragment).commit();
			}
			currentFragment = fragment;
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViewOper() {
	}
	
	/**
	 * Serves the two views built in initView and ignores convertView, so each cell is always the
	 * same view object.
	 */
	class TabBaseAdapter extends BaseAdapter{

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

	@Override
	public void onStart() {
		super.onStart();
	}
}
