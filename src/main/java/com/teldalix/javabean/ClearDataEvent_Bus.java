package com.teldalix.javabean;

/**
 * desc：清除数据的事件
 *
 */

public class ClearDataEvent_Bus {
}
