/*
 * Robolectric tests for the driver app's orders tab and the screens it leads to, run against a
 * BackendServer from Backend.fresh with a saved login, and closed after each test. They drive the
 * main screen, the order hub and the recharge records, then compare what those screens show with
 * values the test recomputes from the server's db arrays. The helpers bind list rows as their
 * adapters would, and they fake slow finger drags to page or refresh a list. They also rebuild a
 * month's takings from board_orders so that totals, fee deductions, the cash share and the daily
 * chart can be checked. Several assertions depend on the seed's order counts at each step.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.teldalix.activity_alipay.DriverPrivate_AlipayActivity;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_EffectiveOrderDetailActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Order_DaiTiHuoDeatilActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_QuerAlipayActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_OrderActivity;
import com.teldalix.activity_driverprivate.HongbaoDialogActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

/** The orders tab: the month's takings, balance and red cards, the order hub and the recharge records. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTabTest {
    /**
     * The demand_company_id that board_orders carry for the company shown as XUKUANG; the company
     * filter test matches orders by this id, while the screens are checked by the name.
     */
    private static final String XUKUANG_ID = "5b2000000000000000000001";
    private static final String XUKUANG = "江苏徐矿能源股份有限公司";

    /**
     * A new server is made for every test; tests edit its db directly to set up state and read it
     * to work out the expected values.
     */
    private BackendServer server;
    /**
     * Set by openTab or directly by a test; the takings test sets it again after closing
     * everything and reopening.
     */
    private DriverPrivateMainActivity main;

    @Before
    public void setUp() throws Exception {
        // Order matters: saveLogin is handed the new server, so it runs after fresh.
        server = Backend.fresh();
        Backend.saveLogin(server);
    }

    @After
    public void tearDown() {
        // The takings test also calls this midway, to reopen the tab from scratch.
        Backend.close();
    }

    /** Opens the main screen on its orders tab. */
    private void openTab() throws Exception {
        // Clicking lin3 switches to the orders tab; the wait only proves that the chart view
        // exists, so showsMonth waits separately for its data.
        main = Backend.open(DriverPrivateMainActivity.class);
        main.findViewById(R.id.act_driverprivate_main_lin3).performClick();
        Backend.waitFor(() -> main.findViewById(R.id.linechart) != null);
    }

    /** The row at position, bound as the list binds it. */
    private static View row(RecyclerView list, int position) {
        // Makes a new holder of the position's view type and binds it, so the returned view is
        // detached from the list and can be read even if that row is off screen; its click
        // listener is whatever the bind step set.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Throws if the row has no view with that id, or if the view is not a TextView.
     */
    private static String field(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static int rows(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Returns -1 when the list is not inflated yet or has no adapter, so a wait for a count
        // such as 3 keeps polling instead of throwing.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Finger drags over the list, dispatched to the screen as a device does (down, slow moves,
     * up): as many as scroll it to its end, then one past it, up to load more or down to refresh.
     */
    private static void pull(Activity screen, int list, boolean up) {
        // The pager reaches the tab's page as the screen is drawn with time passing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list's size and window position are read only after the idle and the draw above,
        // which is when the tab's page is in place.
        View decor = screen.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        RecyclerView view = screen.findViewById(list);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // x is the list's horizontal centre in window coordinates; dy is three quarters of the
        // list's height, negative for an upward finger move.
        float x = at[0] + view.getWidth() / 2f;
        int dy = view.getHeight() * 3 / 4 * (up ? -1 : 1);
        // The drag is centred on the list's middle: with top 200 and height 800 going up, dy is
        // -600, the start is 200+400+300 = 900 and the release is at 300.
        float from = at[1] + view.getHeight() / 2f - dy / 2f;
        // At most 20 drags. If the list can still scroll after all of them, the method returns
        // without the extra drag past the end.
        for (int drags = 0; drags < 20; drags++) {
            // Checked before the drag: direction 1 means content is left below and -1 means
            // content is left above, so last marks the drag that starts already at the edge.
            boolean last = !view.canScrollVertically(up ? 1 : -1);
            long t = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int i = 1; i <= 10; i++) {
                // The moves are a second apart and the release comes at 11 seconds, so the finger
                // is slow and each drag moves the list by about dy.
                screen.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, from + dy * i / 10f, 0));
            }
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x, from + dy, 0));
            // Runs the scroll and any load or refresh work the drag posted before the next edge
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            if (last) {
                return;
            }
        }
    }

    /** Waits until the refresh a tab click started (its header says so) has come back. */
    private static void refreshed(Activity screen, int layout) throws Exception {
        // Casts the refresh layout's first child, its header, to TextView and polls until the
        // header shows the finished text.
        Backend.waitFor(() -> ((TextView) ((SmartRefreshLayout) screen.findViewById(layout)).getChildAt(0)).getText().toString().equals("刷新完成"));
    }

    /** My orders whose fee is paid and that were made in the month. */
    private List<JsonObject> takings(YearMonth month) {
        // Counts orders in the send, receive or complete step; cancelled orders and any other step
        // are left out.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.db.getAsJsonArray("board_orders")) {
            JsonObject o = e.getAsJsonObject();
            String step = o.get("step").getAsString();
            if ((step.equals("send") || step.equals("receive") || step.equals("complete"))
                    && YearMonth.from(Instant.parse(o.get("time_creation").getAsString()).atZone(ZoneId.systemDefault())).equals(month)) {
                out.add(o);
            }
        }
        return out;
    }

    /**
     * An empty list gives zero; the scale follows the inputs, so 86 plus 12.5 prints as "98.5". A
     * missing field throws.
     */
    private static BigDecimal sum(List<JsonObject> orders, String field) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject o : orders) {
            sum = sum.add(o.get(field).getAsBigDecimal());
        }
        return sum;
    }

    private static String label(YearMonth month) {
        // The year, then the month as two zero-padded digits (month 3 gives 03), each followed by
        // its character; Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%d年%02d月", month.getYear(), month.getMonthValue());
    }

    /** Clicks a month button (or none) and checks the tab then shows the month: its label, money less fees, shares and daily chart. */
    private void showsMonth(int button, YearMonth month) throws Exception {
        // A button value of 0 means nothing is clicked and the tab's first load is checked.
        List<JsonObject> orders = takings(month);
        BigDecimal total = sum(orders, "price_total");
        BigDecimal tips = sum(orders, "tip_prices");
        LineChart chart = main.findViewById(R.id.linechart);
        // The old data object is kept so that the wait needs a newly built LineData, and not the
        // month that was shown before; with no click, any data will do.
        LineData before = button == 0 ? null : chart.getData();
        if (button != 0) {
            main.findViewById(button).performClick();
        }
        Backend.waitFor(() -> chart.getData() != null && chart.getData() != before);
        assertEquals(label(month), Backend.text(main, R.id.order_tv_time));
        assertEquals(month.lengthOfMonth(), chart.getData().getEntryCount());
        // Worked example: a total of 250 with tips of 20 shows "250", then "230.00", then "-20".
        assertEquals(total.toPlainString(), Backend.text(main, R.id.order_tv_general));
        assertEquals(String.format(Locale.US, "%.2f", total.subtract(tips)), Backend.text(main, R.id.order_tv_total_prices));
        assertEquals("-" + tips.toPlainString(), Backend.text(main, R.id.order_tv_message));
        BigDecimal cash = BigDecimal.ZERO;
        for (JsonObject o : orders) {
            if (o.get("payment_method").getAsString().equals("all_cash")) {
                cash = cash.add(o.get("price_total").getAsBigDecimal());
            }
        }
        // Cash orders' share of the total as a whole percent, rounded half up: cash 100 of 300
        // gives 33.33, shown as "33". A zero total gives "0", which avoids BigDecimal's division
        // by zero.
        String share = total.signum() == 0 ? "0" : cash.multiply(BigDecimal.valueOf(100)).divide(total, 0, RoundingMode.HALF_UP).toPlainString();
        assertEquals("货到付款" + share + "%", Backend.text(main, R.id.order_tv_all_cash));
        // One point a day; each order's money on the day it was made.
        LineData data = chart.getData();
        // Sums the chart's Y values; the 0.5 tolerance absorbs float rounding against the exact
        // BigDecimal total.
        float points = 0;
        for (int i = 0; i < data.getEntryCount(); i++) {
            points += data.getDataSetByIndex(0).getEntryForIndex(i).getY();
        }
        assertEquals(total.floatValue(), points, 0.5f);
        for (JsonObject o : orders) {
            int day = Instant.parse(o.get("time_creation").getAsString()).atZone(ZoneId.systemDefault()).getDayOfMonth();
            // Day d is entry d-1, and the check uses >= because several orders can fall on the
            // same day.
            assertTrue(data.getDataSetByIndex(0).getEntryForIndex(day - 1).getY() >= o.get("price_total").getAsFloat());
        }
    }

    @Test
    public void takingsShowTheMonthsMoneyLessFeesSharesCountsAndChartAndTheMonthButtonsAskForThatMonth() throws Exception {
        // The first check is the initial load of the current month; the form text then carries the
        // seed's counts for the to-load, in-transit and completed steps.
        openTab();
        YearMonth now = YearMonth.now();
        showsMonth(0, now);
        Backend.waitFor(() -> Backend.text(main, R.id.order_tv_form).equals("【我的订单】 待提货3,待交货2,已完成12。"));

        // Back to the month of the seed's orders (made 30 to 44 days ago), then forward past today.
        YearMonth seeded = YearMonth.from(Instant.parse(server.find("board_orders", "_id", "5b5000000000000000000008")
                .get("time_creation").getAsString()).atZone(ZoneId.systemDefault()));
        // Walks back one click at a time from last month to the month of the seeded order,
        // inclusive.
        for (YearMonth m = now.minusMonths(1); !m.isBefore(seeded); m = m.minusMonths(1)) {
            showsMonth(R.id.order_img_back_id, m);
        }
        // Makes sure the walk covered a month that has money, so the checks did not all pass on
        // zeros.
        assertTrue(takings(seeded).size() > 0);
        for (YearMonth m = seeded.plusMonths(1); !m.isAfter(now.plusMonths(1)); m = m.plusMonths(1)) {
            // Walks forward from the month after the seeded one through to next month, crossing
            // the current month once more.
            showsMonth(R.id.order_img_go_id, m);
        }

        // Opened again, the tab starts from this month, and "back" goes one month from it.
        Backend.close();
        // After closing everything, the tab starts again at the current month, and one back click
        // gives last month.
        openTab();
        showsMonth(0, now);
        showsMonth(R.id.order_img_back_id, now.minusMonths(1));
    }

    @Test
    public void theBalanceIsWhatPaidRechargesBroughtAndMyClaimedRedCardsShowTheirCompanyAndValidity() throws Exception {
        // A paid Alipay recharge of 120.5 for the driver is added before the main screen opens, so
        // the balance shown should be that amount.
        JsonObject trade = new JsonObject();
        trade.addProperty("out_trade_no", "test-recharge");
        trade.addProperty("user_id", Backend.DRIVER_ID);
        trade.addProperty("pay_method", "Alipay");
        trade.addProperty("pay_surplus", "recharge");
        trade.addProperty("total_amount", "120.5");
        trade.addProperty("trade_status", "TRADE_SUCCESS");
        trade.addProperty("time_creation", Instant.now().toString());
        server.db.getAsJsonArray("pay_trades").add(trade);
        main = Backend.open(DriverPrivateMainActivity.class);
        // The transport board shows the red card a company offers; opening it claims it.
        Intent[] offer = new Intent[1];
        // Drains the started intents until a red card dialog appears; other intents are dropped.
        // The one-element array lets the lambda keep the intent it found.
        Backend.waitFor(() -> {
            for (Intent next = Backend.app().getNextStartedActivity(); offer[0] == null && next != null; next = Backend.app().getNextStartedActivity()) {
                offer[0] = next.getComponent().getClassName().equals(HongbaoDialogActivity.class.getName()) ? next : null;
            }
            return offer[0] != null;
        });
        // Opens the dialog from the captured intent and confirms it, which makes the server mark
        // the card as claimed.
        Backend.open(HongbaoDialogActivity.class, offer[0]).findViewById(R.id.tv_sure).performClick();
        // Reads the first card in board_red_cards, which the test expects to be the one it just
        // claimed.
        JsonObject card = server.db.getAsJsonArray("board_red_cards").get(0).getAsJsonObject();
        Backend.waitFor(() -> card.get("status").getAsString().equals("claimed"));

        main.findViewById(R.id.act_driverprivate_main_lin3).performClick();
        // Waits until both the red card block is visible and the balance shows the added recharge.
        Backend.waitFor(() -> main.findViewById(R.id.ll_daijinquan).getVisibility() == View.VISIBLE
                && Backend.text(main, R.id.order_tv_apli).equals("120.5"));
        assertEquals(1, rows(main, R.id.rv_daijinquan));
        RecyclerView cards = main.findViewById(R.id.rv_daijinquan);
        assertEquals("50", field(cards, 0, R.id.tv_money));
        assertEquals(XUKUANG, field(cards, 0, R.id.tv_company));
        // The card's validity is shown as its creation day and its expiry day, formatted in the
        // default zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        assertEquals(day.format(Date.from(Instant.parse(card.get("time_creation").getAsString()))) + "-"
                + day.format(Date.from(Instant.parse(card.get("time_validity").getAsString()))), field(cards, 0, R.id.tv_use_time));
    }

    @Test
    public void theHubListsMyOrdersAtEachStepWithCountsAndMoneyPagesRefreshesAndOpensAnOrder() throws Exception {
        // The order form summary on the tab is clickable and opens the hub.
        openTab();
        Backend.waitFor(() -> Backend.text(main, R.id.order_tv_form).startsWith("【我的订单】"));
        main.findViewById(R.id.order_tv_form).performClick();
        DriverPrivate_Transportation_OrderActivity hub = Backend.open(DriverPrivate_Transportation_OrderActivity.class, Backend.app().getNextStartedActivity());
        // Money for completed orders is summed over every month, unlike takings, which is limited
        // to one month.
        BigDecimal done = BigDecimal.ZERO;
        for (JsonElement e : server.db.getAsJsonArray("board_orders")) {
            if (e.getAsJsonObject().get("step").getAsString().equals("complete")) {
                done = done.add(e.getAsJsonObject().get("price_total").getAsBigDecimal());
            }
        }
        String money = done.toPlainString();
        // Each count is shown with a leading space; count3 is the cancelled tab.
        Backend.waitFor(() -> Backend.text(hub, R.id.driverprivate_transportation_order_count0).equals(" 3")
                && Backend.text(hub, R.id.driverprivate_transportation_order_count1).equals(" 2")
                && Backend.text(hub, R.id.driverprivate_transportation_order_count2).equals(" 12")
                && Backend.text(hub, R.id.driverprivate_transportation_order_count3).equals(" 2")
                && Backend.text(hub, R.id.driverprivate_account_price).equals(money));

        // To load: newest first.
        Backend.waitFor(() -> rows(hub, R.id.driverprivate_order_daitihuo_lv) == 3);
        RecyclerView toLoad = hub.findViewById(R.id.driverprivate_order_daitihuo_lv);
        assertEquals("上海市", field(toLoad, 0, R.id.driverprivate_yun_order_orderdetail_qishishi));
        assertEquals("徐州市", field(toLoad, 2, R.id.driverprivate_yun_order_orderdetail_qishishi));
        assertEquals(XUKUANG, field(toLoad, 2, R.id.driverprivate_yun_order_orderdetail_companyname));
        assertEquals("86元", field(toLoad, 2, R.id.tv_one_price));

        // A row opens its order: the to-load screen, which asks the order's step.
        row(toLoad, 2).performClick();
        // The detail screen is built from the intent that the row's click started.
        Activity detail = Backend.open(DriverPrivate_Order_DaiTiHuoDeatilActivity.class, Backend.app().getNextStartedActivity());
        Backend.waitFor(() -> Backend.text(detail, R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai).equals("确认装车"));

        // Completed: ten a page, the next page on pulling up, the first again on pulling down.
        hub.findViewById(R.id.driverprivate_transportation_order_lin2).performClick();
        // Opening the completed tab starts a refresh, and the first page holds ten rows.
        refreshed(hub, R.id.yiwancheng_smartrefreshlayout);
        assertEquals(10, rows(hub, R.id.driverprivate_order_yiwancheng_lv));
        // The first pull up loads the last two orders; the second finds nothing more, shows the
        // toast string and keeps twelve rows; pulling down reloads the first ten.
        pull(hub, R.id.driverprivate_order_yiwancheng_lv, true);
        Backend.waitFor(() -> rows(hub, R.id.driverprivate_order_yiwancheng_lv) == 12);
        pull(hub, R.id.driverprivate_order_yiwancheng_lv, true);
        Backend.waitFor(() -> hub.getString(R.string.toast).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(hub, R.id.driverprivate_order_yiwancheng_lv));
        pull(hub, R.id.driverprivate_order_yiwancheng_lv, false);
        Backend.waitFor(() -> rows(hub, R.id.driverprivate_order_yiwancheng_lv) == 10);

        // To unload: an unloaded order confirmed done moves to completed, and the hub follows.
        hub.findViewById(R.id.driverprivate_transportation_order_lin1).performClick();
        // The to-unload tab holds two orders; the row is picked by company name, because its
        // position is not fixed.
        refreshed(hub, R.id.jinxingzhong_smartrefreshlayout);
        assertEquals(2, rows(hub, R.id.driverprivate_order_jinxingzhong_lv));
        RecyclerView toUnload = hub.findViewById(R.id.driverprivate_order_jinxingzhong_lv);
        int unloaded = field(toUnload, 0, R.id.driverprivate_yun_order_orderdetail_companyname).equals("山西晋能煤业销售有限公司") ? 0 : 1;
        row(toUnload, unloaded).performClick();
        Activity effective = Backend.open(DriverPrivate_EffectiveOrderDetailActivity.class, Backend.app().getNextStartedActivity());
        // The detail's button reads as the confirm-complete step before it is clicked.
        Backend.waitFor(() -> Backend.text(effective, R.id.driverprivate_yunshu_jiedan_orderdetail_complete).equals("确认完成"));
        effective.findViewById(R.id.driverprivate_yunshu_jiedan_orderdetail_complete).performClick();
        // After confirming, the in-transit count drops from 2 to 1 and the completed count rises
        // from 12 to 13.
        Backend.waitFor(() -> Backend.text(hub, R.id.driverprivate_transportation_order_count1).equals(" 1")
                && Backend.text(hub, R.id.driverprivate_transportation_order_count2).equals(" 13")
                && rows(hub, R.id.driverprivate_order_jinxingzhong_lv) == 1);
        assertEquals("complete", server.find("board_orders", "_id", "5b5000000000000000000007").get("step").getAsString());

        // Cancelled.
        hub.findViewById(R.id.driverprivate_transportation_order_lin3).performClick();
        // The cancelled tab shows the seed's two cancelled orders.
        Backend.waitFor(() -> rows(hub, R.id.driverprivate_order_yiquxiao_lv) == 2);
        assertEquals(XUKUANG, field(hub.findViewById(R.id.driverprivate_order_yiquxiao_lv), 0, R.id.driverprivate_yun_order_orderdetail_companyname));
    }

    @Test
    public void theHubsTabsSwitchInEveryOrderAndEachShowsItsList() throws Exception {
        // The hub is opened directly here, without going through the orders tab.
        DriverPrivate_Transportation_OrderActivity hub = Backend.open(DriverPrivate_Transportation_OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverPrivate_Transportation_OrderActivity.class));
        int[] tabs = {R.id.driverprivate_transportation_order_lin0, R.id.driverprivate_transportation_order_lin1,
                R.id.driverprivate_transportation_order_lin2, R.id.driverprivate_transportation_order_lin3};
        int[] lists = {R.id.driverprivate_order_daitihuo_lv, R.id.driverprivate_order_jinxingzhong_lv,
                R.id.driverprivate_order_yiwancheng_lv, R.id.driverprivate_order_yiquxiao_lv};
        // The number of rows each tab's list should hold: to load, to unload, completed (one page)
        // and cancelled.
        int[] shown = {3, 2, 10, 2};
        // Every tab from every other: a page three away from the shown one is let go and comes back.
        for (int from = 0; from < 4; from++) {
            // All 16 ordered pairs, including a tab to itself: each pair clicks its first tab and
            // then its second, and the network settles after every click.
            for (int to = 0; to < 4; to++) {
                for (int tab : new int[]{from, to}) {
                    hub.findViewById(tabs[tab]).performClick();
                    Backend.idleNetwork();
                    assertEquals(shown[tab], rows(hub, lists[tab]));
                }
            }
        }
    }

    @Test
    public void theCompanyFilterNarrowsEveryTabAndTheCounts() throws Exception {
        DriverPrivate_Transportation_OrderActivity hub = Backend.open(DriverPrivate_Transportation_OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverPrivate_Transportation_OrderActivity.class));
        // From the third tab the pager holds all four.
        hub.findViewById(R.id.driverprivate_transportation_order_lin2).performClick();
        // Waits until the pager has bound the first and last pages as well as the one being shown.
        refreshed(hub, R.id.yiwancheng_smartrefreshlayout);
        Backend.waitFor(() -> rows(hub, R.id.driverprivate_order_daitihuo_lv) == 3 && rows(hub, R.id.driverprivate_order_yiquxiao_lv) == 2);

        // The company picker opens as a popup whose content is a ListView; row 0 stands for all
        // companies.
        hub.findViewById(R.id.tv_all_gongsi).performClick();
        Backend.waitFor(() -> Backend.app().getLatestPopupWindow() != null && Backend.app().getLatestPopupWindow().isShowing());
        ListView companies = (ListView) Backend.app().getLatestPopupWindow().getContentView();
        assertEquals("全部公司", ((TextView) companies.getAdapter().getView(0, null, companies).findViewById(R.id.tv_name)).getText().toString());
        View xukuang = null;
        // Scans the company rows for XUKUANG and checks its order count; if the name is not found,
        // the click below throws.
        for (int i = 1; i < companies.getAdapter().getCount(); i++) {
            View row = companies.getAdapter().getView(i, null, companies);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(XUKUANG)) {
                xukuang = row;
                assertEquals("(5)", ((TextView) row.findViewById(R.id.tv_sum)).getText().toString());
            }
        }
        xukuang.performClick();
        assertEquals(XUKUANG, Backend.text(hub, R.id.tv_all_gongsi));

        // Counts XUKUANG's orders for each hub tab, using the step's position in the list; any
        // other step gives -1 and is skipped. Money adds up completed orders only.
        int[] counts = new int[4];
        BigDecimal money = BigDecimal.ZERO;
        for (JsonElement e : server.db.getAsJsonArray("board_orders")) {
            JsonObject o = e.getAsJsonObject();
            int tab = java.util.Arrays.asList("send", "receive", "complete", "cancelled").indexOf(o.get("step").getAsString());
            if (tab >= 0 && o.get("demand_company_id").getAsString().equals(XUKUANG_ID)) {
                counts[tab]++;
                money = tab == 2 ? money.add(o.get("price_total").getAsBigDecimal()) : money;
            }
        }
        String total = money.toPlainString();
        // The filter should narrow both the tab counts and the rows in all four lists to that
        // company.
        Backend.waitFor(() -> Backend.text(hub, R.id.driverprivate_transportation_order_count0).equals(" " + counts[0])
                && Backend.text(hub, R.id.driverprivate_transportation_order_count1).equals(" " + counts[1])
                && Backend.text(hub, R.id.driverprivate_transportation_order_count2).equals(" " + counts[2])
                && Backend.text(hub, R.id.driverprivate_transportation_order_count3).equals(" " + counts[3])
                && Backend.text(hub, R.id.driverprivate_account_price).equals(total)
                && rows(hub, R.id.driverprivate_order_daitihuo_lv) == counts[0]
                && rows(hub, R.id.driverprivate_order_jinxingzhong_lv) == counts[1]
                && rows(hub, R.id.driverprivate_order_yiwancheng_lv) == counts[2]
                && rows(hub, R.id.driverprivate_order_yiquxiao_lv) == counts[3]);
        // The first completed row belongs to the chosen company.
        assertEquals(XUKUANG, field(hub.findViewById(R.id.driverprivate_order_yiwancheng_lv), 0, R.id.driverprivate_yun_order_orderdetail_companyname));
    }

    @Test
    public void theRecordsListMyRechargesWithTheirStateAndReloadAfterARecharge() throws Exception {
        // The recharge entry on the orders tab opens the records; the driver starts with no
        // records and a balance of zero.
        openTab();
        main.findViewById(R.id.rea_recharge).performClick();
        DriverPrivate_QuerAlipayActivity records = Backend.open(DriverPrivate_QuerAlipayActivity.class, Backend.app().getNextStartedActivity());
        ListView list = records.findViewById(R.id.rc_alipay);
        Backend.waitFor(() -> list.getAdapter() != null && Backend.text(records, R.id.tv_price).equals("￥0"));
        assertEquals(0, list.getAdapter().getCount());

        // "Recharge" opens the recharge screen; an Alipay recharge left unpaid is listed as failed.
        records.findViewById(R.id.tv_recharge).performClick();
        // The recharge screen's intent is taken from the records screen's own started activities.
        DriverPrivate_AlipayActivity pay = Backend.open(DriverPrivate_AlipayActivity.class, shadowOf(records).getNextStartedActivity());
        ((TextView) pay.findViewById(R.id.textAmount)).setText("100");
        pay.findViewById(R.id.tv_botton).performClick();
        // The unpaid 100 becomes the only record, marked as failed, and the balance stays at zero.
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        View failed = list.getAdapter().getView(0, null, list);
        assertEquals("支付宝充值失败", ((TextView) failed.findViewById(R.id.tv_queralipy)).getText().toString());
        assertEquals("+￥100", ((TextView) failed.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("￥0", Backend.text(records, R.id.tv_price));

        // Paid (the test marks the new trade paid when its status is asked): listed first as a recharge, and the balance has it.
        OkHttpClient client = RscApplication.okHttpClient;
        // Replaces the app's shared OkHttpClient with one whose interceptor marks pay_trades[1] as
        // paid just before the trade status request for that path is sent, so the server answers
        // that it was paid.
        RscApplication.okHttpClient = client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().equals(pay.getString(R.string.zhifubao_get_one))) {
                // Index 1 is taken as the trade this second recharge creates, which comes after
                // the one from the 100 recharge.
                server.db.getAsJsonArray("pay_trades").get(1).getAsJsonObject().addProperty("trade_status", "TRADE_SUCCESS");
            }
            return chain.proceed(chain.request());
        }).build();
        try {
            ((TextView) pay.findViewById(R.id.textAmount)).setText("80");
            pay.findViewById(R.id.tv_botton).performClick();
            Backend.waitFor(() -> list.getAdapter().getCount() == 2 && Backend.text(records, R.id.tv_price).equals("￥80"));
        } finally {
            // Restores the shared client even when the wait fails, so the interceptor does not
            // outlive this test.
            RscApplication.okHttpClient = client;
        }
        // The newest record comes first: the paid 80 with its trade number, followed by the
        // earlier failed 100.
        View paid = list.getAdapter().getView(0, null, list);
        assertEquals("支付宝充值", ((TextView) paid.findViewById(R.id.tv_queralipy)).getText().toString());
        assertEquals("+￥80", ((TextView) paid.findViewById(R.id.tv_price)).getText().toString());
        String tradeNo = server.db.getAsJsonArray("pay_trades").get(1).getAsJsonObject().get("out_trade_no").getAsString();
        assertEquals("订单号:" + tradeNo, ((TextView) paid.findViewById(R.id.tv_ordernumber)).getText().toString());
        assertEquals("支付宝充值失败", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_queralipy)).getText().toString());
    }
}
