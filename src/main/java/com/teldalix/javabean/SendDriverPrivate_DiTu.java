/*
 * Pairs an order detail with an int identifying value. The field initializer of 0 is always
 * overwritten by the constructor, so the value is whatever the caller passed.
 */
package com.teldalix.javabean;

/**
 * 描述：地图跳转订单信息和保存位置信息
 *
 */
public class SendDriverPrivate_DiTu {

    private YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean;
    private int identifying = 0;

    public SendDriverPrivate_DiTu(YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean, int identifying) {
        this.yunShuOrderDetailJavaBean = yunShuOrderDetailJavaBean;
        this.identifying = identifying;
    }

    public int getIdentifying() {
        return identifying;
    }

    public YunShuOrderDetailJavaBean getYunShuOrderDetailJavaBean() {
        return yunShuOrderDetailJavaBean;
    }
}
