/*
 * Has no fields or methods; its only member is an explicit public no-argument constructor.
 */
package com.teldalix.javabean;

/**
 * desc：订单信息
 *
 */

public class DriverPrivateOrder_Apilay {

    public DriverPrivateOrder_Apilay() {
    }
}
