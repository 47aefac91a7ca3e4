/*
 * Wraps one YunShuOrderDetailJavaBean and differs from the other order-detail events only by
 * class; the bean is kept by reference and read through getOrderdetail.
 */
package com.teldalix.utils;

import com.teldalix.javabean.YunShuOrderDetailJavaBean;

//接单订单中的订单状态中的已完成订单之间进行传递数据
public class SendJieDanCompleteOrderDetailMessageEvent
{
    private YunShuOrderDetailJavaBean orderdetail;

    public SendJieDanCompleteOrderDetailMessageEvent(YunShuOrderDetailJavaBean orderdetail)
    {
        this.orderdetail=orderdetail;
    }
    public YunShuOrderDetailJavaBean getOrderdetail()
    {
        return orderdetail;
    }
}
