package com.teldalix.javabean;

/**刷新删除线路
 */

public class EditCircuitDeleteEventBusBean {
}
