package com.teldalix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.javabean.DrverPrivate_All_Gongsi;

import java.util.List;

/**
 * Rows of the company filter drop-down: the company name and, when the server sent one, its
 * order count. A tap on a row is reported through ListViewTextView with the row's position.
 */
public class Driverprivate_Account_Adapter extends BaseAdapter {

    private List<DrverPrivate_All_Gongsi> list;
    private Context context;
    private ListViewTextView listViewTextView;

    public Driverprivate_Account_Adapter(List<DrverPrivate_All_Gongsi> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setListViewTextView(ListViewTextView listViewTextView) {
        this.listViewTextView = listViewTextView;
    }

    /** Called with the tapped row and its position in the list. */
    public interface ListViewTextView {
        void TextViewItem(View view, int postion);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.driverprivate_account_adapter_item, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DrverPrivate_All_Gongsi gongsi = list.get(position);
        holder.tv_name.setText(gongsi.getName());
        // The prepended "全部公司" entry has no sum, so its count stays hidden.
        if (!TextUtils.isEmpty(gongsi.getSum())) {
            holder.tv_sum.setVisibility(View.VISIBLE);
            holder.tv_sum.setText("(" + gongsi.getSum() + ")");
        } else {
            holder.tv_sum.setVisibility(View.GONE);
        }

        // The whole row is the touch target; the listener gets this row's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listViewTextView != null) {
                    listViewTextView.TextViewItem(v, position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_sum;
    }
}
