/*
 * Binds a list of transport order beans into rows of a ListView, using one inflated layout that
 * holds two alternative blocks. The first bean's isWuliu flag picks the block for every row. When
 * true, lin_background shows route, price, carrier, avatar, verification badge and a
 * day/hour/minute/second countdown. When false, ll_order shows route, carrier, times and prices.
 * The caller must supply the list through setYunShuOrderDetailJavaBean_Arr before the adapter is
 * asked for its count, and may mark one highlighted row with setSELECT_TYPE.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalix.android_driver.R;
import com.teldalix.custom_view.CircleImageView;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DriverPrivate_Transportation_YunShuAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied. getCount, getItem and getView all read it, so it must be set
	 * before the list view first asks for data; a null list throws on getCount.
	 */
	private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr;
	private Context context;
	/**
	 * Position of the highlighted row. The default -1 matches no position, so no row is
	 * highlighted. Only the isWuliu layout uses it, switching lin_background to the _one drawable
	 * for the matching row.
	 */
	private int SELECT_TYPE = -1;
	/**
	 * Every getView call overwrites this with the height of the block that row shows, so it
	 * reflects the last bound row and is read back through getHieght. A view that has not been
	 * laid out yet reports 0.
	 */
	private int Hieght;
	public Map<Integer,ViewHolder> map = new HashMap<Integer, ViewHolder>();

	public DriverPrivate_Transportation_YunShuAdapter(Context context) {
		this.context = context;
	}

	public int getSELECT_TYPE() {
		return SELECT_TYPE;
	}

	public int getHieght() {
		return Hieght;
	}

	public void setHieght(int hieght) {
		Hieght = hieght;
	}

	/**
	 * Takes effect only when rows are bound again through getView, for example after
	 * notifyDataSetChanged.
	 */
	public void setSELECT_TYPE(int SELECT_TYPE) {
		this.SELECT_TYPE = SELECT_TYPE;
	}

	public void setYunShuOrderDetailJavaBean_Arr(ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr) {
		this.yunShuOrderDetailJavaBean_Arr = yunShuOrderDetailJavaBean_Arr;
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids do not stay with an item when the list changes.
		return position;
	}
	@Override
	public Object getItem(int position) {
		return yunShuOrderDetailJavaBean_Arr.get(position);
	}
	@Override
	public int getCount() {
		return yunShuOrderDetailJavaBean_Arr.size();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
			// A null convertView means a new row. The layout is inflated, and every child is
			// looked up once and cached in a ViewHolder stored as the view's tag. A recycled view
			// reuses that holder instead.
			if (convertView == null)
			{
				// Passing parent with false takes the layout params from the parent without
				// attaching the row, which the ListView does itself.
				convertView = LayoutInflater.from(context).inflate(R.layout.driverprivate_yunshu_orderdetail_listview_item, parent, false);
				holder = new ViewHolder();
				holder.lin_end = (LinearLayout) convertView.findViewById(R.id.lin_end);
				holder.lin_xian = (LinearLayout) convertView.findViewById(R.id.lin_xian);
				holder.day_tian = (TextView) convertView.findViewById(R.id.day_tian);
				holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
				holder.tv_second = (TextView) convertView.findViewById(R.id.tv_second);
				holder.tv_minute = (TextView) convertView.findViewById(R.id.tv_minted);
				holder.tv_hour = (TextView) convertView.findViewById(R.id.tv_hour);

				holder.qishishi = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_qishishi);
				holder.qishiqu = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_qishiqu);
				holder.daodashi = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_daodashi);
				holder.daodaqu = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_daodaqu);
				holder.trafficname = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_username);
				holder.trafficcompany_name = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_company_name);
				holder.qiangdanshu = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_qiangdanshu);
				holder.huoyuanshu = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_huoyuan);
				holder.head_img = (CircleImageView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_headimg);
				holder.productcount = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_count);
				holder.type = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_orderdetail_product);
				holder.lin_background = (LinearLayout) convertView.findViewById(R.id.lin_background);

				holder.ll_order = (LinearLayout) convertView.findViewById(R.id.ll_order);

				holder.qishishi_order = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_qishishi);
				holder.qishiqu_order = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_qishiqu);
				holder.daodashi_order = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_daodashi);
				holder.daodaqu_order = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_daodaqu);
				holder.trafficname_order = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_trafficname);
				holder.trafficcompany_name_order = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_companyname);
				holder.tv_time_depart_order = (TextView) convertView.findViewById(R.id.tv_time_depart_order);
				holder.tv_time_depart_data_order = (TextView) convertView.findViewById(R.id.tv_time_depart_data_order);
				holder.tv_time_arrival_order = (TextView) convertView.findViewById(R.id.tv_time_arrival_order);
				holder.tv_time_arrival_data_order = (TextView) convertView.findViewById(R.id.tv_time_arrival_data_order);
				holder.amount_order = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_count);
				holder.price_order = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_price);
				holder.type_order = (TextView) convertView.findViewById(R.id.driverprivate_yun_order_orderdetail_product);

				holder.tv_one_price = (TextView) convertView.findViewById(R.id.tv_one_price);
				holder.vip_img = (ImageView) convertView.findViewById(R.id.vip_img);
				holder.img_renzheng = (ImageView) convertView.findViewById(R.id.img_renzheng);

				holder.driverprivate_yunshu_price = (TextView) convertView.findViewById(R.id.driverprivate_yunshu_price);
				holder.tv_time_depart = (TextView) convertView.findViewById(R.id.tv_time_depart);
				holder.tv_time_depart_data = (TextView) convertView.findViewById(R.id.tv_time_depart_data);
				holder.tv_time_arrival = (TextView) convertView.findViewById(R.id.tv_time_arrival);
				holder.tv_time_arrival_data = (TextView) convertView.findViewById(R.id.tv_time_arrival_data);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

		// Element 0 decides the mode for all rows, so a list that mixes both kinds renders every
		// row in the first item's layout. If element 0 is null, no field is set and a recycled
		// view keeps its previous content.
		if(yunShuOrderDetailJavaBean_Arr.get(0) != null){
			if(yunShuOrderDetailJavaBean_Arr.get(0).isWuliu()){
				// Height is read before the visibility changes below, so it is the block's height
				// from the view's last layout pass.
				Hieght = holder.lin_background.getHeight();
				holder.ll_order.setVisibility(View.GONE);
				holder.lin_background.setVisibility(View.VISIBLE);
				holder.qishishi.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_city());
				holder.qishiqu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_district());
				holder.daodashi.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_city());
				holder.daodaqu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_district());
				holder.driverprivate_yunshu_price.setText("￥"+yunShuOrderDetailJavaBean_Arr.get(position).getPrict()+"元/吨");
				holder.trafficname.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReal_name());
				holder.qiangdanshu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCount());
				holder.huoyuanshu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getDemand_count());
				// An empty or null departure clears the label. Text containing 计划 is shown as is;
				// any other value is formatted from getTime_depart1 rather than from
				// getTime_depart.
				if(!("").equals(yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart()) && yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart() != null) {
					if(yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart().contains("计划")){
						holder.tv_time_depart.setText(yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart());
					}else{
						holder.tv_time_depart.setText(TimeUtils.getStrTime(yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart1()));
					}
				}else{
					holder.tv_time_depart.setText("");
				}
				if(!TextUtils.isEmpty(yunShuOrderDetailJavaBean_Arr.get(position).getTime_arrival())){
					// The converted string feeds both labels: times gives the time label, and
					// GetTiem followed by getWeek gives the weekday label.
					String time_arrival = TimeUtils.GTMToLocal(yunShuOrderDetailJavaBean_Arr.get(position).getTime_arrival());
					holder.tv_time_arrival.setText(TimeUtils.times(time_arrival));
					holder.tv_time_arrival_data.setText(TimeUtils.getWeek(TimeUtils.GetTiem(time_arrival)));
				}else{
					// Only the time label gets the placeholder. The weekday label is cleared.
					holder.tv_time_arrival.setText("无");
					holder.tv_time_arrival_data.setText("");
				}

				holder.type.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCategory_penult_chn());
				holder.productcount.setText(yunShuOrderDetailJavaBean_Arr.get(position).getAmount());
				holder.trafficcompany_name.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCompany_traffic_name());

				// Glide loads the carrier avatar asynchronously into the reused CircleImageView
				// and falls back to imageviewtouxiang when the load fails.
				Glide.with(context)
						.load(yunShuOrderDetailJavaBean_Arr.get(position).getCompany_traffic_headurl())
						.centerCrop()
						.error(R.drawable.imageviewtouxiang)
						.into(holder.head_img);

				// The badge shows only for exactly "SUCCESS". A null verify phase throws here,
				// because equals is called on it.
				if(!yunShuOrderDetailJavaBean_Arr.get(position).getVerify_phase().equals("SUCCESS")){
					holder.vip_img.setVisibility(View.GONE);
				}else{
					holder.vip_img.setVisibility(View.VISIBLE);
				}

				// Both branches set a background, so a recycled row never keeps the highlight of a
				// previously bound position.
				if(SELECT_TYPE == position){
					holder.lin_background.setBackground(context.getResources().getDrawable(R.drawable.driverprivate_yunshushouye_item_one));
				}else {
					holder.lin_background.setBackground(context.getResources().getDrawable(R.drawable.driverprivate_yunshushouye_item));
				}

				// The countdown shows when any of days, hours or minutes is positive. Seconds
				// alone do not count, so 0 d 0 h 0 m 30 s shows lin_end instead. Example: 2 d 5 h
				// 0 m 9 s gives day "2", hour "05", minute "00" and second "09".
				if(yunShuOrderDetailJavaBean_Arr.get(position).getDay() > 0 || yunShuOrderDetailJavaBean_Arr.get(position).getHours() > 0 || yunShuOrderDetailJavaBean_Arr.get(position).getMinutes() > 0) {
					holder.lin_end.setVisibility(View.GONE);
					holder.lin_xian.setVisibility(View.VISIBLE);
					/**
					 * 设置天数
					 */
					if(yunShuOrderDetailJavaBean_Arr.get(position).getDay() > 0){
						// The day number and its unit label are shown or hidden together. With 0
						// days both are GONE, and the countdown starts at hours.
						holder.tv_day.setVisibility(View.VISIBLE);
						holder.day_tian.setVisibility(View.VISIBLE);
						holder.tv_day.setText(yunShuOrderDetailJavaBean_Arr.get(position).getDay()+"");

					}else{
						holder.tv_day.setVisibility(View.GONE);
						holder.day_tian.setVisibility(View.GONE);

					}
					/**
					 * 设置时间
					 */
					if(yunShuOrderDetailJavaBean_Arr.get(position).getHours() > 0){
						// A value from 1 to 9 gets a leading zero, 0 or a negative value gives
						// "00", and 10 or more is shown unchanged: 7 becomes "07" and 12 stays
						// "12". Minutes and seconds follow the same rule.
						if(yunShuOrderDetailJavaBean_Arr.get(position).getHours() < 10){
							holder.tv_hour.setText("0"+yunShuOrderDetailJavaBean_Arr.get(position).getHours());
						}else{
							holder.tv_hour.setText(yunShuOrderDetailJavaBean_Arr.get(position).getHours()+"");
						}

					}else{
							holder.tv_hour.setText("00");
					}

					/**
					 * 设置分钟
					 */
					if(yunShuOrderDetailJavaBean_Arr.get(position).getMinutes() > 0){
						if(yunShuOrderDetailJavaBean_Arr.get(position).getMinutes() < 10){
							holder.tv_minute.setText("0"+yunShuOrderDetailJavaBean_Arr.get(position).getMinutes());
						}else{
							holder.tv_minute.setText(yunShuOrderDetailJavaBean_Arr.get(position).getMinutes()+"");
						}

					}else{
						holder.tv_minute.setText("00");
					}

					/**
					 * 设置秒
					 */
					if(yunShuOrderDetailJavaBean_Arr.get(position).getSecond() > 0){
						if(yunShuOrderDetailJavaBean_Arr.get(position).getSecond() < 10){
							holder.tv_second.setText("0"+yunShuOrderDetailJavaBean_Arr.get(position).getSecond());
						}else{
							holder.tv_second.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSecond()+"");
						}

					}else{
						holder.tv_second.setText("00");
					}
				}else{
					// lin_xian and lin_end exclude each other: one is VISIBLE and the other GONE
					// in either branch.
					holder.lin_xian.setVisibility(View.GONE);
					holder.lin_end.setVisibility(View.VISIBLE);
				}

			}else {
				// Hiding lin_background here keeps a view recycled from the other mode from
				// showing both blocks.
				holder.lin_background.setVisibility(View.GONE);
				holder.ll_order.setVisibility(View.VISIBLE);
				// Unlike the isWuliu branch, height is read after ll_order is made visible.
				Hieght = holder.ll_order.getHeight();
				holder.qishishi_order.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_city());
				holder.qishiqu_order.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_district());
				holder.daodashi_order.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_city());
				holder.daodaqu_order.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_district());
				holder.trafficcompany_name_order.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCompany_traffic_name());
				// Same rule as the badge above: only "SUCCESS" shows img_renzheng, and a null
				// verify phase throws.
				if(yunShuOrderDetailJavaBean_Arr.get(position).getVerify_phase().equals("SUCCESS")){
					holder.img_renzheng.setVisibility(View.VISIBLE);
				}else{
					holder.img_renzheng.setVisibility(View.GONE);
				}
				if(!("").equals(yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart()) && yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart() != null) {
					if(yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart().contains("计划")){
						holder.tv_time_depart_order.setText(yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart());
					}else{
						holder.tv_time_depart_order.setText(TimeUtils.getStrTime(yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart1()));
					}
				}else{
					holder.tv_time_depart_order.setText("");
				}
				if(!TextUtils.isEmpty(yunShuOrderDetailJavaBean_Arr.get(position).getTime_arrival())){
					String time_arrival = TimeUtils.GTMToLocal(yunShuOrderDetailJavaBean_Arr.get(position).getTime_arrival());
					holder.tv_time_arrival_order.setText(TimeUtils.times(time_arrival));
					holder.tv_time_arrival_data_order.setText(TimeUtils.getWeek(TimeUtils.GetTiem(time_arrival)));
				}else{
					holder.tv_time_arrival_order.setText("无");
					holder.tv_time_arrival_data_order.setText("");
				}
				// The unit price comes from getPrict with a 元 suffix. price_order shows
				// getPrice_theory without formatting.
				holder.tv_one_price.setText(yunShuOrderDetailJavaBean_Arr.get(position).getPrict()+"元");
				holder.amount_order.setText(yunShuOrderDetailJavaBean_Arr.get(position).getAmount());
				holder.type_order.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCategory_penult_chn());
				holder.price_order.setText(yunShuOrderDetailJavaBean_Arr.get(position).getPrice_theory());
			}

		}
		return convertView;
		}

	/**
	 * Holds the children of both blocks, so getView can fill whichever block the mode needs
	 * without repeating findViewById. One instance lives in each row's tag.
	 */
	private class ViewHolder
	{
		private LinearLayout lin_xian;
		private TextView day_tian;
		private TextView tv_day;
		private TextView tv_hour;
		private TextView tv_minute;
		private TextView tv_second;

		private LinearLayout lin_background;
		private LinearLayout lin_end;
		private TextView qishishi;
		private TextView qishiqu;
		private TextView daodashi;
		private TextView daodaqu;
		private TextView trafficname;
		private TextView trafficcompany_name;
		private TextView qiangdanshu;
		private TextView huoyuanshu;
		private TextView productcount;
		private TextView type;
		private TextView index;
		private CircleImageView head_img;

		private LinearLayout ll_order;
		private TextView qishishi_order;
		private TextView qishiqu_order;
		private TextView daodashi_order;
		private TextView daodaqu_order;
		private TextView trafficname_order;
		private TextView trafficcompany_name_order;
		private TextView tv_time_depart_order;
		private TextView tv_time_depart_data_order;
		private TextView tv_time_arrival_order;
		private TextView tv_time_arrival_data_order;
		private TextView amount_order;
		private TextView price_order;
		private TextView type_order;

		private TextView tv_one_price;
		private ImageView vip_img;
		private ImageView img_renzheng;

		private TextView driverprivate_yunshu_price;
		private TextView tv_time_depart;
		private TextView tv_time_depart_data;
		private TextView tv_time_arrival;
		private TextView tv_time_arrival_data;
	}
}
