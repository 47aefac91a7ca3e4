/*
 * Carries one YunShuOrderDetailJavaBean, stored by reference in the constructor and returned
 * unchanged by getOrderdetail; with no setter, the payload stays fixed.
 */
package com.teldalix.utils;

import com.teldalix.javabean.YunShuOrderDetailJavaBean;

//订单状态中有效订单之间传递数据
public class SendEffectiveOrderDetailMessageEvent
{
    private YunShuOrderDetailJavaBean orderdetail;

    public SendEffectiveOrderDetailMessageEvent(YunShuOrderDetailJavaBean orderdetail)
    {
        this.orderdetail=orderdetail;
    }
    public YunShuOrderDetailJavaBean getOrderdetail()
    {
        return orderdetail;
    }
}
