/*
 * Formats a double with at least one integer digit and exactly two decimals, e.g. 3.456 becomes
 * "3.46".
 */
package com.teldalix.utils;

import java.text.DecimalFormat;

public class DecFramValue {
    public static String Total(double price) {
        DecimalFormat df = new DecimalFormat("############0.00");
        return df.format(price);
    }
}
