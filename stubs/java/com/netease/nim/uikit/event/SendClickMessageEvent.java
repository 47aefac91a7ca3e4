/*
 * Stand-in for the NetEase IM UI kit's EventBus events (not served): an event without data;
 * the relations screen answers it by opening the new-friends screen.
 */
package com.netease.nim.uikit.event;

public class SendClickMessageEvent {
}
