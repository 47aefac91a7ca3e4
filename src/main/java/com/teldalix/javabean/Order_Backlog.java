package com.teldalix.javabean;

/**  描述：---------未完成------------
 *  订单的各状态
 *  刷新订单列表数据(未完成：未开始的-未找车的 -未确认的-未完成:空闲中的-等待上传的  已取消)
 *
 */
public class Order_Backlog {
}
