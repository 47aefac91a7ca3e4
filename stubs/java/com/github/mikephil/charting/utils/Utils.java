/*
 * Stand-in for MPAndroidChart 3.0.x (not served): small helpers of the chart.
 */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.os.Build;

import java.text.NumberFormat;
import java.util.Locale;

public final class Utils {
    private Utils() {
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    /** Chart sizes (line widths, text sizes, radii) are given in dp. */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Formats a number with the given count of decimals, optionally grouping thousands. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setMinimumFractionDigits(digitCount);
        format.setMaximumFractionDigits(digitCount);
        format.setGroupingUsed(separateThousands);
        return format.format(number);
    }
}
