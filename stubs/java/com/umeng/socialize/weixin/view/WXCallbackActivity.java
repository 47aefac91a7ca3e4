/*
 * Stand-in for the UMeng share SDK's WeChat callback screen (not served). WeChat would return
 * share results to it; with no WeChat share service here there is nothing to receive, so it
 * closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
