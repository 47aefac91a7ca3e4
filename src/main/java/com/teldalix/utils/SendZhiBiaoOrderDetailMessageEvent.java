/*
 * Wraps one YunShuOrderDetailJavaBean by reference, set only in the constructor and read back
 * through getOrderdetail.
 */
package com.teldalix.utils;

import com.teldalix.javabean.YunShuOrderDetailJavaBean;

public class SendZhiBiaoOrderDetailMessageEvent
{
    private YunShuOrderDetailJavaBean orderdetail;

    public SendZhiBiaoOrderDetailMessageEvent(YunShuOrderDetailJavaBean orderdetail)
    {
        this.orderdetail=orderdetail;
    }
    public YunShuOrderDetailJavaBean getOrderdetail()
    {
        return orderdetail;
    }
}
