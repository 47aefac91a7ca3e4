/*
 * Carries no data; receiving an instance of this class is the whole message.
 */
package com.teldalix.utils;

/*
    用来在订单状态的"进行中"界面点击可跳转的item后跳转

    个人信息里的"进行中订单"变色的功能
 */
public class SendSkipEffectiveOrderMessageEvent
{
    public SendSkipEffectiveOrderMessageEvent()
    {
    }
}
