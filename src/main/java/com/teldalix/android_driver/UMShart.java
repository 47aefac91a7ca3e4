/*
 * Holds the WeChat app id and secret and registers them with the Umeng share SDK when Appid is
 * called, as ShartActivity's constructor does.
 */
package com.teldalix.android_driver;

import com.umeng.socialize.PlatformConfig;

public class UMShart {
    public static String WXin = "YOUR_WEIXIN_APP_ID";    //微信开放平台的AppID
    public static String WXinSecret = "YOUR_WEIXIN_APP_SECRET";   //微信开放平台的AppSecret
    public static void Appid(){
        PlatformConfig.setWeixin(WXin, WXinSecret);
    }
}
