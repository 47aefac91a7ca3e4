/*
 * Robolectric tests of the driver main screen's transport board: the tab counts, the paged lists,
 * the company logo strip, smart recommend with its line filter, voice broadcast, the red card
 * offer and the empty and error views. Each test starts from the fixture backend with a saved
 * log-in; openBoard opens the main activity, waits until the first list and the counts are in, and
 * moves the screens started meanwhile into opened. Helpers read rows from the adapter wrapped
 * behind the list's header and footers, trigger load-more by reflection, and click rows past the
 * header. Tests compare each detail screen with the row that opened it, and take expected numbers
 * from server.db where the fixture holds them.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.teldalix.Service.AutoAudioService;
import com.teldalix.activity_agreement.DriverPrivate_AgreementActivity;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_EffectiveOrderDetailActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Order_DaiTiHuoDeatilActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Us_Banner;
import com.teldalix.activity_driverprivate.HongbaoDialogActivity;
import com.teldalix.adapter.DriverPrivate_Transportation_YunShuAdapter;
import com.teldalix.javabean.DriverPrivate_ServiceEventBus;
import com.teldalix.activity_driverprivate.DriverPrivate_Branch_AddCircuitActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_CompleteOrderDetailActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_JiHuaActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_YunShuActivity;
import com.teldalix.android_driver.R;
import com.teldalix.dirver_dialog.ShaiXuanDialogActivity;
import com.teldalix.fragment_driverprivate.DriverPrivate_Transportation_YunShuFragment;
import com.teldalix.server.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TransportBoardTest {
    /**
     * The full company names the rows and the red card dialog show, as opposed to the short names
     * in the logo strip.
     */
    private static final String XUKUANG = "江苏徐矿能源股份有限公司";
    private static final String JIGANG = "山东济钢物资贸易有限公司";

    private BackendServer server;
    private DriverPrivateMainActivity main;
    private DriverPrivate_Transportation_YunShuFragment board;
    private ListView list;
    /**
     * Intents the board started on its own while opening; the queue is drained into this list so
     * later clicks find their own screen next.
     */
    private final List<Intent> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        Backend.saveLogin(server);
    }

    @After
    public void tearDown() {
        Backend.close();
    }

    /**
     * Searches depth-first through the fragments and their child fragment managers, returning the
     * first board fragment found or null.
     */
    private static DriverPrivate_Transportation_YunShuFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DriverPrivate_Transportation_YunShuFragment) {
                return (DriverPrivate_Transportation_YunShuFragment) f;
            }
            DriverPrivate_Transportation_YunShuFragment inner = find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Opens the main screen; the transport tab and its board show first. */
    private void openBoard() throws Exception {
        // The board must be found and visible without any tab click.
        main = Backend.open(DriverPrivateMainActivity.class);
        board = find(main.getSupportFragmentManager());
        assertNotNull(board);
        assertTrue(board.getView().isShown());
        list = main.findViewById(R.id.driverprivate_yunshu_orderdetail_lv);
        // Twelve is the fixture's completed count; seeing it in the label means the counts reply
        // has been applied.
        Backend.waitFor(() -> list.getAdapter() != null && text(R.id.rb_yiwancheng).equals("已完成  12"));
        // Screens the board started by itself (the red card dialog, once the counts are in), so that
        // later clicks find their own screen next.
        Backend.idleNetwork();
        opened.clear();
        Intent started;
        while ((started = Backend.app().getNextStartedActivity()) != null) {
            opened.add(started);
        }
    }

    /**
     * Returns null when no screen of that class was started while the board opened.
     */
    private Intent startedAtOpen(Class<? extends Activity> screen) {
        for (Intent intent : opened) {
            if (intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return main.findViewById(id).isShown();
    }

    /** The rows of the board's list, without its header and footers. */
    private List<View> rows() {
        // Index 0 of the wrapped adapter is the first data row. Each view is built afresh with no
        // view to recycle, so the result is detached copies for reading texts.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getView(i, null, list));
        }
        return out;
    }

    private static String field(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The order rows' company names (the rows of the order tabs). */
    private List<String> orderCompanies() {
        // Reads the company name field, which only the order tabs' rows carry.
        List<String> out = new ArrayList<>();
        for (View row : rows()) {
            out.add(field(row, R.id.driverprivate_yun_order_orderdetail_companyname));
        }
        return out;
    }

    private SmartRefreshLayout refresh() {
        return main.findViewById(R.id.yunshushouye_smartrefreshlayout);
    }

    /** Pull-up on the list: the load-more listener the board registered on its refresh layout. */
    private void loadMore() throws Exception {
        // Reads the refresh layout's private load-more listener and calls it directly, which
        // stands in for a pull-up gesture; a renamed field in the library would make
        // getDeclaredField throw.
        Field f = SmartRefreshLayout.class.getDeclaredField("loadmoreListener");
        f.setAccessible(true);
        ((OnLoadmoreListener) f.get(refresh())).onLoadmore(refresh());
    }

    private int rowCount() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Clicks the list row i (0 = first row under the header) and returns the screen it starts. */
    private Intent clickRow(int i) throws Exception {
        // List position i + 1 because position 0 is the header; the clicked row is rebuilt from
        // the full adapter at that position.
        View row = list.getAdapter().getView(i + 1, null, list);
        list.performItemClick(row, i + 1, i + 1);
        Intent next = Backend.app().getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Counts the fixture's plans whose driver_id is this driver; this is the expected
     * awaiting-dispatch count.
     */
    private int planCount() {
        int n = 0;
        for (JsonElement p : server.db.getAsJsonArray("plans")) {
            if (Backend.DRIVER_ID.equals(p.getAsJsonObject().get("driver_id").getAsString())) {
                n++;
            }
        }
        return n;
    }

    /** A slow drag to the left that ends without a fling, so the strip comes to rest where it is. */
    private static void dragLeft(View view) {
        // All events share the down time t. The strip moves 80 px over 5000 ms, about 16 px per
        // second, too slow to fling, and the up event repeats the last point.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float x = view.getWidth() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_MOVE, x - 40, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_MOVE, x - 80, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, x - 80, y, 0));
    }

    /** Taps a company in the logo strip (the RecyclerView with the partners; item 0 is its header). */
    private void pickCompany(String nickName) throws Exception {
        RecyclerView strip = main.findViewById(R.id.driverprivate_transportation_recyclerview_horizontal);
        // Starts at 1 to skip the header entry. Each item is scrolled into view and the looper
        // idled so its view holder is bound before its name is read; throws if no entry matches.
        for (int i = 1; i < strip.getAdapter().getItemCount(); i++) {
            strip.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(i);
            TextView name = holder.itemView.findViewById(R.id.driverprivate_transportation_recycleview_item_tv);
            if (name.getText().toString().equals(nickName)) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no company " + nickName + " in the strip");
    }

    @Test
    public void transportBoardShowsCountsListsFiltersPagesAndOpensDetails() throws Exception {
        openBoard();
        // The tab labels carry the driver's counts (stat_c_driver_guide / stat_c_driver_count).
        assertEquals("新货源  12", text(R.id.rb_hangqing));
        // The label is compared with the count taken from the fixture.
        assertEquals("待派货  " + planCount(), text(R.id.rb_daipaihuo));
        assertEquals("待付费  2", text(R.id.rb_daifufei));
        assertEquals("待装车  3", text(R.id.rb_daitihuo));
        assertEquals("待卸货  2", text(R.id.rb_daijiaohuo));
        assertEquals("已完成  12", text(R.id.rb_yiwancheng));

        // New goods: the demands assigned to the driver, paged; other partners' demands below.
        assertEquals("专属指派", text(R.id.tv_effective));
        int firstPage = rowCount();
        // A first page with fewer than the 12 demands proves the list is paged.
        assertTrue(firstPage > 0 && firstPage < 12);
        assertEquals("货源动态", text(R.id.tv_accumulative));
        loadMore();
        Backend.waitFor(() -> rowCount() > firstPage);
        assertEquals(12, rowCount());
        loadMore();
        // A load-more past the last page only shows the toast and leaves the 12 rows.
        Backend.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rowCount());

        // A new-goods row opens the demand's detail screen with that demand.
        View first = rows().get(0);
        // The row is captured before the click so the detail screen can be checked against it.
        Intent detail = clickRow(0);
        assertEquals(DriverPrivate_Transportation_YunShuActivity.class.getName(), detail.getComponent().getClassName());
        Activity demand = Backend.open(DriverPrivate_Transportation_YunShuActivity.class, detail);
        assertEquals(field(first, R.id.driverprivate_yunshu_orderdetail_qishishi),
                ((TextView) demand.findViewById(R.id.driverprivate_yun_order_orderdetail_qishishi)).getText().toString());
        assertEquals(field(first, R.id.driverprivate_yunshu_orderdetail_company_name),
                ((TextView) demand.findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_huoyuancompanyname)).getText().toString());
        demand.finish();
        // The list's header and its last footer open nothing.
        list.performItemClick(null, 0, 0);
        // Positions 0 and count - 1 are the header and the last footer; the view passed is null
        // since neither needs one.
        list.performItemClick(null, list.getCount() - 1, list.getCount() - 1);
        assertNull(Backend.app().getNextStartedActivity());
        // Under the list, the partners' other demands; one of them opens the same screen.
        ListView dynamic = main.findViewById(R.id.driverprivate_yunshu_orderdetail_down);
        View other = dynamic.getAdapter().getView(0, null, dynamic);
        dynamic.performItemClick(other, 0, 0);
        Intent otherDetail = Backend.app().getNextStartedActivity();
        assertEquals(DriverPrivate_Transportation_YunShuActivity.class.getName(), otherDetail.getComponent().getClassName());
        Activity otherDemand = Backend.open(DriverPrivate_Transportation_YunShuActivity.class, otherDetail);
        assertEquals(field(other, R.id.driverprivate_yunshu_orderdetail_company_name),
                ((TextView) otherDemand.findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_huoyuancompanyname)).getText().toString());
        otherDemand.finish();

        // Awaiting dispatch: the driver's plans (current ones in the list, the others under it); a plan opens the plan screen.
        main.findViewById(R.id.rb_daipaihuo).performClick();
        int plans = planCount();
        ListView lower = main.findViewById(R.id.driverprivate_yunshu_orderdetail_down);
        // Plans split between the upper list and the lower list when it is visible; their sum must
        // reach the first page, at most ten. With 13 plans, for example, 10 must be shown.
        Backend.waitFor(() -> Backend.networkIdle() && rowCount() + (lower.getVisibility() == View.VISIBLE ? lower.getAdapter().getCount() : 0) == Math.min(plans, 10));
        assertTrue(plans > 0);
        // The upper list has a header, so its first plan is at 1; the lower list has none, so its
        // first is at 0.
        ListView plansList = rowCount() > 0 ? list : lower;
        int at = rowCount() > 0 ? 1 : 0;
        View plan = plansList.getAdapter().getView(at, null, plansList);
        plansList.performItemClick(plan, at, at);
        Intent openPlan = Backend.app().getNextStartedActivity();
        assertEquals(DriverPrivate_Transportation_JiHuaActivity.class.getName(), openPlan.getComponent().getClassName());
        Activity planScreen = Backend.open(DriverPrivate_Transportation_JiHuaActivity.class, openPlan);
        assertEquals(field(plan, R.id.driverprivate_yunshu_orderdetail_qishishi),
                ((TextView) planScreen.findViewById(R.id.driverprivate_yun_order_orderdetail_qishishi)).getText().toString());
        planScreen.finish();

        // The order tabs: each row opens the screen its status names, showing that order.
        int[] tabs = {R.id.rb_daifufei, R.id.rb_daitihuo, R.id.rb_daijiaohuo};
        // Parallel to tabs: the expected row count and the screen a row opens. The first two tabs
        // open the same screen.
        int[] sizes = {2, 3, 2};
        Class<?>[] detailScreens = {DriverPrivate_Order_DaiTiHuoDeatilActivity.class, DriverPrivate_Order_DaiTiHuoDeatilActivity.class,
                DriverPrivate_EffectiveOrderDetailActivity.class};
        for (int t = 0; t < tabs.length; t++) {
            main.findViewById(tabs[t]).performClick();
            final int size = sizes[t];
            Backend.waitFor(() -> rowCount() == size);
            View row = rows().get(0);
            Intent open = clickRow(0);
            assertEquals(detailScreens[t].getName(), open.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Backend.open((Class<? extends Activity>) detailScreens[t], open);
            // The detail screen's status field shows the row's origin text.
            assertEquals(field(row, R.id.driverprivate_yun_order_orderdetail_qishishi),
                    ((TextView) screen.findViewById(R.id.driverprivate_jinxingzzhong_orderdetail_stat)).getText().toString());
            String number = ((TextView) screen.findViewById(R.id.driverprivate_t_c_number)).getText().toString();
            assertTrue(number, number.startsWith("订单号: DD2026"));
            screen.finish();
        }

        // Completed: ten orders a page, two more on the next.
        main.findViewById(R.id.rb_yiwancheng).performClick();
        // Ten rows first, then the two remaining after one load-more.
        Backend.waitFor(() -> rowCount() == 10);
        loadMore();
        Backend.waitFor(() -> rowCount() == 12);

        // Pull to refresh starts again at the first page.
        refresh().autoRefresh();
        // A pull to refresh drops back to the first page's ten rows.
        Backend.waitFor(() -> rowCount() == 10);

        // The logo strip: ten partners, the next ones once it is scrolled to its end.
        RecyclerView strip = main.findViewById(R.id.driverprivate_transportation_recyclerview_horizontal);
        // 11 items are the header entry plus ten partners; after the drag at the end the strip
        // must hold 13, two more partners.
        assertEquals(11, strip.getAdapter().getItemCount());
        strip.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        // scrollToPosition moves without a gesture; the slow drag then scrolls it by touch while
        // it is at its end.
        dragLeft(strip);
        Backend.waitFor(() -> strip.getAdapter().getItemCount() == 13);

        // A company in the logo strip narrows the list and the counts to its orders.
        pickCompany("济钢物资");
        // Picking a company changes the counts too: the completed tab falls to that company's 3
        // orders.
        Backend.waitFor(() -> text(R.id.rb_yiwancheng).equals("已完成  3"));
        assertEquals(3, rowCount());
        for (String company : orderCompanies()) {
            assertEquals(JIGANG, company);
        }
        assertEquals("待付费  1", text(R.id.rb_daifufei));
        // The strip's "all" entry carries the number of companies that certified the driver.
        strip.scrollToPosition(0);
        // The header entry must be scrolled into view and bound before its count can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", ((TextView) strip.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.driverprivate_transportation_recycleview_count)).getText().toString());

        // A completed order opens the completed-order screen with that order.
        View firstOfCompany = rows().get(0);
        // The captured first row belongs to the picked company, so it is a completed order.
        Intent complete = clickRow(0);
        assertEquals(DriverPrivate_Transportation_CompleteOrderDetailActivity.class.getName(), complete.getComponent().getClassName());
        Activity order = Backend.open(DriverPrivate_Transportation_CompleteOrderDetailActivity.class, complete);
        assertEquals(field(firstOfCompany, R.id.driverprivate_yun_order_orderdetail_qishishi),
                ((TextView) order.findViewById(R.id.driverprivate_yiwancheng_orderdetail_stat)).getText().toString());
        String code = ((TextView) order.findViewById(R.id.tv_yunshuma)).getText().toString();
        // The code text is the label, a line break, then exactly six digits.
        assertTrue(code, code.matches("出入仓库运输码\n\\d{6}"));
        order.finish();
    }

    /** Taps the strip's header entry (智能推荐 = count2, 全部 = count). */
    private void pickStripHeader(int id) {
        // Scrolls back to the header entry and binds it, then taps the given view inside it.
        RecyclerView strip = main.findViewById(R.id.driverprivate_transportation_recyclerview_horizontal);
        strip.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(id).performClick();
    }

    /**
     * Scans every item, skipping items without a start field, and clicks the first line with these
     * endpoints, which selects it in the filter; throws when no line matches.
     */
    private static View row(ListView lines, String start, String end) {
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            View row = lines.getAdapter().getView(i, null, lines);
            if (row.findViewById(R.id.tv_start_p) != null && field(row, R.id.tv_start_p).equals(start) && field(row, R.id.tv_end_p).equals(end)) {
                lines.performItemClick(row, i, i);
                return row;
            }
        }
        throw new AssertionError("no line " + start + " - " + end);
    }

    @Test
    public void smartRecommendOpensShowsDemandsOnMyLinesAndFiltersByLine() throws Exception {
        openBoard();
        pickStripHeader(R.id.driverprivate_transportation_recycleview_count2);
        // Not opened yet: the offer to open it, with the agreement under it.
        Backend.waitFor(() -> shown(R.id.lin_title_open) && shown(R.id.tv_botton_gone));
        assertEquals(main.getString(R.string.driverprivate_yunshu_open_dredge), text(R.id.tv_botton_gone));
        assertEquals(0, rowCount());

        // Opening sets the recommend flag both in the preferences and on the server's user record.
        main.findViewById(R.id.tv_botton_gone).performClick();
        Backend.waitFor(() -> rowCount() > 0);
        assertTrue(Backend.prefs().getBoolean("recommend", false));
        assertTrue(server.find("users", "_id", Backend.DRIVER_ID).get("recommend").getAsBoolean());
        assertFalse(shown(R.id.lin_title_open));
        // Demands on the driver's lines: the open ones in the list, the others counted under it.
        assertEquals("根据您的线路推荐运输行情 12", text(R.id.tv_effective));
        assertEquals("历史推荐\n累计5条,已过期3条", text(R.id.tv_accumulative));
        assertEquals("推荐物流方 3", text(R.id.tv_logistics));
        RecyclerView logistics = main.findViewById(R.id.driverprivate_transportation_logistics_recyclerview_horizontal);
        assertEquals(3, logistics.getAdapter().getItemCount());
        int firstPage = rowCount();
        loadMore();
        Backend.waitFor(() -> rowCount() == 12);
        assertTrue(firstPage < 12);

        // The line filter: my lines, paged; pick one and the list narrows to it.
        main.findViewById(R.id.tv_shaixuan).performClick();
        // The filter is started for a result; Robolectric does not deliver it between activities,
        // so receiveResult hands it back further down.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ShaiXuanDialogActivity.class.getName(), pick.intent.getComponent().getClassName());
        ShaiXuanDialogActivity filter = Backend.open(ShaiXuanDialogActivity.class, pick.intent);
        ListView lines = filter.findViewById(R.id.mycircuit_listview);
        int myLines = 0;
        for (JsonElement l : server.db.getAsJsonArray("lines")) {
            if (Backend.DRIVER_ID.equals(l.getAsJsonObject().get("user_id").getAsString())) {
                myLines++;
            }
        }
        // The total is counted from the fixture's lines whose user_id is this driver, matching the
        // filter's header label.
        final int total = myLines;
        Backend.waitFor(() -> lines.getAdapter() != null
                && ((TextView) filter.findViewById(R.id.tv_num)).getText().toString().equals("全部（" + total + "条）"));
        // More than ten lines, so the filter has a second page to load.
        assertTrue(total > 10);
        Field f = SmartRefreshLayout.class.getDeclaredField("loadmoreListener");
        f.setAccessible(true);
        SmartRefreshLayout filterRefresh = filter.findViewById(R.id.mycircuit_smartrefreshlayout);
        ((OnLoadmoreListener) f.get(filterRefresh)).onLoadmore(filterRefresh);
        // The adapter count is one more than the line count, so the wait is for total + 1.
        Backend.waitFor(() -> lines.getAdapter().getCount() == total + 1);
        View line = row(lines, "徐州市", "上海市");
        // The chosen line's summary must start with the six demands on it.
        assertTrue(field(line, R.id.tv_huoyuan_num), field(line, R.id.tv_huoyuan_num).startsWith("推荐6笔货源，均价86（去）"));
        filter.findViewById(R.id.tv_sureselect).performClick();
        assertTrue(filter.isFinishing());
        // Passes the filter's result code and intent back to the main screen as its activity
        // result.
        shadowOf(main).receiveResult(pick.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        Backend.waitFor(() -> text(R.id.tv_effective).equals("根据您的线路推荐运输行情 6"));
        assertEquals("已筛选1条线路", text(R.id.tv_shaixuan));
        // Only the six demands on the chosen line remain, each with its origin and destination.
        assertEquals(6, rowCount());
        for (View row : rows()) {
            assertEquals("徐州市", field(row, R.id.driverprivate_yunshu_orderdetail_qishishi));
            assertEquals("上海市", field(row, R.id.driverprivate_yunshu_orderdetail_daodashi));
        }

        // Select all ticks the loaded page only: the lines loaded after it stay out of the filter.
        main.findViewById(R.id.tv_shaixuan).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pickAll = shadowOf(main).getNextStartedActivityForResult();
        ShaiXuanDialogActivity all = Backend.open(ShaiXuanDialogActivity.class, pickAll.intent);
        ListView allLines = all.findViewById(R.id.mycircuit_listview);
        Backend.waitFor(() -> allLines.getAdapter() != null && allLines.getAdapter().getCount() > 1);
        // Lines loaded before select all, the adapter count less its one extra item.
        int ticked = allLines.getAdapter().getCount() - 1;
        all.findViewById(R.id.ll_select_all).performClick();
        SmartRefreshLayout allRefresh = all.findViewById(R.id.mycircuit_smartrefreshlayout);
        ((OnLoadmoreListener) f.get(allRefresh)).onLoadmore(allRefresh);
        Backend.waitFor(() -> allLines.getAdapter().getCount() == total + 1);
        all.findViewById(R.id.tv_sureselect).performClick();
        shadowOf(main).receiveResult(pickAll.intent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        Backend.waitFor(() -> !text(R.id.tv_shaixuan).equals("已筛选1条线路"));
        assertEquals("已筛选" + ticked + "条线路", text(R.id.tv_shaixuan));
        // Lines loaded after select all stay unticked, so fewer than total are filtered.
        assertTrue(ticked < total);

        // The filter's publish button opens the add-line screen.
        ShaiXuanDialogActivity again = Backend.open(ShaiXuanDialogActivity.class, pick.intent);
        again.findViewById(R.id.tv_fabu).performClick();
        Intent add = Backend.app().getNextStartedActivity();
        assertEquals(DriverPrivate_Branch_AddCircuitActivity.class.getName(), add.getComponent().getClassName());
        Activity addLine = Backend.open(DriverPrivate_Branch_AddCircuitActivity.class, add);
        assertEquals("发布新线路", ((TextView) addLine.findViewById(R.id.tv_title)).getText().toString());
    }

    private DriverPrivate_Transportation_YunShuAdapter boardAdapter() {
        return (DriverPrivate_Transportation_YunShuAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Notes the board's marked row each time the audio service announces a position (registered after the board, so it sees the board's mark). */
    public static final class Marks {
        /**
         * Filled on the main thread, in the order the events arrive.
         */
        final List<Integer> seen = new ArrayList<>();
        /**
         * Must be set before the object is registered, since each event reads it.
         */
        DriverPrivate_Transportation_YunShuAdapter adapter;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(DriverPrivate_ServiceEventBus event) {
            seen.add(adapter.getSELECT_TYPE());
        }
    }

    /** The next service the app started (the IM's own services come first). */
    private static Intent nextAudioCommand() {
        // Skips other services until the audio service's intent and asserts one was found.
        Intent service = Backend.app().getNextStartedService();
        while (service != null && !service.getComponent().getClassName().equals(AutoAudioService.class.getName())) {
            service = Backend.app().getNextStartedService();
        }
        assertNotNull(service);
        return service;
    }

    @Test
    public void voiceBroadcastReadsTheRowsAloudMarksTheRowAndPauses() throws Exception {
        openBoard();
        int rows = rowCount();
        // -1 means no row is marked.
        assertEquals(-1, boardAdapter().getSELECT_TYPE());

        main.findViewById(R.id.driverprivate_yunshu_orderdetail_audio_lin).performClick();
        assertEquals("开启语音播报", ShadowToast.getTextOfLatestToast());
        // The first tap's command, with start id 1; the service marks the first row at once.
        ServiceController<AutoAudioService> audio = Robolectric.buildService(AutoAudioService.class, nextAudioCommand()).create().startCommand(0, 1);
        // The first row is marked while it is read.
        assertEquals(0, boardAdapter().getSELECT_TYPE());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Robolectric never completes the engine's init, so the success callback is fired by hand;
        // only then is the first text spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("第1条运输信息", shadowOf(tts).getLastSpokenText());

        // Pause: the mark goes, nothing more is read.
        main.findViewById(R.id.driverprivate_yunshu_orderdetail_audio_lin).performClick();
        assertEquals("暂停语音播报", ShadowToast.getTextOfLatestToast());
        // The pause tap's command, start id 2.
        audio.withIntent(nextAudioCommand()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, boardAdapter().getSELECT_TYPE());
        // Still only the one text from before the pause, and the engine is stopped.
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
        assertTrue(shadowOf(tts).isStopped());

        // Play again: every row is read in turn, each marked while read, then the mark is cleared.
        main.findViewById(R.id.driverprivate_yunshu_orderdetail_audio_lin).performClick();
        Marks marks = new Marks();
        marks.adapter = boardAdapter();
        // Registered only around the replay and unregistered in finally, so later tests see no
        // extra subscriber on the default bus.
        EventBus.getDefault().register(marks);
        try {
            audio.withIntent(nextAudioCommand()).startCommand(0, 3);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(marks);
        }
        // The first announcement before the pause stays in the spoken list, so the first text
        // appears twice: once from then, then rows 1 to rows in turn.
        List<String> expected = new ArrayList<>();
        expected.add("第1条运输信息");
        for (int i = 1; i <= rows; i++) {
            expected.add("第" + i + "条运输信息");
        }
        assertEquals(expected, shadowOf(tts).getSpokenTextList());
        // The board marked each row as the service announced it: row i while the i-th text was read.
        List<Integer> expectedMarks = new ArrayList<>();
        // Rows 0 to rows - 1 marked in order, then -1 when the read-through ends.
        for (int i = 0; i < rows; i++) {
            expectedMarks.add(i);
        }
        expectedMarks.add(-1);
        assertEquals(expectedMarks, marks.seen);
        assertEquals(-1, boardAdapter().getSELECT_TYPE());
        audio.destroy();
    }

    @Test
    public void redPacketOfferedByACompanyIsShownAndClaimedAndTheBannerAndAgreementOpen() throws Exception {
        openBoard();
        // The counts reply names the red card a company offered: its dialog opens.
        Intent offer = startedAtOpen(HongbaoDialogActivity.class);
        assertNotNull(offer);
        HongbaoDialogActivity dialog = Backend.open(HongbaoDialogActivity.class, offer);
        assertEquals("50", ((TextView) dialog.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(XUKUANG, ((TextView) dialog.findViewById(R.id.tv_company)).getText().toString());
        String validity = ((TextView) dialog.findViewById(R.id.tv_use_time)).getText().toString();
        JsonObject card = server.db.getAsJsonArray("board_red_cards").get(0).getAsJsonObject();
        // The validity text is the creation day and the expiry day, each as day() shows it, joined
        // by a dash.
        assertEquals(day(card.get("time_creation").getAsString()) + "-" + day(card.get("time_validity").getAsString()), validity);

        // "Open" claims it: the driver's red card list (the orders tab) then has it, and it is not offered again.
        dialog.findViewById(R.id.tv_sure).performClick();
        // The tap closes the dialog, and the claim reaches the server's card record.
        assertTrue(dialog.isFinishing());
        Backend.waitFor(() -> "claimed".equals(server.db.getAsJsonArray("board_red_cards").get(0).getAsJsonObject().get("status").getAsString()));
        // The orders tab; its red card list must hold the one claimed card and be visible.
        main.findViewById(R.id.act_driverprivate_main_lin3).performClick();
        Backend.waitFor(() -> main.findViewById(R.id.rv_daijinquan) != null
                && ((RecyclerView) main.findViewById(R.id.rv_daijinquan)).getAdapter().getItemCount() == 1
                && main.findViewById(R.id.ll_daijinquan).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.act_driverprivate_main_lin1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The board is opened a second time; now the counts reply names no card, so no dialog is
        // started.
        Backend.close();
        openBoard();
        assertEquals(null, startedAtOpen(HongbaoDialogActivity.class));

        // The banner opens the company page.
        main.findViewById(R.id.driverprivate_transportation_recyclerview_banner).performClick();
        // The banner opens the company page, which loads the web address from the fixture.
        Intent banner = Backend.app().getNextStartedActivity();
        assertEquals(DriverPrivate_Us_Banner.class.getName(), banner.getComponent().getClassName());
        Activity page = Backend.open(DriverPrivate_Us_Banner.class, banner);
        assertEquals("http://www.company.example", shadowOf((WebView) page.findViewById(R.id.id_webview)).getLastLoadedUrl());

        // The smart-recommend offer links its agreement.
        pickStripHeader(R.id.driverprivate_transportation_recycleview_count2);
        // The offer shows again because recommend was never opened in this test.
        Backend.waitFor(() -> shown(R.id.lin_title_open));
        main.findViewById(R.id.tv_botton).performClick();
        Intent agreement = Backend.app().getNextStartedActivity();
        assertEquals(DriverPrivate_AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        Activity terms = Backend.open(DriverPrivate_AgreementActivity.class, agreement);
        // Opening the asset throws if the page is not packaged, so the loaded address is backed by
        // a real file.
        assertEquals("file:///android_asset/recommend_agreement.html", shadowOf((WebView) terms.findViewById(R.id.html_web)).getLastLoadedUrl());
        terms.getAssets().open("recommend_agreement.html").close(); // the page ships with the app
    }

    @Test
    public void errorPathsShowTheEmptyViews() throws Exception {
        openBoard();
        // A company with nothing in a tab: the tab's empty text, no rows.
        main.findViewById(R.id.rb_daifufei).performClick();
        // Starts on the awaiting-payment tab with its two rows before narrowing to a company that
        // has none there.
        Backend.waitFor(() -> rowCount() == 2);
        pickCompany("天津港散货");
        Backend.waitFor(() -> text(R.id.rb_daifufei).equals("待付费  0"));
        assertEquals(0, rowCount());
        assertTrue(shown(R.id.tv_title_gone));
        assertEquals("该企业暂无待付费订单", text(R.id.tv_title_gone));
        main.findViewById(R.id.rb_hangqing).performClick();
        // On the new goods tab the same company shows the enterprise empty text, no rows and a
        // zero count.
        Backend.waitFor(() -> text(R.id.tv_title_gone).equals(main.getString(R.string.driverprivate_yunshu_enterprise)));
        assertEquals(0, rowCount());
        assertTrue(shown(R.id.lin_title_gone));
        assertEquals("新货源  0", text(R.id.rb_hangqing));

        // Smart recommend filtered to a line nobody ships on: the empty text and the button to publish a line.
        pickStripHeader(R.id.driverprivate_transportation_recycleview_count2);
        // Smart recommend is opened first so the filter has lines to pick from.
        Backend.waitFor(() -> shown(R.id.lin_title_open));
        main.findViewById(R.id.tv_botton_gone).performClick();
        Backend.waitFor(() -> rowCount() > 0);
        main.findViewById(R.id.tv_shaixuan).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        ShaiXuanDialogActivity filter = Backend.open(ShaiXuanDialogActivity.class, pick.intent);
        ListView lines = filter.findViewById(R.id.mycircuit_listview);
        Backend.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 1);
        boolean picked = false;
        // Starts at 1 to skip the extra first item and picks the first line with no demands on it.
        for (int i = 1; i < lines.getAdapter().getCount() && !picked; i++) {
            View row = lines.getAdapter().getView(i, null, lines);
            if (field(row, R.id.tv_huoyuan_num).startsWith("推荐0笔货源")) {
                lines.performItemClick(row, i, i);
                picked = true;
            }
        }
        assertTrue(picked);
        filter.findViewById(R.id.tv_sureselect).performClick();
        shadowOf(main).receiveResult(pick.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // With no demands, the empty text changes to the recommend text and the button becomes the
        // one to publish a line.
        Backend.waitFor(() -> rowCount() == 0 && shown(R.id.tv_title_gone));
        assertEquals(main.getString(R.string.driverprivate_yunshu_recommend), text(R.id.tv_title_gone));
        assertEquals("发布线路", text(R.id.tv_botton_gone));
        main.findViewById(R.id.tv_botton_gone).performClick();
        assertEquals(DriverPrivate_Branch_AddCircuitActivity.class.getName(), Backend.app().getNextStartedActivity().getComponent().getClassName());

        // The filter with nothing picked asks for a line.
        ShaiXuanDialogActivity empty = Backend.open(ShaiXuanDialogActivity.class, pick.intent);
        empty.findViewById(R.id.tv_sureselect).performClick();
        assertEquals("请选择线路", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void errRepliesLeaveTheOfferAndShowTheCompanyError() throws Exception {
        openBoard();
        // The row and its detail intent are taken while the token is still valid.
        View first = rows().get(0);
        Intent detail = clickRow(0);
        pickStripHeader(R.id.driverprivate_transportation_recycleview_count2);
        Backend.waitFor(() -> shown(R.id.lin_title_open));
        // The log-in is no longer valid: opening smart recommend is refused and the offer stays.
        server.tokens.clear();
        main.findViewById(R.id.tv_botton_gone).performClick();
        // Waits for the refused request to finish before checking nothing changed.
        Backend.idleNetwork();
        assertTrue(shown(R.id.lin_title_open));
        assertFalse(Backend.prefs().getBoolean("recommend", false));
        assertFalse(server.find("users", "_id", Backend.DRIVER_ID).get("recommend").getAsBoolean());
        // The demand screen still shows the demand, and the company look-up's error.
        Activity demand = Backend.open(DriverPrivate_Transportation_YunShuActivity.class, detail);
        assertEquals(field(first, R.id.driverprivate_yunshu_orderdetail_qishishi),
                ((TextView) demand.findViewById(R.id.driverprivate_yun_order_orderdetail_qishishi)).getText().toString());
        Backend.waitFor(() -> "invalid_token".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The local day of a GMT time, as the red card dialog shows it. */
    private static String day(String gmt) throws Exception {
        // Parses the GMT time with milliseconds and formats the day in the default time zone. A
        // time at 20:00 GMT, for example, falls on the next day in a zone eight hours ahead.
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(in.parse(gmt));
    }
}
