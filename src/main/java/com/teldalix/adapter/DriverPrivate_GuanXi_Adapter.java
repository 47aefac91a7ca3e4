/*
 * Fills a contact list with two kinds of rows from one list of friend beans: rows whose type is
 * "company" and rows whose type is "friends". The caller passes the list in through
 * setMyFriendsJavaBeen_Arr. getView then binds each row through a cached ViewHolder, and the row
 * type decides the section header, certification badge, status line, names and avatar. Company
 * rows are expected at the front of the list, because their header is drawn only at position 0 and
 * the friends header goes at the index given by getCompanyfriends_count.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalix.android_driver.R;
import com.teldalix.javabean.MyFriendsJavaBean;
import com.teldalix.utils.Driverprivate_Role;

import java.util.ArrayList;

public class DriverPrivate_GuanXi_Adapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter keeps the caller's list reference, so later edits to that list show on the next
     * redraw; it must be set before the list view calls getCount, which calls size() on it.
     */
    private ArrayList<MyFriendsJavaBean> myFriendsJavaBeen_Arr;

    public DriverPrivate_GuanXi_Adapter(Context context){
        this.context=context;
    }

    public void setMyFriendsJavaBeen_Arr(ArrayList<MyFriendsJavaBean> myFriendsJavaBeen_Arr) {
        this.myFriendsJavaBeen_Arr = myFriendsJavaBeen_Arr;
    }

    @Override
    public int getCount() {
        return myFriendsJavaBeen_Arr.size();
    }

    @Override
    public Object getItem(int position) {
        return myFriendsJavaBeen_Arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its child views looked up once; the holder is stored as the
        // view tag, so a recycled row skips findViewById.
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.driverprivate_guanxi_linkman_listview_item,parent,false);
            holder=new ViewHolder();
            holder.user_name = (TextView) convertView.findViewById(R.id.driverprivate_linkman_username);
            holder.head_img = (ImageView) convertView.findViewById(R.id.driverprivate_linkman_headimg);
            holder.vip_img=(ImageView) convertView.findViewById(R.id.driverprivate_myfriends_item_certification);
            holder.company_name = (TextView) convertView.findViewById(R.id.driverprivate_linkman_companyname);
            holder.roleOrstatus = (TextView) convertView.findViewById(R.id.driverprivate_linkman_roleOrstatus);
            holder.friendstype=(TextView) convertView.findViewById(R.id.driverprivate_linkman_friendstype);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }
        // getType must be non-null, since equals is called on its result.
        if(myFriendsJavaBeen_Arr.get(position).getType().equals("company")){
          // The company section header shows only on the first row: with two company rows,
          // position 0 shows it and position 1 hides it. Both branches set visibility because a
          // recycled row keeps its old state.
          if(position==0){
              holder.friendstype.setVisibility(View.VISIBLE);
              holder.friendstype.setText("挂靠企业");
          }else {
              holder.friendstype.setVisibility(View.GONE);
          }
            holder.roleOrstatus.setVisibility(View.GONE);
            // TextUtils.isEmpty covers both null and "", so the badge shows only when verify_phase
            // is exactly "SUCCESS".
            if(!TextUtils.isEmpty(myFriendsJavaBeen_Arr.get(position).getVerify_phase())) {
                if(myFriendsJavaBeen_Arr.get(position).getVerify_phase().equals("SUCCESS")){
                    holder.vip_img.setVisibility(View.VISIBLE);
                }else {
                    holder.vip_img.setVisibility(View.GONE);
                }
            }else {
                holder.vip_img.setVisibility(View.GONE);
            }
            holder.company_name.setVisibility(View.VISIBLE);
            holder.company_name.setText(myFriendsJavaBeen_Arr.get(position).getFull_name());
            holder.user_name.setText(myFriendsJavaBeen_Arr.get(position).getReal_name());
            // Glide loads the avatar center-cropped with a fade-in and caches it on disk; if
            // loading fails it shows the default head image.
            Glide
                    .with(context)
                    .load(myFriendsJavaBeen_Arr.get(position).getPhoto_url())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .error(R.drawable.imageviewtouxiang)
                    .into(holder.head_img);

        } else if(myFriendsJavaBeen_Arr.get(position).getType().equals("friends")) {
            // The friends header goes on the row whose index, as text, equals
            // getCompanyfriends_count. With "2" it lands on position 2, the first friend after two
            // company rows; with "0" it lands on position 0.
            if((position+"").equals(myFriendsJavaBeen_Arr.get(position).getCompanyfriends_count())){
                holder.friendstype.setVisibility(View.VISIBLE);
                holder.friendstype.setText("我的好友");
            }else {
                holder.friendstype.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(myFriendsJavaBeen_Arr.get(position).getVerify_phase())){
                if(myFriendsJavaBeen_Arr.get(position).getVerify_phase().equals("SUCCESS")){
                    holder.vip_img.setVisibility(View.VISIBLE);
                }else {
                    holder.vip_img.setVisibility(View.GONE);
                }
            }else {
                holder.vip_img.setVisibility(View.GONE);
            }
            holder.roleOrstatus.setVisibility(View.VISIBLE);
            // A status of the string "false" shows the invited-pending text; any other status
            // shows the role label that Driverprivate_Role.Role builds from getRole. getStatus
            // must not be null.
            if(myFriendsJavaBeen_Arr.get(position).getStatus().equals("false")){
                holder.roleOrstatus.setText("已邀请,待上线");
            }else {
                holder.roleOrstatus.setText(Driverprivate_Role.Role(myFriendsJavaBeen_Arr.get(position).getRole()));
            }
            // Only a null full name hides the company line; an empty one still shows it, blank.
            if(myFriendsJavaBeen_Arr.get(position).getFull_name()!=null){
                holder.company_name.setVisibility(View.VISIBLE);
                holder.company_name.setText(myFriendsJavaBeen_Arr.get(position).getFull_name());
            }else {
                holder.company_name.setVisibility(View.GONE);
            }
            // Friend names longer than four characters are cut to their first four, so a
            // six-character name shows only four; length counts UTF-16 units.
            if(myFriendsJavaBeen_Arr.get(position).getReal_name().length()>4){
                String name_sub=myFriendsJavaBeen_Arr.get(position).getReal_name().substring(0,4);
                holder.user_name.setText(name_sub);
            }else {
                holder.user_name.setText(myFriendsJavaBeen_Arr.get(position).getReal_name());
            }

            Glide
                    .with(context)
                    .load(myFriendsJavaBeen_Arr.get(position).getPhoto_url())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .error(R.drawable.imageviewtouxiang)
                    .into(holder.head_img);
        }

        return convertView;
    }

    /**
     * Holds one row's child views so getView can reach them from the tag without searching the
     * layout again.
     */
    private class ViewHolder{
        private ImageView head_img , vip_img;
        private TextView user_name, company_name, roleOrstatus,friendstype;
    }
}
