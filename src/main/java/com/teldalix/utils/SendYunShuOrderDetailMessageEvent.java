/*
 * Holds one YunShuOrderDetailJavaBean passed to the constructor; the getter returns that same
 * reference, so changes made to the bean after sending are visible to the receiver.
 */
package com.teldalix.utils;

import com.teldalix.javabean.YunShuOrderDetailJavaBean;

//货源运输订单详情类
public class SendYunShuOrderDetailMessageEvent
{
    private YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean;

    public SendYunShuOrderDetailMessageEvent(YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean)
    {
        this.yunShuOrderDetailJavaBean=yunShuOrderDetailJavaBean;
    }
    public YunShuOrderDetailJavaBean getYunShuOrderDetailJavaBean()
    {
        return yunShuOrderDetailJavaBean;
    }
}
