/*
 * Drives the driver app's homepage screens under Robolectric against a BackendServer that each
 * test gets from Backend.fresh, with a login saved against it, and closes afterwards. Screens are
 * reached the way a user reaches them: a demand row on the transport board, the settings tab's
 * photo, or a QR scan whose result is handed back to the main screen through its shadow. Each
 * started intent is then opened as a live activity with Backend.open. Assertions read view text
 * and visibility, the latest toast or popup, and the server's JSON collections through record, so
 * a test checks both what a screen shows and what the backend stored.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_GuanXi_Friends_HomepageActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_PersonalHomepageActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_QrPersonalHomepageActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_YunShuActivity;
import com.teldalix.activity_goole_zxing.activity.CaptureActivity;
import com.teldalix.android_driver.R;
import com.teldalix.android_driver.ShartActivity;
import com.teldalix.application.RscApplication;
import com.teldalix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class HomepagesTest {
    /** A private driver who is the driver's friend. */
    private static final String WANG_DRIVER = "5a1f00000000000000000003";
    /** The seller of 徐矿能源, the driver's friend. */
    private static final String SELLER = "5b3000000000000000000001";
    /** The head of 通运物流, a logistics company the driver has not joined. */
    private static final String LOGISTICS = "5b300000000000000000000f";

    /**
     * Replaced in setUp before every test, so records one test writes are never seen by the next;
     * record reads its db directly.
     */
    private BackendServer server;
    /**
     * Set by openSettings or by a test's own open of the main screen; scan receives the scanner's
     * result on it, so one of those must run before any scan.
     */
    private DriverPrivateMainActivity main;

    @Before
    public void setUp() throws Exception {
        // A new server first, then the saved login, which is made against that server and so must
        // come second.
        server = Backend.fresh();
        Backend.saveLogin(server);
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, pairing with the server made in setUp.
        Backend.close();
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both give false; a layout without
        // that id throws NullPointerException here.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String toast() {
        // Null until a toast has been shown, which is why the waits put the expected text first,
        // as in "申请成功".equals(toast()).
        return ShadowToast.getTextOfLatestToast();
    }

    /** The main screen on its settings tab. */
    private void openSettings() {
        main = Backend.open(DriverPrivateMainActivity.class);
        // Idling the main looper runs the work the tab click posted, so the settings views are in
        // place before a test touches them.
        main.findViewById(R.id.act_driverprivate_main_lin6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scans a card's code on the settings tab: the scanner answers with the code and the app looks its user up. */
    private void scan(String userId) throws Exception {
        // Granted before the click so the scan button's permission check passes and it starts
        // CaptureActivity.
        Backend.app().grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.tv_scan).performClick();
        // The intent the click started for the scanner; it goes back as the request so
        // receiveResult pairs the reply with it.
        Intent scanner = Backend.started(CaptureActivity.class);
        // The reply is a link whose fragment holds the user id between two '&' signs; with
        // RESULT_CODE_QR_SCAN the settings tab looks that id up and starts the homepage the reply
        // calls for.
        shadowOf(main).receiveResult(scanner, CaptureActivity.RESULT_CODE_QR_SCAN,
                new Intent().putExtra(CaptureActivity.INTENT_EXTRA_KEY_QR_SCAN, "http://qr.example/#/&" + userId + "&"));
    }

    /** Scans the person's card and opens the homepage the look-up starts. */
    private <T extends Activity> T scanCard(String userId, Class<T> homepage) throws Exception {
        // The caller names the homepage class it expects for this user; the started intent of that
        // class is then opened as a live activity so its views can be read.
        scan(userId);
        return Backend.open(homepage, Backend.started(homepage));
    }

    /**
     * Walks one collection in order and returns the first object whose field, read as a string,
     * equals value, or null if none does. Every object passed over must have the field, since
     * o.get(field) is dereferenced without a check.
     */
    private JsonObject record(String collection, String field, String value) {
        for (JsonElement e : server.db.getAsJsonArray(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void theLookupOpensAHomepageByRoleFromADemandAndFromACard() throws Exception {
        // A new demand on the transport board (its first row, under the header) opens the demand's screen.
        main = Backend.open(DriverPrivateMainActivity.class);
        // The board fills from a reply, so the test waits until the header at position 0 plus at
        // least two rows are in; position 1 is then the newest demand.
        ListView board = main.findViewById(R.id.driverprivate_yunshu_orderdetail_lv);
        Backend.waitFor(() -> board.getAdapter() != null && board.getAdapter().getCount() > 2);
        board.performItemClick(board.getAdapter().getView(1, null, board), 1, 1);
        Activity demand = Backend.open(DriverPrivate_Transportation_YunShuActivity.class, Backend.started(DriverPrivate_Transportation_YunShuActivity.class));

        // The card of a demand's shipper, a seller: the friend homepage with a seller's rows.
        demand.findViewById(R.id.lin_card).performClick();
        // Tapping the card on the demand screen starts the friend homepage, which is opened here
        // to read it.
        Activity seller = Backend.open(DriverPrivate_GuanXi_Friends_HomepageActivity.class, Backend.started(DriverPrivate_GuanXi_Friends_HomepageActivity.class));
        assertEquals("周文斌", Backend.text(seller, R.id.driverprivate_gaunxi_friendshomepage_name));
        assertEquals("安徽淮南矿业物资有限公司主营大宗商品销售，常年发运，结算及时。", Backend.text(seller, R.id.driverprivate_gaunxi_friendshomepage_introduce));
        assertEquals("安徽省淮南市", Backend.text(seller, R.id.driverprivate_gaunxi_friendshomepage_address));
        assertEquals("2", Backend.text(seller, R.id.driverprivate_gaunxi_friendshomepage_huoyuan));
        assertEquals("0", Backend.text(seller, R.id.driverprivate_gaunxi_friendshomepage_baojia));
        // A seller's page hides the purchase and route rows; only supply and quote counts are
        // shown.
        assertFalse(shown(seller, R.id.driverprivate_gaunxi_friendshomepage_caigou_lin));
        assertFalse(shown(seller, R.id.driverprivate_gaunxi_friendshomepage_xianlu_lin));
        // Not yet a friend: the add button is shown with its label and delete is hidden.
        assertEquals("+ 加好友", Backend.text(seller, R.id.driverprivate_gaunxi_friendshomepage_addfriends_orguakao));
        assertTrue(shown(seller, R.id.driverprivate_gaunxi_friendshomepage_addfriends_orguakao));
        assertFalse(shown(seller, R.id.tv_delete));

        // A private driver's card scanned on the settings tab: the driver's homepage, already a friend.
        main.findViewById(R.id.act_driverprivate_main_lin6).performClick();
        // Tapping the tab on the same main screen instead of calling openSettings, which would
        // open a second main screen and point main at it.
        shadowOf(Looper.getMainLooper()).idle();
        Activity driver = scanCard(WANG_DRIVER, DriverPrivate_QrPersonalHomepageActivity.class);
        // The page fills from a reply; once the name line reads name plus " - 司机", the other
        // fields are drawn and can be read directly.
        Backend.waitFor(() -> Backend.text(driver, R.id.qr_driverprivate_homepage_name).equals("王师傅 - 司机"));
        assertEquals("共运输货物 0单", Backend.text(driver, R.id.qr_driverprivate_homepage_ordercount));
        assertEquals("0条", Backend.text(driver, R.id.qr_driverprivate_homepage_linecount));
        assertEquals("鲁A54321", Backend.text(driver, R.id.qr_driverprivate_homepage_carsnumber));
        assertEquals("30吨", Backend.text(driver, R.id.qr_driverprivate_homepage_carsload));
        assertEquals("9.6米", Backend.text(driver, R.id.qr_driverprivate_homepage_carslong));
        // Already a friend: no add button, but delete is offered.
        assertFalse(shown(driver, R.id.driverprivate_qr_friendshomepage_addfriends_orguakao));
        assertTrue(shown(driver, R.id.tv_delete));
    }

    @Test
    public void aCardOfNoKnownUserShowsTheServersMessageAndOpensNoHomepage() throws Exception {
        // The id below belongs to no user, so the look-up fails and the server's error string is
        // shown as the toast text unchanged.
        openSettings();
        scan("5a1f0000000000000000ffff");
        Backend.waitFor(() -> "user_not_exist".equals(toast()));
        Intent next;
        // Drains every activity started so far; any may be started, the scanner among them, but
        // none may be a homepage class.
        while ((next = Backend.app().getNextStartedActivity()) != null) {
            assertFalse(next.getComponent().getClassName().contains("Homepage"));
        }
    }

    @Test
    public void myOwnHomepageFromMySettingsPhotoShowsMyTruckLinesAndOrders() throws Exception {
        openSettings();
        // The photo on the settings tab opens the driver's own homepage.
        main.findViewById(R.id.img_touxiang).performClick();
        Activity home = Backend.open(DriverPrivate_PersonalHomepageActivity.class, Backend.started(DriverPrivate_PersonalHomepageActivity.class));
        // Waiting on the name line proves the page's reply has been drawn before the counts and
        // truck fields are compared.
        Backend.waitFor(() -> Backend.text(home, R.id.driverprivate_homepage_name).equals("张师傅 - 司机"));
        assertEquals("共运输货物 12单", Backend.text(home, R.id.driverprivate_homepage_ordercount));
        assertEquals("15条", Backend.text(home, R.id.driverprivate_homepage_linecount));
        assertEquals("苏C12345", Backend.text(home, R.id.driverprivate_homepage_carsnumber));
        assertEquals("半挂", Backend.text(home, R.id.driverprivate_homepage_carstype));
        assertEquals("解放J6", Backend.text(home, R.id.driverprivate_homepage_carsbrand));
        assertEquals("载重32吨", Backend.text(home, R.id.driverprivate_homepage_carsload));
        assertEquals("13米", Backend.text(home, R.id.driverprivate_homepage_carslong));
        // My own page offers no add, call or chat.
        assertFalse(shown(home, R.id.lin));

        // Left before its reply is in: the reply draws nothing on the closed page.
        CountDownLatch left = new CountDownLatch(1);
        // holdReplies keeps replies back until the latch is counted down; the client it returns is
        // put back into RscApplication.okHttpClient in finally.
        OkHttpClient client = Backend.holdReplies(left);
        try {
            main.findViewById(R.id.img_touxiang).performClick();
            // Started, paused, stopped and destroyed while its request is still held, so the reply
            // can only arrive after the page is gone.
            Robolectric.buildActivity(DriverPrivate_PersonalHomepageActivity.class, Backend.started(DriverPrivate_PersonalHomepageActivity.class))
                    .setup().pause().stop().destroy();
        } finally {
            // Counting down in finally releases the held replies and restores the client even if
            // building the screen throws, so later code and tests use the normal client.
            left.countDown();
            RscApplication.okHttpClient = client;
        }
        // Lets the released reply run to the end; the test passes only if handling it on the
        // destroyed page throws nothing.
        Backend.idleNetwork();
    }

    @Test
    public void applyingToJoinAndAddingAFriendAreRecordedAndTheButtonChanges() throws Exception {
        openSettings();
        Activity head = scanCard(LOGISTICS, DriverPrivate_GuanXi_Friends_HomepageActivity.class);
        assertEquals("高峰", Backend.text(head, R.id.driverprivate_gaunxi_friendshomepage_name));
        // The expected text starts with a space: each transport kind is shown after one.
        assertEquals(" 普货 危化品", Backend.text(head, R.id.driverprivate_gaunxi_friendshomepage_yunshu));
        assertEquals("山东省济南市", Backend.text(head, R.id.driverprivate_gaunxi_friendshomepage_address));
        TextView apply = head.findViewById(R.id.driverprivate_gaunxi_friendshomepage_addfriends_orguakao);
        assertEquals("申请挂靠", apply.getText().toString());
        apply.performClick();
        Backend.waitFor(() -> "申请成功".equals(toast()));
        // One click stores two records: a join application naming the driver and the company this
        // head belongs to, and a friend request from the driver with status "pending".
        JsonObject join = record("join_applies", "user_id", LOGISTICS);
        assertEquals(Backend.DRIVER_ID, join.get("driver_id").getAsString());
        assertEquals("5b200000000000000000000f", join.get("company_id").getAsString());
        JsonObject friend = record("friends", "friend_id", LOGISTICS);
        assertEquals(Backend.DRIVER_ID, friend.get("user_id").getAsString());
        assertEquals("pending", friend.get("status").getAsString());

        // Sent again, the server refuses and its message shows.
        apply.performClick();
        // The second click reaches the server, which refuses; the collection still holds one
        // application, so no duplicate was stored.
        Backend.waitFor(() -> "already_applied".equals(toast()));
        assertEquals(1, server.db.getAsJsonArray("join_applies").size());

        // Opened again, the homepage no longer offers it.
        Activity again = scanCard(LOGISTICS, DriverPrivate_GuanXi_Friends_HomepageActivity.class);
        assertFalse(shown(again, R.id.driverprivate_gaunxi_friendshomepage_addfriends_orguakao));
        assertTrue(shown(again, R.id.tv_delete));
    }

    @Test
    public void aRemarkIsSavedOnAFriendsHomepageAndTheFriendIsDeletedOnConfirm() throws Exception {
        openSettings();
        Activity seller = scanCard(SELLER, DriverPrivate_GuanXi_Friends_HomepageActivity.class);
        EditText remark = seller.findViewById(R.id.et_beizhu);
        // The remark field is filled from the stored annotation when the page opens.
        assertEquals("徐矿发货联系人", remark.getText().toString());
        seller.findViewById(R.id.iv_update_beizhu).performClick();
        remark.setText("王经理 徐矿发货");
        // Robolectric reports the focused view only when told: the remark, as on a device after the tap.
        shadowOf(seller).setCurrentFocus(remark);
        // A touch outside the remark saves it.
        long now = SystemClock.uptimeMillis();
        // A down event at (1,1), away from the remark field; together with the focus set above it
        // makes the activity's touch handling treat the remark as left.
        seller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Polls the stored annotation until its content matches; record must find an annotation
        // for SELLER or the wait throws inside its condition.
        Backend.waitFor(() -> "王经理 徐矿发货".equals(record("annotations", "friend_id", SELLER).get("content").getAsString()));

        // Delete asks first: cancel keeps the friend, confirm deletes.
        seller.findViewById(R.id.tv_delete).performClick();
        PopupWindow confirm = Backend.app().getLatestPopupWindow();
        // The confirm popup is the app's latest one, read through Robolectric's shadow of the
        // application.
        assertEquals("是否删除此好友?", ((TextView) confirm.getContentView().findViewById(R.id.tv_title)).getText().toString());
        confirm.getContentView().findViewById(R.id.tv_quxiao).performClick();
        assertFalse(confirm.isShowing());
        // The friendship is stored with the seller as user_id, so that is the field searched;
        // cancel closed the popup and left it.
        assertTrue(record("friends", "user_id", SELLER) != null);
        seller.findViewById(R.id.tv_delete).performClick();
        Backend.app().getLatestPopupWindow().getContentView().findViewById(R.id.tv_queding).performClick();
        // Confirming deletes on the server and then finishes the page, so the toast and the
        // missing record are checked only after finishing.
        Backend.waitFor(seller::isFinishing);
        assertEquals("删除成功", toast());
        assertNull(record("friends", "user_id", SELLER));
    }

    @Test
    public void callOpensTheDialerWithAFriendsPhoneAndChatOpensTheChatStandIn() throws Exception {
        openSettings();
        Activity driver = scanCard(WANG_DRIVER, DriverPrivate_QrPersonalHomepageActivity.class);
        driver.findViewById(R.id.driverprivate_qr_friendshomepage_phone).performClick();
        // The dialer waits for the phone permission; once granted it opens with the friend's number.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(driver).getLastRequestedPermission().requestedPermissions[0]);
        Backend.app().grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not answer permission requests itself, so the grant is delivered by
        // hand with request code 222 after the permission is granted.
        driver.onRequestPermissionsResult(222, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The dial intent is found by its action rather than a class, since ACTION_DIAL names no
        // component.
        Intent dial = Backend.started(i -> Intent.ACTION_DIAL.equals(i.getAction()));
        assertEquals("tel:13800000003", dial.getDataString());
        driver.findViewById(R.id.driverprivate_qr_friendshomepage_sendmessage).performClick();
        // Chat starts P2PMessageActivity with the friend's user id as the account extra.
        assertEquals(WANG_DRIVER, Backend.started(P2PMessageActivity.class).getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));

        // Someone who is not a friend can't be called.
        Activity head = scanCard(LOGISTICS, DriverPrivate_GuanXi_Friends_HomepageActivity.class);
        head.findViewById(R.id.driverprivate_gaunxi_friendshomepage_phone).performClick();
        assertEquals("不是好友，无法沟通", toast());

        // My own card: the reply names no friend state, and calling is refused the same way.
        Activity me = scanCard(Backend.DRIVER_ID, DriverPrivate_QrPersonalHomepageActivity.class);
        me.findViewById(R.id.driverprivate_qr_friendshomepage_phone).performClick();
        assertEquals("不是好友，无法沟通", toast());
    }

    @Test
    public void sharingMyCardCopiesMyLinkAndSendsToWeChatThroughTheShareStandIn() throws Exception {
        // My own homepage, as the settings tab's photo opens it.
        Activity home = Backend.open(DriverPrivate_PersonalHomepageActivity.class);
        Backend.waitFor(() -> Backend.text(home, R.id.driverprivate_homepage_name).equals("张师傅 - 司机"));
        home.findViewById(R.id.tv_shart).performClick();
        Activity sheet = Backend.open(ShartActivity.class, Backend.started(ShartActivity.class));
        sheet.findViewById(R.id.lin_lianjie).performClick();
        ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the app's network_shart string with the driver's own id appended.
        assertEquals(sheet.getString(R.string.network_shart) + Backend.DRIVER_ID, clipboard.getText().toString());
        assertEquals("复制成功！", toast());
        sheet.findViewById(R.id.lin_weixinhaoyou).performClick();
        // Idling lets the share attempt post its failure toast before the toast is read; the same
        // holds for the moments share below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微信好友分享失败", toast());
        sheet.findViewById(R.id.lin_weixinpengyouquan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("微信朋友圈分享失败", toast());
    }
}
