/*
 * Carries one boolean set in the constructor and read through isCompleteFlag; with no setter it
 * keeps that value, so a receiver can branch on it.
 */
package com.teldalix.utils;

/*
    在订单状态界面 点击跳转
    把是进行中还是已完成过程
    通过messageEvent传过去
    然后在个人信息中进行判断是到底跳转到那里去
 */
public class SendSkipMessageEvent
{
    private boolean completeFlag;

    public SendSkipMessageEvent(boolean completeFlag)
    {
        this.completeFlag=completeFlag;
    }
    public boolean isCompleteFlag()
    {
        return completeFlag;
    }
}
