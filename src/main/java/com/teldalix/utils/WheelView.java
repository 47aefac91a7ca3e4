package com.teldalix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldalix.android_driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll wheel picker: a vertical list of texts showing offset*2+1 rows, the middle one between
 * two lines being the selection. The item list is padded with offset empty rows at both ends so
 * the first and last items can reach the middle; the indices onSelected reports count those
 * padding rows, so with an offset of 2 the first real item has index 2. When a scroll ends, the
 * wheel snaps to the nearest row and reports it to the OnWheelViewListener.
 */
public class WheelView extends ScrollView {

    /** Told the selected row each time the wheel comes to rest after a scroll. */
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int ITEM_HEIGHT_DP = 40;
    private static final int CHECK_DELAY_MS = 50;

    private final LinearLayout container;
    private final List<String> items = new ArrayList<>();
    private final int itemHeight;
    private final Paint linePaint = new Paint();
    private int offset = 1;
    private int selectedIndex = 1;
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    /** Polls the scroll position after a touch ends; once it stops changing, snaps and reports. */
    private final Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            int scrollY = getScrollY();
            if (scrollY != lastScrollY) {
                lastScrollY = scrollY;
                postDelayed(this, CHECK_DELAY_MS);
                return;
            }
            int remainder = scrollY % itemHeight;
            int divided = scrollY / itemHeight;
            if (remainder == 0) {
                selectedIndex = divided + offset;
            } else if (remainder > itemHeight / 2) {
                selectedIndex = divided + offset + 1;
                smoothScrollTo(0, scrollY - remainder + itemHeight);
            } else {
                selectedIndex = divided + offset;
                smoothScrollTo(0, scrollY - remainder);
            }
            refreshItemColors();
            if (onWheelViewListener != null && selectedIndex < items.size()) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics());
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linePaint.setColor(getResources().getColor(R.color.views_wheel_line));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    /** Rows shown above and below the selection; set before setItems. */
    public void setOffset(int offset) {
        this.offset = Math.max(offset, 0);
        selectedIndex = this.offset;
    }

    /** Replaces the items; the first one is selected (index offset), without a callback. */
    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        container.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            tv.setSingleLine(true);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setGravity(Gravity.CENTER);
            tv.setText(item);
            container.addView(tv);
        }
        selectedIndex = offset;
        lastScrollY = 0;
        scrollTo(0, 0);
        refreshItemColors();
        requestLayout();
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always exactly offset*2+1 rows tall.
        int height = itemHeight * (offset * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int middle = (t + itemHeight / 2) / itemHeight + offset;
        if (middle != selectedIndex) {
            selectedIndex = middle;
            refreshItemColors();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            removeCallbacks(scrollChecker);
            postDelayed(scrollChecker, CHECK_DELAY_MS);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The two lines around the selection stay in place while the rows scroll under them.
        float top = getScrollY() + itemHeight * offset;
        float bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollChecker);
        super.onDetachedFromWindow();
    }

    private void refreshItemColors() {
        int black = getResources().getColor(R.color.text_black);
        int gray = getResources().getColor(R.color.text_gray);
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == selectedIndex ? black : gray);
        }
    }
}
