package com.teldalix.javabean;

/**  描述：---------进行中------------
 *  订单状态类型
 *  刷新订单列表数据(待接单-待确定-运输中-等待上传回单-已完成)
 */
public class Order_Underway {
}
