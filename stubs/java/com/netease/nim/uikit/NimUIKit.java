/*
 * Stand-in for the NetEase IM UI kit (an app-side module that is not served). The IM sign-in is a
 * service that can't be had here: doLogin answers its callback on the main thread without a server.
 * Messages live in this device's own store, as the IM keeps its local history: a chat
 * (startP2PSession opens the chat stand-in) shows and sends into it, and the recent-contacts list
 * is read from it; nothing reaches anyone else.
 */
package com.netease.nim.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NimUIKit {
    /** The IM's answer to a sign-in without an account. */
    public static final int CODE_NO_ACCOUNT = 302;

    private static Context context;
    private static String account;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> VIEW_HOLDERS = new HashMap<>();
    private static final List<BaseAction> ACTIONS = new ArrayList<>();
    /** This device's messages, oldest first, and the unread count of each chat. */
    private static final List<IMMessage> MESSAGES = new ArrayList<>();
    private static final Map<String, Integer> UNREAD = new HashMap<>();
    private static final RecentContactsFragment.NewFriends NEW_FRIENDS = new RecentContactsFragment.NewFriends();

    private NimUIKit() {
    }

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        MESSAGES.clear();
        UNREAD.clear();
        RecentContactsFragment.NewFriends.clear();
        if (!EventBus.getDefault().isRegistered(NEW_FRIENDS)) {
            EventBus.getDefault().register(NEW_FRIENDS);
        }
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

    /** Opens the one-to-one chat with account. */
    public static void startP2PSession(Context context, String account) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(P2PMessageActivity.EXTRA_ACCOUNT, account);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static List<BaseAction> getSessionActions() {
        return ACTIONS;
    }

    /** The holder class registered for the message's attachment, or null. */
    public static Class<? extends MsgViewHolderBase> getViewHolder(IMMessage message) {
        return message.getAttachment() == null ? null : VIEW_HOLDERS.get(message.getAttachment().getClass());
    }

    /** Keeps a message in this device's store; one that came in stays unread until its chat opens. */
    public static void saveMessage(IMMessage message) {
        MESSAGES.add(message);
        if (message.getDirect() == MsgDirectionEnum.In) {
            Integer unread = UNREAD.get(message.getSessionId());
            UNREAD.put(message.getSessionId(), unread == null ? 1 : unread + 1);
        }
    }

    public static List<IMMessage> getMessages(String account) {
        List<IMMessage> out = new ArrayList<>();
        for (IMMessage m : MESSAGES) {
            if (m.getSessionId().equals(account)) {
                out.add(m);
            }
        }
        return out;
    }

    public static void clearUnreadCount(String account) {
        UNREAD.remove(account);
    }

    /** One entry per chat with its latest message, the latest chat first. */
    public static List<RecentContact> getRecentContacts() {
        Map<String, IMMessage> latest = new LinkedHashMap<>();
        for (int i = MESSAGES.size() - 1; i >= 0; i--) {
            if (!latest.containsKey(MESSAGES.get(i).getSessionId())) {
                latest.put(MESSAGES.get(i).getSessionId(), MESSAGES.get(i));
            }
        }
        List<RecentContact> out = new ArrayList<>();
        for (IMMessage m : latest.values()) {
            Integer unread = UNREAD.get(m.getSessionId());
            out.add(new Recent(m, unread == null ? 0 : unread));
        }
        return out;
    }

    /** A chat of the store as the recent-contacts list shows it: its latest message and unread count. */
    private static final class Recent implements RecentContact {
        private final IMMessage message;
        private final int unread;
        private long tag;
        private Map<String, Object> extension;

        Recent(IMMessage message, int unread) {
            this.message = message;
            this.unread = unread;
        }

        @Override
        public String getContactId() {
            return message.getSessionId();
        }

        @Override
        public String getFromAccount() {
            return message.getFromAccount();
        }

        @Override
        public String getFromNick() {
            return message.getFromNick();
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return message.getSessionType();
        }

        @Override
        public String getRecentMessageId() {
            return message.getUuid();
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return message.getMsgType();
        }

        @Override
        public MsgStatusEnum getMsgStatus() {
            return message.getStatus();
        }

        @Override
        public void setMsgStatus(MsgStatusEnum status) {
            message.setStatus(status);
        }

        @Override
        public int getUnreadCount() {
            return unread;
        }

        @Override
        public String getContent() {
            return message.getContent();
        }

        @Override
        public long getTime() {
            return message.getTime();
        }

        @Override
        public MsgAttachment getAttachment() {
            return message.getAttachment();
        }

        @Override
        public void setTag(long tag) {
            this.tag = tag;
        }

        @Override
        public long getTag() {
            return tag;
        }

        @Override
        public Map<String, Object> getExtension() {
            return extension;
        }

        @Override
        public void setExtension(Map<String, Object> extension) {
            this.extension = extension;
        }
    }
}
