package com.teldalix.utils;

/**
 * 在个人信息中
 * 每次更新了头像
 * 都要更新组织架构的头像
 * 通过eventbus
 * 发送消息过去
 */

public class SendHeadImgUpdateMessageEvent
{
    /**
     * Carries no data; the event type itself is the whole signal.
     */
    public SendHeadImgUpdateMessageEvent()
    {
    }
}
