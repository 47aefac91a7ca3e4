/*
 * Backs a ViewPager of full-screen images. When the pager asks for a page at a position, a fresh
 * PhotoView is made and Glide fills it from that URL. The same view is returned as the page's key,
 * and it is removed from the container when the pager drops it.
 */
package com.teldalix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable full-screen page per image URL, in list order.
 */
public class ImageBrowseViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> imgurl_arr;

    /**
     * A null list (no "imgurl_arr" extra) gives an empty pager.
     */
    public ImageBrowseViewPagerAdapter(Context context, List<String> imgurl_arr) {
        this.context = context;
        this.imgurl_arr = imgurl_arr == null ? new ArrayList<String>() : imgurl_arr;
    }

    @Override
    public int getCount() {
        return imgurl_arr.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the PhotoView itself, so a view matches its page only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(context);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Glide.with(context).load(imgurl_arr.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(photoView);
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
