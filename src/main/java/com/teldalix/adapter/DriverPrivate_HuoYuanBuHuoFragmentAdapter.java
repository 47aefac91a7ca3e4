/*
 * Shows the attributes of a replenished product as a plain list, one text line per attribute: the
 * name, a colon, then the value and unit. The caller must supply the list with setList before the
 * list view reads getCount.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;

import java.util.ArrayList;

public class DriverPrivate_HuoYuanBuHuoFragmentAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute> list;

    public DriverPrivate_HuoYuanBuHuoFragmentAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<YunShuOrderDetailJavaBean.Products_Replenish.Product_Name.P_Attribute> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        VHolder holder = null;
        // The row is inflated once and its single TextView kept in a tag holder, so a recycled row
        // only needs setText.
        if (v == null) {
            holder = new VHolder();
            v = LayoutInflater.from(context).inflate(R.layout.driverprivate_huoyuanfragmentadapter_item, parent, false);
            holder.tv1 = (TextView) v.findViewById(R.id.item_tv_1);
            v.setTag(holder);
        } else {
            holder = (VHolder) v.getTag();
        }

        // With name "Weight", value "10" and unit "t", the row reads "Weight:10t"; no space
        // separates value and unit.
        holder.tv1.setText(list.get(position).getName() + ":" + list.get(position).getValue() + list.get(position).getUnit());
        return v;

    }


    class VHolder {
        TextView tv1;
    }
}
