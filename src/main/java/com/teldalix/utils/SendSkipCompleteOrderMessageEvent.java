/*
 * Has no fields, so the class itself is the whole signal.
 */
package com.teldalix.utils;

/*
    用来
    在交易市场跳转到个人信息里的时候
    再去动个人信息里的"已完成订单"去把他变色
 */
public class SendSkipCompleteOrderMessageEvent
{
    public SendSkipCompleteOrderMessageEvent()
    {
    }
}
