/*
 * Drives the driver's relations screens end to end under Robolectric against a test server: each
 * test logs in, opens a screen, taps views and waits for replies, then checks both what the
 * screens show and what the server stored. setUp wraps the app's shared OkHttp client with an
 * interceptor that records each request's path and form in sent, which is how the tests see a
 * homepage lookup start. tearDown lets pending replies land, destroys the screens opened through
 * follow, closes the server, then restores the original client and clears sticky EventBus events.
 * Helpers count the data rows of pull-to-refresh lists, flatten a view's visible texts into lines,
 * find fragments under the relations tab, and feed the QR scanner a picture file.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.recent.RecentContactsFragment;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_BusinessCardActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_MyinfoActivty;
import com.teldalix.activity_driverprivate.DriverPrivate_NewFriendsActivity;
import com.teldalix.activity_driverprivate.DriverPrvate_My_Code;
import com.teldalix.activity_driverprivate_phonebook.Driverprivate_Accomplish;
import com.teldalix.activity_driverprivate_phonebook.Driverprivate_Invitation;
import com.teldalix.activity_goole_zxing.activity.CaptureActivity;
import com.teldalix.activity_goole_zxing.encoding.EncodingHandler;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.fragment_driverprivate.DriverPrivate_GuanXi_Fragment;
import com.teldalix.fragment_driverprivate.DriverPrivate_Guanxi_LianxirenFragment;
import com.teldalix.server.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.Buffer;

/** The relations tab (messages and contacts), friend requests, invitations, QR codes and cards. */
@RunWith(RobolectricTestRunner.class)
public class RelationsTest {
    /**
     * An account id used as the chat partner in the messages test, and expected in the homepage
     * lookups for contacts row 5 and for the card picked in the chat.
     */
    private static final String FRIEND = "5b300000000000000000000e";

