/*
 * Shows a list of County_Model entries as rows that display each county's name, with one of two
 * text colours and backgrounds chosen per row. setYlist must run before the adapter is shown,
 * because getCount and getView read ylist directly. setYlist also rebuilds two lists that line up
 * index by index with ylist: a Boolean flag list, which starts all true, and a list of the names.
 * Callers can change the flags through getBlist or setBlist, and each row's style follows its flag
 * the next time getView binds that position.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.javabean.County_Model;

import java.util.ArrayList;
import java.util.List;

public class CountyAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Per-row style flag, indexed like ylist: true picks the xin_text1 colour with the select-item
	 * background, false picks xin_text2 with the plain background.
	 */
	private ArrayList<Boolean> blist;
	/**
	 * Copy of each county's name, taken in setYlist at the same index as its model.
	 */
	private ArrayList<String> slist;
	private ArrayList<County_Model> ylist;

	public CountyAdapter(Context context) {
		super();
		this.context = context;
	}

	public List<County_Model> getYlist() {
		return ylist;
	}

	public void setYlist(ArrayList<County_Model> ylist) {
		this.ylist = ylist;
		blist = new ArrayList<Boolean>();
		slist = new ArrayList<String>();
		// Both side lists are rebuilt from scratch, so three counties give blist [true, true,
		// true] and slist with their three names in order.
		for (int i = 0; i < ylist.size(); i++) {
			blist.add(i, true);
			slist.add(i, ylist.get(i).getName());
		}
	}

	public ArrayList<Boolean> getBlist() {
		return blist;
	}

	/**
	 * getView reads blist at each row position, so a list passed here needs at least as many
	 * entries as ylist.
	 */
	public void setBlist(ArrayList<Boolean> blist) {

		this.blist = blist;
	}

	public ArrayList<String> getSlist() {
		return slist;
	}

	public void setSlist(ArrayList<String> slist) {
		this.slist = slist;
	}

	@Override
	public int getCount() {
		return ylist.size();
	}

	@Override
	public Object getItem(int position) {
		return ylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row view is inflated only when none is offered for reuse; a recycled row brings back
		// its TextView through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.provinceadapter_item, parent, false);
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_item.setText(ylist.get(position).getName());
		// Every row takes one of the two styles here, so a recycled view never keeps the style of
		// the row it showed before.
		if (blist.get(position)) {
			holder.tv_item.setTextColor(context.getResources().getColor(R.color.xin_text1));
			holder.tv_item.setBackground(context.getResources().getDrawable(R.drawable.act_pricon_select_item));
			// Padding is applied after setBackground in both branches, because a new background
			// drawable can bring its own padding.
			holder.tv_item.setPadding(0, 10, 0, 10);
		} else {
			holder.tv_item.setTextColor(context.getResources().getColor(R.color.xin_text2));
			holder.tv_item.setBackground(context.getResources().getDrawable(R.drawable.act_pricvon_item));
			holder.tv_item.setPadding(0, 10, 0, 10);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_item;
	}
}
