/*
 * Binds a list of transport-order beans into RecyclerView rows. The caller supplies the list
 * through the setter, and RecyclerView asks getItemCount for its size. It creates holders that
 * look up each row's views once, then calls onBindViewHolder to fill in the texts, a verification
 * badge and the departure and arrival times. Clicks on a row go to a listener registered through
 * setOnItemClick, which receives the row's current layout position. The list must be set before
 * the adapter is attached, because the count and every bind read it directly.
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

public class DriverPrivate_Order_DaiTiHuoAdapter extends RecyclerView.Adapter<DriverPrivate_Order_DaiTiHuoAdapter.ViewHloder> {
    private Context context;
    /**
     * Holds the caller's list itself, not a copy, and stays null until the setter runs.
     */
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr;

    public DriverPrivate_Order_DaiTiHuoAdapter(Context context) {
        this.context=context;

    }

    /**
     * Only swaps the reference; nothing here tells RecyclerView to redraw, so a refresh has to be
     * requested after replacing the list.
     */
    public void setYunShuOrderDetailJavaBean_Arr(ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr) {
        this.yunShuOrderDetailJavaBean_Arr = yunShuOrderDetailJavaBean_Arr;
    }
    /**
     * 创建并返回与子条目相关联的ViewHolder
     */
    @Override
    public ViewHloder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so the layout's params apply, with attachToRoot false
        // because RecyclerView adds the view to itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.driverprivate_home_orderdetail_listview_item2,parent,false);
        return new ViewHloder(view);
    }
    /**
     * 更新显示
     */
    @Override
    public void onBindViewHolder(final ViewHloder holder, final int position) {

        // A new listener is set on each bind and replaces the one left from the holder's previous
        // row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnItemClick != null) {
                    // The position is read at click time rather than taken from the bind argument,
                    // so it follows the holder if items moved after binding.
                    int pos = holder.getLayoutPosition();

                    OnItemClick.OnItem(v, pos);
                }
            }
        });

        // Every text below is set on each bind, so a recycled holder keeps no text from the row it
        // showed before.
        holder.qishishi.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_city());
        holder.qishiqu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_district());
        holder.daodashi.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_city());
        holder.daodaqu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_district());
        holder.amount.setText(yunShuOrderDetailJavaBean_Arr.get(position).getAmount());
        holder.type.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCategory_chn());
        holder.price.setText(yunShuOrderDetailJavaBean_Arr.get(position).getPrice_theory());
        holder.trafficcompany_name.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCompany_traffic_name());
        // The price value gets the yuan sign appended, so 120 is shown as "120元".
        holder.tv_one_price.setText(yunShuOrderDetailJavaBean_Arr.get(position).getPrict()+"元");


        // The badge shows only when the verify phase equals "SUCCESS" exactly; any other value
        // hides it and frees its space (GONE). The phase must not be null, because equals is
        // called on it.
        if (yunShuOrderDetailJavaBean_Arr.get(position).getVerify_phase().equals("SUCCESS"))
        {
            holder.img_renzheng.setVisibility(View.VISIBLE);
        }else {
            holder.img_renzheng.setVisibility(View.GONE);
        }

        // The departure time is converted once, and the result feeds both the clock text and the
        // weekday label.
        String time_depart= TimeUtils.GTMToLocal(yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart());
        holder.tv_time_depart.setText(TimeUtils.times(time_depart));//开始时间
        holder.tv_time_depart_data.setText(TimeUtils.getWeek(TimeUtils.GetTiem(time_depart)));//开始星期

        // Arrival time is optional: a null or empty value skips conversion and shows "无" with a
        // blank weekday, which also clears text left over from a recycled row.
        if(!TextUtils.isEmpty(yunShuOrderDetailJavaBean_Arr.get(position).getTime_arrival())){

            String time_arrival= TimeUtils.GTMToLocal(yunShuOrderDetailJavaBean_Arr.get(position).getTime_arrival());
            holder.tv_time_arrival.setText(TimeUtils.times(time_arrival));//结束时间
            holder.tv_time_arrival_data.setText(TimeUtils.getWeek(TimeUtils.GetTiem(time_arrival)));//结束星期

        }else {
            holder.tv_time_arrival.setText("无");//结束时间
            holder.tv_time_arrival_data.setText("");//结束星期
        }




    }




    /**
     * 获取数据的数量
     */
    @Override
    public int getItemCount() {

        // Requires the list to have been set, since size() is called on the field directly.
        return yunShuOrderDetailJavaBean_Arr.size();
    }

    /**
     * Looks up each row view once per holder so that binding can reuse the references.
     */
    class ViewHloder extends RecyclerView.ViewHolder{
        private TextView qishishi;
        private TextView qishiqu;
        private TextView daodashi;
        private TextView daodaqu;
        private TextView amount; //数量
        private TextView type;  //类型
        private TextView price;
        private TextView trafficname;
        private TextView state;
        private TextView trafficcompany_name;
        private TextView tv_one_price;
        private ImageView img_renzheng;
        private TextView tv_time_arrival,tv_time_arrival_data;//结束时间  星期
        private TextView tv_time_depart,tv_time_depart_data;//开始时间  星期

        public ViewHloder(View itemView) {
            super(itemView);
            qishishi= (TextView) itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_qishishi);
            qishiqu= (TextView) itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_qishiqu);
            daodashi= (TextView) itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_daodashi);
            daodaqu= (TextView) itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_daodaqu);
            trafficcompany_name= (TextView) itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_companyname);
            amount= (TextView) itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_count);
            price= (TextView) itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_price);
            type= (TextView) itemView.findViewById(R.id.driverprivate_yun_order_orderdetail_product);
            tv_one_price= (TextView) itemView.findViewById(R.id.tv_one_price);
            img_renzheng= (ImageView) itemView.findViewById(R.id.img_renzheng);
            tv_time_arrival= (TextView) itemView.findViewById(R.id.tv_time_arrival);
            tv_time_arrival_data= (TextView) itemView.findViewById(R.id.tv_time_arrival_data);

            tv_time_depart= (TextView) itemView.findViewById(R.id.tv_time_depart);
            tv_time_depart_data= (TextView) itemView.findViewById(R.id.tv_time_depart_data);
        }

    }

    /**
     * Listener for row clicks, typed with the interface from Driverprivate_JinXingZhong_Adapter,
     * so a callback written for that adapter fits here; while it is null, clicks do nothing.
     */
    public Driverprivate_JinXingZhong_Adapter.OnItemOnClick OnItemClick;

    public void setOnItemClick(Driverprivate_JinXingZhong_Adapter.OnItemOnClick onItemClick) {
        OnItemClick = onItemClick;

    }

    //设置回调接口
    public interface OnItemOnClick {
        /**
         * Receives the clicked row's view and its layout position.
         */
        void OnItem(View view, int position);

    }
}
