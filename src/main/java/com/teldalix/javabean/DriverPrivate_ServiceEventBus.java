/*
 * Carries one int flag, fixed at construction and read through getI.
 */
package com.teldalix.javabean;

public class DriverPrivate_ServiceEventBus {
    private int i; //0 保存  1 提交
    public DriverPrivate_ServiceEventBus(int i) {
        this.i = i;
    }
    public int getI() {return i;
    }
}
