/*
 * Binds a list of logistics contacts to a RecyclerView, one card per entry showing user name,
 * company, a role label and a photo. The list comes in through setMlist and is read by
 * getItemCount and onBindViewHolder, so it must be set before the adapter is attached. Taps on a
 * card go to the registered RecyclerOnClick, along with the card's current position.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldalix.android_driver.R;
import com.teldalix.custom_view.CircleImageView;
import com.teldalix.javabean.YunShuLogisticsJavaBean;
import com.teldalix.utils.Driverprivate_Role;

import java.util.ArrayList;

public class DriverPrivate_MyLogis_Adapter extends RecyclerView.Adapter<DriverPrivate_MyLogis_Adapter.ViewHolder> {
    private Context context;
    private ArrayList<YunShuLogisticsJavaBean> mlist;

    public RecyclerOnClick getRecyclerOnClick() {
        return recyclerOnClick;
    }

    public void setRecyclerOnClick(RecyclerOnClick recyclerOnClick) {
        this.recyclerOnClick = recyclerOnClick;
    }

    /**
     * Optional tap listener; while it is null, taps on cards do nothing.
     */
    public RecyclerOnClick recyclerOnClick;

    public ArrayList<YunShuLogisticsJavaBean> getMlist() {
        return mlist;

    }

    public void setMlist(ArrayList<YunShuLogisticsJavaBean> mlist) {
        this.mlist = mlist;
    }

    public DriverPrivate_MyLogis_Adapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.driverprivate_mylogis_adapter_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tv_name.setText(mlist.get(position).getUser_name());
        holder.tv_company.setText(mlist.get(position).getCompany_name());
        // Driverprivate_Role.Role turns the raw user role into display text.
        holder.tv_role.setText(Driverprivate_Role.Role(mlist.get(position).getUser_role()));
        // Glide loads the photo straight into the circular image view, with no error image set.
        Glide
                .with(context)
                .load(mlist.get(position).getUser_photo())
                .into(holder.img_photo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time with getLayoutPosition, not taken from the bind
                // argument, so it matches the card's place in the laid-out list even after items
                // move.
                if (recyclerOnClick != null) {
                    int pos = holder.getLayoutPosition();
                    recyclerOnClick.itemonclick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView img_photo;
        TextView tv_company;

        TextView tv_name, tv_role;

        public ViewHolder(View itemView) {
            super(itemView);
            img_photo = (CircleImageView) itemView.findViewById(R.id.img_photo);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_company = (TextView) itemView.findViewById(R.id.tv_company);
            tv_role = (TextView) itemView.findViewById(R.id.tv_role);
        }
    }

    /**
     * Callback for card taps; it receives the tapped view and its layout position.
     */
    public interface RecyclerOnClick {
        void itemonclick(View view, int position);
    }
}
