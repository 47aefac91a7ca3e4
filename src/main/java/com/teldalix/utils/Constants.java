package com.teldalix.utils;

/**
 * 各种常量值
 */
public class Constants {
    //用于接收传递的Bundle的key值
    public static final String EXTRA_BUNDLE = "launchBundle";
}
