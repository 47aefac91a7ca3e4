/*
 * Carries one id string, set once in the constructor and readable only through getId.
 */
package com.teldalix.javabean;

/**
 * describe：点击管理跳转流水
 */

public class DriverPrivate_Account_Order_From {

    private String id;

    public DriverPrivate_Account_Order_From(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
