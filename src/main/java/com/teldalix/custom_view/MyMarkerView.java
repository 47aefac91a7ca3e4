/*
 * Builds the marker's label in code instead of relying on the layout: a padded, centred TextView
 * with 12 sp white text on a rounded background. The chart calls refreshContent with the touched
 * entry before drawing the marker, and getOffset then shifts the drawn marker relative to the
 * point.
 */
package com.teldalix.custom_view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import com.teldalix.android_driver.R;

/**
 * Marker of the order amount line chart: a small label, centred above the touched point, showing
 * that point's amount with two decimals. The label is added to the given layout's root.
 */
public class MyMarkerView extends MarkerView {

    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = new TextView(context);
        // dp sizes are converted by screen density, e.g. 8 dp on a 2.0-density screen is 16 px;
        // the int cast truncates.
        int padH = dp(context, 8);
        int padV = dp(context, 4);
        tvContent.setPadding(padH, padV, padH, padV);
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvContent.setTextColor(context.getResources().getColor(R.color.white));
        GradientDrawable background = new GradientDrawable();
        background.setColor(context.getResources().getColor(R.color.xin_background));
        background.setCornerRadius(dp(context, 4));
        tvContent.setBackgroundDrawable(background);
        // The label goes into the inflated layout's first child when that is a ViewGroup,
        // otherwise into the marker itself.
        ViewGroup root = getChildCount() > 0 && getChildAt(0) instanceof ViewGroup ? (ViewGroup) getChildAt(0) : this;
        root.addView(tvContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Two decimals with no thousands separators, e.g. a y of 3.14159 shows as 3.14.
        tvContent.setText(Utils.formatNumber(e.getY(), 2, false));
        // The base call measures and lays out the marker, so the text is set first for the size to
        // fit it.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centred horizontally on the point, just above it.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
