/*
 * Wraps one YunShuOrderDetailJavaBean set at construction; getOrderDetail returns that same
 * reference, and no setter exists to replace it.
 */
package com.teldalix.utils;

import com.teldalix.javabean.YunShuOrderDetailJavaBean;

//运输类货物订单详情
public class SendHuowuOrderDetailMessageEvent
{
    private YunShuOrderDetailJavaBean orderDetail;

    public SendHuowuOrderDetailMessageEvent(YunShuOrderDetailJavaBean orderDetail)
    {
        this.orderDetail=orderDetail;
    }
    public YunShuOrderDetailJavaBean getOrderDetail()
    {
        return orderDetail;
    }
}
