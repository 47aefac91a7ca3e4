/*
 * Holds one money amount as text; it is fixed at construction because there is no setter.
 */
package com.teldalix.javabean;

/**
 * describe：净盈利的金额
 */

public class DriverPrivate_Account_Money {
    private String money;

    public DriverPrivate_Account_Money(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

}
