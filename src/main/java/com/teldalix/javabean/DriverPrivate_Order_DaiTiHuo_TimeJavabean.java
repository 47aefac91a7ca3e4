package com.teldalix.javabean;

/**
 * 待提货/待交货订单详情的时间信息。
 * DriverPrivate_Order_DaiTiHuoDeatilActivity only declares a field of this type and reads its
 * times from the order bean itself, so this holder carries no data.
 */
public class DriverPrivate_Order_DaiTiHuo_TimeJavabean {
}
