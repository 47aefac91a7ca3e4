/*
 * Binds a list of transport orders to RecyclerView rows. Each row shows the send and receive city
 * and district, amount, category, prices and transport company. It also shows a verification badge
 * and departure and arrival times, each with its weekday. The order list comes in through a setter
 * and must be set before the RecyclerView asks for the item count. Row taps are forwarded to an
 * optional OnItemClick callback along with the row's position.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.TimeUtils;

import java.util.ArrayList;

public class Driverprivate_yiwancheng_Adapter extends RecyclerView.Adapter<Driverprivate_yiwancheng_Adapter.ViewHolder>
{


	/**
	 * The caller's list is kept by reference; getItemCount and onBindViewHolder read it directly.
	 */
	private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr ;
	private            Context                   context;

	public Driverprivate_yiwancheng_Adapter(Context context)
	{
		this.context = context;
	}

	/**
	 * Only stores the list; the caller must refresh the adapter after changing it.
	 */
	public void setYunShuOrderDetailJavaBean_Arr(ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr)
	{this.yunShuOrderDetailJavaBean_Arr = yunShuOrderDetailJavaBean_Arr;}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// The layout is inflated without a parent, so RecyclerView supplies the row's layout
		// params.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.driverprivate_home_orderdetail_listview_item2, null, false);
		return new ViewHolder(v);
	}


	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position)
	{

		// A new listener is set on each bind, replacing the one left from the holder's previous
		// row.
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no callback registered, taps are ignored. The position is read when the
				// click happens, not when the row is bound, so it matches the row's current place
				// in the layout.
				if (onItemClick != null)
				{
					int pos = holder.getLayoutPosition();
					onItemClick.OnItemClick(v, pos);
				}
			}
		});

		holder.qishishi.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_city());

		holder.qishiqu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_district());

		holder.daodashi.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_city());

		holder.daodaqu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_district());
		holder.amount.setText(yunShuOrderDetailJavaBean_Arr.get(position).getAmount());
		holder.type.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCategory_chn());
		holder.price.setText(yunShuOrderDetailJavaBean_Arr.get(position).getPrice_theory());
		holder.trafficcompany_name.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCompany_traffic_name());

		// The unit character is appended to the value returned by getPrict.
		holder.tv_one_price.setText(yunShuOrderDetailJavaBean_Arr.get(position).getPrict() + "元");

		/***
		 * 判断认证
		 */
		if(yunShuOrderDetailJavaBean_Arr.get(position).getVerify_phase().equals("SUCCESS"))
		{
			// Only a verify phase exactly equal to "SUCCESS" shows the badge; any other value
			// hides it, which also resets recycled rows.
			holder.img_renzheng.setVisibility(View.VISIBLE);
		}else
		{
			holder.img_renzheng.setVisibility(View.GONE);
		}

		// The departure time is converted with TimeUtils.GTMToLocal, then formatted for display,
		// and its weekday is derived from the same converted string. Unlike arrival, it is used
		// without an emptiness check.
		String nyr_Base = TimeUtils.GTMToLocal(yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart());
		String nyr_depart = TimeUtils.times(nyr_Base);
		String week = TimeUtils.getWeek(TimeUtils.GetTiem(nyr_Base));

		holder.tv_time_depart.setText(nyr_depart);
		holder.tv_time_depart_data.setText(week);

		// Arrival is optional. When it is empty, a placeholder is shown and the weekday is cleared
		// so a recycled row keeps no old date.
		if(!TextUtils.isEmpty(yunShuOrderDetailJavaBean_Arr.get(position).getTime_arrival()))
		{
			String nyr_arrival_Base = TimeUtils.GTMToLocal(yunShuOrderDetailJavaBean_Arr.get(position).getTime_arrival());
			String nyr_arrival = TimeUtils.times(nyr_arrival_Base);
			String week_arrival = TimeUtils.getWeek(TimeUtils.GetTiem(nyr_arrival_Base));

			holder.tv_time_arrival.setText(nyr_arrival);
			holder.tv_time_arrival_data.setText(week_arrival);
		}else
		{
			holder.tv_time_arrival.setText("无");
			holder.tv_time_arrival_data.setText("");
		}

	}

	@Override
	public int getItemCount()
	{
		// This throws if the list was never set.
		return yunShuOrderDetailJavaBean_Arr.size();
	}


	/**
	 * Looks up every field once per holder; onBindViewHolder then only sets text and visibility.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder
	{
		private     TextView  state;  //临时状态
		private     TextView  qishishi;
		private     TextView  qishiqu;
		private     TextView  daodashi;
		private     TextView  daodaqu;
		private     TextView  trafficname;
		private     TextView  trafficcompany_name;
		private     TextView  amount;
		private     TextView  price;
		private     TextView  type;
		private     TextView  tv_one_price;
		private     ImageView img_renzheng;
		private TextView tv_time_arrival;
		private TextView tv_time_arrival_data;
		private TextView tv_time_depart;
		private TextView tv_time_depart_data;






		public ViewHolder(View itemView)
		{
			super(itemView);

			qishishi = itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_qishishi);

			qishiqu = itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_qishiqu);

			daodashi = itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_daodashi);

			daodaqu = itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_daodaqu);

			trafficname = itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_trafficname);

			trafficcompany_name = itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_companyname);

			amount = itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_count);

			price = itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_price);

			type = itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_product);

			tv_one_price = itemView.findViewById(R.id.tv_one_price);

			img_renzheng = itemView.findViewById(R.id.img_renzheng);

			tv_time_arrival = itemView.findViewById(R.id.tv_time_arrival);

			tv_time_arrival_data = itemView.findViewById(R.id.tv_time_arrival_data);

			tv_time_depart = itemView.findViewById(R.id.tv_time_depart);

			tv_time_depart_data = itemView.findViewById(R.id.tv_time_depart_data);
		}
	}

	/**
	 * 条目点击回调接口
	 */
	public interface OnItemClick
	{
		/**
		 * Receives the clicked row view and its layout position at click time.
		 */
		void OnItemClick(View view, int position);
	}

	/**
	 * Null until setOnItemClick is called; onBindViewHolder checks it on every tap.
	 */
	public OnItemClick onItemClick;

	public void setOnItemClick(OnItemClick onItemClick)
	{
		this.onItemClick = onItemClick;
	}

}
