/*
 * Stand-in for the NetEase IM UI kit's EventBus events (not served): posted when the avatar of a
 * recent contact is tapped, with that contact.
 */
package com.netease.nim.uikit.event;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public class SendClicImageEvent {
    private final RecentContact recentContact;

    public SendClicImageEvent(RecentContact recentContact) {
        this.recentContact = recentContact;
    }

    public RecentContact getRecentContact() {
        return recentContact;
    }
}
