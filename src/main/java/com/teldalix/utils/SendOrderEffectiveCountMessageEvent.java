package com.teldalix.utils;

/*
    订单状态里"进行中"的订单数
    进行中列表加载或减少一单后发送，订单页的计数跟着更新
 */
public class SendOrderEffectiveCountMessageEvent
{
    /**
     * The number of orders in progress, shown as given (no range check).
     */
    private int count;

    public SendOrderEffectiveCountMessageEvent(int count)
    {
        this.count=count;
    }
    public int getCount()
    {
        return count;
    }
}
