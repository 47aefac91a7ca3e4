package com.teldalix.javabean;

/**  描述：---------已完成------------
 *  订单状态
 *  刷新全部订单列表(配送中-已完成-已取消)
 */
public class Order_Complete {
}