    private BackendServer server;
    /**
     * The app's original client, put back in tearDown so the recording interceptor does not
     * outlive the test.
     */
    private OkHttpClient client;
    /** Path and form of each request the app sent, to see a homepage lookup start. */
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Screens built by follow, taken through pause, stop and destroy in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        client = RscApplication.okHttpClient;
        // newBuilder keeps the original client's settings and adds the interceptor; swapping the
        // static field routes the app's requests through it.
        RscApplication.okHttpClient = client.newBuilder().addInterceptor(chain -> {
            Request r = chain.request();
            // The body is written into a separate buffer so it can be read as text while the
            // request goes on unchanged; a request without a body is recorded as its path followed
            // by a bare "?".
            Buffer body = new Buffer();
            if (r.body() != null) {
                r.body().writeTo(body);
            }
            sent.add(r.url().encodedPath() + "?" + body.readUtf8());
            return chain.proceed(r);
        }).build();
    }

    @After
    public void tearDown() throws Exception {
        // Replies still on their way land before their screens go, as in Backend.close.
        Backend.idleNetwork();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        Backend.close();
        RscApplication.okHttpClient = client;
        // Sticky events would otherwise be delivered to screens in the next test that register for
        // them.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void messagesTabShowsChatsAndTheNewFriendCountAndOpensThem() throws Exception {
        Backend.saveLogin(server);
        // An incoming P2P text from FRIEND is saved before the main screen opens, so the recent
        // list starts with one chat holding one unread message.
        IMMessage in = MessageBuilder.createTextMessage(FRIEND, SessionTypeEnum.P2P, "明天几点装货？");
        in.setDirect(MsgDirectionEnum.In);
        in.setFromAccount(FRIEND);
        NimUIKit.saveMessage(in);

        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        // lin4 opens the relations tab; child then waits until the message fragment under it has a
        // view.
        main.findViewById(R.id.act_driverprivate_main_lin4).performClick();
        RecentContactsFragment recent = child(main, RecentContactsFragment.class);
        // The fragment's root holds the new-friends header at child 0 and the chat list's
        // container at child 1; in the header, child 1 shows the latest request's text and child 2
        // the pending count.
        ViewGroup header = (ViewGroup) ((ViewGroup) recent.getView()).getChildAt(0);
        // Two requests wait: the newest is a company's invitation.
        Backend.waitFor(() -> "2".equals(text(header.getChildAt(2))));
        assertTrue(text(header.getChildAt(1)).startsWith("邀请你成为挂靠车辆"));

        ListView list = (ListView) ((ViewGroup) ((ViewGroup) recent.getView()).getChildAt(1)).getChildAt(0);
        // Only the one chat with FRIEND is listed.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Who, the last message, its time and one unread.
        String[] shown = texts(row).split("\n");
        assertEquals(FRIEND, shown[1]);
        assertEquals("明天几点装货？", shown[2]);
        assertEquals("1", shown[4]);

        // The chat opens, and the server is told its one message is read.
        list.performItemClick(row, 0, 0);
        Intent chat = Backend.started(P2PMessageActivity.class);
        assertEquals(FRIEND, chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        // The read report reaches the server asynchronously; read returns 0 until an im_reads
        // record for FRIEND exists, and then its count, which must be 1.
        Backend.waitFor(() -> read(FRIEND) == 1);

        // Tapping the header opens the new-friends screen.
        header.performClick();
        Backend.started(DriverPrivate_NewFriendsActivity.class);
    }


    @Test
    public void contactsTabShowsAttachedCompaniesAndFriendsAndOpensTheirHomepage() throws Exception {
        Backend.saveLogin(server);
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        main.findViewById(R.id.act_driverprivate_main_lin4).performClick();
        ListView list = child(main, DriverPrivate_Guanxi_LianxirenFragment.class).getView().findViewById(R.id.driverprivate_guanxi_linkman_lv);
        // Four companies the driver is attached to, then three friends: loaded as the page starts,
        // and again when its tab is tapped.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        // Item 0 of the first load is kept: a reload shows when item 0 is no longer the same
        // object, while the count stays at 7.
        Object first = list.getAdapter().getItem(0);
        main.findViewById(R.id.toptv_menu_guanxi_lin2).performClick();
        Backend.waitFor(() -> list.getAdapter().getItem(0) != first && list.getAdapter().getCount() == 7);
        View company = list.getAdapter().getView(0, null, list);
        // Row 0 opens the attached-companies section, so its text starts with the section label,
        // and the certification badge is visible for this company.
        assertEquals("挂靠企业\n王建国\n徐矿能源\n", texts(company));
        assertEquals(View.VISIBLE, company.findViewById(R.id.driverprivate_myfriends_item_certification).getVisibility());
        // Row 5 sits inside the friends section, so, unlike row 4, it shows no section label.
        View friend = list.getAdapter().getView(5, null, list);
        assertEquals("马骏\n顺达物流\n物流总负责人\n", texts(friend));
        View inCompany = list.getAdapter().getView(4, null, list);
        assertEquals("我的好友\n王建国\n徐矿能源\n销售负责人\n", texts(inCompany));
        // Row 6 has no company: only the name and role lines show, and the certification badge is
        // gone.
        View noCompany = list.getAdapter().getView(6, null, list);
        assertEquals("王师傅\n挂靠司机\n", texts(noCompany));
        assertEquals(View.GONE, noCompany.findViewById(R.id.driverprivate_myfriends_item_certification).getVisibility());

        list.performItemClick(friend, 5, 5);
        // The click is checked through the recorded requests: a homepage lookup for FRIEND must be
        // sent.
        Backend.waitFor(() -> sent.contains("/api/driverprivate_getpersonalhomepagetype_path?user_id=" + FRIEND));
    }

    @Test
    public void contactsWithNobodyOfferTheInviteScreen() throws Exception {
        // Logs in as a different user, with a token the server issues for that id; this user has
        // no contacts, and commit writes the prefs before the screen reads them.
        Backend.prefs().edit().putString("login_token", server.newToken("5a1f00000000000000000002"))
                .putString("_id", "5a1f00000000000000000002").commit();
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        main.findViewById(R.id.act_driverprivate_main_lin4).performClick();
        // Runs pending main-looper work after the tab opens and before the contacts sub-tab is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.toptv_menu_guanxi_lin2).performClick();
        View page = child(main, DriverPrivate_Guanxi_LianxirenFragment.class).getView();
        // With no contacts, the fragment shows its empty block, whose button opens the invitation
        // screen.
        Backend.waitFor(() -> page.findViewById(R.id.lin_title_gone).getVisibility() == View.VISIBLE);
        assertEquals("暂无联系人", text(page.findViewById(R.id.tv_title_gone)));
        page.findViewById(R.id.tv_botton_gone).performClick();
        Backend.started(Driverprivate_Invitation.class);
    }

    @Test
    public void newFriendsAcceptARequestAndAScannedCodeOpensThatUser() throws Exception {
        Backend.saveLogin(server);
        DriverPrivate_NewFriendsActivity screen = Backend.open(DriverPrivate_NewFriendsActivity.class);
        // The pull-to-refresh widget wraps a plain ListView, and rows subtracts that list's header
        // and footer views.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.driverprivate_newfriends_lv)).getRefreshableView();
        Backend.waitFor(() -> rows(list) == 3);
        // The wrapped adapter indexes data rows from 0, without the header offset.
        ListAdapter requests = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The three requests: a company's invitation to attach, an open friend request with its
        // accept button, and a request already accepted.
        assertEquals("林涛\n远航物流\n邀请你成为挂靠车辆\n挂靠\n", texts(requests.getView(0, null, list)));
        assertEquals("韩冰\n请求添加你为好友\n同意\n", texts(requests.getView(1, null, list)));
        assertEquals("王建国\n请求添加你为好友\n已同意\n", texts(requests.getView(2, null, list)));

        // Accepts the open request in row 1.
        requests.getView(1, null, list).findViewById(R.id.driverprivate_newfriends_item_operate).performClick();
        // This index is on the wrapping adapter, so it counts header views first; the wait also
        // needs the request's stored status to become ACCEPT.
        Backend.waitFor(() -> texts(((HeaderViewListAdapter) list.getAdapter()).getView(2, null, list)).endsWith("已同意\n")
                && "ACCEPT".equals(server.find("board_friend_requests", "_id", "5b7000000000000000000001").get("status").getAsString()));
        // Accepting adds a friends record for the requester's user id.
        assertNotNull(server.find("friends", "user_id", "5b300000000000000000000d"));

        // Another user's code, scanned from a picture (one zxing 3.3.3 finds only as a pure barcode).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the camera permission granted, the scan button starts the capture screen for a
        // result.
        screen.findViewById(R.id.driverprivate_newfriends_scan_lin).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The code encodes a URL with the user id between two ampersands; the capture screen's
        // result intent is handed back to this screen as a scan result.
        Intent result = scanPicture(scan, EncodingHandler.createQRCode("http://qr.example/#/&5a1f00000000000000000002&", 500));
        shadowOf(screen).receiveResult(scan, CaptureActivity.RESULT_CODE_QR_SCAN, result);
        // The scanned id must lead to a homepage lookup for that user.
        Backend.waitFor(() -> sent.contains("/api/driverprivate_getpersonalhomepagetype_path?user_id=5a1f00000000000000000002"));
    }

    @Test
    public void inviteOnePhoneRecordsItAndTheDoneScreenListsIt() throws Exception {
        Backend.saveLogin(server);
        Driverprivate_Invitation invitation = Backend.open(Driverprivate_Invitation.class);
        invitation.findViewById(R.id.id_phone).performClick();
        // The one-phone invite screen opens with the intent the invitation screen started.
        Activity one = follow(shadowOf(invitation).getNextStartedActivity());
        ((EditText) one.findViewById(R.id.ed_name)).setText("赵六");
        ((EditText) one.findViewById(R.id.ed_phone)).setText("13912345678");
        one.findViewById(R.id.tv_yaoqing).performClick();
        // The invitation is recorded asynchronously, so the test waits for it before reading its
        // fields.
        Backend.waitFor(() -> server.find("invitations", "phone", "13912345678") != null);
        JsonObject invited = server.find("invitations", "phone", "13912345678");
        assertEquals("赵六", invited.get("real_name").getAsString());
        assertEquals("TRAFFIC_DRIVER_PRIVATE", invited.get("role").getAsString());
        // The done screen opens for the role (what it lists is checked with the phone book below:
        // this screen empties its list once it has started the done screen, and under Robolectric
        // the started intent still holds that list rather than a copy).
        Backend.waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);
        Intent done = shadowOf(one).getNextStartedActivity();
        assertEquals(Driverprivate_Accomplish.class.getName(), done.getComponent().getClassName());
        assertEquals("TRAFFIC_DRIVER_PRIVATE", done.getStringExtra("role"));

        // The contacts list shows the invited number as not yet online.
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        main.findViewById(R.id.act_driverprivate_main_lin4).performClick();
        ListView contacts = child(main, DriverPrivate_Guanxi_LianxirenFragment.class).getView().findViewById(R.id.driverprivate_guanxi_linkman_lv);
        Backend.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 8);
        assertEquals("赵六\n已邀请,待上线\n", texts(contacts.getAdapter().getView(7, null, contacts)));
    }

    @Test
    public void inviteFromThePhoneBookRecordsTheTickedContacts() throws Exception {
        Backend.saveLogin(server);
        // Registers PhoneBook under the contacts authority so the screen's contact queries reach
        // it; READ_CONTACTS is granted so the screen may read them.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Driverprivate_Invitation invitation = Backend.open(Driverprivate_Invitation.class);
        // rea_wuliu is tapped before the batch invite; the records below carry TRAFFIC_ADMIN, and
        // the done screen names that role in its count line.
        invitation.findViewById(R.id.rea_wuliu).performClick();
        invitation.findViewById(R.id.id_batch_phone).performClick();
        Activity book = follow(shadowOf(invitation).getNextStartedActivity());
        ListView list = book.findViewById(R.id.allinvitation_lv);
        // Mobile numbers only, once each, by the names' first letters.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // From PhoneBook's four rows, the landline is dropped, the two 王五 rows share the digits
        // 13911112222 once the spaces go, and Lucy's +86 and dashes are removed to leave
        // 13800003333; Lucy sorts before 王五.
        View lucy = list.getAdapter().getView(0, null, list);
        assertEquals("13800003333", text(lucy.findViewById(R.id.tv_number)));
        lucy.findViewById(R.id.rea_item).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.rea_item).performClick();
        // Ticking both rows updates the invite button's count to two.
        Backend.waitFor(() -> "邀请(2)".equals(text(book.findViewById(R.id.allinvitation_invite))));
        book.findViewById(R.id.allinvitation_invite).performClick();
        // One invitation record per ticked contact.
        Backend.waitFor(() -> server.db.getAsJsonArray("invitations").size() == 2);
        assertEquals("TRAFFIC_ADMIN", server.find("invitations", "phone", "13911112222").get("role").getAsString());
        Backend.waitFor(() -> shadowOf(book).peekNextStartedActivity() != null);
        Activity done = follow(shadowOf(book).getNextStartedActivity());
        // The done screen shows the count and the invited names joined by 、.
        assertEquals("已成功邀请2位物流管理员", text(done.findViewById(R.id.accomplish_count)));
        assertEquals("Lucy、王五", text(done.findViewById(R.id.accomplish_names)));
    }

    @Test
    public void inviteRefusesEmptyOrShortEntriesAndShowsTheServersErr() throws Exception {
        Backend.saveLogin(server);
        Driverprivate_Invitation invitation = Backend.open(Driverprivate_Invitation.class);
        invitation.findViewById(R.id.id_phone).performClick();
        Activity one = follow(shadowOf(invitation).getNextStartedActivity());
        EditText name = one.findViewById(R.id.ed_name);
        EditText phone = one.findViewById(R.id.ed_phone);
        // The first three checks read the toast without waiting, so the screen must refuse these
        // entries before any request: empty name, empty phone, then a ten-digit number.
        one.findViewById(R.id.tv_yaoqing).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("马骏");
        one.findViewById(R.id.tv_yaoqing).performClick();
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        phone.setText("1390516141");
        one.findViewById(R.id.tv_yaoqing).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Already a friend.
        phone.setText("13905161414");
        one.findViewById(R.id.tv_yaoqing).performClick();
        // A number that already belongs to a friend goes to the server, which refuses it, and its
        // error text friend_exist becomes the toast.
        Backend.waitFor(() -> "friend_exist".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal stores no invitation and opens no done screen.
        assertEquals(0, server.db.getAsJsonArray("invitations").size());
        assertEquals(null, shadowOf(one).getNextStartedActivity());
        // A new number after a refusal is invited alone, not with the refused one again.
        name.setText("王五");
        phone.setText("13911112222");
        one.findViewById(R.id.tv_yaoqing).performClick();
        Backend.waitFor(() -> server.db.getAsJsonArray("invitations").size() == 1);
        // The record holds the new name, not the earlier refused one.
        assertEquals("王五", server.find("invitations", "phone", "13911112222").get("real_name").getAsString());
    }

    @Test
    public void myQrCodeShowsMeAndTheScannerReadsMyIdBack() throws Exception {
        Backend.saveLogin(server);
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        // lin6 opens the driver's own tab, and its code icon opens the QR screen.
        main.findViewById(R.id.act_driverprivate_main_lin6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.img_my_erwema).performClick();
        Activity code = follow(Backend.started(DriverPrvate_My_Code.class));
        // The name comes from a server reply; the cargo line is the driver's kinds joined by
        // commas.
        Backend.waitFor(() -> "张师傅".equals(text(code.findViewById(R.id.tv_name))));
        assertEquals("普货,危化品", text(code.findViewById(R.id.tv_chn)));
        // The shown bitmap is fed back through the scanner to prove it encodes the driver's id.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.img_code)).getDrawable()).getBitmap();
        // scanPicture needs only the capture class in the intent; here the result is checked
        // directly instead of being handed to a screen.
        Intent scan = new Intent(code, CaptureActivity.class);
        Intent result = scanPicture(scan, qr);
        assertEquals("http://qr.example/#/&" + Backend.DRIVER_ID + "&", result.getStringExtra(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN));
    }

    @Test
    public void myCardPageAndTheSavedCardsPageSearchDeleteOpenAndCall() throws Exception {
        Backend.saveLogin(server);
        // A driver with no photo: the server sends null for it.
        server.find("users", "_id", Backend.DRIVER_ID).add("photo_url", JsonNull.INSTANCE);
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        main.findViewById(R.id.act_driverprivate_main_lin5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.driverprivate_mycenter_myinfo).performClick();
        Activity card = follow(Backend.started(DriverPrivate_MyinfoActivty.class));
        Backend.waitFor(() -> "张师傅".equals(text(card.findViewById(R.id.driverprivate_mycenter_myinfo_name))));
        assertEquals("13800000001", text(card.findViewById(R.id.driverprivate_mycenter_myinfo_phone)));
        // Vehicle type, length and load, joined by vertical bars.
        assertEquals("半挂车|13米|32吨", text(card.findViewById(R.id.driverprivate_mycenter_myinfo_carinfo)));
        // The company certification line arrives separately, so it has its own wait.
        Backend.waitFor(() -> "企业已认证".equals(text(card.findViewById(R.id.driverprivate_mycenter_myinfo_companycertification))));

        card.findViewById(R.id.driverprivate_mycenter_myinfo_businesscard_but).performClick();
        Intent cards = Backend.started(DriverPrivate_BusinessCardActivity.class);
        // The card page hands the first page over in lists it empties once it has started the
        // list: a device parcels them first, Robolectric hands the lists themselves over. So the
        // list here starts empty, and pulling down loads the first page.
        Backend.waitFor(() -> cards.getStringArrayListExtra("realname").isEmpty());
        Activity saved = follow(cards);
        PullToRefreshListView ptr = saved.findViewById(R.id.businesscard_lv);
        ListView list = ptr.getRefreshableView();
        // Pulling down loads the first page of 10 cards; pulling up then loads more, bringing the
        // list to 12.
        pull(ptr, false);
        Backend.waitFor(() -> rows(list) == 10 && !ptr.isRefreshing());
        pull(ptr, true);
        Backend.waitFor(() -> rows(list) == 12 && !ptr.isRefreshing());
        // The row text includes the delete button's label, since a Button is a TextView.
        assertEquals("王建国\n江苏徐矿能源股份有限公司\n删除\n", texts(row(list, 0)));

        row(list, 0).findViewById(R.id.businesscard_delete).performClick();
        // Deleting the first card removes it from the list and from the server's business_cards
        // records.
        Backend.waitFor(() -> rows(list) == 11 && server.find("business_cards", "user_id", "5b3000000000000000000001") == null);

        // Passes position 1 with the view of the first data row, which after the delete is the 刘海涛
        // card.
        list.performItemClick(row(list, 0), 1, 1);
        Activity detail = follow(shadowOf(saved).getNextStartedActivity());
        assertEquals("刘海涛", text(detail.findViewById(R.id.businesscard_name)));
        assertEquals("山东省济南市", text(detail.findViewById(R.id.businesscard_address)));
        detail.findViewById(R.id.businesscard_callphone).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // Calling from the detail screen uses ACTION_CALL with a tel: URI built from the card's
        // phone.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13905310202", call.getDataString());

        ((EditText) saved.findViewById(R.id.businesscard_search_et)).setText("赵");
        // Pending main-looper work runs after the search text changes and before the search button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        saved.findViewById(R.id.businesscard_search_img).performClick();
        // Searching 赵 leaves one card.
        Backend.waitFor(() -> rows(list) == 1);
        assertEquals("赵立新\n唐山港储运贸易有限公司\n删除\n", texts(row(list, 0)));
    }

    @Test
    public void aCardSentInAChatShowsThereAndOpensThatPersonsHomepage() throws Exception {
        Backend.saveLogin(server);
        // Starts a chat with that account through NimUIKit, then opens whatever screen that call
        // started.
        NimUIKit.startP2PSession(RuntimeEnvironment.getApplication(), "5b300000000000000000000d");
        Activity chat = follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Taps each view in the chat whose text is 个人名片, which must start the card selector for a
        // result.
        clickText(chat.getWindow().getDecorView(), "个人名片");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity selector = follow(pick);
        ListView list = selector.findViewById(R.id.businesscard_selector_list);
        // The three online friends, then the driver's own card.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("我的好友\n王建国\n销售\n徐矿能源\n", texts(list.getAdapter().getView(0, null, list)));
        assertEquals("我\n张师傅\n挂靠司机\n", texts(list.getAdapter().getView(3, null, list)));
        // Picking row 1 finishes the selector; its result intent is then handed to the chat as an
        // OK result.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(selector.isFinishing());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());

        // Lets the chat add and draw the card message before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = find(chat.getWindow().getDecorView(), R.id.businesscard_send_name);
        assertEquals("马骏", text(name));
        // This local sent is the card's view and hides the field of recorded requests, which the
        // last check reaches as this.sent; the loop walks up from the name to the view with id
        // businesscard_send so the texts check covers the whole card.
        View sent = (View) name.getParent();
        while (sent.getId() != R.id.businesscard_send) {
            sent = (View) sent.getParent();
        }
        assertTrue(texts(sent).contains("顺达物流"));
        ((View) sent.getParent()).performClick();
        Backend.waitFor(() -> this.sent.contains("/api/driverprivate_getpersonalhomepagetype_path?user_id=" + FRIEND));
    }

    // ---- helpers ----

    /** Hands the scanner a picture of bitmap, as a chosen photo, and returns what it gives back. */
    private Intent scanPicture(Intent scan, Bitmap bitmap) throws Exception {
        // Each call overwrites the same cache file; PNG is lossless, so the code's pixels are
        // kept.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A copy of the scan intent with the file as its data, so the capture screen opens as if a
        // photo had been chosen.
        Activity capture = follow(new Intent(scan).setData(Uri.fromFile(file)));
        // The capture screen finishes itself after decoding, and its result code must be the scan
        // code.
        Backend.waitFor(capture::isFinishing);
        assertEquals(CaptureActivity.RESULT_CODE_QR_SCAN, shadowOf(capture).getResultCode());
        return shadowOf(capture).getResultIntent();
    }

    /** Opens the screen the intent names, as the system would. */
    private Activity follow(Intent intent) throws Exception {
        // Class.forName and asSubclass throw when the component is not an Activity class on the
        // test classpath.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Data rows of a pull-to-refresh list (without its loading header and footer). */
    private static int rows(ListView list) {
        // Gives -1 while there is no adapter, so a wait for any count keeps going. Example: 12
        // adapter entries with one header and one footer give 10.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int index) {
        // Adapter positions count header views first, so data row 0 is fetched at the header
        // count.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /** A finger pulling the list down from its top, or up from its end, to refresh or load more. */
    private static void pull(PullToRefreshListView ptr, boolean up) {
        ListView list = ptr.getRefreshableView();
        // When pulling up, up to 50 scrolls of 100 pixels make sure the list's end is reached;
        // pulling down only needs the top selected.
        list.setSelection(up ? list.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && up && list.canScrollVertically(1); i++) {
            list.scrollListBy(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The finger goes down near one edge, makes ten even moves 10 ms apart, and lifts at 110
        // ms. Example: with a height of 800, pulling down runs from y 10 to y 790 and passes y 400
        // at the fifth move.
        float x = ptr.getWidth() / 2f;
        float from = up ? ptr.getHeight() - 10f : 10f;
        float to = up ? 10f : ptr.getHeight() - 10f;
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, to, 0));
        // Advances the main looper's clock by one second so delayed work posted by the gesture
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void clickText(View v, String text) {
        // Depth-first: every matching TextView is clicked, not only the first, and the search goes
        // on after a match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) throws Exception {
        List<View> found = new ArrayList<>();
        // A lambda can't assign a local, so the view is passed out through a list; the wait ends
        // on the first lookup that finds it.
        Backend.waitFor(() -> {
            View v = root.findViewById(id);
            if (v != null) {
                found.add(v);
            }
            return v != null;
        });
        return (T) found.get(0);
    }

    /** The phone's contacts as the batch invitation reads them. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Reports a successful start so Robolectric can attach the provider.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns are named by the caller's projection; each row has two values, so
            // MatrixCursor rejects a projection of any other length. The uri, selection, args and
            // sortOrder are not read.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The same person twice, once with spaced digits, then a mobile number with +86 and
            // dashes, and a landline; the phone-book test expects two entries from these.
            cursor.addRow(new Object[]{"王五", "139 1111 2222"});
            cursor.addRow(new Object[]{"Lucy", "+86 138-0000-3333"});
            cursor.addRow(new Object[]{"王五", "13911112222"});
            cursor.addRow(new Object[]{"物流公司座机", "010-55550100"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // No writes are supported: insert gives null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private int read(String contact) {
        // Scans im_reads for the contact's record and gives 0 when none exists yet, so a wait for
        // a count keeps going until the server stores one.
        for (JsonElement e : server.db.getAsJsonArray("im_reads")) {
            JsonObject r = e.getAsJsonObject();
            if (contact.equals(r.get("contact_id").getAsString())) {
                return r.get("read").getAsInt();
            }
        }
        return 0;
    }

    private static <T extends Fragment> T child(DriverPrivateMainActivity main, Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        Backend.waitFor(() -> {
            // Looks only under an added relations fragment, in its child fragments, and needs the
            // child's view to exist, since callers use getView right away.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof DriverPrivate_GuanXi_Fragment && f.isAdded()) {
                    for (Fragment c : f.getChildFragmentManager().getFragments()) {
                        if (type.isInstance(c) && c.getView() != null) {
                            // A lambda can't assign a local, so the match is passed out through a
                            // list.
                            found.add(type.cast(c));
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        return found.get(0);
    }

    private static String text(View v) {
        // Throws ClassCastException when the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** The texts of a view and its visible children, one a line. */
    private static String texts(View v) {
        // GONE and INVISIBLE views give nothing, their children included.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            // EditTexts and Buttons are TextViews too, so their text counts.
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are taken in layout order. Example: a row showing a name and a company
                // with a hidden badge gives the name, a newline, the company and a newline.
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
