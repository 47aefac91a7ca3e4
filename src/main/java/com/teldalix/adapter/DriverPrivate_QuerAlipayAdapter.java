/*
 * Fills a ListView with wallet transaction records. Each row gets a label built from the payment
 * method, the transaction type and the trade status. It also gets a signed, colored amount, the
 * order number, a formatted creation time, and divider lines that are hidden at the ends of the
 * list. Three private lookup methods turn a record's type and status strings into display text or
 * a sign, and Pay_surplus_Money sets both the price's color and its leading sign. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.javabean.AlipayModel;
import com.teldalix.utils.TimeUtils;

import java.util.ArrayList;

public class DriverPrivate_QuerAlipayAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount returns 0 before setMlist is called.
     */
    private ArrayList<AlipayModel> mlist=new ArrayList<>();

    public DriverPrivate_QuerAlipayAdapter(Context context) {
        this.context=context;
    }

    /**
     * Stores the caller's list itself; no redraw is requested here.
     */
    public void setMlist(ArrayList<AlipayModel> mlist) {
        this.mlist = mlist;
    }

    @Override
    public int getCount() {

        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views looked up only when there is no view to reuse; otherwise
        // the holder saved in the tag is taken back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.driverprivate_queralipay_item,parent,false);
            holder.tv_title_line=(TextView)convertView.findViewById(R.id.tv_title_line);
            holder.tv_crice=(TextView)convertView.findViewById(R.id.tv_crice);
            holder.tv_down_line=(TextView)convertView.findViewById(R.id.tv_down_line);
            holder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
            holder.tv_queralipy=(TextView)convertView.findViewById(R.id.tv_queralipy);
            holder.tv_ordernumber=(TextView)convertView.findViewById(R.id.tv_ordernumber);
            holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);


            // The tag carries the holder so the else branch can skip findViewById on reuse.
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder) convertView.getTag();

        }

        // The label is a method prefix, then the type label, then a status suffix; for example, a
        // withdrawal whose trade status is "ineffective" ends in "提现失败". The two Information
        // branches build the same text and add no prefix.
        if(mlist.get(position).getPay_method().equals("Alipay")){
            holder.tv_queralipy.setText("支付宝"+Pay_surplus(mlist.get(position).getPay_surplus())+Pay_Status(mlist.get(position).getTrade_status()));
        }else if (mlist.get(position).getPay_method().equals("WeChat")){
            holder.tv_queralipy.setText("微信"+Pay_surplus(mlist.get(position).getPay_surplus())+Pay_Status(mlist.get(position).getTrade_status()));
        }else if (mlist.get(position).getPay_method().equals("Information")&&
                mlist.get(position).getPay_surplus().equals("information_expenditure")){
            holder.tv_queralipy.setText(Pay_surplus(mlist.get(position).getPay_surplus())+Pay_Status(mlist.get(position).getTrade_status()));
        }else if (mlist.get(position).getPay_method().equals("Information")&&
                mlist.get(position).getPay_surplus().equals("information_refund")){
            holder.tv_queralipy.setText(Pay_surplus(mlist.get(position).getPay_surplus())+Pay_Status(mlist.get(position).getTrade_status()));
        }


        // Incoming types (recharge, information_refund) get "+" and red; outgoing types
        // (withdrawals, information_expenditure) get "-" and black.
        if(Pay_surplus_Money(mlist.get(position).getPay_surplus()).equals("+")){
            holder.tv_price.setTextColor(context.getResources().getColor(R.color.color_red));
        }else if(Pay_surplus_Money(mlist.get(position).getPay_surplus()).equals("-")){
            holder.tv_price.setTextColor(context.getResources().getColor(com.netease.nim.uikit.R.color.black));
        }

        // For a recharge with a total amount of 50, the text reads "+￥50"; a type the sign lookup
        // does not know gives no sign.
        holder.tv_price.setText(Pay_surplus_Money(mlist.get(position).getPay_surplus())+"￥"+mlist.get(position).getTotal_amount());
        holder.tv_ordernumber.setText("订单号:"+mlist.get(position).getOut_trade_no());
        holder.tv_time.setText(TimeUtils.TimeYear(TimeUtils.GTMToLocalData(mlist.get(position).getTime_creation())));

        // The last row's bottom divider and the first row's top divider use the touming color, so
        // a one-row list gets both. Each branch sets a background every time, so a recycled row
        // takes the right one for its new position.
        if(position==mlist.size()-1){
            holder.tv_down_line.setBackgroundResource(R.color.touming);
        }else {
            holder.tv_down_line.setBackgroundResource(R.color.xin_background);
        }
        if(position==0){
            holder.tv_title_line.setBackgroundResource(R.color.touming);
        }else {
            holder.tv_title_line.setBackgroundResource(R.color.xin_background);
        }


        return convertView;
    }






    /**
     * Caches a row's TextViews and is stored as that row's tag.
     */
    class ViewHolder {
        private TextView tv_title_line;
        private TextView tv_crice;
        private TextView tv_down_line;
        private TextView tv_price;
        private TextView tv_queralipy;
        private TextView tv_ordernumber;
        private TextView tv_time;

    }

    /**
     * Maps the trade status to a suffix: only "ineffective" adds text (失败), while effective,
     * complete and any other value add nothing. Switching on a null String throws, so the status
     * must be non-null.
     */
    private String Pay_Status(String pay) {
        String pay_pay="";
        switch (pay) {
            case "effective":
                pay_pay="";
                break;
            case "complete":
                pay_pay="";
                break;
            case "ineffective":
                pay_pay="失败";
                break;
        }
        return pay_pay;
    }
    /**
     * Maps the transaction type to its label; an unrecognized type gives an empty label, and a
     * null type throws, as above.
     */
    private String Pay_surplus(String pay_surplus) {
        String pay="";
        switch (pay_surplus) {
            case "recharge":
                pay="充值";
                break;
            case "withdrawals":
                pay="提现";
                break;
            case "information_expenditure":
                pay="缴信息费";
                break;
            case "information_refund":
                pay="您的订单被其他司机替换信息费返回";
                break;
        }
        return pay;
    }
    /**
     * Maps the type to the amount's sign: "+" for recharge and information_refund, "-" for
     * withdrawals and information_expenditure, and an empty string for anything else, which then
     * matches neither color branch.
     */
    private String Pay_surplus_Money(String pay_surplus) {
        String pay="";
        switch (pay_surplus) {
            case "recharge":
                pay="+";
                break;
            case "information_refund":
                pay="+";
                break;
            case "withdrawals":
                pay="-";
                break;
            case "information_expenditure":
                pay="-";
                break;


        }
        return pay;
    }

}
