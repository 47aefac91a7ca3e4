package com.teldalix.javabean;

/**
 * base：微信支付推送
 */

public class DriverPrivate_JavaBean_WXin {
}
