package com.teldalix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page per fragment in list order. The list is
 * kept by reference, so it must be filled before the adapter is handed to the ViewPager.
 * A page the pager lets go (further than its offscreen limit) is removed, so its fragment is
 * destroyed with its view and created again when it comes back: the pages register on EventBus
 * with their views and unregister in onDestroy.
 */
public class Act_BuyerHome_PagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> frags;

    public Act_BuyerHome_PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The manager must be the one given to the constructor (the callers pass the same one); only
     * the fragment list is kept.
     */
    public void setFrags(FragmentManager fm, List<Fragment> frags) {
        this.frags = frags;
    }

    @Override
    public Fragment getItem(int position) {
        return frags.get(position);
    }

    @Override
    public int getCount() {
        // No pages until setFrags has been called.
        return frags == null ? 0 : frags.size();
    }
}
