/*
 * Feeds a grid with one cell per string, shown as given, so callers must build the display text
 * beforehand; getView inflates the cell layout only for new cells and keeps its TextView in a
 * ViewHolder tag.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.android_driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared grid adapter of the order detail screens: one cell per ready-made text line, e.g. a
 * product attribute as "name value unit".
 */
public class DriverPrivate_Order_TongYongAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 before setMlist is called.
     */
    private List<String> mlist = new ArrayList<>();

    public DriverPrivate_Order_TongYongAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference. A null list is treated as empty.
     */
    public void setMlist(List<String> mlist) {
        this.mlist = mlist == null ? new ArrayList<String>() : mlist;
    }

    @Override
    public int getCount() {
        // Reads the current list on each call, so changes to the caller's list show after
        // notifyDataSetChanged.
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder in its tag, which saves inflating and
        // findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.driverprivate_order_tongyongadapter_item, parent, false);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_item.setText(mlist.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tv_item;
    }
}
