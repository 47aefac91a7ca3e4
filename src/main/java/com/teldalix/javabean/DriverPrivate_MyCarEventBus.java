package com.teldalix.javabean;

/**
 * describe：刷新我的车辆
 */

public class DriverPrivate_MyCarEventBus {
}
