package com.teldalix.javabean;

/**  描述：发布成功
 * 提货发布货源跳转隐藏信息栏和
 */

public class SendReplacement_DemandEvent_Bus {
}
