/*
 * Shows two pages, a transport list and a plan list, in a ViewPager with two tappable title bars
 * above it. Tapping a bar or swiping changes the page, and updateView recolours the titles. From
 * initData until onDestroy the fragment is registered on the default EventBus; a
 * SendSkipMessageEvent moves the pager to the second page and posts a follow-up event.
 * onActivityCreated must run initView, then initData, then initViewOper, because the adapter needs
 * both the pager and the filled fragment list.
 */
package com.teldalix.fragment_driverprivate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.adapter.Act_BuyerHome_PagerAdapter;
import com.teldalix.android_driver.R;
import com.teldalix.utils.SendSkipCompleteOrderMessageEvent;
import com.teldalix.utils.SendSkipEffectiveOrderMessageEvent;
import com.teldalix.utils.SendSkipMessageEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriverPrivate_Home_TransportationFragment extends Fragment implements View.OnClickListener{
	private View view;
	
	private LinearLayout[] lins = new LinearLayout[2];
	  private int[] resLinid = new int[] {R.id.act_driverprivate_home_yunshu_lin,
	  							   R.id.act_driverprivate_home_jihua_lin
	  							   };
		private TextView[] vs = new TextView[2];
		private int[] resvsIds = new int[] {R.id.act_driverprivate_home_lin1_tv,
						   R.id.act_driverprivate_home_lin2_tv
						   };
		private ViewPager vp;
		private ArrayList<Fragment> frags = new ArrayList<Fragment>();
		private Act_BuyerHome_PagerAdapter adapter;


	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = getActivity().getLayoutInflater().inflate(R.layout.driverprivate_home_transportation, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		initViewOper();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData; without it the bus would keep delivering events
		// to a destroyed fragment.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * MAIN thread mode delivers on the UI thread, which the pager call needs, whatever thread
	 * posted the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void SendSkipMessageEvent(SendSkipMessageEvent event){
		vp.setCurrentItem(1);
		// A true complete flag posts SendSkipCompleteOrderMessageEvent and a false one posts
		// SendSkipEffectiveOrderMessageEvent, both after switching to page 1.
		if (event.isCompleteFlag()){
			EventBus.getDefault().post(new SendSkipCompleteOrderMessageEvent());
		}else{
			EventBus.getDefault().post(new SendSkipEffectiveOrderMessageEvent());
		}
	}

	private void initViewOper() {
		adapter = new Act_BuyerHome_PagerAdapter(getChildFragmentManager());
		adapter.setFrags(getChildFragmentManager(), frags);
		vp.setAdapter(adapter);
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Runs for swipes and for setCurrentItem calls that change the page.
				updateView(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * 更新tab字体颜色
	 *
	 * @param position
	 */
	public void updateView(int position) {
		for (int i = 0; i < 2; i++) {
			if (i == position) {
				vs[i].setTextColor(getActivity().getResources().getColor(R.color.xin_black));
			} else {
				vs[i].setTextColor(getActivity().getResources().getColor(R.color.xin_black_qian));
			}
		}
	}
	private void initData() {
		// The check stops a second registration when onActivityCreated runs again, which EventBus
		// would reject with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Cleared before adding, so the list holds exactly these two pages to match the two title
		// bars.
		frags.clear();
		frags.add(new DriverPrivate_Transportation_YunShuFragment());
		frags.add(new DriverPrivate_Transportation_JiHuaFragment());
	}
	private void initView() {
		for (int i = 0; i < 2; i++) {
			lins[i] = (LinearLayout) getActivity().findViewById(resLinid[i]);
			vs[i] = (TextView) getActivity().findViewById(resvsIds[i]);
			lins[i].setOnClickListener(this);
		}
		vp = (ViewPager) getActivity().findViewById(R.id.act_driverprivate_home_vp);
		// A limit of 2 keeps both pages created while the other one is shown.
		vp.setOffscreenPageLimit(2);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_driverprivate_home_yunshu_lin:
			// updateView is called directly because onPageSelected does not fire when the tapped
			// page is already current.
			updateView(0);
			vp.setCurrentItem(0);
			break;
			// 计划
			case R.id.act_driverprivate_home_jihua_lin:
				updateView(1);
				vp.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
