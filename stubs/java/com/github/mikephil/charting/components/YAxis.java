/*
 * Stand-in for MPAndroidChart 3.0.x (not served): a y axis (left or right). Its labels are about
 * labelCount round values (steps of 1, 2 or 5 times a power of ten) covering the data, starting
 * at the minimum set with setAxisMinimum when there is one.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency dependency;
    private boolean customMinimum;
    private float minimumValue;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        minimumValue = min;
    }

    @Override
    public void computeAxis(float dataMin, float dataMax) {
        float min = customMinimum ? minimumValue : dataMin;
        float max = Math.max(dataMax, min);
        if (max == min) {
            if (!customMinimum) {
                min -= 1;
            }
            max += 1;
        }
        int count = Math.max(2, getLabelCount());
        double step = niceStep((max - min) / (count - 1));
        double first = customMinimum ? min : Math.floor(min / step) * step;
        int steps = Math.max(1, (int) Math.ceil((max - first) / step - 1e-6));
        entries = new float[steps + 1];
        for (int i = 0; i <= steps; i++) {
            entries[i] = (float) (first + i * step);
        }
        axisMinimum = entries[0];
        axisMaximum = entries[steps];
        decimals = decimalsFor(step);
    }

    private static double niceStep(double raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        double nice = normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10;
        return nice * magnitude;
    }
}
