/*
 * Stand-in for MPAndroidChart 3.0.x (not served): what the x and y axes share: the label count,
 * grid and axis lines, and the formatter that turns each label position into its text. The chart
 * calls computeAxis with its data's range to get the axis range and label positions.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private int labelCount = 6;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private final int gridColor = Color.LTGRAY;
    private final int axisLineColor = Color.GRAY;

    protected float axisMinimum;
    protected float axisMaximum;
    /** The values at which labels (and grid lines) are drawn. */
    protected float[] entries = new float[0];
    /** Decimals the default formatter shows, from the spacing of the labels. */
    protected int decimals;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(1, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public int getGridColor() {
        return gridColor;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public float[] getEntries() {
        return entries;
    }

    /** The text of the label at the given position, from the formatter when one is set. */
    public String getFormattedLabel(int index) {
        float value = entries[index];
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    /** Sets the axis range and the label positions for data between dataMin and dataMax. */
    public abstract void computeAxis(float dataMin, float dataMax);

    protected static int decimalsFor(double spacing) {
        return spacing >= 1 || spacing <= 0 ? 0 : (int) Math.ceil(-Math.log10(spacing));
    }
}
