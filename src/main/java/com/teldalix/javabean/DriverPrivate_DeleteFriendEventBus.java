package com.teldalix.javabean;

/**刷新添加货主
 */

public class DriverPrivate_DeleteFriendEventBus {
}
