package com.teldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.javabean.ProvinceModel;

import java.util.ArrayList;

/**
 * Each row shows a province name. Only one province can be chosen: the row at SELECT is
 * highlighted and every other row is plain.
 */
public class ProvinceAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ProvinceModel> plist = new ArrayList<ProvinceModel>();

	/** Position of the chosen province; -1 means none is chosen yet. */
	private int SELECT = -1;

	public ProvinceAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Kept by reference. A null list is treated as empty.
	 */
	public void setPlist(ArrayList<ProvinceModel> plist) {
		this.plist = plist == null ? new ArrayList<ProvinceModel>() : plist;
	}

	/**
	 * Marks the chosen row. The caller calls notifyDataSetChanged afterwards to redraw.
	 */
	public void setSELECT(int SELECT) {
		this.SELECT = SELECT;
	}

	@Override
	public int getCount() {
		return plist.size();
	}

	@Override
	public Object getItem(int position) {
		return plist.get(position);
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
		holder.tv_item.setText(plist.get(position).getName());
		// Same colours and backgrounds as the city and county grids, so the three look alike.
		if (position == SELECT) {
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
