/*
 * Runs once per process before any screen. It records the Application instance for code that has
 * no Context, then initialises the image loader and the IM SDK with its UI kit.
 */
package com.teldalix.application;

import android.app.Application;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.recent.holder.BusinessCardAttachment;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teldalix.yunxin.BusinessCardAction;
import com.teldalix.yunxin.MsgViewHolderBusinessCard;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The application: owns the one HTTP client every screen sends through, and the one-time set-up of
 * the image loader and the IM, with the app's business-card message.
 */
public class RscApplication extends Application {
    /**
     * Static, so it exists from class load and every request shares its connection pool: 10 s to
     * connect, 30 s to read.
     */
    public static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static RscApplication instance;

    public static RscApplication getApplicationInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only here, so getApplicationInstance returns null before onCreate has run.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        NIMClient.init(this, null, new SDKOptions());
        NimUIKit.init(this);
        // Messages carrying a BusinessCardAttachment are drawn by MsgViewHolderBusinessCard, and
        // the chat's action list becomes only the business-card action.
        NimUIKit.registerMsgItemViewHolder(BusinessCardAttachment.class, MsgViewHolderBusinessCard.class);
        NimUIKit.setSessionActions(Collections.<BaseAction>singletonList(new BusinessCardAction()));
    }
}
