package com.teldalix.javabean;

/** 描述：
 * 刷新代货数量
 */
public class SendDaiHuoShuaXin {
}
