/*
 * Wraps one YunShuOrderDetailJavaBean, kept by reference from the constructor and returned by
 * getOrderdetail; it shares its shape with several sibling events but is its own type.
 */
package com.teldalix.utils;

import com.teldalix.javabean.YunShuOrderDetailJavaBean;

//货源已完成订单之间传递
public class SendTransportationCompleteOrderDetailMessageEvent
{
    private YunShuOrderDetailJavaBean orderdetail;

    public SendTransportationCompleteOrderDetailMessageEvent(YunShuOrderDetailJavaBean orderdetail)
    {
        this.orderdetail=orderdetail;
    }
    public YunShuOrderDetailJavaBean getOrderdetail()
    {
        return orderdetail;
    }
}
