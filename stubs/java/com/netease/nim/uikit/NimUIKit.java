/*
 * Stand-in for the NetEase IM UI kit (an app-side module that is not served). The IM sign-in is a
 * service that can't be had here: doLogin answers its callback on the main thread without a server,
 * and startP2PSession has no chat screen to open, so it tells the user so.
 */
package com.netease.nim.uikit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NimUIKit {
    /** The IM's answer to a sign-in without an account. */
    public static final int CODE_NO_ACCOUNT = 302;

    private static Context context;
    private static String account;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> VIEW_HOLDERS = new HashMap<>();
    private static final List<BaseAction> ACTIONS = new ArrayList<>();

    private NimUIKit() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** Keeps the app's own message kind: its attachment class and the holder that shows it. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment, Class<? extends MsgViewHolderBase> viewHolder) {
        VIEW_HOLDERS.put(attachment, viewHolder);
    }

    /** Keeps the app's own actions of the chat input panel. */
    public static void setSessionActions(List<BaseAction> actions) {
        ACTIONS.clear();
        ACTIONS.addAll(actions);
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

    /** Would open the one-to-one chat with account; the IM chat is not available here. */
    public static void startP2PSession(Context context, String account) {
        Log.i("NimUIKit", "chat with " + account + " is not available");
        Toast.makeText(context, "聊天服务暂不可用", Toast.LENGTH_SHORT).show();
    }
}
