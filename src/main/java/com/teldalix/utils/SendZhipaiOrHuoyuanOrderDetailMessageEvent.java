/*
 * Stores one YunShuOrderDetailJavaBean reference from the constructor and returns it through
 * getOrderDetail; with no setter, the payload never changes after creation.
 */
package com.teldalix.utils;

import com.teldalix.javabean.YunShuOrderDetailJavaBean;

//运输类 指派或者货盘
public class SendZhipaiOrHuoyuanOrderDetailMessageEvent
{
    private YunShuOrderDetailJavaBean orderDetail;

    public SendZhipaiOrHuoyuanOrderDetailMessageEvent(YunShuOrderDetailJavaBean orderDetail)
    {
        this.orderDetail=orderDetail;
    }
    public YunShuOrderDetailJavaBean getOrderDetail()
    {
        return orderDetail;
    }
}
