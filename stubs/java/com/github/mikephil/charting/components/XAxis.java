/*
 * Stand-in for MPAndroidChart 3.0.x (not served): the x axis. It spans the data's x values and
 * puts its labels at labelCount evenly spaced positions from the first x to the last.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    @Override
    public void computeAxis(float dataMin, float dataMax) {
        int count = getLabelCount();
        if (dataMax <= dataMin || count < 2) {
            axisMinimum = dataMin - 0.5f;
            axisMaximum = dataMin + 0.5f;
            entries = new float[] {dataMin};
            decimals = 0;
            return;
        }
        axisMinimum = dataMin;
        axisMaximum = dataMax;
        float spacing = (dataMax - dataMin) / (count - 1);
        entries = new float[count];
        for (int i = 0; i < count; i++) {
            entries[i] = dataMin + i * spacing;
        }
        decimals = decimalsFor(spacing);
    }
}
