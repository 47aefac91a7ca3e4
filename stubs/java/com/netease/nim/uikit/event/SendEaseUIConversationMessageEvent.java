/*
 * Stand-in for the NetEase IM UI kit's EventBus events (not served): carries the count and type
 * of new friend requests, and when they were fetched, to the recent-contacts list.
 */
package com.netease.nim.uikit.event;

public class SendEaseUIConversationMessageEvent {
    private final int count;
    private final String type;
    private final String time;

    public SendEaseUIConversationMessageEvent(int count, String type, String time) {
        this.count = count;
        this.type = type;
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
