/*
 * Robolectric tests drive the driver app's transport screens against a test backend: the plan list
 * under the plan tab, the driver's own lines under the lines tab, and the detail, address-picker
 * and add-line screens that their rows and headers open. Each test saves a login for the server
 * built in setUp, opens the main activity, finds the page fragment, and waits on list adapters and
 * toasts, since replies arrive off the main thread. The helpers idle the main looper after clicks
 * so that posted work and layout finish before views are read. Address picking goes through a
 * result round trip: pickPlace opens the picker from the recorded request, and deliverResult hands
 * its result back to the main activity.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teldalix.activity_circuitfragment.DriverPrivate_Branch_MyCircuitFragment;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_AddRessActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Branch_AddCircuitActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Branch_MyParticulars;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_JiHuaActivity;
import com.teldalix.android_driver.R;
import com.teldalix.fragment_driverprivate.DriverPrivate_Transportation_JiHuaFragment;
import com.teldalix.server.BackendServer;

import com.teldalix.application.RscApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.OkHttpClient;

/** The transport tab's plan list and the driver's own lines, with the screens their rows open. */
@RunWith(RobolectricTestRunner.class)
public class TransportPagesTest {
    /**
     * Replaced in setUp before each test and handed to Backend.saveLogin, so each test logs in
     * against the server that Backend.fresh() returned for it.
     */
    private BackendServer server;

    /**
     * Runs before each test, so no test sees plans or lines that an earlier test changed through
     * the server.
     */
    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    /**
     * Paired with setUp; the plan-list test also calls Backend.close() itself partway through, and
     * this call still runs at the end.
     */
    @After
    public void tearDown() {
        Backend.close();
    }

    // ---- plan list (计划) ----

