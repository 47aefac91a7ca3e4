/*
 * Shows each Driverprivate_phoens item of a caller-supplied list as one RecyclerView row holding
 * an image, which Glide loads from the item's photo URL. Row taps are forwarded to a RecOnClick
 * listener. The constructor keeps the list reference as given, so item count and binding follow
 * any later changes the caller makes to that list.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.teldalix.android_driver.R;
import com.teldalix.javabean.Driverprivate_phoens;

import java.util.ArrayList;

public class Driverprivate_AccomplishAdapter extends RecyclerView.Adapter<Driverprivate_AccomplishAdapter.DVViewHole>{

    private ArrayList<Driverprivate_phoens> list;

    private Context context;

    public Driverprivate_AccomplishAdapter(ArrayList<Driverprivate_phoens> list,Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public DVViewHole onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.driverprivate_accomplishadapter,null,false);
        return new DVViewHole(view);
    }

    @Override
    public void onBindViewHolder(DVViewHole holder, final int position) {
        // Glide runs only when the URL is non-null and non-empty; otherwise the image view is left
        // as it is.
        if(!TextUtils.isEmpty(list.get(position).getPhoto_url())){
            Glide.with(context).load(list.get(position).getPhoto_url()).into(holder.imageView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recOnClick!=null){
                    // The position passed is the one captured when this row was bound.
                    recOnClick.Item(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Caches the row's img_url ImageView, looked up once per inflated row.
     */
    class DVViewHole extends RecyclerView.ViewHolder{
        ImageView imageView;
        public DVViewHole(View itemView) {
            super(itemView);
            imageView= (ImageView) itemView.findViewById(R.id.img_url);
        }
    }


    //RecyclerView框的点击事件

    public RecOnClick recOnClick;

    /**
     * Replaces the listener; passing null turns tap reporting off.
     */
    public void setRecOnClick(RecOnClick recOnClick) {
        this.recOnClick = recOnClick;
    }

    public interface RecOnClick{
        //在需要传值的时候在括号内添加就可以了
        void Item(View v,int position);

    }
}
