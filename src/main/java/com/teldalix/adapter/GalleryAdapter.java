/*
 * Drives a RecyclerView whose row 0 is always a header and whose remaining rows each show one
 * GalleryJavaBean, so it reports one more row than the list holds. The header shows the count
 * string and two tabs. isSelect decides which tab is highlighted, and taps on the tabs go to
 * RecyclerOnClickOne and RecyclerOnClickTwo. Each company row loads a logo with Glide, shortens
 * long names and highlights the row whose layout position equals layoutPosition. Tapping a company
 * row stores its position, rebinds every row, then calls OnItemClickListener. The list must be set
 * through setGalleryJavaBeen_Arr before the RecyclerView asks for the item count, since
 * getItemCount reads its size.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teldalix.android_driver.R;
import com.teldalix.javabean.GalleryJavaBean;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/** 公司列表
 */

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    /**
     * Used for the badge views, Glide requests and drawable lookups, so it must outlive the
     * adapter's views.
     */
    private Context mContext=null;
    //头部View
    private View mview;

    /**
     * Returned by getItemViewType for position 0 only; onCreateViewHolder picks the header layout
     * from it.
     */
    private final int TYPE_HEADER = 0;  //头部显示
    private final int TYPE_NORMAL = 1;  //其他item显示

    /**
     * Header tab state read on each header bind: 2 highlights the tv1 tab, 1 highlights the tv2
     * tab, and any other value greys both. It starts at 2.
     */
    private int isSelect=2;

    /**
     * Stays null until setGalleryJavaBeen_Arr is called; row n of the RecyclerView shows index n -
     * 1 of this list.
     */
    private List<GalleryJavaBean> galleryJavaBeen_Arr;

    private LayoutInflater mInflater;


    //头部显示的数量
    private String count;


    /** recycleviewitem点击事件*/
    public interface OnItemClickListener {
        /**
         * position is the layout position including the header, so the first company row reports
         * 1.
         */
        void onItemClick(View view, int position);
    }
    /**
     * Read when a company row is bound; if it is null then, that row gets no click listener.
     */
    public OnItemClickListener mOnItemClickListener;

    public GalleryAdapter(Context context){
        this.mContext=context;
        mInflater = LayoutInflater.from(context);
    }

    public String getCount() {
        return count;
    }

    public int getIsSelect() {
        return isSelect;
    }

    /**
     * Only stores the value; the header shows it the next time it is bound.
     */
    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Shown in tv2_two on the next header bind; nothing is refreshed here.
     */
    public void setCount(String count) {
        this.count = count;
    }


    /**
     * Layout position of the highlighted company row; -1 matches no row, so nothing is highlighted
     * until a tap or setLayoutPosition.
     */
    private int layoutPosition=-1;

    /**
     * Compared with the adapter position, header included, so the first company row is 1. Takes
     * effect on the next bind.
     */
    public void setLayoutPosition(int layoutPosition) {
        this.layoutPosition = layoutPosition;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickListener = mOnItemClickLitener;
    }

    /**
     * Keeps the caller's list itself; later changes to it show after the next notify call.
     */
    public void setGalleryJavaBeen_Arr(List<GalleryJavaBean> galleryJavaBeen_Arr) {
        this.galleryJavaBeen_Arr = galleryJavaBeen_Arr;
    }

    /**
     * 判断当前item是否是HeadView
     * */
    @Override public int getItemViewType(int position) {
        // Position 0 is the header whether or not a header view has been inflated yet.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * 条目个数，包含头部
     */
    @Override
    public int getItemCount() {
        // One extra row for the header: 3 companies give 4 rows, positions 1 to 3 mapping to
        // indices 0 to 2.
        return (null == mview ? galleryJavaBeen_Arr.size()+1 : galleryJavaBeen_Arr.size()+1);
    }

    //头部存在时减去头部所占的位置
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // mview is set when the header holder is created, so from then on the header slot is
        // subtracted: layout position 3 gives list index 2.
        int position = holder.getLayoutPosition();
        return null==mview ? position : position - 1;
    }



    /**
     * 头部和普通条目共用的ViewHolder
     *
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mImg;
        ImageView mCircleImg;
        TextView  mTxt;
        /**
         * The tv2 and tv1 fields are the header's two tabs and are only used when binding the
         * header.
         */
        TextView tv2_one,tv2_two,tv2_three;
        TextView tv1_one,tv1_two,tv1_three;
        Badge badge_num;

        public ViewHolder(View view)
        {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.driverprivate_transportation_recycleview_item_img);
            mCircleImg = (ImageView) view.findViewById(R.id.driverprivate_transportation_recycleview_item_circleimg);
            mTxt = (TextView) view.findViewById(R.id.driverprivate_transportation_recycleview_item_tv);

            tv2_one = (TextView) view.findViewById(R.id.driverprivate_mycenter_systemmessage_tv);
            tv2_two = (TextView) view.findViewById(R.id.driverprivate_transportation_recycleview_count);
            tv2_three= (TextView) view.findViewById(R.id.driverprivate_transportation_recycleview_allcompany);

            tv1_one = (TextView) view.findViewById(R.id.driverprivate_mycenter_systemmessage_tv2);
            tv1_two = (TextView) view.findViewById(R.id.driverprivate_transportation_recycleview_count2);
            tv1_three= (TextView) view.findViewById(R.id.driverprivate_transportation_recycleview_allcompany2);

            //未读消息
            badge_num=new QBadgeView(mContext).bindTarget(view.findViewById(R.id.tv_number));

        }
    }


    /**
     * 加载自定义布局
     *
     */
    @Override
    public  ViewHolder  onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Stays null for any other view type, but getItemViewType only returns the two handled
        // values.
        ViewHolder holder=null;
        if (viewType == TYPE_HEADER) {
            //加载头部布局
            mview = (mInflater.inflate(R.layout.myrecyclerviewtitleview, viewGroup, false));
            holder = new ViewHolder(mview);
        } else if(viewType == TYPE_NORMAL){
            View view = mInflater.inflate(R.layout.driverprivate_transportation_recycleview_item, viewGroup, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    /**
     * 设置自定义布局内部控件与数据
     *
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,final int position) {
        if(getItemViewType(position) == TYPE_HEADER){
            viewHolder.tv2_two.setText(count);
            // Exactly one of the three branches runs, and each one sets both tabs, so a header
            // rebind never keeps stale styling.
            if(getIsSelect() == 2){
                viewHolder.tv1_two.setBackground(mContext.getResources().getDrawable(R.drawable.driverprivate_yun_gallerycompany_selected_style));
                viewHolder.tv1_three.setTextColor(Color.parseColor("#000000"));
                viewHolder.tv2_two.setBackground(null);
                viewHolder.tv2_three.setTextColor(Color.parseColor("#999490"));
            }else if(getIsSelect() == 1){
                viewHolder.tv1_two.setBackground(null);
                viewHolder.tv1_three.setTextColor(Color.parseColor("#999490"));
                viewHolder.tv2_two.setBackground(mContext.getResources().getDrawable(R.drawable.driverprivate_yun_gallerycompany_selected_style));
                viewHolder.tv2_three.setTextColor(Color.parseColor("#000000"));
            }else {
                viewHolder.tv2_two.setBackground(null);
                viewHolder.tv2_three.setTextColor(Color.parseColor("#999490"));
                viewHolder.tv1_two.setBackground(null);
                viewHolder.tv1_three.setTextColor(Color.parseColor("#999490"));
            }

            // Listeners are attached again on every header bind. The position is read at click
            // time, which is 0 for the header.
            viewHolder.tv1_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(recyclerOnClickOne != null){
                        int pos=viewHolder.getLayoutPosition();
                        recyclerOnClickOne.itemonclickone(v,pos);
                    }
                }
            });
            viewHolder.tv2_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(recyclerOnClickTwo !=null){
                        int pos=viewHolder.getLayoutPosition();
                        recyclerOnClickTwo.itemonclicktwo(v,pos);
                    }
                }
            });

        }else{
            // Converts the layout position to a list index by dropping the header slot.
            int pos= getRealPosition(viewHolder);
            Log.i("SQW",""+galleryJavaBeen_Arr.get(pos).getCount());
            GalleryJavaBean galleryJavaBean=galleryJavaBeen_Arr.get(pos);
            //公司logo
            Glide.with(mContext).load(galleryJavaBean.getCompany_logo_url())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .error(R.drawable.default_company_logo)
                    .into(viewHolder.mImg);
            //公司名
            if(galleryJavaBean.getCompany_name().length()>5){
                // Names longer than five characters keep their first five and get "..." appended;
                // a name of exactly five shows whole.
                viewHolder.mTxt.setText(galleryJavaBean.getCompany_name().substring(0, 5)+"...");
            }else {
                viewHolder.mTxt.setText(galleryJavaBean.getCompany_name());
            }
            //如果设置了回调，则设置点击事件
            if (mOnItemClickListener != null)
            {
                // The listener is captured only if one was set before this bind, so setting one
                // later affects only rows bound afterwards.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The tapped position is stored before notifyDataSetChanged so that the
                        // rebind clears the old highlight and draws the new one. The callback then
                        // gets that same layout position.
                        layoutPosition=viewHolder.getLayoutPosition();
                        notifyDataSetChanged();
                        mOnItemClickListener.onItemClick(v,layoutPosition);
                    }
                });
            }

            // Both sides count the header, so tapping the first company row stores 1 and matches
            // position 1 here.
            if(position == layoutPosition){
                //点选效果
                viewHolder.mTxt.setTextColor(Color.parseColor("#000000"));
                viewHolder.mCircleImg.setBackgroundResource(R.drawable.driverprivate_yun_gallerycompany_selected_style);
            }else {
                viewHolder.mTxt.setTextColor(Color.parseColor("#999490"));
                viewHolder.mCircleImg.setBackgroundResource(R.drawable.driverprivate_yun_gallerycompany_unselected_style);
            }
        }
    }

    /**
     * Header tab callbacks; when null, taps on that tab do nothing.
     */
    private RecyclerOnClickOne recyclerOnClickOne;
    private RecyclerOnClickTwo recyclerOnClickTwo;
    public void setRecyclerOnClickOne(RecyclerOnClickOne recyclerOnClickOne) {
        this.recyclerOnClickOne = recyclerOnClickOne;
    }

    public void setRecyclerOnClickTwo(RecyclerOnClickTwo recyclerOnClickTwo) {
        this.recyclerOnClickTwo = recyclerOnClickTwo;
    }

    /**
     * Gets the header's layout position, which is 0.
     */
    public interface RecyclerOnClickOne {
        void itemonclickone(View view, int position);
    }
    public interface RecyclerOnClickTwo {
        void itemonclicktwo(View view, int position);
    }
}
