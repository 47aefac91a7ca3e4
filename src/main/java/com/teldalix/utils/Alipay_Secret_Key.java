/*
 * Holds the Alipay private key as a public static string constant.
 */
package com.teldalix.utils;

public class Alipay_Secret_Key {
    //支付宝私钥
    public static final String SECRET_KEY = "YOUR_ALIPAY_PRIVATE_KEY";
}
