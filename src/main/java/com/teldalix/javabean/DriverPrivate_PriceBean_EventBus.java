/*
 * Pairs a DriverPrivatePrice with a YunShuOrderDetailJavaBean so they travel together; both
 * references are set once in the constructor, and neither has a setter.
 */
package com.teldalix.javabean;

/**
 * 描述：发送价格
 */
public class DriverPrivate_PriceBean_EventBus {
    private DriverPrivatePrice price;
    private YunShuOrderDetailJavaBean orderDetail;

    public DriverPrivatePrice getPrice() {
        return price;
    }

    public YunShuOrderDetailJavaBean getOrderDetail() {
        return orderDetail;
    }

    public DriverPrivate_PriceBean_EventBus(DriverPrivatePrice price, YunShuOrderDetailJavaBean orderDetail) {
        this.price = price;
        this.orderDetail = orderDetail;
    }
}
