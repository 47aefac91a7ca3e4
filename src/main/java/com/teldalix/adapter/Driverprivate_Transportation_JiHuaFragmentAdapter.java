/*
 * Fills ListView rows with transport order beans. Each row shows the route's cities and districts,
 * a per-ton price, and departure and arrival times. It also shows the real name, the grab and
 * demand counts, the product and its amount, the traffic company with its avatar, and a countdown
 * that becomes an end marker once it runs out. The owner sets the list with
 * setYunShuOrderDetailJavaBean_Arr before the adapter is used, because getCount and getItem read
 * it directly. getView inflates a row only when no recycled view is offered and keeps its views in
 * a ViewHolder stored as the view's tag. On every call it rewrites the row from the element at the
 * given position.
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
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.utils.TimeUtils;

import java.util.ArrayList;

//适配器
public class Driverprivate_Transportation_JiHuaFragmentAdapter extends BaseAdapter {
    /**
     * Shared by reference with the caller; null until the setter runs.
     */
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr;
    private Context context;

    public Driverprivate_Transportation_JiHuaFragmentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the reference, so visible rows change only after the caller calls
     * notifyDataSetChanged.
     */
    public void setYunShuOrderDetailJavaBean_Arr(
            ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr) {
        this.yunShuOrderDetailJavaBean_Arr = yunShuOrderDetailJavaBean_Arr;
    }

    @Override
    public int getCount() {
        return yunShuOrderDetailJavaBean_Arr.size();
    }

    @Override
    public Object getItem(int position) {
        return yunShuOrderDetailJavaBean_Arr.get(position);
    }

    /**
     * The id is simply the position, so an id names a slot in the list rather than a particular
     * order, and it changes when the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // ListView offers a previously built row as convertView when it has one. A new row is
        // inflated against parent with attachToRoot false, which gives it the parent's layout
        // params while ListView still does the attaching.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.driverprivate_yunshu_orderdetail_listview_item,
                    parent, false);
            holder = new ViewHolder();
            holder.day_tian = (TextView) convertView.findViewById(R.id.day_tian);
            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tv_second = (TextView) convertView.findViewById(R.id.tv_second);
            holder.tv_minute = (TextView) convertView.findViewById(R.id.tv_minted);
            holder.tv_hour = (TextView) convertView.findViewById(R.id.tv_hour);

            holder.qishishi = (TextView) convertView
                    .findViewById(R.id.driverprivate_yunshu_orderdetail_qishishi);// 起始市
            holder.qishiqu = (TextView) convertView
                    .findViewById(R.id.driverprivate_yunshu_orderdetail_qishiqu);// 起始区
            holder.daodashi = (TextView) convertView
                    .findViewById(R.id.driverprivate_yunshu_orderdetail_daodashi);// 到达市
            holder.daodaqu = (TextView) convertView
                    .findViewById(R.id.driverprivate_yunshu_orderdetail_daodaqu);// 到达区
            holder.trafficname = (TextView) convertView
                    .findViewById(R.id.driverprivate_yunshu_orderdetail_username);// 货源方
            holder.trafficcompany_name = (TextView) convertView
                    .findViewById(R.id.driverprivate_yunshu_orderdetail_company_name); // 所属公司
            holder.qiangdanshu = (TextView) convertView
                    .findViewById(R.id.driverprivate_yunshu_orderdetail_qiangdanshu); // 已抢单数

            holder.huoyuanshu = (TextView) convertView
                    .findViewById(R.id.driverprivate_yunshu_orderdetail_huoyuan); // 货源数

            holder.head_img = (ImageView) convertView .findViewById(R.id.driverprivate_yunshu_orderdetail_headimg);
            holder.productcount = (TextView) convertView .findViewById(R.id.driverprivate_yunshu_orderdetail_count); // 产品数量
            holder.type = (TextView) convertView .findViewById(R.id.driverprivate_yunshu_orderdetail_product); // 产品
            //倒计时和结束状态
            holder.lin_xian= (LinearLayout) convertView.findViewById(R.id.lin_xian);
            holder.lin_end= (LinearLayout) convertView.findViewById(R.id.lin_end);
            holder.driverprivate_yunshu_price = (TextView) convertView
                    .findViewById(R.id.driverprivate_yunshu_price); // 单价

            holder.tv_time_depart= (TextView) convertView.findViewById(R.id.tv_time_depart);
            holder.tv_time_depart_data= (TextView) convertView.findViewById(R.id.tv_time_depart_data);
            holder.tv_time_arrival= (TextView) convertView.findViewById(R.id.tv_time_arrival);
            holder.tv_time_arrival_data= (TextView) convertView.findViewById(R.id.tv_time_arrival_data);

            // The holder travels with the row as its tag; the else branch relies on every row
            // built here carrying one.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Contents are written only when the element at index 0 is non-null. When it is null, the
        // row is returned as inflated or as recycled.
        if (yunShuOrderDetailJavaBean_Arr.get(0) != null) {
            holder.qishishi.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_city());
            holder. qishiqu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_district());
            holder. daodashi.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_city());
            holder.daodaqu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_district());
            // The price is wrapped in a currency sign and a per-ton unit, so 120 shows as
            // "￥120元/吨".
            holder.driverprivate_yunshu_price.setText("￥"+yunShuOrderDetailJavaBean_Arr.get(position).getPrict() +"元/吨");

            // Departure is converted with GTMToLocal without an empty check. The result feeds
            // times for the time view, and GetTiem then getWeek for the date view, as in the
            // arrival branch below.
            String time_depart = TimeUtils.GTMToLocal(yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart());
            holder.tv_time_depart.setText(TimeUtils.times(time_depart));
            holder.tv_time_depart_data.setText(TimeUtils.getWeek(TimeUtils.GetTiem(time_depart)));
            //判断到达时间是否为空
            if(!TextUtils.isEmpty(yunShuOrderDetailJavaBean_Arr.get(position).getTime_arrival())){
                // Reached only when the arrival string is neither null nor empty.
                String time_arrival = TimeUtils.GTMToLocal(yunShuOrderDetailJavaBean_Arr.get(position).getTime_arrival());
                holder.tv_time_arrival.setText(TimeUtils.times(time_arrival));
                holder.tv_time_arrival_data.setText(TimeUtils.getWeek(TimeUtils.GetTiem(time_arrival)));
            }
            else{
                // The time text shows the placeholder and the weekday text is cleared.
                holder.tv_time_arrival.setText("无");
                holder.tv_time_arrival_data.setText("");

            }


            holder.trafficname.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReal_name()); //实名
            holder.qiangdanshu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCount()); // 已抢单数
            holder.huoyuanshu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getDemand_count()); // 货源数

            holder.type.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCategory_chn()); // 产品
            holder.productcount.setText(yunShuOrderDetailJavaBean_Arr.get(position).getAmount()); // 产品数量
            holder.trafficcompany_name.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCompany_traffic_name()); // 所属公司
            //头像
            Glide.with(context)
                    .load(yunShuOrderDetailJavaBean_Arr.get(position).getCompany_traffic_headurl())
                    .error(R.drawable.imageviewtouxiang).into(holder.head_img);

            // The countdown counts as finished only when day, hours, minutes and seconds are all
            // zero or below; then lin_xian is hidden and lin_end shown. One positive field, for
            // example 0 days, 0 hours, 0 minutes and 5 seconds, keeps the countdown showing.
            if(yunShuOrderDetailJavaBean_Arr.get(position).getDay()<=0&&yunShuOrderDetailJavaBean_Arr.get(position).getHours()<=0&&yunShuOrderDetailJavaBean_Arr.get(position).getMinutes()<=0&&yunShuOrderDetailJavaBean_Arr.get(position).getSecond()<=0){
                holder.lin_xian.setVisibility(View.GONE);
                holder.lin_end.setVisibility(View.VISIBLE);
            }
            else{
                holder.lin_xian.setVisibility(View.VISIBLE);
                holder.lin_end.setVisibility(View.GONE);

                // Days appear only when positive. Otherwise both the number and its unit view
                // day_tian are set to GONE, so the clock starts at hours. Both are made visible
                // again in the positive case because a recycled row may have hidden them.
                if(yunShuOrderDetailJavaBean_Arr.get(position).getDay()>0){
                    holder.tv_day.setVisibility(View.VISIBLE);
                    holder.day_tian.setVisibility(View.VISIBLE);
                    holder.tv_day.setText(yunShuOrderDetailJavaBean_Arr.get(position).getDay()+"");
                }else{
                    holder.tv_day.setVisibility(View.GONE);
                    holder.day_tian.setVisibility(View.GONE);

                }
                // Hours, minutes and seconds each display as two digits. Values 1 to 9 get a
                // leading zero, 10 and up print as they are, and zero or below shows "00". For
                // example, 3 hours, 0 minutes and 45 seconds display as 03, 00 and 45.
                if(yunShuOrderDetailJavaBean_Arr.get(position).getHours()>0){
                    if(yunShuOrderDetailJavaBean_Arr.get(position).getHours()<10){
                        holder.tv_hour.setText("0"+yunShuOrderDetailJavaBean_Arr.get(position).getHours());
                    }else{
                        holder.tv_hour.setText(yunShuOrderDetailJavaBean_Arr.get(position).getHours()+"");
                    }
                }else{
                    holder.tv_hour.setText("00");
                }
                if(yunShuOrderDetailJavaBean_Arr.get(position).getMinutes()>0){
                    if(yunShuOrderDetailJavaBean_Arr.get(position).getMinutes()<10){
                        holder.tv_minute.setText("0"+yunShuOrderDetailJavaBean_Arr.get(position).getMinutes());
                    }else{
                        holder.tv_minute.setText(yunShuOrderDetailJavaBean_Arr.get(position).getMinutes()+"");
                    }
                }else{
                    holder.tv_minute.setText("00");
                }

                if(yunShuOrderDetailJavaBean_Arr.get(position).getSecond()>0){
                    if(yunShuOrderDetailJavaBean_Arr.get(position).getSecond()<10){
                        holder.tv_second.setText("0"+yunShuOrderDetailJavaBean_Arr.get(position).getSecond());
                    }else{
                        holder.tv_second.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSecond()+"");
                    }
                }else{
                    holder.tv_second.setText("00");
                }

            }

        }
        return convertView;
    }

    /**
     * Holds a row's views so findViewById runs once per inflated row rather than on every getView.
     */
    class ViewHolder {
        LinearLayout lin_background,lin_end,lin_xian;
        private TextView qishiqu; //起始区
        private TextView qishishi; // 起始市
        private TextView daodaqu;  // 到达区
        private TextView daodashi;  // 到达市
        private TextView trafficname;  // 实名
        private TextView qiangdanshu;  // 抢单数
        private TextView huoyuanshu;  // 货源数
        private TextView trafficcompany_name;  // 所属公司
        private ImageView head_img; // 头像
        private TextView index; // 条目
        private TextView productcount; // 产品数量
        private TextView type; // 产品

        private TextView driverprivate_yunshu_price;

        private TextView tv_time_depart;
        private TextView tv_time_depart_data;
        private TextView tv_time_arrival;
        private TextView tv_time_arrival_data;

        /**
         * Views for the countdown: the day count with its unit label, then seconds, minutes and
         * hours.
         */
        private TextView day_tian;
        private TextView tv_day;
        private TextView tv_second;
        private TextView tv_minute;
        private TextView tv_hour;
    }
}
