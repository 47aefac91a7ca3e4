/*
 * Wraps one YunShuOrderDetailJavaBean given to the constructor; the reference is stored as is, and
 * there is no setter.
 */
package com.teldalix.javabean;

/**
 * 描述：货主开启自提
 *
 */
public class SendDaiTiHuoEventBus {
    private YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean;

    public YunShuOrderDetailJavaBean getYunShuOrderDetailJavaBean() {
        return yunShuOrderDetailJavaBean;
    }

    public SendDaiTiHuoEventBus(YunShuOrderDetailJavaBean yunShuOrderDetailJavaBean) {
        this.yunShuOrderDetailJavaBean = yunShuOrderDetailJavaBean;
    }
}
