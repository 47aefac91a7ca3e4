/*
 * Carries one YunShuOrderDetailJavaBean, set once in the constructor and read through
 * getOrderDetail.
 */
package com.teldalix.javabean;

/**
 * 描述：发送货物订单信息
 *
 */
public class SendHuowuOrderProceedMessageEvent {
    private YunShuOrderDetailJavaBean orderDetail;

    public SendHuowuOrderProceedMessageEvent(YunShuOrderDetailJavaBean orderDetail) {
        this.orderDetail = orderDetail;
    }

    public YunShuOrderDetailJavaBean getOrderDetail() {
        return orderDetail;
    }
}
