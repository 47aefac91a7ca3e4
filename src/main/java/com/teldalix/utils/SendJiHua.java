/*
 * Holds one String message fixed at construction, returned as is by getMsg.
 */
package com.teldalix.utils;

/**
 * 点击集化
 * 隐藏标题
 */

public class SendJiHua
{
    private String msg;

    public SendJiHua(String msg)
    {
        this.msg=msg;
    }
    public String getMsg()
    {
        return msg;
    }
}
