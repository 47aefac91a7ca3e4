/*
 * Holds the two custom permission name strings declared for this app package as string constants.
 */
package com.teldalix.android_driver;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.teldalix.android_driver.permission.JPUSH_MESSAGE";
        public static final String RECEIVE_MSG = "com.teldalix.android_driver.permission.RECEIVE_MSG";
    }
}
