/*
 * Drives the screens reached from tiles of one tab of the main screen (feedback, about us,
 * platform notices, system messages and company registration) against the in-process backend that
 * the inherited setUp resets and logs in before each test. Each test starts at fromMyCentre, then
 * uses the inherited steps (type, inDialog, next, quiet) and checks the result both on screen and
 * in server.db. To simulate a network fault, the shared static RscApplication.okHttpClient is
 * swapped for another client. A finally block puts the old one back, because every later request
 * in the same run reads that field.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.activity_driverprivate.AboutUs_ProductIntroduceActivity;
import com.teldalix.activity_driverprivate.AboutUs_UseStatementActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_AboutUsActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_CreateCompanyActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_DingdanMessageActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_FeedbackActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_PlatformMessageActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_SystemMessageActivity;
import com.teldalix.activity_main.CompanyCertificateActivity;
import com.teldalix.activity_main.CompanyRegistActivity_1;
import com.teldalix.activity_main.CompanyRegistActivity_2;
import com.teldalix.activity_main.CompanyRegistActivity_3;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Feedback, about us, platform notices, system messages and creating a company, from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class MessagesFeedbackCompanyTest extends MeScreens {
    /** Opens a tile of the "me" tab and the screen it starts. */
    private <T extends Activity> T fromMyCentre(int tile, Class<T> type) throws Exception {
        // The tab id is fixed, so every caller taps its tile from the same tab. openTab also sets
        // main, which the next line reads.
        openTab(R.id.act_driverprivate_main_lin5);
        main.findViewById(tile).performClick();
        // next waits until an activity of that exact class has been started and then opens it. If
        // the tile starts a different class, the wait fails rather than returning the wrong
        // screen.
        return next(type);
    }

    private static boolean shown(Activity screen, int id) {
        // Only VISIBLE counts, so a view that is INVISIBLE and one that is GONE both read as not
        // shown.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The list of a pull-to-refresh view: its rows lie between a header and a footer. */
    private static ListView list(Activity screen, int id) {
        // The pull-to-refresh view wraps a plain ListView. Its adapter counts a header row and a
        // footer row as well as the data, which is why the tests expect counts such as 4 + 2.
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        // populateItems makes Robolectric build the item views, so rows exist without a real
        // layout pass. Calling list() again inside a wait therefore sees freshly bound rows each
        // time.
        shadowOf(list).populateItems();
        return list;
    }

    /** A finger pulling the list down and letting go. */
    private static void pullDown(View list) {
        // Every event in the gesture carries the same down time t, so the view takes them as one
        // touch sequence.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The moves run from y=30 to y=590 in 20-pixel steps, which is 29 moves. The finger is
        // then lifted at 600. The drag totals 590 pixels from the first touch at 10, which is the
        // distance the refresh tests rely on to start a refresh.
        for (int y = 30; y <= 600; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    private static String row(ListView list, int position, int id) {
        // getView with a null convertView inflates and binds a fresh row for that position, so the
        // text is what the adapter holds, whatever is on screen. Positions include the header, so
        // the first data row is position 1.
        return Backend.text(list.getAdapter().getView(position, null, list), id);
    }

    // ---- 7. feedback ----

    @Test
    public void feedbackUpTo200CharactersIsStoredAndEmptyOrLongerIsRefused() throws Exception {
        DriverPrivate_FeedbackActivity feedback = fromMyCentre(R.id.driverprivate_mycenter_feedback, DriverPrivate_FeedbackActivity.class);
        // quiet lets any request the screen sent on opening finish before the taps begin.
        quiet();
        View root = feedback.getWindow().getDecorView();
        View send = feedback.findViewById(R.id.driverprivate_mycenter_feedback_but);
        send.performClick();
        assertEquals("请输入反馈意见", toast());
        // A char[201] starts as 201 '\0' characters, and replace turns each into the same
        // character. The result is one character over the 200 that the counter allows.
        type(root, R.id.driverprivate_mycenter_feedback_et, new String(new char[201]).replace('\0', '货'));
        send.performClick();
        assertEquals("字数太长！", toast());
        // Neither refused tap reached the server: the feedbacks array is still empty.
        assertEquals(0, server.db.getAsJsonArray("feedbacks").size());

        type(root, R.id.driverprivate_mycenter_feedback_et, "希望夜间也能推送新货源");
        // The counter shows the typed length against the maximum. The sentence has 11 characters,
        // so it reads 11/200.
        assertEquals("11/200", Backend.text(feedback, R.id.driverprivate_mycenter_feedback_inputnumber));
        send.performClick();
        // A successful send finishes the screen, so waiting on isFinishing also covers the
        // request's round trip.
        Backend.waitFor(feedback::isFinishing);
        assertEquals("反馈成功", toast());
        JsonObject stored = server.db.getAsJsonArray("feedbacks").get(0).getAsJsonObject();
        assertEquals("希望夜间也能推送新货源", stored.get("opinion").getAsString());
        // The name and phone were never typed. They come from the logged-in driver's record, so
        // the server fills them in from the login.
        assertEquals("张师傅", stored.get("userName").getAsString());
        assertEquals("13800000001", stored.get("phone").getAsString());
    }

    // ---- 8. about us, platform notices, system messages ----

    @Test
    public void aboutUsOpensItsTwoPages() throws Exception {
        DriverPrivate_AboutUsActivity about = fromMyCentre(R.id.driverprivate_mycenter_aboutus, DriverPrivate_AboutUsActivity.class);
        // The version line is the app_name string followed by " V"; only that prefix is checked,
        // not the number.
        assertTrue(Backend.text(about, R.id.driverprivate_aboutus_version).startsWith(about.getString(R.string.app_name) + " V"));
        about.findViewById(R.id.driverprivate_aboutus_introduce).performClick();
        Activity introduce = next(AboutUs_ProductIntroduceActivity.class);
        assertEquals("产品介绍", Backend.text(introduce, R.id.toptitle_text));
        assertFalse(Backend.text(introduce, R.id.driverprivate_mycenter_aboutus_introduce_tv).isEmpty());
        // The about screen stays open after its first page starts, so the second entry is tapped
        // on the same instance.
        about.findViewById(R.id.driverprivate_aboutus_usestatement).performClick();
        Activity statement = next(AboutUs_UseStatementActivity.class);
        assertEquals("使用条款", Backend.text(statement, R.id.toptitle_text));
        assertTrue(shown(statement, R.id.driverprivate_mycenter_aboutus_usestatement_title));
    }

    @Test
    public void platformNoticesAreListedNewestFirstAndThenCountAsRead() throws Exception {
        DriverPrivate_PlatformMessageActivity notices = fromMyCentre(R.id.driverprivate_mycenter_platformmessage, DriverPrivate_PlatformMessageActivity.class);
        // Opening the list has already marked every seeded notice read: each one's read_by array
        // contains the driver's id.
        for (JsonElement n : server.db.getAsJsonArray("platform_notices")) {
            assertTrue(n.getAsJsonObject().getAsJsonArray("read_by").toString().contains(Backend.DRIVER_ID));
        }
        // Robolectric hands the intent's lists over by reference and the centre clears them once the
        // screen is started, so the rows shown here come from a pull to refresh.
        JsonObject notice = server.db.getAsJsonArray("platform_notices").get(0).getAsJsonObject().deepCopy();
        // The copy needs its own id and a creation time later than any seeded one, so a
        // newest-first list must put it on top.
        notice.addProperty("_id", "5a1f0000000000000000a009");
        notice.addProperty("content", "春节期间平台正常运营");
        notice.addProperty("time_creation", "2099-01-01T00:00:00.000Z");
        // It is added straight to the db with no request, so only a refresh can bring it onto the
        // screen.
        server.db.getAsJsonArray("platform_notices").add(notice);
        pullDown(notices.findViewById(R.id.platformmessage_lv));
        // The expected count is four notices plus the header and footer rows. list() repopulates
        // on each poll, so the count changes as soon as the refresh reply is bound.
        Backend.waitFor(() -> list(notices, R.id.platformmessage_lv).getAdapter().getCount() == 4 + 2);
        ListView list = list(notices, R.id.platformmessage_lv);
        // Position 1 is the first data row after the header, and it holds the newly added notice.
        // The seeded notices follow it at positions 2 to 4.
        assertEquals("春节期间平台正常运营", row(list, 1, R.id.platformmessage_content));
        assertTrue(row(list, 2, R.id.platformmessage_content).startsWith("平台将于本周六"));
        assertTrue(row(list, 4, R.id.platformmessage_content).startsWith("请各位司机"));
        // The time is formatted as a date, two spaces, then the time to the second.
        assertTrue(row(list, 2, R.id.platformmessage_time).matches("\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d:\\d\\d"));

        // Pulled again while the reply is on its way: the rows stay, and a layout pass meanwhile
        // finds the list as its adapter last said.
        CountDownLatch answer = new CountDownLatch(1);
        // holdReplies keeps replies from arriving until the latch counts down. It returns the
        // client it replaced, which the finally puts back.
        OkHttpClient client = Backend.holdReplies(answer);
        try {
            // The list back at its size on the screen (reading its rows laid it out apart), so the finger reaches it.
            list.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            pullDown(notices.findViewById(R.id.platformmessage_lv));
            // The list is laid out again while the reply is still held. The count checked next is
            // therefore what the adapter reports in the middle of a refresh.
            list.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4 + 2, list.getAdapter().getCount());
        } finally {
            // The latch is released before the client is restored, so the held call can finish.
            // Because this sits in finally, a failed assertion still frees that call.
            answer.countDown();
            RscApplication.okHttpClient = client;
        }
        quiet();
        // Once the held reply has been taken in, the count is still six. The second refresh
        // replaced the rows rather than adding them a second time.
        assertEquals(4 + 2, list(notices, R.id.platformmessage_lv).getAdapter().getCount());
    }

    @Test
    public void systemMessagesShowTheirUnreadCountsAndReadingOneCountsItRead() throws Exception {
        DriverPrivate_SystemMessageActivity system = fromMyCentre(R.id.driverprivate_mycenter_systemmmessage, DriverPrivate_SystemMessageActivity.class);
        // The order badge becoming visible shows that the counts have arrived. quiet then lets the
        // remaining replies land before the badges are read.
        Backend.waitFor(() -> shown(system, R.id.systemmessage_dingdan_count));
        quiet();
        assertEquals("1", Backend.text(system, R.id.systemmessage_qiangdan_count));
        assertEquals("1", Backend.text(system, R.id.systemmessage_renzheng_count));
        assertEquals("2", Backend.text(system, R.id.systemmessage_dingdan_count));
        // A category with nothing unread hides its badge.
        assertFalse(shown(system, R.id.systemmessage_neibu_count));

        system.findViewById(R.id.systemmessage_dingdan_lin).performClick();
        DriverPrivate_DingdanMessageActivity orders = next(DriverPrivate_DingdanMessageActivity.class);
        ListView list = list(orders, R.id.dingdanmessage_lv);
        // The list holds two order messages plus the header and footer rows.
        assertEquals(2 + 2, list.getAdapter().getCount());
        assertEquals("运单JH2026120109已申请提货，请等待发货方确认", row(list, 1, R.id.platformmessage_content));
        // Position 1 with id 1 opens the first message. Only that message is then marked read on
        // the server; the second one keeps been_read false.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Backend.waitFor(() -> server.find("messages", "_id", "5a1f0000000000000000a104").get("been_read").getAsBoolean());
        assertFalse(server.find("messages", "_id", "5a1f0000000000000000a105").get("been_read").getAsBoolean());

        // Pulled down with no network: the pull ends and the rows stay.
        OkHttpClient client = Backend.offline("");
        try {
            list.requestLayout();
            shadowOf(Looper.getMainLooper()).idle();
            PullToRefreshListView pull = orders.findViewById(R.id.dingdanmessage_lv);
            pullDown(pull);
            // The pull has started a refresh. The wait that follows shows that a failed request
            // still ends it.
            assertTrue(pull.isRefreshing());
            Backend.waitFor(() -> !pull.isRefreshing());
        } finally {
            // The client that offline returned is the one it replaced. Putting it back lets the
            // reopened screen below reach the server again.
            RscApplication.okHttpClient = client;
        }
        assertEquals(2 + 2, list(orders, R.id.dingdanmessage_lv).getAdapter().getCount());

        // Reopening the system screen with its old intent makes it fetch the counts again. The
        // order badge drops from 2 to 1 because one message was read.
        DriverPrivate_SystemMessageActivity again = Backend.open(DriverPrivate_SystemMessageActivity.class, system.getIntent());
        Backend.waitFor(() -> shown(again, R.id.systemmessage_dingdan_count) && Backend.text(again, R.id.systemmessage_dingdan_count).equals("1"));
    }

    // ---- 9. create a company ----

    /** Registers a logistics company through the three steps, up to the step that sends the registration. */
    private CompanyRegistActivity_3 registerUpToPassword(String phone) throws Exception {
        DriverPrivate_CreateCompanyActivity create = fromMyCentre(R.id.driverprivate_mycenter_createcompany, DriverPrivate_CreateCompanyActivity.class);
        create.findViewById(R.id.driverprivate_mycenter_createcompany_but).performClick();
        CompanyRegistActivity_1 step1 = next(CompanyRegistActivity_1.class);
        step1.findViewById(R.id.companyregist_nextstep_1).performClick();
        // Tapping next with no company name shows the warning text and does not advance.
        assertTrue(shown(step1, R.id.act_companyregist_warningtext));
        type(step1.getWindow().getDecorView(), R.id.act_companyregist_companyname, "通达物流");
        step1.findViewById(R.id.companyregist_nextstep_1).performClick();
        assertEquals("请选择企业类型", toast());
        step1.findViewById(R.id.companytype_click).performClick();
        // The option picked in the type dialog fills the company-type field, which lets the step
        // advance.
        inDialog(R.id.tv_trafficcompany);
        assertEquals("物流型企业", Backend.text(step1, R.id.act_companyregist_companytype));
        step1.findViewById(R.id.companyregist_nextstep_1).performClick();

        CompanyRegistActivity_2 step2 = next(CompanyRegistActivity_2.class);
        View root = step2.getWindow().getDecorView();
        type(root, R.id.act_companyregist_username, "赵六");
        type(root, R.id.act_companyregist_uphone, phone);
        // The first code request gets a gateway error page, and throughGatewayError asserts that
        // nothing crashed. The tap after it sends a real request.
        throughGatewayError(() -> step2.findViewById(R.id.getcodelogin_but).performClick());
        step2.findViewById(R.id.getcodelogin_but).performClick();
        // server.codes gains the phone's code when the request arrives. Reading it before then
        // would give null.
        Backend.waitFor(() -> server.codes.containsKey(phone));
        quiet();
        String code = server.codes.get(phone);
        // The wrong code always differs from the real one: it is 111111 when the real code is
        // 000000, and 000000 otherwise.
        type(root, R.id.act_companyregist_ucode, code.equals("000000") ? "111111" : "000000");
        step2.findViewById(R.id.companyregist_nextstep_2).performClick();
        assertEquals("验证码错误", toast());
        type(root, R.id.act_companyregist_ucode, code);
        step2.findViewById(R.id.companyregist_nextstep_2).performClick();
        return next(CompanyRegistActivity_3.class);
    }

    @Test
    public void aCompanyIsRegisteredWithNameKindCodeAndPasswordAndThenItsLicence() throws Exception {
        CompanyRegistActivity_3 step3 = registerUpToPassword("13800000088");
        View root = step3.getWindow().getDecorView();
        // A five-character password shows the step's warning. With six characters, the next tap
        // gets past the length check to the check that both entries match.
        type(root, R.id.act_companyregist_password_1, "abc12");
        step3.findViewById(R.id.companyregist_click).performClick();
        assertTrue(shown(step3, R.id.act_companyregist_warningtext_3));
        type(root, R.id.act_companyregist_password_1, "abc123");
        type(root, R.id.act_companyregist_password_2, "abc124");
        step3.findViewById(R.id.companyregist_click).performClick();
        assertEquals("两次输入不一致", toast());
        type(root, R.id.act_companyregist_password_2, "abc123");
        step3.findViewById(R.id.companyregist_click).performClick();

        CompanyCertificateActivity certificate = next(CompanyCertificateActivity.class);
        // The password step finishes once the certificate screen has started.
        assertTrue(step3.isFinishing());
        // The new admin user points to its company through company_id, so the company is found
        // through the admin user.
        JsonObject admin = server.find("board_users", "phone", "13800000088");
        JsonObject company = server.find("board_companies", "_id", admin.get("company_id").getAsString());
        assertEquals("通达物流", company.get("full_name").getAsString());
        assertEquals("TRAFFIC_ADMIN", company.get("role").getAsString());
        assertEquals("赵六", admin.get("real_name").getAsString());

        root = certificate.getWindow().getDecorView();
        type(root, R.id.act_companycertificate_companyname, "通达");
        type(root, R.id.act_companyregist_companyrmb, "500");
        certificate.findViewById(R.id.companycertificate_but).performClick();
        // Sending without a picture is refused before any upload.
        assertEquals("请选择图片", toast());
        certificate.findViewById(R.id.companycertificate_click).performClick();
        inDialog(R.id.btn_open_camera);
        // The camera intent has no target class, so it is picked out by its action.
        Intent camera = Backend.started(i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
        shadowOf(certificate).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        certificate.findViewById(R.id.companycertificate_but).performClick();
        Backend.waitFor(() -> "恭喜您，註冊成功".equals(toast()));
        assertEquals("通达", company.get("nick_name").getAsString());
        assertEquals("500", company.get("currency").getAsString());
        // The licence points to the first upload, the only one in this test.
        assertEquals(upload(0), company.get("license_url").getAsString());
        assertEquals("PROCESSING", company.get("verify_phase").getAsString());
    }

    @Test
    public void aPhoneInUseRegistersNoCompany() throws Exception {
        // The number of companies before the attempt, compared again after the refusal.
        int companies = server.db.getAsJsonArray("board_companies").size();
        CompanyRegistActivity_3 step3 = registerUpToPassword("13800000003");
        type(step3.getWindow().getDecorView(), R.id.act_companyregist_password_1, "abc123");
        type(step3.getWindow().getDecorView(), R.id.act_companyregist_password_2, "abc123");
        step3.findViewById(R.id.companyregist_click).performClick();
        quiet();
        // The refused registration leaves the screen open, adds no company and creates no board
        // user with this phone.
        assertFalse(step3.isFinishing());
        assertEquals(companies, server.db.getAsJsonArray("board_companies").size());
        assertNull(server.find("board_users", "phone", "13800000003"));

        // A gateway's error page in place of the server's reply: still no company, and no crash.
        throughGatewayError(() -> step3.findViewById(R.id.companyregist_click).performClick());
        assertFalse(step3.isFinishing());
    }

    /** Taps with a gateway's error page in place of every reply: the app takes it in without a crash. */
    private static void throughGatewayError(Runnable tap) throws Exception {
        // The current client and the default handler are kept so that the finally can restore
        // both.
        OkHttpClient client = RscApplication.okHttpClient;
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The interceptor answers every call itself with a 502 and an HTML body, without reaching
        // the server. Any code that parses the reply therefore gets HTML where it would get JSON.
        RscApplication.okHttpClient = client.newBuilder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html><body>502 Bad Gateway</body></html>")).build()).build();
        // Exceptions that no code catches on any thread are collected here instead of ending the
        // run. A crash in a network callback thus becomes a test failure.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            tap.run();
            quiet();
        } finally {
            RscApplication.okHttpClient = client;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing the list's string with "[]" puts every captured exception into the failure
        // message.
        assertEquals("[]", crashes.toString());
    }
}
