package com.teldalix.driver_view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView for nesting inside another scrolling or swiping container (a ViewPager page, a
 * refresh layout): from the first touch of a gesture on, the parents are asked not to intercept,
 * so the whole gesture scrolls this list. The request ends with the gesture.
 */
public class DisInterceptNestedRecyclerView extends RecyclerView {

    public DisInterceptNestedRecyclerView(Context context) {
        super(context);
    }

    public DisInterceptNestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
