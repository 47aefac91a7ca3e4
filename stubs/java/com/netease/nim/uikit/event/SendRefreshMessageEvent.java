/*
 * Stand-in for the NetEase IM UI kit's EventBus events (not served): an event without data;
 * the relations screen answers it by fetching the new-friend count again.
 */
package com.netease.nim.uikit.event;

public class SendRefreshMessageEvent {
}
