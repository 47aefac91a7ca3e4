/*
 * Binds transport order beans into RecyclerView rows showing the sending and receiving city and
 * district, amount, category, two prices, the traffic company, a verification badge, and departure
 * and arrival times. The owner builds the adapter with a Context and must hand it the order list
 * through setYunShuOrderDetailJavaBean_Arr before RecyclerView asks for the item count. The owner
 * may also register an OnItemOnClick listener for row taps. Each bind reads its values from the
 * list element at the bound position and writes every view it touches, including both branches of
 * the badge and the arrival time.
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

public class Driverprivate_JinXingZhong_Adapter  extends RecyclerView.Adapter<Driverprivate_JinXingZhong_Adapter.ViewHloder>{
    /**
     * Shared by reference with the caller; null until the setter runs, while getItemCount
     * dereferences it.
     */
    private ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr;
    private Context context;
    public Driverprivate_JinXingZhong_Adapter(Context context) {
        this.context = context;
    }
    /**
     * Only swaps the reference and notifies nothing, so rows already on screen change only after
     * the caller triggers a RecyclerView notify call.
     */
    public void setYunShuOrderDetailJavaBean_Arr(
            ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBean_Arr) {
        this.yunShuOrderDetailJavaBean_Arr = yunShuOrderDetailJavaBean_Arr;
    }
    @Override
    public ViewHloder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.driverprivate_home_orderdetail_listview_item2,null,false);
        return new ViewHloder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHloder holder, final int position) {
        //处理点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(OnItemClick!=null){
                    // The position is read at tap time with getLayoutPosition rather than taken
                    // from the bind argument, so a row that moved after binding reports where it
                    // now sits.
                    int pos=holder.getLayoutPosition();
                    OnItemClick.OnItem(v,pos);
                }
            }
        });
        holder.qishishi.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_city());
        holder. qishiqu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getSend_district());
        holder. daodashi.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_city());
        holder.daodaqu.setText(yunShuOrderDetailJavaBean_Arr.get(position).getReceive_district());
        holder.amount.setText(yunShuOrderDetailJavaBean_Arr.get(position).getAmount());
        holder. type.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCategory_chn());


        // Two price views are filled from different getters: price from getPrice_theory, and
        // tv_one_price from getPrict with 元 appended, so 350 shows as "350元".
        holder.price.setText(yunShuOrderDetailJavaBean_Arr.get(position).getPrice_theory());
        holder.trafficcompany_name.setText(yunShuOrderDetailJavaBean_Arr.get(position).getCompany_traffic_name());
        holder.tv_one_price.setText(yunShuOrderDetailJavaBean_Arr.get(position).getPrict()+"元");
        //判断是否认证
        if(yunShuOrderDetailJavaBean_Arr.get(position).getVerify_phase().equals("SUCCESS")){
            holder.img_renzheng.setVisibility(View.VISIBLE);
        }else{
            holder.img_renzheng.setVisibility(View.GONE);
        }



        // The departure string always goes through GTMToLocal with no empty check. The converted
        // value feeds times for the time view, and GetTiem then getWeek for the date view.
        String time_depart = TimeUtils.GTMToLocal(yunShuOrderDetailJavaBean_Arr.get(position).getTime_depart());
        holder.tv_time_depart.setText(TimeUtils.times(time_depart));
        holder.tv_time_depart_data.setText(TimeUtils.getWeek(TimeUtils.GetTiem(time_depart)));

        //判断到达时间是否为空
        if (!TextUtils.isEmpty(yunShuOrderDetailJavaBean_Arr.get(position).getTime_arrival())) {
            // Arrival uses the same conversion chain as departure, but only when the raw value is
            // neither null nor empty.
            String time_arrival = TimeUtils.GTMToLocal(yunShuOrderDetailJavaBean_Arr.get(position).getTime_arrival());
            holder.tv_time_arrival.setText(TimeUtils.times(time_arrival));
            holder.tv_time_arrival_data.setText(TimeUtils.getWeek(TimeUtils.GetTiem(time_arrival)));
        } else {
            // Without an arrival time the time text shows 无 and tv_time_arrival_data is cleared,
            // so a recycled row shows nothing from the order it held before.
            holder.tv_time_arrival.setText("无");
            holder.tv_time_arrival_data.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // Depends on the list having been set, since the field starts out null.
        return yunShuOrderDetailJavaBean_Arr.size();
    }
    /**
     * Caches the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    class ViewHloder extends RecyclerView.ViewHolder {
        private TextView qishiqu;
        private TextView qishishi;
        private TextView daodaqu;
        private TextView daodashi;
        private TextView type;
        private TextView trafficname;
        private TextView trafficcompany_name;
        private TextView amount;
        private TextView state;
        private TextView price;
        private ImageView img_renzheng;
        private TextView tv_one_price;
        private TextView tv_time_depart;
        private TextView tv_time_arrival;
        private TextView tv_time_depart_data;
        private TextView tv_time_arrival_data;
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
     * Public field, so it can also be assigned directly; while it is null, taps are ignored.
     */
    public OnItemOnClick OnItemClick;
    public void setOnItemClick(OnItemOnClick OnItemClick){
        this.OnItemClick = OnItemClick;
    }
    /**
     * Callback for row taps, given the tapped view and its current layout position.
     */
    public interface OnItemOnClick{
        void OnItem(View view, int position);
    }
}
