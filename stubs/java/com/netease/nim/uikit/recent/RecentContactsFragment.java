/*
 * Stand-in for the NetEase IM UI kit's recent-chats list (not served), as the app's kit shows it: a
 * "new friends" row on top whose count the host hands in (SendEaseUIConversationMessageEvent, kept by
 * the kit for a list shown after it came) and whose tap asks the host to open the requests
 * (SendClickMessageEvent), then one row per chat of the kit's own message store with its latest
 * message and unread count. A row's tap goes to the callback, its avatar's tap is posted
 * (SendClicImageEvent). The list is read again on resume.
 */
package com.netease.nim.uikit.recent;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.event.SendClicImageEvent;
import com.netease.nim.uikit.event.SendClickMessageEvent;
import com.netease.nim.uikit.event.SendEaseUIConversationMessageEvent;
import com.netease.nim.uikit.recent.holder.BusinessCardAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentContactsFragment extends Fragment {
    private int containerId;
    private RecentContactsCallback callback;
    private final List<RecentContact> items = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView newFriendsDigest;
    private TextView newFriendsCount;

    /** The id of the view this fragment is shown in. */
    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    /** Keeps the new-friend count the host hands in and shows it on the list; NimUIKit.init registers it. */
    public static final class NewFriends {
        private static SendEaseUIConversationMessageEvent last;
        private static RecentContactsFragment shown;

        /** Forgets the count handed in before: the app starts anew. */
        public static void clear() {
            last = null;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSendEaseUIConversationMessageEvent(SendEaseUIConversationMessageEvent event) {
            last = event;
            if (shown != null) {
                shown.showNewFriends(event);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (NewFriends.shown == this) {
            NewFriends.shown = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(inflater.getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(text("新的好友", Color.BLACK));
        newFriendsDigest = text("", Color.GRAY);
        header.addView(newFriendsDigest, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        newFriendsCount = text("", Color.WHITE);
        newFriendsCount.setBackgroundColor(Color.RED);
        newFriendsCount.setVisibility(View.GONE);
        header.addView(newFriendsCount);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SendClickMessageEvent());
            }
        });
        root.addView(header);

        FrameLayout frame = new FrameLayout(inflater.getContext());
        ListView list = new ListView(inflater.getContext());
        TextView empty = text("暂无最近联系人", Color.GRAY);
        empty.setGravity(Gravity.CENTER);
        frame.addView(list);
        frame.addView(empty);
        list.setEmptyView(empty);
        adapter = new ContactAdapter();
        list.setAdapter(adapter);
        // Rows take only a tap here; the kit's own list also answers a long press with a menu to
        // delete the chat or stick it to the top.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    callback.onItemClick(items.get(position));
                }
            }
        });
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        NewFriends.shown = this;
        if (NewFriends.last != null) {
            showNewFriends(NewFriends.last);
        }
        return root;
    }

    /**
     * The list is read again only here, once per resume; the kit's own fragment observes the SDK's
     * recent-contact changes and refreshes while it is shown, so here a message saved while this
     * list is visible appears only after the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        items.clear();
        items.addAll(NimUIKit.getRecentContacts());
        adapter.notifyDataSetChanged();
        int unread = 0;
        for (RecentContact r : items) {
            unread += r.getUnreadCount();
        }
        if (callback != null) {
            callback.onRecentContactsLoaded();
            callback.onUnreadCountChange(unread);
        }
    }

    private void showNewFriends(SendEaseUIConversationMessageEvent event) {
        newFriendsCount.setText(String.valueOf(event.getCount()));
        newFriendsCount.setVisibility(event.getCount() > 0 ? View.VISIBLE : View.GONE);
        String digest;
        if ("not_work".equals(event.getType())) {
            digest = "网络连接失败";
        } else if (event.getCount() == 0) {
            digest = "暂无新的请求";
        } else if ("COMPANY_INVITE".equals(event.getType())) {
            digest = "邀请你成为挂靠车辆";
        } else {
            digest = "请求添加你为好友";
        }
        newFriendsDigest.setText(digest + "  " + event.getTime());
    }

    private TextView text(String s, int color) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextColor(color);
        t.setPadding(24, 24, 24, 24);
        return t;
    }

    private String digest(RecentContact r) {
        if (r.getAttachment() == null) {
            return r.getContent();
        }
        String d = callback == null ? null : callback.getDigestOfAttachment(r.getAttachment());
        if (d != null) {
            return d;
        }
        return r.getAttachment() instanceof BusinessCardAttachment ? "[名片]" : "[自定义消息]";
    }

    private class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final RecentContact r = items.get(position);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView avatar = text("头像", Color.WHITE);
            avatar.setBackgroundColor(Color.LTGRAY);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new SendClicImageEvent(r));
                }
            });
            row.addView(avatar);
            LinearLayout middle = new LinearLayout(parent.getContext());
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.addView(text(r.getContactId(), Color.BLACK));
            middle.addView(text(digest(r), Color.GRAY));
            row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(text(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(r.getTime())), Color.GRAY));
            if (r.getUnreadCount() > 0) {
                TextView badge = text(String.valueOf(r.getUnreadCount()), Color.WHITE);
                badge.setBackgroundColor(Color.RED);
                row.addView(badge);
            }
            return row;
        }
    }
}
