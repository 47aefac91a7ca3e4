/*
 * Stand-in for MPAndroidChart 3.0.x (not served): the chart's description text. This stand-in has
 * no description text to draw; the app only switches it off.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
