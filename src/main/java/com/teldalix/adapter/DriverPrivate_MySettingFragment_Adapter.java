/*
 * Shows the user's trucks as cards in a RecyclerView, followed by one extra trailing item whose
 * card is hidden. Each truck card shows plate, type, load and length, and the default truck gets
 * its own background and label. A coloured call to action shows how complete the truck's
 * information is, as a percentage. Taps on any item, the trailing one included, go to the
 * registered RecItemOnClick with the layout position; setMlist must be called before the list is
 * shown.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.javabean.DriverPrivate_TruckArr;
import com.teldalix.utils.Other_Util;

import java.util.ArrayList;

public class DriverPrivate_MySettingFragment_Adapter extends RecyclerView.Adapter<DriverPrivate_MySettingFragment_Adapter.ViewHolder> {
    private Context context;
    private ArrayList<DriverPrivate_TruckArr> mlist;

    public ArrayList<DriverPrivate_TruckArr> getMlist() {
        return mlist;
    }

    public void setMlist(ArrayList<DriverPrivate_TruckArr> mlist) {
        this.mlist = mlist;
    }

    public DriverPrivate_MySettingFragment_Adapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.driverprivate_mysettingfragment_adapter_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // the extra last item has no truck behind it, so its card is hidden
        if (position == mlist.size()) {
            holder.lin_background.setVisibility(View.GONE);
        } else {
            holder.lin_background.setVisibility(View.VISIBLE);
            holder.tv_plate.setText(mlist.get(position).getNumber());
            // getcarType returns an array, and only its first element is shown as the type text.
            holder.tv_type.setText("类型：" + Other_Util.getcarType(mlist.get(position).getType())[0]);
            holder.tv_load.setText("载重：" + mlist.get(position).getWeight() + "吨");
            // Putting "" first means a null length does not throw here; an empty length shows the
            // no-length text instead of a number with a metre unit.
            if ("".equals(mlist.get(position).getLongg())) {
                holder.tv_long.setText("长度：无");
            } else {
                holder.tv_long.setText("长度：" + mlist.get(position).getLongg() + "米");
            }
            // Each bind sets both the background and the label, so a recycled card never keeps
            // another truck's default marking.
            if (!mlist.get(position).is_default()) {
                holder.lin_background.setBackground(context.getResources().getDrawable(R.drawable.driverprivate_mysettingadapter_select_no));
                holder.tv_is_default.setText("");
            } else {
                holder.lin_background.setBackground(context.getResources().getDrawable(R.drawable.driverprivate_mysettingadapter_select_on));
                holder.tv_is_default.setText("当前使用中");
            }

            // Dividing by 8.0 keeps the result a double: a value of 6 gives 0.75, shown as 75. The
            // int cast on bili * 100 drops any fraction, so 5 shows 62 rather than 62.5.
            double bili = mlist.get(position).getXinxiBili() / 8.0;

            SpannableString spannableString = new SpannableString("车辆信息完善" + (int) (bili * 100) + "%，完善信息有助于向物流公司申请挂靠，立即完善信息");
            // The colour span runs from just after the last full-width comma to the end, so only
            // the closing call to action is tinted, not the text after the first comma.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#56C8CE")), spannableString.toString().lastIndexOf("，") + 1, spannableString.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvXinxiBili.setText(spannableString);
        }


        // The listener is attached on every bind, including the hidden trailing item, so the
        // callback can receive a position equal to the truck count.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recItemOnClick != null) {
                    int pos = holder.getLayoutPosition();
                    recItemOnClick.ItemOnClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // For any list size below Integer.MAX_VALUE the condition is false, so the count is the
        // truck count plus one for the trailing item; three trucks give four items.
        return (mlist.size() >= mlist.size() + 1) ? mlist.size() : mlist.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_background;
        TextView tv_plate, tv_is_default, tv_type, tv_load, tv_long, tvXinxiBili;

        public ViewHolder(View itemView) {
            super(itemView);
            lin_background = (LinearLayout) itemView.findViewById(R.id.lin_background);
            tv_plate = (TextView) itemView.findViewById(R.id.tv_plate);
            tv_is_default = (TextView) itemView.findViewById(R.id.tv_is_default);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_load = (TextView) itemView.findViewById(R.id.tv_load);
            tv_long = (TextView) itemView.findViewById(R.id.tv_long);
            tvXinxiBili = (TextView) itemView.findViewById(R.id.tv_xinxi_bili);
        }
    }

    public void setRecTextViewOnClick(RecTextViewOnClick recTextViewOnClick) {
        this.recTextViewOnClick = recTextViewOnClick;
    }

    public RecTextViewOnClick recTextViewOnClick;

    public interface RecTextViewOnClick {
        void TextViewOnClick(View view, int position);
    }

    public interface RecItemOnClick {
        void ItemOnClick(View view, int position);
    }

    /**
     * Registers the item tap callback; until it is set, taps are ignored.
     */
    public void setRecItemOnClick(RecItemOnClick recItemOnClick) {
        this.recItemOnClick = recItemOnClick;
    }

    public RecItemOnClick recItemOnClick;
}
