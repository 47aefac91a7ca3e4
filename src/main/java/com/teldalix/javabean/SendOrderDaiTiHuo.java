/*
 * Carries one int value, conu, fixed at construction with no setter.
 */
package com.teldalix.javabean;

/**
 * 描述：提货
 *
 */
public class SendOrderDaiTiHuo {

    private int conu;

    public int getConu() {
        return conu;
    }


    public SendOrderDaiTiHuo(int conu) {
        this.conu = conu;
    }
}
