/*
 * Carries one YunShuOrderDetailJavaBean, fixed at construction and returned unchanged by
 * getOrderdetail; its class keeps it apart from the other order-detail events.
 */
package com.teldalix.utils;

import com.teldalix.javabean.YunShuOrderDetailJavaBean;

public class SendZhiPaiOrHuoWuOrderDetailMessageEvent
{
    private YunShuOrderDetailJavaBean orderdetail;

    public SendZhiPaiOrHuoWuOrderDetailMessageEvent(YunShuOrderDetailJavaBean orderdetail)
    {
        this.orderdetail=orderdetail;
    }
    public YunShuOrderDetailJavaBean getOrderdetail()
    {
        return orderdetail;
    }
}
