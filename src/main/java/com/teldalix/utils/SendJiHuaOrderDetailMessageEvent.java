/*
 * Carries one YunShuOrderDetailJavaBean by reference; only the constructor sets it, and
 * getOrderdetail hands back the same object.
 */
package com.teldalix.utils;

import com.teldalix.javabean.YunShuOrderDetailJavaBean;

//集化
public class SendJiHuaOrderDetailMessageEvent
{
    private YunShuOrderDetailJavaBean orderdetail;

    public SendJiHuaOrderDetailMessageEvent(YunShuOrderDetailJavaBean orderdetail)
    {
        this.orderdetail=orderdetail;
    }
    public YunShuOrderDetailJavaBean getOrderdetail()
    {
        return orderdetail;
    }
}
