/*
 * Shows a list of RedCard entries in a RecyclerView, one row per card. Each row shows the card's
 * remaining money, a validity range running from its creation time to its validity time, and the
 * sending company's name. The list given to the constructor is kept as the same object, and
 * getItemCount reads its size on every call. Each ViewHolder finds its four TextViews once, and
 * onBindViewHolder only sets their text.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalix.android_driver.R;
import com.teldalix.javabean.RedCard;
import com.teldalix.utils.TimeUtils;

import java.util.ArrayList;

public class DaijinquanAdapter extends RecyclerView.Adapter<DaijinquanAdapter.ViewHolder> {

    private Context context;
    private ArrayList<RedCard> datas;

    public DaijinquanAdapter(Context context, ArrayList<RedCard> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_daijinquan, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RedCard redCard = datas.get(position);
        holder.tvMoney.setText(redCard.getMoney_remain());
        // Builds the range as "start-end": each timestamp goes through TimeUtils.GTMToLocal and
        // then TimeUtils.times2 before the two are joined with a hyphen.
        holder.tvUseTime.setText(TimeUtils.times2(TimeUtils.GTMToLocal(redCard.getTime_creation())) + "-"+TimeUtils.times2(TimeUtils.GTMToLocal(redCard.getTime_validity())));
        holder.tvCompany.setText(redCard.getSend_company_name());
        // Both company views are given the same sender company name.
        holder.tvCompanyUse.setText(redCard.getSend_company_name());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Finds the four TextViews once when the row is created, so that binding a row only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMoney;
        private TextView tvCompany;
        private TextView tvUseTime;
        private TextView tvCompanyUse;

        public ViewHolder(View view) {
            super(view);
            tvMoney = (TextView) view.findViewById(R.id.tv_money);
            tvCompany = (TextView) view.findViewById(R.id.tv_company);
            tvUseTime = (TextView) view.findViewById(R.id.tv_use_time);
            tvCompanyUse = (TextView) view.findViewById(R.id.tv_company_use);
        }
    }
}
