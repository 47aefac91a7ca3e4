package com.teldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.javabean.CityModel;

import java.util.ArrayList;

/**
 * Each row shows a city name. blist holds one selected flag per row of clist, and slist holds the
 * selected names; the activity updates both on clicks and then calls notifyDataSetChanged.
 */
public class CityAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CityModel> clist = new ArrayList<CityModel>();
	private ArrayList<Boolean> blist = new ArrayList<Boolean>();
	private ArrayList<String> slist = new ArrayList<String>();

	public CityAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A new city list starts with every city selected: every flag is true and slist holds every
	 * name in clist order.
	 */
	public void setClist(ArrayList<CityModel> clist) {
		this.clist = clist == null ? new ArrayList<CityModel>() : clist;
		blist = new ArrayList<Boolean>();
		slist = new ArrayList<String>();
		for (int i = 0; i < this.clist.size(); i++) {
			blist.add(i, true);
			slist.add(i, this.clist.get(i).getName());
		}
	}

	public ArrayList<Boolean> getBlist() {
		return blist;
	}

	public ArrayList<String> getSlist() {
		return slist;
	}

	@Override
	public int getCount() {
		return clist.size();
	}

	@Override
	public Object getItem(int position) {
		return clist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.provinceadapter_item, parent, false);
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_item.setText(clist.get(position).getName());
		// True selects the highlighted colour and background, false the plain ones.
		if (blist.get(position)) {
			holder.tv_item.setTextColor(context.getResources().getColor(R.color.xin_text1));
			holder.tv_item.setBackground(context.getResources().getDrawable(R.drawable.act_pricon_select_item));
		} else {
			holder.tv_item.setTextColor(context.getResources().getColor(R.color.xin_text2));
			holder.tv_item.setBackground(context.getResources().getDrawable(R.drawable.act_pricvon_item));
		}
		// setBackground can replace padding with the drawable's own, so padding is set again.
		holder.tv_item.setPadding(0, 10, 0, 10);
		return convertView;
	}

	class ViewHolder {
		TextView tv_item;
	}
}
