package com.teldalix.javabean;

/**  描述：---------配送中------------
 * 订单状态
 * 刷新订单列表数据(配送中-已完成-已取消)
 */
public class Order_Reset {
}
