/*
 * Stand-in for the NetEase IM UI kit (an app-side module that is not served). The IM sign-in is a
 * service that can't be had here: doLogin answers its callback on the main thread without a server.
 */
package com.netease.nim.uikit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NimUIKit {
    /** The IM's answer to a sign-in without an account. */
    public static final int CODE_NO_ACCOUNT = 302;

    private static Context context;
    private static String account;

    private NimUIKit() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    /** Signs in as the given account; an empty account fails as the IM would. */
    public static void doLogin(final LoginInfo info, final RequestCallback<LoginInfo> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(info.getAccount())) {
                    callback.onFailed(CODE_NO_ACCOUNT);
                } else {
                    account = info.getAccount();
                    callback.onSuccess(info);
                }
            }
        });
    }
}
