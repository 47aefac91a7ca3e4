/*
 * Fills a ListView with fixed routes: each Branch_CircuitBean becomes one row showing start and
 * end places, outbound and return price per ton, cargo names and a marker when the route has an
 * admin id. getView reuses convertView and keeps its TextViews in a ViewHolder stored as the
 * view's tag. That is why every branch below sets text or visibility explicitly: otherwise a
 * recycled row would keep the previous route's values. setList must be called before the ListView
 * asks for the count.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.javabean.Branch_CircuitBean;

import java.util.List;

/**
 * 车主固定线路 adapter
 *
 */
public class MyCircuitFragmentAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Null until setList; getCount, getItem and getView all index into it directly.
	 */
	private List<Branch_CircuitBean> list;

	/**
	 * Stores the list only; the caller notifies the ListView to redraw.
	 */
	public void setList(List<Branch_CircuitBean> list) {
		this.list = list;
	}

	public MyCircuitFragmentAdapter(Context context) {
		this.context = context;
	}


	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {

		return list.get(position);
	}

	public long getItemId(int position) {

		// Ids are just positions, so they are stable only while the list order does not change.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its views are looked up once; later binds reuse the holder
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.mycircuitfragmentadapter_item, parent, false);
			viewHolder.tv_start_p = (TextView) convertView.findViewById(R.id.tv_start_p);
            viewHolder.tv_start_c = (TextView) convertView.findViewById(R.id.tv_start_c);
            viewHolder.tv_start_y = (TextView) convertView.findViewById(R.id.tv_start_y);

			viewHolder.tv_go = (TextView) convertView.findViewById(R.id.tv_go);
			viewHolder.tv_back = (TextView) convertView.findViewById(R.id.tv_back);
			viewHolder.tv_end_p = (TextView) convertView.findViewById(R.id.tv_end_p);
			viewHolder.tv_end_c = (TextView) convertView.findViewById(R.id.tv_end_c);
			viewHolder.tv_end_y = (TextView) convertView.findViewById(R.id.tv_end_y);
            viewHolder.tv_mishu = (TextView) convertView.findViewById(R.id.tv_mishu);
            //品类
            viewHolder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        //是否为平台指定路线
        if (!TextUtils.isEmpty(list.get(position).getAdmin_id())) {
            // The marker shows only for routes with a non-empty admin id, and is hidden otherwise
            // so a recycled row loses it.
            viewHolder.tv_mishu.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_mishu.setVisibility(View.GONE);
        }

		// The province is written first because a single start city overwrites this same view
		// below.
		if (!TextUtils.isEmpty(list.get(position).getStart_province())) {
			viewHolder.tv_start_p.setText(list.get(position).getStart_province());
		} else {
			viewHolder.tv_start_p.setText("");
		}
		//市多少个
        if (list.get(position).getStart_city().size()>1) {
            // Several cities show a count, for example 3 gives "3个市". One city replaces the
            // province text with the city name. None leaves the province and hides this view.
            viewHolder.tv_start_c.setVisibility(View.VISIBLE);
            viewHolder.tv_start_c.setText(list.get(position).getStart_city().size()+"个市");
        } else if (list.get(position).getStart_city().size()==1){
            viewHolder.tv_start_c.setVisibility(View.GONE);
            viewHolder.tv_start_p.setText(list.get(position).getStart_city().get(0));
        } else {
            viewHolder.tv_start_c.setVisibility(View.GONE);
        }
        //区多少个
        if (list.get(position).getStart_district().size()>1) {
            // Two or more districts show a count such as "4个区". Exactly one shows its name, and
            // none hides the view.
            viewHolder.tv_start_y.setVisibility(View.VISIBLE);
            viewHolder.tv_start_y.setText(list.get(position).getStart_district().size()+"个区");
        } else if (list.get(position).getStart_district().size()==1){
            viewHolder.tv_start_y.setVisibility(View.VISIBLE);
            viewHolder.tv_start_y.setText(list.get(position).getStart_district().get(0));
        } else {
            viewHolder.tv_start_y.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(list.get(position).getEnd_province())) {
            // Same rules as the start side: a single end city below replaces this province text.
            viewHolder.tv_end_p.setText(list.get(position).getEnd_province());
        } else {
            viewHolder.tv_end_p.setText("");
        }
        //市多少个
        if (list.get(position).getEnd_city().size()>1) {
            viewHolder.tv_end_c.setVisibility(View.VISIBLE);
            viewHolder.tv_end_c.setText(list.get(position).getEnd_city().size()+"个市");
        } else if (list.get(position).getEnd_city().size()==1){
            viewHolder.tv_end_c.setVisibility(View.GONE);
            viewHolder.tv_end_p.setText(list.get(position).getEnd_city().get(0));
        } else {
            viewHolder.tv_end_c.setVisibility(View.GONE);
        }
        //区多少个
        if (list.get(position).getEnd_district().size()>1) {
            viewHolder.tv_end_y.setVisibility(View.VISIBLE);
            viewHolder.tv_end_y.setText(list.get(position).getEnd_district().size()+"个区");
        } else if (list.get(position).getEnd_district().size()==1){
            viewHolder.tv_end_y.setVisibility(View.VISIBLE);
            viewHolder.tv_end_y.setText(list.get(position).getEnd_district().get(0));
        } else {
            viewHolder.tv_end_y.setVisibility(View.GONE);
        }

		// An empty price or the string "0" falls back to the shipper-price text; "120" shows as
		// "去: ￥120元/吨".
		if (!TextUtils.isEmpty(list.get(position).getMoney())&&!list.get(position).getMoney().equals("0")) {
			viewHolder.tv_go.setText("去: ￥"+list.get(position).getMoney()+"元/吨");
		} else {
			viewHolder.tv_go.setText("以货源方出价为准");
		}

		// Return price follows the same rule as the outbound price, with the "回" prefix.
		if (!TextUtils.isEmpty(list.get(position).getUnmoney())&&!list.get(position).getUnmoney().equals("0")) {
			viewHolder.tv_back.setText("回: ￥"+list.get(position).getUnmoney()+"元/吨");
		} else {
			viewHolder.tv_back.setText("以货源方出价为准");
		}
        //货物类型
        StringBuilder sb=new StringBuilder();
        // Each cargo name is followed by a space, so two names "A" and "B" give "A B ", and an
        // empty list leaves only the label.
        for (int i = 0; i < list.get(position).getCargo().size(); i++) {
            sb.append(list.get(position).getCargo().get(i)+" ");
        }
        viewHolder.tv_category.setText("运输货物："+sb.toString());

		return convertView;
	}
	/**
	 * Holds one row's views so getView skips findViewById when a row is recycled.
	 */
	class ViewHolder {
		TextView tv_start_p;
        TextView tv_start_c;
        TextView tv_start_y;

		TextView tv_end_p;
        TextView tv_end_c;
        TextView tv_end_y;

		TextView tv_go;
		TextView tv_back;

        //品类
		TextView tv_category;
        /**
         * Platform route marker, toggled by the admin id check.
         */
        TextView tv_mishu;
	}
}
