/*
 * Stand-in for the NetEase IM UI kit's EventBus events (not served): an event without data;
 * the relations screen answers it by reporting one message of the open chat as read.
 */
package com.netease.nim.uikit.event;

public class SndClickNumberEvent {
}
