/*
 * Stand-in for android-viewbadger's BadgeView (not served): a small red rounded TextView shown
 * over a corner of a target view. The target is put, in its place in its parent and with its
 * layout params, into a FrameLayout that also holds its badges. A badge starts hidden; show()
 * shows it with its text.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int position = POSITION_TOP_RIGHT;
    private int marginHorizontal;
    private int marginVertical;

    public BadgeView(Context context, View target) {
        super(context);
        int padding = dp(5);
        marginHorizontal = padding;
        marginVertical = padding;
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        setPadding(padding, 0, padding, 0);
        float[] radii = new float[8];
        Arrays.fill(radii, dp(8));
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
        background.getPaint().setColor(Color.RED);
        setBackground(background);
        setVisibility(GONE);
        if (target != null) {
            attachTo(target);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The FrameLayout a target is moved into, with its badges over it. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }

    /** Wraps target in a BadgeContainer (once per target) and adds this badge to it. */
    private void attachTo(View target) {
        ViewParent parent = target.getParent();
        FrameLayout container;
        if (parent instanceof BadgeContainer) {
            container = (FrameLayout) parent;
        } else {
            container = new BadgeContainer(getContext());
            if (parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                int index = group.indexOfChild(target);
                group.removeView(target);
                group.addView(container, index, target.getLayoutParams());
            }
            container.addView(target, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        container.addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        applyPosition();
    }

    /** One of the POSITION_ constants: the corner (or the centre) of the target to show at. */
    public void setBadgePosition(int position) {
        this.position = position;
        applyPosition();
    }

    /** The badge's distance in pixels from the target's sides and from its top or bottom. */
    public void setBadgeMargin(int horizontal, int vertical) {
        marginHorizontal = horizontal;
        marginVertical = vertical;
        applyPosition();
    }

    private void applyPosition() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        switch (position) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case POSITION_CENTER:
                params.gravity = Gravity.CENTER;
                break;
            default:
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
        }
        params.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
