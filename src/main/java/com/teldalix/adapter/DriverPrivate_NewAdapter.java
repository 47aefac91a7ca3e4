/*
 * Lists incoming requests, either a friend request or a company's invitation to affiliate, and
 * lets the user accept those not yet accepted. getView binds each row through a cached holder. The
 * request type picks the hint text and whether the nickname and badge show; the status picks
 * between a disabled accepted label and an active button. Taps on an active button go to the
 * registered OnClickItemTextView with the row position, and the caller does the accepting.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalix.android_driver.R;
import com.teldalix.javabean.NewFriendsJavaBean;

import java.util.ArrayList;

public class DriverPrivate_NewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NewFriendsJavaBean> newFriendsJavaBean_Arr;

    public DriverPrivate_NewAdapter(Context context){
        this.context=context;
    }

    /**
     * Stores the caller's list itself; it must be set before getCount is called.
     */
    public void setNewFriendsJavaBean_Arr(ArrayList<NewFriendsJavaBean> newFriendsJavaBean_Arr) {
        this.newFriendsJavaBean_Arr = newFriendsJavaBean_Arr;
    }

    @Override
    public int getCount() {
        return newFriendsJavaBean_Arr.size();
    }

    @Override
    public Object getItem(int position) {
        return newFriendsJavaBean_Arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnClickItemTextView(OnClickItemTextView onClickItemTextView) {
        this.onClickItemTextView = onClickItemTextView;
    }

    /**
     * Optional callback for the accept button; while it is null, taps on the button do nothing.
     */
    public OnClickItemTextView onClickItemTextView;

    public interface OnClickItemTextView{
        void Item(View view, int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder1 holder;
        // Child views are looked up once per new row and reused through the tag afterwards.
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.driverprivate_guanxi_newfrieds_listview_item,parent,false);
            holder=new ViewHolder1();
            holder.head_img=(ImageView) convertView.findViewById(R.id.driverprivate_newfriends_item_headimg);
            holder.vip_img=(ImageView) convertView.findViewById(R.id.driverprivate_newfriends_item_certification);
            holder.real_name=(TextView) convertView.findViewById(R.id.driverprivate_newfriends_item_name);
            holder.hinttext=(TextView) convertView.findViewById(R.id.driverprivate_newfriends_item_hint);
            holder.nick_name=(TextView) convertView.findViewById(R.id.driverprivate_newfriends_item_companyname);
            holder.operation=(TextView) convertView.findViewById(R.id.driverprivate_newfriends_item_operate);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder1) convertView.getTag();
        }

            holder.real_name.setText(newFriendsJavaBean_Arr.get(position).getReal_name());
            // getType and getStatus must be non-null, as equals is called on both.
            if (newFriendsJavaBean_Arr.get(position).getType().equals("FRIEND")) {
                holder.hinttext.setText("请求添加你为好友");
                // An accepted request shows a grey label and is made unclickable;
                // setClickable(false) is what blocks taps, since a recycled button may still carry
                // a listener from an earlier row.
                if (newFriendsJavaBean_Arr.get(position).getStatus().equals("ACCEPT")){
                    holder.operation.setText("已同意");
                    holder.operation.setBackgroundResource(R.drawable.newfriends_operateshape4);
                    holder.operation.setClickable(false);
                } else {
                    holder.operation.setText("同意");
                    holder.operation.setBackgroundResource(R.drawable.newfriends_operateshape2);
                    holder.operation.setClickable(true);
                    // Each bind of a pending row replaces the listener, which captures this bind's
                    // position, so it reports the row currently shown.
                    holder.operation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickItemTextView != null) {
                                onClickItemTextView.Item(v, position);
                            }
                        }
                    });
                }
                // Friend requests hide the nickname line and certification badge, and invite rows
                // turn them back on, so both branches set them for recycled rows.
                holder.nick_name.setVisibility(View.GONE);
                holder.vip_img.setVisibility(View.GONE);
            } else if (newFriendsJavaBean_Arr.get(position).getType().equals("COMPANY_INVITE")) {
                holder.hinttext.setText("邀请你成为挂靠车辆");
                if (newFriendsJavaBean_Arr.get(position).getStatus().equals("ACCEPT")){
                    holder.operation.setText("已挂靠");
                    holder.operation.setBackgroundResource(R.drawable.newfriends_operateshape4);
                    holder.operation.setClickable(false);
                } else {
                    holder.operation.setText("挂靠");
                    holder.operation.setBackgroundResource(R.drawable.newfriends_operateshape1);
                    holder.operation.setClickable(true);
                    holder.operation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onClickItemTextView != null) {
                                onClickItemTextView.Item(v, position);
                            }
                        }
                    });
                }
                holder.nick_name.setVisibility(View.VISIBLE);
                holder.vip_img.setVisibility(View.VISIBLE);
                // For invites, the nickname fills the second line, which friend rows leave hidden.
                holder.nick_name.setText(newFriendsJavaBean_Arr.get(position).getNick_name());
            }
            // The avatar is loaded for every row type, center-cropped and disk-cached, with the
            // default head image on failure.
            Glide
                    .with(context)
                    .load(newFriendsJavaBean_Arr.get(position).getPhoto_url())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .error(R.drawable.imageviewtouxiang)
                    .into(holder.head_img);
        return convertView;
    }

    /**
     * Holds one row's child views for reuse through the view tag.
     */
    class ViewHolder1{
        private ImageView head_img , vip_img;
        private TextView real_name, nick_name, hinttext, operation;
    }
}
