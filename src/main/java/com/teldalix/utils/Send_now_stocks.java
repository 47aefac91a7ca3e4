/*
 * Carries one int position, set in the constructor and returned unchanged by getPostion.
 */
package com.teldalix.utils;

/**
 * 发送点击当前库存的
 * 输入详情需要的数据
 */

public class Send_now_stocks
{
    private int postion;

    public Send_now_stocks(int postion)
    {
        this.postion=postion;
    }
    public int getPostion()
    {
        return postion;
    }
}
