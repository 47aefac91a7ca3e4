/*
 * Stand-in for the UMeng share SDK (a share service that can't be had here): collects what to
 * share and where; share() sends nothing and answers the listener, on the main thread, with
 * onStart and then onError saying that sharing is not available (or that the WeChat app id is
 * missing). Without a platform or a listener there is no one to answer.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener == null || platform == null) {
            return;
        }
        final String problem = TextUtils.isEmpty(PlatformConfig.getWeixinAppId())
                ? "WeChat app id is not set" : "share service is not available";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, new Throwable(problem));
            }
        });
    }
}
