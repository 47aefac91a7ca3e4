/*
 * Carries a list of order details. The constructor stores the caller's list itself, not a copy, so
 * later changes to that list show through the getter; the field is package-private.
 */
package com.teldalix.javabean;

import java.util.ArrayList;

/**
 * 描述：订单数组数据
 *
 */
public class SendYunShuOrderArrMessageEvent {

    ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBeans_arr;

    public SendYunShuOrderArrMessageEvent(ArrayList<YunShuOrderDetailJavaBean> yunShuOrderDetailJavaBeans_arr) {
        this.yunShuOrderDetailJavaBeans_arr = yunShuOrderDetailJavaBeans_arr;
    }

    public ArrayList<YunShuOrderDetailJavaBean> getYunShuOrderDetailJavaBeans_arr() {
        return yunShuOrderDetailJavaBeans_arr;
    }
}
