/*
 * Holds one AccountOrderDetailJavaBean exactly as passed in. It has the same shape as
 * SendAccountOrderBeanMessageEvent but is a separate class, so the two can be told apart by type.
 */
package com.teldalix.utils;

import com.teldalix.javabean.AccountOrderDetailJavaBean;

//货源类折线图消息传递类
public class SendAccountOrderCargoBeanMessageEvent
{
    private AccountOrderDetailJavaBean accountOrderDetailJavaBean;

    public SendAccountOrderCargoBeanMessageEvent(AccountOrderDetailJavaBean accountOrderDetailJavaBean)
    {
        this.accountOrderDetailJavaBean=accountOrderDetailJavaBean;
    }
    public AccountOrderDetailJavaBean getAccountOrderDetailJavaBean()
    {
        return accountOrderDetailJavaBean;
    }
}
