/*
 * Reuses the Umeng share SDK's WeChat callback activity unchanged under this app's wxapi package.
 */
package com.teldalix.android_driver.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
