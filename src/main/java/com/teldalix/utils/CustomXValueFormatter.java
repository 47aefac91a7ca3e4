/*
 * Labels chart X-axis positions with the getMoeth value of the bean's getManagemengs entries. A
 * label appears only at position 0 and at every fifth position (4, 9, 14, ...); every other
 * position gets an empty string.
 */
package com.teldalix.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.teldalix.javabean.DriverPrivate_Order_ManagementJBean;

public class CustomXValueFormatter implements IAxisValueFormatter {

    private DriverPrivate_Order_ManagementJBean bean;

    public CustomXValueFormatter(DriverPrivate_Order_ManagementJBean bean) {
        this.bean = bean;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        String axisValue;
        if (value == 0) {
            axisValue = bean.getManagemengs().get((int) value).getMoeth();
        } else if (((int) value + 1) % 5 == 0) {
            // The index wraps by the list size, e.g. value 9 with 6 entries reads entry 3.
            axisValue = bean.getManagemengs().get((int) value % bean.getManagemengs().size()).getMoeth();
        } else {
            axisValue = "";
        }
        return axisValue;
    }
}