    @Test
    public void planListShowsWaitingPlansWithCountdownAndOpensThePlan() throws Exception {
        Backend.saveLogin(server);
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        // Tapping the tab only schedules the fragment change; fragment() idles the looper before
        // it searches, so the page view exists when it is read.
        main.findViewById(R.id.act_driverprivate_home_jihua_lin).performClick();
        View page = fragment(main, DriverPrivate_Transportation_JiHuaFragment.class).getView();
        ListView list = page.findViewById(R.id.driverprivate_order_yiqiangdan_lv);
        // The first page holds ten plans; waiting on the row count covers the reply arriving after
        // the page is shown.
        Backend.waitFor(() -> rows(list) == 10);
        // Adapter position 0 is the header, which rows() leaves out, so it is built directly with
        // getView; its count of 11 is the number of rows the paging test below reaches.
        assertEquals("等待派货 11", Backend.text(list.getAdapter().getView(0, null, list), R.id.tv_designate));

        // The newest plan first: 孝义 coke to 唐山, valid 26 hours from the seed's start, so the
        // countdown shows 1 day and 1 (or 2, near a second boundary) hours.
        Backend.waitFor(() -> "1".equals(Backend.text(row(list, 1), R.id.tv_day)));
        View first = row(list, 1);
        assertEquals("吕梁市", Backend.text(first, R.id.driverprivate_yunshu_orderdetail_qishishi));
        assertEquals("孝义市", Backend.text(first, R.id.driverprivate_yunshu_orderdetail_qishiqu));
        assertEquals("唐山市", Backend.text(first, R.id.driverprivate_yunshu_orderdetail_daodashi));
        assertEquals("￥165元/吨", Backend.text(first, R.id.driverprivate_yunshu_price));
        assertEquals("2", Backend.text(first, R.id.driverprivate_yunshu_orderdetail_qiangdanshu));
        // A live plan shows the countdown block lin_xian, while an ended plan shows lin_end and
        // hides lin_xian, as the expired row checks next.
        assertEquals(View.VISIBLE, first.findViewById(R.id.lin_xian).getVisibility());
        // The countdown starts from 26 hours, so one day plus one hour, or two near a second
        // boundary; the pattern accepts both zero-padded values.
        assertTrue(Backend.text(first, R.id.tv_hour).matches("0[12]"));
        // The third plan's validity has passed: the row shows it ended.
        View expired = row(list, 3);
        assertEquals("大同市", Backend.text(expired, R.id.driverprivate_yunshu_orderdetail_qishishi));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.lin_end).getVisibility());
        assertEquals(View.GONE, expired.findViewById(R.id.lin_xian).getVisibility());

        // Position 1 is the first data row, because the header takes position 0.
        list.performItemClick(first, 1, list.getItemIdAtPosition(1));
        // Robolectric only records the intent instead of starting the screen, so the test builds
        // the detail activity from that intent itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DriverPrivate_Transportation_JiHuaActivity.class.getName(), started.getComponent().getClassName());
        DriverPrivate_Transportation_JiHuaActivity detail = open(DriverPrivate_Transportation_JiHuaActivity.class, started);
        assertEquals("吕梁市", Backend.text(detail, R.id.driverprivate_yun_order_orderdetail_qishishi));
        assertEquals("唐山市", Backend.text(detail, R.id.driverprivate_yun_order_orderdetail_daodashi));
        assertEquals("600", Backend.text(detail, R.id.driverprivate_yun_order_orderdetail_count));
        assertEquals("提货地址: 山西省吕梁市孝义市梧桐镇鹏飞工业园", Backend.text(detail, R.id.driverprivate_yun_order_orderdetail_sendaddress));
        assertTrue(Backend.text(detail, R.id.driverprivate_yun_order_orderdetail_receiveaddress).endsWith("河北省唐山市丰南区沿海工业区瑞丰钢铁西门"));
        assertEquals("现金结算", Backend.text(detail, R.id.driverprivate_yun_order_orderdetail_paychoice));
        assertEquals("￥50元/车", Backend.text(detail, R.id.driverprivate_tv_message_money));
        // Its countdown: the day count sits in the view named for hours.
        Backend.waitFor(() -> detail.findViewById(R.id.lin_xian).getVisibility() == View.VISIBLE
                && "1".equals(Backend.text(detail, R.id.driverprivate_yunshu_tv_hour)));
        // The detail button shows the same waiting-dispatch state as the list header.
        assertEquals("等待派货", Backend.text(detail, R.id.driverprivate_qiangdan_huoyuan_orderdetail_but));
    }

    @Test
    public void planListPagesToItsEndAndShowsNothingOnAnErrorReply() throws Exception {
        Backend.saveLogin(server);
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        main.findViewById(R.id.act_driverprivate_home_jihua_lin).performClick();
        View page = fragment(main, DriverPrivate_Transportation_JiHuaFragment.class).getView();
        ListView list = page.findViewById(R.id.driverprivate_order_yiqiangdan_lv);
        SmartRefreshLayout refresh = page.findViewById(R.id.jihua_smartrefreshlayout);
        Backend.waitFor(() -> rows(list) == 10);

        // The first pull loads the eleventh plan, and the second finds nothing more and shows the
        // toast with the row count unchanged.
        pullUp(refresh, list);
        Backend.waitFor(() -> rows(list) == 11);
        pullUp(refresh, list);
        Backend.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows(list));

        // A token the server does not know: the "err" reply leaves the list empty and no count.
        Backend.close();
        // commit() writes synchronously, so the main activity opened next reads the unknown token.
        Backend.prefs().edit().putString("login_token", "expired").commit();
        main = Backend.open(DriverPrivateMainActivity.class);
        View page2 = fragment(main, DriverPrivate_Transportation_JiHuaFragment.class).getView();
        ListView list2 = page2.findViewById(R.id.driverprivate_order_yiqiangdan_lv);
        // rows() returns -1 until an adapter is set, so this waits for a real empty reply rather
        // than a list that has not loaded yet.
        Backend.waitFor(() -> list2.getAdapter() != null && rows(list2) == 0);
        // With the error reply, the header still exists but its count text stays empty.
        assertEquals("", Backend.text(list2.getAdapter().getView(0, null, list2), R.id.tv_designate));
    }

    @Test
    public void planListLoadedWithoutNetworkPagesOnOnceItIsBack() throws Exception {
        Backend.saveLogin(server);
        // The shared static client is swapped for one whose interceptor throws IOException on
        // every call, so each request fails before it reaches the server.
        OkHttpClient client = RscApplication.okHttpClient;
        RscApplication.okHttpClient = client.newBuilder().addInterceptor(chain -> {
            throw new IOException("no network");
        }).build();
        DriverPrivateMainActivity main;
        try {
            main = Backend.open(DriverPrivateMainActivity.class);
            main.findViewById(R.id.act_driverprivate_home_jihua_lin).performClick();
            Backend.idleNetwork();
        } finally {
            // Restoring the client in finally keeps the failing client out of later requests and
            // later tests, even if opening the screen throws.
            RscApplication.okHttpClient = client;
        }
        assertEquals("网络连接失败请稍后再试!", ShadowToast.getTextOfLatestToast());
        View page = fragment(main, DriverPrivate_Transportation_JiHuaFragment.class).getView();
        ListView list = page.findViewById(R.id.driverprivate_order_yiqiangdan_lv);
        SmartRefreshLayout refresh = page.findViewById(R.id.jihua_smartrefreshlayout);
        // A failed first load leaves the list without an adapter, which rows() reports as -1.
        assertEquals(-1, rows(list));
        // The network is back: pulling up loads the next page without an error.
        ShadowToast.reset();
        pullUp(refresh, list);
        Backend.idleNetwork();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // ---- my lines (我的线路) ----

    @Test
    public void myCircuitsFilterByPlaceAndOpenALine() throws Exception {
        Backend.saveLogin(server);
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        DriverPrivate_Branch_MyCircuitFragment circuits = openCircuits(main);
        View page = circuits.getView();
        ListView list = page.findViewById(R.id.mycircuit_listview);
        // Ten lines fill the first page; a non-empty list keeps the empty hint hidden, as the next
        // check shows.
        Backend.waitFor(() -> list.getAdapter() != null && rows(list) == 10);
        assertEquals(View.GONE, page.findViewById(R.id.lin_title_gone).getVisibility());
        // Newest first: 吕梁 (孝义, 柳林) -> 唐山 (丰南, 迁安); a single city stands in for its province.
        View newest = row(list, 1);
        assertEquals("吕梁市", Backend.text(newest, R.id.tv_start_p));
        assertEquals("2个区", Backend.text(newest, R.id.tv_start_y));
        assertEquals("唐山市", Backend.text(newest, R.id.tv_end_p));
        assertEquals("去: ￥160元/吨", Backend.text(newest, R.id.tv_go));
        assertEquals("以货源方出价为准", Backend.text(newest, R.id.tv_back));
        assertEquals("运输货物：煤炭 焦炭 ", Backend.text(newest, R.id.tv_category));
        View second = row(list, 2);
        assertEquals("唐山市", Backend.text(second, R.id.tv_start_p));
        assertEquals("天津市", Backend.text(second, R.id.tv_end_p));
        assertEquals("滨海新区", Backend.text(second, R.id.tv_end_y));
        assertEquals("回: ￥55元/吨", Backend.text(second, R.id.tv_back));

        // Start place: 山西省, only 吕梁市 (and so all its counties).
        DriverPrivate_AddRessActivity picker = pickPlace(main, page, R.id.tv_start, 0);
        // Confirming before any province is chosen only shows a toast and does not finish the
        // picker.
        picker.findViewById(R.id.tv_affirm).performClick();
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        AdapterView<?> provinces = picker.findViewById(R.id.province_gridview);
        // position() finds the cell by its shown name, and clickItem turns that position back into
        // the child view it taps.
        clickItem(provinces, position(provinces, "山西省"));
        AdapterView<?> cities = picker.findViewById(R.id.city_gridview);
        Backend.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 6);
        // Tapping "all cities" alone is not a city choice: confirming right after still asks for a
        // city.
        picker.findViewById(R.id.lin_city_all).performClick();
        picker.findViewById(R.id.tv_affirm).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        clickItem(cities, position(cities, "吕梁市"));
        AdapterView<?> counties = picker.findViewById(R.id.county_gridview);
        // Once 吕梁市 is picked, its four counties load, and confirming with none of them tapped
        // takes the whole city.
        Backend.waitFor(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 4);
        picker.findViewById(R.id.tv_affirm).performClick();
        // The picker finishes on confirm; the result must be passed to the main activity by hand
        // before the header text can change.
        deliverResult(main, picker);

        TextView start = page.findViewById(R.id.tv_start);
        // The header lists province, city and each county in turn, with a space after each name,
        // including the last.
        assertEquals("山西省 吕梁市 离石区 孝义市 汾阳市 柳林县 ", start.getText().toString());
        // Once a place is set, the add-line button turns into the reset action.
        assertEquals("重置", Backend.text(page, R.id.tv_new_xianlu));
        // Only the newest line starts in 吕梁市, so the filtered list has exactly one row.
        Backend.waitFor(() -> rows(list) == 1);
        View only = row(list, 1);
        assertEquals("吕梁市", Backend.text(only, R.id.tv_start_p));
        assertEquals("2个区", Backend.text(only, R.id.tv_start_y));
        assertEquals("唐山市", Backend.text(only, R.id.tv_end_p));

        list.performItemClick(only, 1, list.getItemIdAtPosition(1));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DriverPrivate_Branch_MyParticulars.class.getName(), started.getComponent().getClassName());
        // The detail splits each end into a "province - city" title and a county list with
        // trailing spaces.
        DriverPrivate_Branch_MyParticulars detail = open(DriverPrivate_Branch_MyParticulars.class, started);
        assertEquals("山西省 - 吕梁市", Backend.text(detail, R.id.tv_go_addres));
        assertEquals("孝义市 柳林县 ", Backend.text(detail, R.id.tv_go_down));
        assertEquals("河北省 - 唐山市", Backend.text(detail, R.id.tv_back_addres));
        assertEquals("丰南区 迁安市 ", Backend.text(detail, R.id.tv_back_down));
        assertEquals("￥160", Backend.text(detail, R.id.tv_go_price));
        assertEquals("煤炭 焦炭 ", Backend.text(detail, R.id.tv_cargo));
    }

    @Test
    public void myCircuitsEmptyPlaceErrorReplyAndPagingEnd() throws Exception {
        Backend.saveLogin(server);
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        DriverPrivate_Branch_MyCircuitFragment circuits = openCircuits(main);
        View page = circuits.getView();
        ListView list = page.findViewById(R.id.mycircuit_listview);
        SmartRefreshLayout refresh = page.findViewById(R.id.mycircuit_smartrefreshlayout);
        Backend.waitFor(() -> list.getAdapter() != null && rows(list) == 10);

        // Paging: 15 lines of the driver (another user's line is not among them).
        pullUp(refresh, list);
        Backend.waitFor(() -> rows(list) == 15);
        pullUp(refresh, list);
        // The end-of-data toast shows that no sixteenth line exists, and the count stays at 15.
        Backend.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, rows(list));

        // Start place 河南省 洛阳市 老城区: none of the driver's lines starts there.
        DriverPrivate_AddRessActivity picker = pickPlace(main, page, R.id.tv_start, 0);
        AdapterView<?> provinces = picker.findViewById(R.id.province_gridview);
        clickItem(provinces, position(provinces, "河南省"));
        AdapterView<?> cities = picker.findViewById(R.id.city_gridview);
        Backend.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 4);
        // Tapping "all cities" before a city still lets the city choice that follows load its
        // counties.
        picker.findViewById(R.id.lin_city_all).performClick();
        clickItem(cities, position(cities, "洛阳市"));
        AdapterView<?> counties = picker.findViewById(R.id.county_gridview);
        Backend.waitFor(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 4);
        // Choosing "all counties" is not enough for a city here: confirming asks for a county
        // until one is tapped.
        picker.findViewById(R.id.lin_county_all).performClick();
        picker.findViewById(R.id.tv_affirm).performClick();
        assertEquals("请选择区县", ShadowToast.getTextOfLatestToast());
        clickItem(counties, position(counties, "老城区"));
        picker.findViewById(R.id.tv_affirm).performClick();
        deliverResult(main, picker);

        Backend.waitFor(() -> rows(list) == 0);
        // An empty result shows the hint block with the add-line prompt instead of the list.
        assertEquals(View.VISIBLE, page.findViewById(R.id.lin_title_gone).getVisibility());
        assertEquals("暂无线路,请添加常跑线路", Backend.text(page, R.id.tv_title_gone));
        assertEquals("发布线路", Backend.text(page, R.id.tv_botton_gone));
        // The hint's button starts the add-line screen directly, not for a result.
        page.findViewById(R.id.tv_botton_gone).performClick();
        assertEquals(DriverPrivate_Branch_AddCircuitActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // 重置 clears the place and lists every line again.
        page.findViewById(R.id.tv_new_xianlu).performClick();
        // After reset the list is back to its first page of ten.
        Backend.waitFor(() -> rows(list) == 10);
        assertEquals(View.GONE, page.findViewById(R.id.lin_title_gone).getVisibility());

        // An "err" reply (a token the server does not know) keeps the shown lines, without the empty hint.
        Backend.prefs().edit().putString("login_token", "expired").commit();
        // With the unknown token the reset reload fails, yet the ten shown lines and the hidden
        // hint stay as they were.
        page.findViewById(R.id.tv_new_xianlu).performClick();
        Backend.idleNetwork();
        assertEquals(10, rows(list));
        assertEquals(View.GONE, page.findViewById(R.id.lin_title_gone).getVisibility());
    }

    // ---- helpers ----

    private DriverPrivate_Branch_MyCircuitFragment openCircuits(DriverPrivateMainActivity main) {
        // The tab switch is idled before the search, so the lines fragment is attached when
        // fragment() looks for it.
        main.findViewById(R.id.ra_xianlu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, DriverPrivate_Branch_MyCircuitFragment.class);
    }

    /** Taps a place header of the lines page and opens the address picker it starts. */
    private DriverPrivate_AddRessActivity pickPlace(DriverPrivateMainActivity main, View page, int header, int requestCode) throws Exception {
        page.findViewById(header).performClick();
        // peek leaves the request recorded, so deliverResult can later take the same request with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(DriverPrivate_AddRessActivity.class.getName(), request.intent.getComponent().getClassName());
        // A request started from a fragment carries the fragment's index in its upper 16 bits, so
        // only the lower 16 bits are compared with the code the caller expects.
        assertEquals(requestCode, request.requestCode & 0xffff);
        DriverPrivate_AddRessActivity picker = open(DriverPrivate_AddRessActivity.class, request.intent);
        AdapterView<?> provinces = picker.findViewById(R.id.province_gridview);
        // The picker is returned only after its seven province cells have loaded, so callers can
        // tap a province straight away.
        Backend.waitFor(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 7);
        return picker;
    }

    /** Hands the picker's result back to the screen that asked for it, as Android does on finish. */
    private void deliverResult(DriverPrivateMainActivity main, DriverPrivate_AddRessActivity picker) {
        // The picker must already be finishing; otherwise its result code and intent would not be
        // final.
        assertTrue(picker.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // receiveResult calls the main activity's onActivityResult with the picker's result;
        // idling afterwards lets the filtered reload it triggers start.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The looper is idled after opening, so views set in posted work are ready before the
        // caller reads them.
        T opened = Backend.open(screen, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Idling first lets pending fragment transactions finish; without this, a just-tapped
        // tab's fragment may not be in the manager yet.
        shadowOf(Looper.getMainLooper()).idle();
        T found = find(activity.getSupportFragmentManager(), type);
        // Fails with the fragment type's simple name when no fragment of that type is found.
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    /**
     * Depth-first search: each fragment is checked before its children, and the first match in
     * manager order wins; null means no match anywhere below this manager.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Data rows of a list whose first item is its header. */
    private static int rows(ListView list) {
        // -1 marks a list with no adapter yet; otherwise header views are subtracted, so a header
        // plus ten plans gives 10.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The shown view of a list item (the list is scrolled to it first). */
    private static View row(ListView list, int position) {
        // Child views exist only for laid-out rows, so the adapter position is shifted by the
        // first visible position; if the row is off screen, the list scrolls to it and the lookup
        // runs again, and it can still return null.
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        if (v == null) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            v = list.getChildAt(position - list.getFirstVisiblePosition());
        }
        return v;
    }

    /** The position of the grid cell that shows the name. */
    private static int position(AdapterView<?> grid, String name) {
        // Only laid-out cells are searched, so the name must be visible; the child index is turned
        // back into an adapter position, and a missing name fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(Backend.text(grid.getChildAt(i), R.id.tv_item))) {
                return grid.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static void clickItem(AdapterView<?> grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter position is mapped to a child index, the reverse of position(); idling after
        // the click lets the grid's listener finish its posted work.
        View child = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(child, position, grid.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pulling the list up past its end, as to load the next page. */
    private static void pullUp(SmartRefreshLayout refresh, ListView list) {
        // The list is first moved to its last row and then scrolled in steps of 100 pixels, at
        // most 50 of them, until it cannot scroll down, so the upward drag reaches the refresh
        // layout rather than the list.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && list.canScrollVertically(1); i++) {
            list.scrollListBy(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The drag starts 10 pixels above the layout's bottom edge and moves 500 pixels upward in
        // two moves before the finger lifts, all timed 10 ms apart.
        float x = refresh.getWidth() / 2f;
        float y = refresh.getHeight() - 10f;
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 500, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
