/*
 * Wraps one AccountOrderDetailJavaBean as an event object. The constructor stores the reference as
 * given, with no copy, and the getter returns that same object, null included.
 */
package com.teldalix.utils;

import com.teldalix.javabean.AccountOrderDetailJavaBean;

//发送账户管理的货物运输订单详情类
public class SendAccountOrderBeanMessageEvent
{
    private AccountOrderDetailJavaBean accountOrderDetailJavaBean;

    public SendAccountOrderBeanMessageEvent(AccountOrderDetailJavaBean accountOrderDetailJavaBean)
    {
        this.accountOrderDetailJavaBean=accountOrderDetailJavaBean;
    }
    public AccountOrderDetailJavaBean getAccountOrderDetailJavaBean()
    {
        return accountOrderDetailJavaBean;
    }
}
