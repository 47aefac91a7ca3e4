package com.teldalix.utils;

/*
    订单状态里"已完成"的订单数
    已完成列表加载后发送，订单页的计数跟着更新
 */
public class SendOrderCompleteCountMessageEvent
{
    /**
     * The number of completed orders, shown as given (no range check).
     */
    private int count;

    public SendOrderCompleteCountMessageEvent(int count)
    {
        this.count=count;
    }
    public int getCount()
    {
        return count;
    }
}
