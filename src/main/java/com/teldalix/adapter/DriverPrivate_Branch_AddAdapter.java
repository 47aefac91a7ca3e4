package com.teldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.javabean.DriverPrivate_Circuit_JavaBean;

import java.util.ArrayList;

/**
 * Grid cell of the category picker of the line screens: shows one category's "chn" name,
 * highlighted while the bean's select flag is set. The activity toggles the flag and calls
 * notifyDataSetChanged.
 */
public class DriverPrivate_Branch_AddAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DriverPrivate_Circuit_JavaBean> mlist = new ArrayList<>();

    public DriverPrivate_Branch_AddAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference, so flag changes made on the list show after a notify. A null list is
     * treated as empty.
     */
    public void setMlist(ArrayList<DriverPrivate_Circuit_JavaBean> mlist) {
        this.mlist = mlist == null ? new ArrayList<DriverPrivate_Circuit_JavaBean>() : mlist;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.driverprivate_branch_addadapter_item, parent, false);
            holder.tv_chn = (TextView) convertView.findViewById(R.id.tv_chn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DriverPrivate_Circuit_JavaBean bean = mlist.get(position);
        holder.tv_chn.setText(bean.getChn());
        // Both branches set colour and background, because a recycled cell may carry the other
        // state.
        if (bean.isSelect()) {
            holder.tv_chn.setTextColor(context.getResources().getColor(R.color.xin_text1));
            holder.tv_chn.setBackground(context.getResources().getDrawable(R.drawable.act_pricon_select_item));
        } else {
            holder.tv_chn.setTextColor(context.getResources().getColor(R.color.xin_text2));
            holder.tv_chn.setBackground(context.getResources().getDrawable(R.drawable.act_pricvon_item));
        }
        // setBackground can replace padding with the drawable's own, so padding is set again.
        holder.tv_chn.setPadding(0, 10, 0, 10);
        return convertView;
    }

    class ViewHolder {
        TextView tv_chn;
    }
}
