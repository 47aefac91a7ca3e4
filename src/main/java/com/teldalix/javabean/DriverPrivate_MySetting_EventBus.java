/*
 * Carries one DriverPrivate_TruckArr from the constructor; the field is package-private, so code
 * in the same package can still replace it.
 */
package com.teldalix.javabean;

/**
 * describe：我的页面修改完资料后立即得到车辆数组
 */

public class DriverPrivate_MySetting_EventBus {
    DriverPrivate_TruckArr driverPrivate_truckArr;

    public DriverPrivate_MySetting_EventBus(DriverPrivate_TruckArr driverPrivate_truckArr) {
        this.driverPrivate_truckArr = driverPrivate_truckArr;
    }

    public DriverPrivate_TruckArr getDriverPrivate_truckArr() {
        return driverPrivate_truckArr;
    }
}
