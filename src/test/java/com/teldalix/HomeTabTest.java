/*
 * Robolectric tests that drive the driver app's home-tab tiles against a BackendServer fixture and
 * check both the screens and the server's records. Each test gets a fresh server with a saved
 * login in setUp, and Backend.close runs after it. The helpers open a screen from its tile and
 * replay the intent it was started with. They read list rows through the adapter, trigger pulls
 * through the listener the screen registered, and match toasts. The tests assert row contents,
 * paging counts, searches, and what grabbing, applying and reminding change in the server's JSON
 * collections.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_HeZuoQiYeActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_MyDingDanActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_MyQiangdanActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_QiangDanActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_SSHuoYuanActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.server.BackendServer;

import androidx.test.platform.app.InstrumentationRegistry;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** The home tab's tiles: live freight and grabbing, my orders, my grabbed orders, partner companies. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Driver id of the logged-in user; server records written for this driver carry it as
     * driver_id, which order and pendingRequest checks compare against.
     */
    private static final String ME = Backend.DRIVER_ID;

    /**
     * Replaced in setUp for every test; order and pendingRequest read its db directly, and the
     * tests edit records through it and expect the next request to see the change.
     */
    private BackendServer server;

    /**
     * The server must exist before the login is saved, because saveLogin is given that server.
     */
    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        Backend.saveLogin(server);
    }

    @After
    public void tearDown() throws Exception {
        Backend.close();
    }

    /** Opens the main screen's home tab. */
    private static DriverPrivateMainActivity homeTab() {
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        // Clicks the main screen's home-tab button, then idles the main looper so work posted by
        // the click runs before the screen is returned.
        main.findViewById(R.id.act_driverprivate_main_lin2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Copies each intent a screen is started with into copies, until the monitor is removed. A device
     * copies an intent's extras when the screen starts; Robolectric keeps the caller's lists, which the
     * grabbed-orders tile empties right after starting its screen.
     */
    private static Instrumentation.ActivityMonitor copyStarts(List<Intent> copies) {
        // With the no-argument constructor the monitor calls onStartActivity for every start;
        // returning null lets the start go ahead normally, so the monitor only records.
        Instrumentation.ActivityMonitor copier = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // A parcel round trip builds a new Intent with its own extras, so later changes to
                // the caller's lists do not reach the copy.
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                // The write leaves the position at the end; rewinding to 0 is needed before the
                // intent can be read back.
                parcel.setDataPosition(0);
                copies.add(Intent.CREATOR.createFromParcel(parcel));
                parcel.recycle();
                return null;
            }
        };
        InstrumentationRegistry.getInstrumentation().addMonitor(copier);
        return copier;
    }

    /** Opens the main screen's home tab, clicks the tile and opens the screen it starts. */
    private <T extends Activity> T fromTile(int tile, Class<T> type) throws Exception {
        // The monitor is added only after the main screen is open, so the main screen's own start
        // is not among the copies.
        DriverPrivateMainActivity main = homeTab();
        List<Intent> copies = new CopyOnWriteArrayList<>();
        Instrumentation.ActivityMonitor copier = copyStarts(copies);
        try {
            main.findViewById(tile).performClick();
            // Waits for the tile's screen to be started; the monitor is removed in the finally
            // block so it cannot keep copying starts in later steps or tests.
            Backend.started(type);
        } finally {
            InstrumentationRegistry.getInstrumentation().removeMonitor(copier);
        }
        // Opens the screen with the last copied intent, the one from this click. If nothing was
        // copied, get(-1) throws IndexOutOfBoundsException.
        return Backend.open(type, copies.get(copies.size() - 1));
    }

    /**
     * Returns null until the screen sets an adapter; otherwise it unwraps the
     * HeaderViewListAdapter that the cast requires, giving the screen's own row adapter.
     */
    private static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    /** The rows the list was told of (the app fills its lists off the main thread, then tells the list). */
    private static int count(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        // Returns -1 while there is no adapter, so a wait for any real count keeps waiting. Header
        // and footer views are subtracted, so getCount 12 with one header and one footer gives 10
        // rows.
        return rows(list) == null ? -1 : view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    private static View row(PullToRefreshListView list, int i) {
        // Builds a fresh row view with no convertView, so it shows the adapter's current data
        // rather than whatever is laid out on screen.
        return rows(list).getView(i, null, list.getRefreshableView());
    }

    private static void clickRow(PullToRefreshListView list, int i) {
        ListView view = list.getRefreshableView();
        // ListView positions include header views, so row i is clicked at i plus the header count;
        // the id passed is i.
        view.performItemClick(row(list, i), i + view.getHeaderViewsCount(), i);
    }

    /** The listener the screen set for pulls; the list must allow pulling both ways. */
    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<ListView> pulls(PullToRefreshListView list) throws Exception {
        // Both pull directions are used by the tests, so the mode is checked before the listener
        // is taken.
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
        // The library keeps the listener in a private field, read by reflection so tests can call
        // onPullDownToRefresh and onPullUpToRefresh directly without a touch gesture.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
    }

    private static void toast(String text) throws Exception {
        // Waits until the latest toast has this text, then resets the toasts. Without the reset, a
        // second expected toast with the same text would match the old one at once.
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private JsonObject order(String id) {
        // Looks up a record in the server's home_orders collection by its _id; tests read fields
        // from it and also change it in place.
        return server.find("home_orders", "_id", id);
    }

    private boolean pendingRequest(String company) {
        // Scans every certification request for one that pairs this company with the logged-in
        // driver.
        for (JsonElement e : server.db.getAsJsonArray("home_cert_requests")) {
            JsonObject r = e.getAsJsonObject();
            if (company.equals(r.get("company_id").getAsString()) && ME.equals(r.get("driver_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void liveFreightListsPagesSearchesAndOpensTheGrabScreen() throws Exception {
        DriverPrivate_SSHuoYuanActivity live = fromTile(R.id.driverprivate_home_shishihuoyuan, DriverPrivate_SSHuoYuanActivity.class);
        PullToRefreshListView list = live.findViewById(R.id.driverprivate_home_sshuoyuan_lv);
        // The first page holds ten sources; the app fills the list off the main thread, so the
        // count is waited for.
        Backend.waitFor(() -> count(list) == 10);
        // The newest source: its route, the driver's state with its company, the contact and the goods.
        View first = row(list, 0);
        assertEquals("徐州市", Backend.text(first, R.id.driverprivate_home_orderdetail_qishishi));
        assertEquals("铜山区", Backend.text(first, R.id.driverprivate_home_orderdetail_qishiqu));
        assertEquals("上海市", Backend.text(first, R.id.driverprivate_home_orderdetail_daodashi));
        assertEquals("宝山区", Backend.text(first, R.id.driverprivate_home_orderdetail_daodaqu));
        assertEquals("等待抢单", Backend.text(first, R.id.driverprivate_home_orderdetail_state));
        assertEquals("王建国", Backend.text(first, R.id.driverprivate_home_orderdetail_trafficname));
        assertEquals("13905160101", Backend.text(first, R.id.driverprivate_home_orderdetail_phone));
        assertEquals("徐州顺达物流有限公司", Backend.text(first, R.id.driverprivate_home_orderdetail_trafficcompany_name));
        LinearLayout goods = first.findViewById(R.id.driverprivate_home_orderdetail_products_lin);
        assertEquals(1, goods.getChildCount());
        assertEquals("煤炭", Backend.text(goods.getChildAt(0), R.id.product_type_name));
        assertEquals("32", Backend.text(goods.getChildAt(0), R.id.product_type_count));
        // A company that has not certified the driver, and one the driver's request is under review with.
        assertEquals("等待认证", Backend.text(row(list, 3), R.id.driverprivate_home_orderdetail_state));
        assertEquals("等待审核", Backend.text(row(list, 4), R.id.driverprivate_home_orderdetail_state));

        // Load more appends page 2; pull to refresh goes back to page 1.
        pulls(list).onPullUpToRefresh(list);
        Backend.waitFor(() -> count(list) == 12);
        assertEquals("杭州市", Backend.text(row(list, 11), R.id.driverprivate_home_orderdetail_daodashi));
        pulls(list).onPullDownToRefresh(list);
        Backend.waitFor(() -> count(list) == 10);

        // The search asks for Shijiazhuang to Shijiazhuang, whatever is typed; pulls then stay on the search.
        ((EditText) live.findViewById(R.id.driverprivate_home_sshuoyuan_chufadi)).setText("徐州");
        ((EditText) live.findViewById(R.id.driverprivate_home_sshuoyuan_daodadi)).setText("上海");
        live.findViewById(R.id.driverprivate_home_sshuoyuan_sousuo).performClick();
        Backend.waitFor(() -> count(list) == 2);
        // A pull down after a search keeps the two search results instead of going back to the
        // ten-row first page.
        pulls(list).onPullDownToRefresh(list);
        Backend.waitFor(() -> count(list) == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals("石家庄市", Backend.text(row(list, i), R.id.driverprivate_home_orderdetail_qishishi));
            assertEquals("石家庄市", Backend.text(row(list, i), R.id.driverprivate_home_orderdetail_daodashi));
        }

        // A row opens the grab screen with the source's details.
        clickRow(list, 1);
        // The intent the row click started is handed to Backend.open, so the grab screen is built
        // with the source chosen in the list.
        DriverPrivate_QiangDanActivity grab = Backend.open(DriverPrivate_QiangDanActivity.class, Backend.started(DriverPrivate_QiangDanActivity.class));
        assertEquals("新华区", ((TextView) grab.findViewById(R.id.driverprivate_home_qiangdan_qishiqu)).getText().toString());
        assertEquals("桥西区", ((TextView) grab.findViewById(R.id.driverprivate_home_qiangdan_daodaqu)).getText().toString());
        assertEquals("河北省石家庄市新华区石家庄北站货场", ((TextView) grab.findViewById(R.id.driverprivate_home_qiangdan_tihuodizhi)).getText().toString());
        assertEquals("25", ((TextView) grab.findViewById(R.id.driverprivate_home_qiangdan_driveramount)).getText().toString());
        LinearLayout products = grab.findViewById(R.id.driverprivate_home_qiangdan_producttype);
        assertEquals(1, products.getChildCount());
        assertEquals("建材", Backend.text(products.getChildAt(0), R.id.product_type2_name));
        assertEquals("35", Backend.text(products.getChildAt(0), R.id.product_type2_price));
        assertEquals("立即抢单", ((TextView) grab.findViewById(R.id.driverprivate_home_qiangdan_detail)).getText().toString());
    }

    /** Opens the grab screen of the live list's row i. */
    private DriverPrivate_QiangDanActivity grabScreen(PullToRefreshListView list, int i) {
        clickRow(list, i);
        // Takes the next started intent from the shadow application directly; if the click started
        // nothing, null is passed on to open.
        return Backend.open(DriverPrivate_QiangDanActivity.class, Backend.app().getNextStartedActivity());
    }

    @Test
    public void grabTakesTheSourceAndApplyAsksTheCompanyForCertification() throws Exception {
        // Opened directly, not through the home tab, since this test only needs the live freight
        // list.
        DriverPrivate_SSHuoYuanActivity live = Backend.open(DriverPrivate_SSHuoYuanActivity.class);
        PullToRefreshListView list = live.findViewById(R.id.driverprivate_home_sshuoyuan_lv);
        Backend.waitFor(() -> count(list) == 10);

        // Waiting to be grabbed: "grab" asks the server and the source becomes mine.
        DriverPrivate_QiangDanActivity grab = grabScreen(list, 0);
        TextView button = grab.findViewById(R.id.driverprivate_home_qiangdan_detail);
        button.performClick();
        // The button text changes only after the server's reply, so it is waited for before the
        // toast and the record are checked.
        Backend.waitFor(() -> button.getText().toString().equals("已经抢单"));
        toast("抢单成功");
        JsonObject taken = order("5d1400000000000000000101");
        // The server record itself changed: the source moved to the grabbed step with the
        // logged-in driver as its driver.
        assertEquals("grabbed", taken.get("step").getAsString());
        assertEquals(ME, taken.get("driver_id").getAsString());

        // Waiting for certification: "apply" sends the request; the source then waits for the review.
        DriverPrivate_QiangDanActivity apply = grabScreen(list, 3);
        TextView applyButton = apply.findViewById(R.id.driverprivate_home_qiangdan_detail);
        assertEquals("申请认证", applyButton.getText().toString());
        applyButton.performClick();
        Backend.waitFor(() -> applyButton.getText().toString().equals("已申请，等待审核"));
        toast("已申请，请等待审核");
        // The apply click stored a certification request that pairs the row's company with the
        // logged-in driver.
        assertTrue(pendingRequest("5b2000000000000000000004"));

        // Refreshed, the grabbed source has left the live list and the other one waits for the review.
        pulls(list).onPullDownToRefresh(list);
        // The count alone stays 10 after the refresh, because the page refills, so the wait also
        // needs a new first row. The row that was at index 3 is then at index 2.
        Backend.waitFor(() -> count(list) == 10 && Backend.text(row(list, 0), R.id.driverprivate_home_orderdetail_qishishi).equals("济南市"));
        assertEquals("等待审核", Backend.text(row(list, 2), R.id.driverprivate_home_orderdetail_state));
        assertEquals("太原市", Backend.text(row(list, 2), R.id.driverprivate_home_orderdetail_qishishi));
    }

    @Test
    public void myOrdersListsEachTabWithItsDetails() throws Exception {
        DriverPrivate_MyDingDanActivity orders = fromTile(R.id.driverprivate_home_mydingdan, DriverPrivate_MyDingDanActivity.class);
        GridView tabs = orders.findViewById(R.id.driverprivate_home_mydingdan_grid);
        int[] lists = {R.id.driverprivate_home_mydingdan_yiqiangdan_lv, R.id.driverprivate_home_mydingdan_kejiedan_lv,
                R.id.driverprivate_home_mydingdan_jinxingzhong_lv, R.id.driverprivate_home_mydingdan_yiwancheng_lv};
        // counts, states and firsts are indexed by tab in the same order as lists; for example,
        // tab 0 expects 11 rows with the first state in states.
        int[] counts = {11, 2, 2, 2};
        String[] states = {"等待派车", "等待接单", "进行中", "已完成"};
        String[][] firsts = {{"徐州市", "上海市", "马骏", "13905161414", "徐州顺达物流有限公司", "煤炭"},
                {"徐州市", "上海市", "马骏", "13905161414", "徐州顺达物流有限公司", "煤炭"},
                {"济南市", "唐山市", "高峰", "13905311515", "济南通运物流有限公司", "钢材"},
                {"徐州市", "上海市", "马骏", "13905161414", "徐州顺达物流有限公司", "煤炭"}};
        for (int tab = 0; tab < 4; tab++) {
            // Selects the tab through the grid's item click; the idle lets the screen swap the
            // visible list before it is looked up.
            tabs.performItemClick(tabs.getChildAt(tab), tab, tab);
            shadowOf(Looper.getMainLooper()).idle();
            PullToRefreshListView list = orders.findViewById(lists[tab]);
            assertTrue(list.isShown());
            // Copied into a local because the lambda below needs an effectively final value, and
            // tab changes on each pass.
            int expected = counts[tab];
            Backend.waitFor(() -> count(list) == expected);
            View first = row(list, 0);
            assertEquals(states[tab], Backend.text(first, R.id.driverprivate_home_orderdetail_state));
            assertEquals(firsts[tab][0], Backend.text(first, R.id.driverprivate_home_orderdetail_qishishi));
            assertEquals(firsts[tab][1], Backend.text(first, R.id.driverprivate_home_orderdetail_daodashi));
            assertEquals(firsts[tab][2], Backend.text(first, R.id.driverprivate_home_orderdetail_trafficname));
            assertEquals(firsts[tab][3], Backend.text(first, R.id.driverprivate_home_orderdetail_phone));
            assertEquals(firsts[tab][4], Backend.text(first, R.id.driverprivate_home_orderdetail_trafficcompany_name));
            LinearLayout goods = first.findViewById(R.id.driverprivate_home_orderdetail_products_lin);
            assertEquals(firsts[tab][5], Backend.text(goods.getChildAt(0), R.id.product_type_name));
        }
    }

    @Test
    public void myGrabbedOrdersTileLoadsThemAndTheListRefreshesAndLoadsMore() throws Exception {
        DriverPrivate_MyQiangdanActivity mine = fromTile(R.id.driverprivate_home_myqiangdan, DriverPrivate_MyQiangdanActivity.class);
        PullToRefreshListView list = mine.findViewById(R.id.qiangdandetail_lv);
        // Counted without waiting, right after the screen is opened with the copied intent, which
        // carries the order lists as extras.
        assertEquals(10, count(list));
        View first = row(list, 0);
        assertEquals("徐州市", Backend.text(first, R.id.orderdetail_sendcity));
        assertEquals("上海市", Backend.text(first, R.id.orderdetail_receivecity));
        assertEquals("徐州顺达物流有限公司", Backend.text(first, R.id.orderdetail_companytraffic_name));
        assertEquals("YD2026120121", Backend.text(first, R.id.orderdetail_index));
        assertEquals("煤炭", Backend.text(first, R.id.orderdetail_categorychn));
        assertEquals("江苏省徐州市铜山区", Backend.text(first, R.id.orderdetail_sendarea));
        assertEquals("上海市上海市宝山区", Backend.text(first, R.id.orderdetail_receivearea));
        assertEquals("86", Backend.text(first, R.id.orderdetail_driverprice));
        assertEquals("等待派车", Backend.text(first, R.id.orderdetail_orderstatus));
        assertEquals("马骏", Backend.text(first, R.id.orderdetail_releaseperson));

        pulls(list).onPullUpToRefresh(list);
        Backend.waitFor(() -> count(list) == 11);
        assertEquals("天津市", Backend.text(row(list, 10), R.id.orderdetail_receivecity));
        // A source grabbed meanwhile comes first on refresh.
        order("5d1400000000000000000102").addProperty("step", "grabbed");
        order("5d1400000000000000000102").addProperty("driver_id", ME);
        order("5d1400000000000000000102").addProperty("time_grab", "2100-01-01T00:00:00.000Z");
        pulls(list).onPullDownToRefresh(list);
        // Waits for both the page size and the new first row, since the count is 10 before and
        // after the refresh.
        Backend.waitFor(() -> count(list) == 10 && Backend.text(row(list, 0), R.id.orderdetail_index).equals("YD2026120302"));
    }

    @Test
    public void myGrabbedOrdersTileTappedTwiceOrWithNoDetailsHandsOnEachTapsOwnOrders() throws Exception {
        View tile = homeTab().findViewById(R.id.driverprivate_home_myqiangdan);
        List<Intent> opened = new CopyOnWriteArrayList<>();
        Instrumentation.ActivityMonitor copier = copyStarts(opened);
        try {
            // Both taps' replies arrive together and load the ten orders side by side.
            CountDownLatch replies = new CountDownLatch(1);
            OkHttpClient client = Backend.holdReplies(replies);
            try {
                tile.performClick();
                tile.performClick();
            } finally {
                // The previous client is restored before the replies are released, so later
                // requests in this test do not wait on the latch.
                RscApplication.okHttpClient = client;
                replies.countDown();
            }
            Backend.waitFor(() -> opened.size() == 2);
            for (Intent each : opened) {
                // Each started screen carries exactly ten entries per list, not twenty or none, so
                // the two taps did not share or clear each other's lists.
                assertEquals(10, each.getStringArrayListExtra("send_city").size());
                assertEquals(10, each.getStringArrayListExtra("real_name").size());
            }

            // No order's details load: the loading dialog closes and nothing opens. The next tap
            // hands on its own orders alone.
            OkHttpClient working = Backend.offline("/driverprivate_getmyqiangdandetail_path");
            try {
                tile.performClick();
                Backend.idleNetwork();
            } finally {
                RscApplication.okHttpClient = working;
            }
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The failed tap started nothing, so there are still just the two earlier starts.
            assertEquals(2, opened.size());
            tile.performClick();
            Backend.waitFor(() -> opened.size() == 3);
            // The third start has ten order statuses, so nothing from the failed tap was added to
            // it.
            assertEquals(10, opened.get(2).getStringArrayListExtra("order_status").size());
        } finally {
            InstrumentationRegistry.getInstrumentation().removeMonitor(copier);
        }
    }

    @Test
    public void partnerCompaniesCountSearchRemindAndApply() throws Exception {
        DriverPrivate_HeZuoQiYeActivity partners = fromTile(R.id.driverprivate_home_hezuoqiye, DriverPrivate_HeZuoQiYeActivity.class);
        GridView tabs = partners.findViewById(R.id.driverprivate_home_hezuoqiye_grid);
        // Concatenates the three tab counts; the wait holds until all three are loaded, for
        // example (12) partners, (2) under review and (4) to apply to.
        Backend.waitFor(() -> "(12)(2)(4)".equals(tabCounts(tabs)));

        // Partners, paged, and searched by name; pulls then stay on the search.
        PullToRefreshListView partnerList = partners.findViewById(R.id.driverprivate_home_hezuoqiye_partner_lv);
        Backend.waitFor(() -> count(partnerList) == 10);
        assertEquals("江苏徐矿能源股份有限公司", Backend.text(row(partnerList, 0), R.id.driverprivate_home_hezuoqiye_fullname));
        // On the partners tab the row's certificate button is hidden.
        assertEquals(View.GONE, row(partnerList, 0).findViewById(R.id.driverprivate_home_hezuoqiye_certificate).getVisibility());
        pulls(partnerList).onPullUpToRefresh(partnerList);
        Backend.waitFor(() -> count(partnerList) == 12);
        ((EditText) partners.findViewById(R.id.driverprivate_hezuoqiye_partner_search_et)).setText(" 钢 ");
        partners.findViewById(R.id.driverprivate_hezuoqiye_partner_search_img).performClick();
        Backend.waitFor(() -> count(partnerList) == 4);
        pulls(partnerList).onPullDownToRefresh(partnerList);
        Backend.waitFor(() -> count(partnerList) == 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(Backend.text(row(partnerList, i), R.id.driverprivate_home_hezuoqiye_fullname).contains("钢"));
        }

        // Under review: "apply again" reminds the company at most once in 24 hours.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView review = partners.findViewById(R.id.driverprivate_home_hezuoqiye_certificate_lv);
        Backend.waitFor(() -> count(review) == 2);
        View older = row(review, 0);
        assertEquals("南京化学建材有限公司", Backend.text(older, R.id.driverprivate_home_hezuoqiye_fullname));
        TextView again = older.findViewById(R.id.driverprivate_home_hezuoqiye_certificate);
        assertEquals("再次申请", again.getText().toString());
        // The first reminder succeeds; a second on the same row, and one on the other row, both
        // get the 24-hour refusal toast.
        again.performClick();
        toast("提醒成功");
        again.performClick();
        toast("24小时之内不可重复提醒");
        View recent = row(review, 1);
        assertEquals("徐州顺达物流有限公司", Backend.text(recent, R.id.driverprivate_home_hezuoqiye_fullname));
        recent.findViewById(R.id.driverprivate_home_hezuoqiye_certificate).performClick();
        toast("24小时之内不可重复提醒");

        // Apply to cooperate: the row goes, and the request is under review when the screen opens again.
        tabs.performItemClick(tabs.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        PullToRefreshListView apply = partners.findViewById(R.id.driverprivate_home_hezuoqiye_request_lv);
        Backend.waitFor(() -> count(apply) == 4);
        View first = row(apply, 0);
        assertEquals("苏北煤炭交易中心有限公司", Backend.text(first, R.id.driverprivate_home_hezuoqiye_fullname));
        TextView applyButton = first.findViewById(R.id.driverprivate_home_hezuoqiye_certificate);
        assertEquals("申请合作", applyButton.getText().toString());
        applyButton.performClick();
        toast("申请成功");
        // Counted without waiting: the applied row has left the list by the time the success toast
        // shows, so four rows became three.
        assertEquals(3, count(apply));
        assertEquals("济南通运物流有限公司", Backend.text(row(apply, 0), R.id.driverprivate_home_hezuoqiye_fullname));
        assertTrue(pendingRequest("5b200000000000000000000d"));
        // Reopened with the same intent, the counts are reloaded from the server: one more under
        // review and one fewer to apply to, (12)(3)(3).
        DriverPrivate_HeZuoQiYeActivity reopened = Backend.open(DriverPrivate_HeZuoQiYeActivity.class, partners.getIntent());
        GridView reopenedTabs = reopened.findViewById(R.id.driverprivate_home_hezuoqiye_grid);
        Backend.waitFor(() -> "(12)(3)(3)".equals(tabCounts(reopenedTabs)));
    }

    private static String tabCounts(GridView tabs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // Builds each of the three tab views fresh from the grid's adapter and appends its
            // count text, so the result can be compared in one string.
            out.append(Backend.text(tabs.getAdapter().getView(i, null, tabs), R.id.driverprivate_hezuoqiye_tapitem_count));
        }
        return out.toString();
    }

    @Test
    public void refusedGrabAndEmptySearchChangeNothing() throws Exception {
        DriverPrivate_SSHuoYuanActivity live = Backend.open(DriverPrivate_SSHuoYuanActivity.class);
        PullToRefreshListView list = live.findViewById(R.id.driverprivate_home_sshuoyuan_lv);
        Backend.waitFor(() -> count(list) == 10);
        // Another driver took the source meanwhile: the server refuses and the button stays.
        DriverPrivate_QiangDanActivity grab = grabScreen(list, 0);
        // The record is changed after the grab screen opened, so the screen still offers the grab
        // button while the server now holds another driver.
        JsonObject source = order("5d1400000000000000000101");
        source.addProperty("step", "grabbed");
        source.addProperty("driver_id", "5a1f000000000000000000a1");
        TextView button = grab.findViewById(R.id.driverprivate_home_qiangdan_detail);
        button.performClick();
        // Lets the grab request and its reply finish before the button and the record are checked.
        Backend.idleNetwork();
        assertEquals("立即抢单", button.getText().toString());
        // The refused grab did not overwrite the other driver on the server record.
        assertEquals("5a1f000000000000000000a1", source.get("driver_id").getAsString());

        // An empty partner search asks for a word and leaves the list.
        DriverPrivate_HeZuoQiYeActivity partners = Backend.open(DriverPrivate_HeZuoQiYeActivity.class);
        PullToRefreshListView partnerList = partners.findViewById(R.id.driverprivate_home_hezuoqiye_partner_lv);
        Backend.waitFor(() -> count(partnerList) == 10);
        ((EditText) partners.findViewById(R.id.driverprivate_hezuoqiye_partner_search_et)).setText("  ");
        partners.findViewById(R.id.driverprivate_hezuoqiye_partner_search_img).performClick();
        // Checked at once without a wait, since the prompt appears on the click itself for a
        // search of only spaces.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        Backend.idleNetwork();
        // After the network is idle the list still has its ten rows, so the empty search did not
        // reload it.
        assertEquals(10, count(partnerList));
    }
}
