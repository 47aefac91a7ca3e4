/*
 * Stand-in for SmartRefreshLayout 1.0.x (not served): a layout around one content view (a list)
 * with a text header above it and a text footer below it. Pulling down while the content is at
 * its top opens the header and, when let go past the header's height, calls onRefresh; pulling up
 * while the content is at its bottom does the same with the footer and onLoadmore. finishRefresh
 * and finishLoadmore close them again; autoRefresh opens the header and calls onRefresh by code.
 * A pull is taken even from a child that asked its parents not to intercept.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int PULLING_DOWN = 1;
    private static final int PULLING_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;
    /** A pull moves the header by half the finger's travel. */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;

    private final TextView header;
    private final TextView footer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private int state = IDLE;
    private float downX;
    private float downY;
    private float pullStartY;
    /** How far the content is moved: above 0 the header shows, below 0 the footer. */
    private int offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = makeBar(context, "下拉刷新");
        footer = makeBar(context, "上拉加载更多");
        addView(header);
        addView(footer);
    }

    private static TextView makeBar(Context context, String text) {
        TextView bar = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        bar.setPadding(padding, padding, padding, padding);
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.GRAY);
        bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.setText(text);
        bar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return bar;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    /**
     * Schedules a refresh on the main thread, so a listener set right after this call is the one
     * that runs. Returns false when a refresh or load-more is already under way.
     */
    @Override
    public boolean autoRefresh() {
        if (state != IDLE) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == IDLE) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            header.setText("刷新完成");
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (state == LOADING) {
            state = IDLE;
            footer.setText("加载完成");
            animateTo(0);
        }
        return this;
    }

    private void startRefresh() {
        state = REFRESHING;
        header.setText("正在刷新...");
        animateTo(header.getMeasuredHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void startLoadmore() {
        state = LOADING;
        footer.setText("正在加载...");
        animateTo(-footer.getMeasuredHeight());
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore();
        }
    }

    private void setOffset(int value) {
        offset = value;
        scrollTo(0, -value);
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.end();
        }
        super.onDetachedFromWindow();
    }

    private boolean isBar(View child) {
        return child == header || child == footer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isBar(child) || child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int barWidth = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int barHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(barWidth, barHeight);
        footer.measure(barWidth, barHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isBar(child) && child.getVisibility() != GONE) {
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }
        header.layout(left, top - header.getMeasuredHeight(), right, top);
        footer.layout(left, bottom, right, bottom + footer.getMeasuredHeight());
    }

    /**
     * A child that asks its parents not to intercept (a list nested for a pager) still gives way
     * to a pull, as in the library: when a move would start one, that request is lifted before the
     * move is dispatched, so the intercept below takes the gesture and the child gets a cancel.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullFor(ev.getX(), ev.getY()) != IDLE) {
            super.requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startsPull(ev.getX(), ev.getY());
            default:
                return false;
        }
    }

    /** Starts a pull when the finger moved mostly up or down and the content can't scroll that way. */
    private boolean startsPull(float x, float y) {
        int pull = pullFor(x, y);
        if (pull == IDLE) {
            return false;
        }
        state = pull;
        pullStartY = y;
        return true;
    }

    /** The pull that the finger at (x, y) would start, or IDLE for none. */
    private int pullFor(float x, float y) {
        if (state != IDLE) {
            return IDLE;
        }
        float dy = y - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(x - downX)) {
            return IDLE;
        }
        if (dy > 0 && !canChildScroll(this, -1, downX, downY)) {
            return PULLING_DOWN;
        } else if (dy < 0 && enableLoadmore && loadmoreListener != null && !canChildScroll(this, 1, downX, downY)) {
            return PULLING_UP;
        }
        return IDLE;
    }

    /** Whether a view under the point (in parent's coordinates) can still scroll in direction. */
    private boolean canChildScroll(ViewGroup parent, int direction, float x, float y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (isBar(child) || child.getVisibility() != VISIBLE) {
                continue;
            }
            float cx = x + parent.getScrollX() - child.getLeft();
            float cy = y + parent.getScrollY() - child.getTop();
            if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) {
                continue;
            }
            if (child.canScrollVertically(direction)) {
                return true;
            }
            if (child instanceof ViewGroup && canChildScroll((ViewGroup) child, direction, cx, cy)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    startsPull(ev.getX(), ev.getY());
                }
                int travel = (int) ((ev.getY() - pullStartY) * DRAG_RATE);
                if (state == PULLING_DOWN) {
                    int headerHeight = header.getMeasuredHeight();
                    setOffset(Math.max(0, Math.min(travel, headerHeight * 2)));
                    header.setText(offset >= headerHeight ? "释放立即刷新" : "下拉刷新");
                } else if (state == PULLING_UP) {
                    int footerHeight = footer.getMeasuredHeight();
                    setOffset(Math.min(0, Math.max(travel, -footerHeight * 2)));
                    footer.setText(-offset >= footerHeight ? "释放立即加载" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (state == PULLING_DOWN) {
                    if (released && offset > 0 && offset >= header.getMeasuredHeight()) {
                        startRefresh();
                    } else {
                        state = IDLE;
                        animateTo(0);
                    }
                } else if (state == PULLING_UP) {
                    if (released && offset < 0 && -offset >= footer.getMeasuredHeight()) {
                        startLoadmore();
                    } else {
                        state = IDLE;
                        animateTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
