package com.teldalix.application;

import android.app.Application;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The application: owns the one HTTP client every screen sends through, and the one-time set-up of
 * the image loader and the IM.
 */
public class RscApplication extends Application {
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
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        NIMClient.init(this, null, new SDKOptions());
        NimUIKit.init(this);
    }
}
