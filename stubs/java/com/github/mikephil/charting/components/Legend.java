/*
 * Stand-in for MPAndroidChart 3.0.x (not served): the legend, drawn under the chart as one
 * colored square and label per data set while enabled.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
