package com.teldalix.javabean;

/** 描述：
 * 刷新添加货主, 和货主列表的接口
 */

public class SendNewFriendEventBus {
}
