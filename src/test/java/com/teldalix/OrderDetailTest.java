/*
 * Drives the main screen's freight board and the screens its rows open: demand details, the price
 * dialog, plans, order steps, the fee and recharge screens, completed orders and the map. It runs
 * against the in-process backend reset and logged in before each test. openBoard sets the shared
 * main and list fields that clickRow, clickPlan and tab read, so tests that use those helpers call
 * it first, and call it again after Backend.close. A click returns the intent the app started,
 * Backend.open starts that screen, and the checks compare the screen with records read through
 * order, myPlans and trades. Network behaviour is changed by swapping RscApplication.okHttpClient
 * for a copy with an interceptor and restoring it in finally.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldalix.activity_alipay.DriverPrivate_AlipayActivity;
import com.teldalix.activity_alipay.DriverPrivate_Alipay_Successful;
import com.teldalix.activity_alipay.DriverPrivate_Tip_Price;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_EffectiveOrderDetailActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_JieDanSuccessActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Map;
import com.teldalix.activity_driverprivate.DriverPrivate_Order_DaiTiHuoDeatilActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_QiangDan_JiHuaActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_CompleteOrderDetailActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_JiHuaActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_YunShuActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.dirver_dialog.DriverPrivateDiaLogActivity;
import com.teldalix.driver_view.VirtualKeyboardView;
import com.teldalix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The demand and order detail screens: taking a demand, a plan, working an order, its fee and recharge. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    /**
     * Company names spelled as in the seeded records. Rows are found and screens checked by these
     * exact texts.
     */
    private static final String TANGSHAN = "唐山港储运贸易有限公司";
    private static final String XUKUANG = "江苏徐矿能源股份有限公司";
    private static final String JIGANG = "山东济钢物资贸易有限公司";
    private static final String JINNENG = "山西晋能煤业销售有限公司";
    private static final String BAOGANG = "上海宝钢原料采购有限公司";

    private BackendServer server;
    private DriverPrivateMainActivity main;
    /**
     * The board's upper list. Its adapter wraps the data with a header row, so data row i sits at
     * position i + 1.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        Backend.saveLogin(server);
    }

    @After
    public void tearDown() {
        Backend.close();
    }

    /** Waits for the screen of that type the app starts for a result, and opens it. */
    private <T extends Activity> T startedForResult(Activity from, Class<T> type) throws Exception {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] found = new Intent[1];
        Backend.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            // Intents started for a result are drained until one of the wanted class turns up.
            // Those passed over are consumed, and the loop stops at the match so later intents
            // stay queued.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        return Backend.open(type, found[0]);
    }

    /** Opens the main screen on the transport board and waits for its counts. */
    private void openBoard() throws Exception {
        main = Backend.open(DriverPrivateMainActivity.class);
        list = main.findViewById(R.id.driverprivate_yunshu_orderdetail_lv);
        // The completed-tab label proves that the board's counts have loaded; a non-null adapter
        // alone does not. The prefix "1" also matches any count from 10 to 19, such as the 13
        // checked after steps.
        Backend.waitFor(() -> list.getAdapter() != null && Backend.text(main, R.id.rb_yiwancheng).startsWith("已完成  1"));
        // This drains the intents the board started by itself, so a later getNextStartedActivity
        // returns the one a click started.
        while (Backend.app().getNextStartedActivity() != null) {
            // screens the board opened by itself (the red card offer)
        }
    }

    /** Clicks the first board row whose field shows the value, and returns the screen it starts. */
    private Intent clickRow(int field, String value) {
        // The wrapped adapter counts only data rows, while the outer one also has the header at
        // position 0. Hence i + 1 when fetching and clicking a row.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = list.getAdapter().getView(i + 1, null, list);
            if (((TextView) row.findViewById(field)).getText().toString().equals(value)) {
                list.performItemClick(row, i + 1, i + 1);
                // The intent is returned rather than opened, so the caller chooses the activity
                // class to start with it.
                return Backend.app().getNextStartedActivity();
            }
        }
        throw new AssertionError("no row showing " + value);
    }

    /** Opens a board tab and waits for its rows. */
    private void tab(int id, int rows) throws Exception {
        main.findViewById(id).performClick();
        // Switching tabs reloads the list, so the test waits until the data rows reach the
        // expected count.
        Backend.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == rows);
    }

    private JsonObject order(String last) {
        // The argument supplies the last two characters of a 24-character id. For example,
        // order("02") looks up 5b5000000000000000000002, the id the fee test checks.
        return server.find("board_orders", "_id", "5b50000000000000000000" + last);
    }

    private static String step(JsonObject order) {
        // order_step is what the app's step requests set, and when present it takes precedence.
        // After order("04") gets order_step "2", step returns "2" while its step field still reads
        // "send".
        return order.has("order_step") ? order.get("order_step").getAsString() : order.get("step").getAsString();
    }

    /** Waits for an order screen's button to show its step (driverprivate_get_order_one). */
    private static void button(Activity screen, int id, String text) throws Exception {
        Backend.waitFor(() -> Backend.text(screen, id).equals(text));
    }

    private static int adapterCount(Activity screen, int id) {
        ListView view = screen.findViewById(id);
        // The result is -1 while there is no adapter, so "not loaded yet" differs from an empty
        // list.
        return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }

    private List<JsonObject> myPlans() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement p : server.db.getAsJsonArray("plans")) {
            // Only plans whose driver_id is the logged-in driver are kept, so other drivers' plans
            // never affect the counts.
            if (Backend.DRIVER_ID.equals(p.getAsJsonObject().get("driver_id").getAsString())) {
                out.add(p.getAsJsonObject());
            }
        }
        return out;
    }

    @Test
    public void takingADemandAtMyLinesPriceMakesAPlanAndShowsItsSummary() throws Exception {
        openBoard();
        // The plan count is taken before taking the demand, so the new plan must show as plans +
        // 1.
        int plans = myPlans().size();
        // The label is the tab name, two spaces, then the count of the driver's plans.
        assertEquals("待派货  " + plans, Backend.text(main, R.id.rb_daipaihuo));
        JsonObject demand = server.find("board_demands", "_id", "5b4000000000000000000007");

        // A new-goods row: the demand's route, goods, company and the trucks already on it.
        Activity detail = Backend.open(DriverPrivate_Transportation_YunShuActivity.class, clickRow(R.id.driverprivate_yunshu_orderdetail_count, "34"));
        // The row is the demand with 34 in its count field, and its detail shows that demand's
        // route, goods and company.
        assertEquals("唐山市", Backend.text(detail, R.id.driverprivate_yun_order_orderdetail_qishishi));
        assertEquals("天津市", Backend.text(detail, R.id.driverprivate_yun_order_orderdetail_daodashi));
        assertEquals(demand.get("category_penult_chn").getAsString(), Backend.text(detail, R.id.driverprivate_yun_order_orderdetail_product));
        assertEquals("34", Backend.text(detail, R.id.driverprivate_yun_order_orderdetail_count));
        assertEquals(TANGSHAN, Backend.text(detail, R.id.driverprivate_qiangdan_huoyuan_orderdetail_huoyuancompanyname));
        // The two truck lists load separately, so the test waits until one assigned and two
        // grabbing trucks are both present.
        Backend.waitFor(() -> adapterCount(detail, R.id.yunshu_listview) == 1 && adapterCount(detail, R.id.yunshu_listview1) == 2);
        ListView assigned = detail.findViewById(R.id.yunshu_listview);
        View truck = assigned.getAdapter().getView(0, null, assigned);
        assertEquals(demand.getAsJsonArray("takers").get(0).getAsJsonObject().get("truck_num").getAsString(),
                ((TextView) truck.findViewById(R.id.driverprivate_yunshu_orderdetail_platenumber)).getText().toString());
        assertEquals("已接单 29%,剩余8吨", Backend.text(detail, R.id.tv_zhipai));

        // "Take order": the server's quotes, the demand's price and my line's there and back.
        detail.findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_but).performClick();
        // The price dialog is started for a result from the detail screen, so it is found among
        // intents started for a result.
        DriverPrivateDiaLogActivity prices = startedForResult(detail, DriverPrivateDiaLogActivity.class);
        assertEquals("￥45", Backend.text(prices, R.id.tv_logistics_price));
        assertEquals("￥65", Backend.text(prices, R.id.tv_go_price));
        assertEquals("￥55", Backend.text(prices, R.id.tv_back_price));
        // The line's outbound price per ton is also written out beside its check box.
        assertEquals("去: ￥65元/吨", Backend.text(prices, R.id.tv_go));

        // Confirming the line's outbound price takes the demand: a plan waiting for dispatch, and the success screen.
        prices.findViewById(R.id.checkbox_go).performClick();
        // Because the outbound box was checked, the plan records the line's 65 and the line's id
        // rather than the demand's 45.
        prices.findViewById(R.id.tv_queding).performClick();
        Activity success = startedForResult(prices, DriverPrivate_JieDanSuccessActivity.class);
        assertEquals(plans + 1, myPlans().size());
        JsonObject plan = myPlans().get(myPlans().size() - 1);
        assertEquals("5b4000000000000000000007", plan.getAsJsonObject("demandInfo").get("_id").getAsString());
        assertEquals("65", plan.getAsJsonObject("demandInfo").get("price").getAsString());
        assertEquals("5a1f00000000000000001002", plan.get("line_id").getAsString());
        // The success screen names the demand's company as the one that will assign the tons.
        assertEquals("请等待" + TANGSHAN + "分配吨数", Backend.text(success, R.id.tv_company_traffic_name));

        // "View order": the plan's summary at the price taken, with me among the assigned drivers waiting for tons.
        success.findViewById(R.id.driverprivate_ordercomplete).performClick();
        Activity summary = Backend.open(DriverPrivate_QiangDan_JiHuaActivity.class, Backend.app().getNextStartedActivity());
        assertEquals("65元", Backend.text(summary, R.id.tv_one_price));
        // There are now two assigned rows: the truck already on the demand, and the driver's own
        // row at position 1.
        Backend.waitFor(() -> adapterCount(summary, R.id.yunshu_listview) == 2);
        ListView assignedNow = summary.findViewById(R.id.yunshu_listview);
        View mine = assignedNow.getAdapter().getView(1, null, assignedNow);
        assertEquals("等待指派", ((TextView) mine.findViewById(R.id.driverprivate_account_biaoshi)).getText().toString());
        // "View order" tapped again hands the open summary the order once more: its goods still show once.
        LinearLayout goods = summary.findViewById(R.id.driverprivate_yun_order_orderdetail_products_lin);
        // The number of goods blocks is counted before the second tap, to check that it does not
        // grow.
        int blocks = goods.getChildCount();
        assertTrue(blocks > 0);
        // The same success screen delivers the order again to the summary that is already running.
        success.findViewById(R.id.driverprivate_ordercomplete).performClick();
        // The main looper is run so the redelivery is handled before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(blocks, goods.getChildCount());

        // The board counts the new plan.
        Backend.close();
        // After the close, a fresh main screen loads its counts again, now including the new plan.
        openBoard();
        assertEquals("待派货  " + (plans + 1), Backend.text(main, R.id.rb_daipaihuo));
    }

    @Test
    public void aDemandOnNoneOfMyLinesIsTakenAtItsOwnPriceAndOnlyOnce() throws Exception {
        // These demands give no pick-up time.
        server.find("board_demands", "_id", "5b400000000000000000000b").remove("time_cost");
        // With both pick-up times removed, the screens must still show the pick-up details without
        // them.
        server.find("board_demands", "_id", "5b400000000000000000000c").remove("time_cost");
        openBoard();
        int plans = myPlans().size();
        // This row is picked by its start city, a place none of the driver's lines covers.
        Activity detail = Backend.open(DriverPrivate_Transportation_YunShuActivity.class, clickRow(R.id.driverprivate_yunshu_orderdetail_qishishi, "淮南市"));
        detail.findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_but).performClick();
        DriverPrivateDiaLogActivity prices = startedForResult(detail, DriverPrivateDiaLogActivity.class);
        // No line of mine runs there: only the demand's price, and the word that no line has one.
        assertEquals("￥92", Backend.text(prices, R.id.tv_logistics_price));
        assertEquals(View.GONE, prices.findViewById(R.id.lin_goback_price).getVisibility());
        assertTrue(prices.findViewById(R.id.tv_gone).isShown());
        prices.findViewById(R.id.tv_queding).performClick();
        // With no box checked, confirming takes the demand at its own price of 92, and no line is
        // attached to the plan.
        Backend.waitFor(() -> myPlans().size() == plans + 1);
        // The new plan is at index plans, just past those that existed before.
        JsonObject plan = myPlans().get(plans);
        assertEquals("92", plan.getAsJsonObject("demandInfo").get("price").getAsString());
        assertTrue(!plan.has("line_id"));
        // Its summary still shows where the goods are picked up and from whom.
        startedForResult(prices, DriverPrivate_JieDanSuccessActivity.class).findViewById(R.id.driverprivate_ordercomplete).performClick();
        Activity summary = Backend.open(DriverPrivate_QiangDan_JiHuaActivity.class, Backend.app().getNextStartedActivity());
        assertEquals("联系人:周文斌", Backend.text(summary, R.id.driverprivate_yun_order_orderdetail_sendname));

        // Taking it again is refused with the server's word, and no second plan is made.
        detail.findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_but).performClick();
        // The first detail screen is still open, and its take button starts a new price dialog.
        DriverPrivateDiaLogActivity again = startedForResult(detail, DriverPrivateDiaLogActivity.class);
        again.findViewById(R.id.tv_queding).performClick();
        // The wait for the refusal toast comes before the plans are counted, so the count is not
        // read before the reply.
        Backend.waitFor(() -> "already_received".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(plans + 1, myPlans().size());
    }

    /** Finds a plan row (in the board's list or the one under it) by its start city and opens it. */
    private Intent clickPlan(String from) {
        ListView lower = main.findViewById(R.id.driverprivate_yunshu_orderdetail_down);
        for (ListView rows : new ListView[]{list, lower}) {
            // A hidden list is skipped entirely. Positions here start at 0 and include a header,
            // if any, unlike clickRow.
            for (int i = 0; rows.getVisibility() == View.VISIBLE && i < rows.getAdapter().getCount(); i++) {
                View row = rows.getAdapter().getView(i, null, rows);
                TextView city = row.findViewById(R.id.driverprivate_yunshu_orderdetail_qishishi);
                // The null check skips rows without a start-city field, such as a header.
                if (city != null && city.getText().toString().equals(from)) {
                    rows.performItemClick(row, i, i);
                    return Backend.app().getNextStartedActivity();
                }
            }
        }
        throw new AssertionError("no plan from " + from);
    }

    private static String plate(Activity screen, int listId, int row) {
        ListView trucks = screen.findViewById(listId);
        View truck = trucks.getAdapter().getView(row, null, trucks);
        // The plate is read from the row the adapter binds at that position, not from the one on
        // screen.
        return ((TextView) truck.findViewById(R.id.driverprivate_yunshu_orderdetail_platenumber)).getText().toString();
    }

    @Test
    public void aPlanShowsItsCountdownAndTheAssignedAndGrabbingDrivers() throws Exception {
        openBoard();
        main.findViewById(R.id.rb_daipaihuo).performClick();
        ListView lower = main.findViewById(R.id.driverprivate_yunshu_orderdetail_down);
        // The waiting-for-dispatch tab can split its plans between the two lists. The lower list
        // counts only when visible, and together they hold ten.
        Backend.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount()
                + (lower.getVisibility() == View.VISIBLE ? lower.getAdapter().getCount() : 0) == 10);

        // A plan open for 26 more hours: its countdown (days, hours), waiting for dispatch, and the drivers on it.
        Activity plan = Backend.open(DriverPrivate_Transportation_JiHuaActivity.class, clickPlan("吕梁市"));
        // The countdown fields fill in after the plan loads, so the test waits for them before
        // reading.
        Backend.waitFor(() -> Backend.text(plan, R.id.driverprivate_yunshu_tv_hour).equals("1"));
        assertEquals("01", Backend.text(plan, R.id.driverprivate_yunshu_tv_minute));
        assertTrue(plan.findViewById(R.id.lin_xian).isShown());
        assertEquals("等待派货", Backend.text(plan, R.id.driverprivate_qiangdan_huoyuan_orderdetail_but));
        Backend.waitFor(() -> adapterCount(plan, R.id.yunshu_listview) == 1 && adapterCount(plan, R.id.yunshu_listview1) == 1);
        // The assigned list and the grabbing list each show one plate.
        assertEquals("晋J·7A521", plate(plan, R.id.yunshu_listview, 0));
        assertEquals("冀B·3K906", plate(plan, R.id.yunshu_listview1, 0));
        assertEquals("已接单 5%,剩余536吨", Backend.text(plan, R.id.tv_zhipai));
        assertEquals("已抢单 5%,536吨", Backend.text(plan, R.id.tv_qiangdan));

        // A plan whose time ran out shows that it ended.
        Activity ended = Backend.open(DriverPrivate_Transportation_JiHuaActivity.class, clickPlan("大同市"));
        // The button switches to its ended text once the plan's data arrives.
        Backend.waitFor(() -> Backend.text(ended, R.id.driverprivate_qiangdan_huoyuan_orderdetail_but).equals("已结束"));
        assertTrue(ended.findViewById(R.id.lin_end).isShown());
        assertEquals("已结束", Backend.text(ended, R.id.tv_end));
        // An ended plan still lists its two grabbing trucks.
        Backend.waitFor(() -> adapterCount(ended, R.id.yunshu_listview1) == 2);
    }

    @Test
    public void eachStepsButtonDoesItsStepAndTheBoardFollows() throws Exception {
        openBoard();
        // To load (step 1): the driver confirms the loading, then waits for the weighing.
        tab(R.id.rb_daitihuo, 3);
        // This opens the to-load tab, which holds three orders, and the order of the named company
        // on it.
        Activity toLoad = Backend.open(DriverPrivate_Order_DaiTiHuoDeatilActivity.class, clickRow(R.id.driverprivate_yun_order_orderdetail_companyname, XUKUANG));
        button(toLoad, R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai, "确认装车");
        toLoad.findViewById(R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai).performClick();
        // After the tap, the button shows the next state, and the server has moved order 03 to
        // step 2.
        button(toLoad, R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai, "等待过磅");
        assertEquals("2", step(order("03")));

        // Loaded (2.5): the driver confirms the unloading.
        tab(R.id.rb_daijiaohuo, 2);
        Activity loaded = Backend.open(DriverPrivate_EffectiveOrderDetailActivity.class, clickRow(R.id.driverprivate_yun_order_orderdetail_companyname, JIGANG));
        button(loaded, R.id.driverprivate_yunshu_jiedan_orderdetail_complete, "确认卸货");
        // The load-again button stays hidden while the goods are on the truck.
        assertEquals(View.GONE, loaded.findViewById(R.id.driverprivate_yunshu_againjiedan_orderdetail_complete).getVisibility());
        loaded.findViewById(R.id.driverprivate_yunshu_jiedan_orderdetail_complete).performClick();
        button(loaded, R.id.driverprivate_yunshu_jiedan_orderdetail_complete, "等待过磅");
        assertEquals("3", step(order("06")));

        // Unloaded (3.5) with tons left to load: "load again" takes it back to loading.
        Activity unloaded = Backend.open(DriverPrivate_EffectiveOrderDetailActivity.class, clickRow(R.id.driverprivate_yun_order_orderdetail_companyname, JINNENG));
        button(unloaded, R.id.driverprivate_yunshu_jiedan_orderdetail_complete, "确认完成");
        // An unloaded order with tons still to load shows the load-again button next to the main
        // one.
        assertEquals("继续提货", Backend.text(unloaded, R.id.driverprivate_yunshu_againjiedan_orderdetail_complete));
        unloaded.findViewById(R.id.driverprivate_yunshu_againjiedan_orderdetail_complete).performClick();
        button(unloaded, R.id.driverprivate_yunshu_againjiedan_orderdetail_complete, "等待提货");
        // Loading again takes order 07 back to step 2.
        assertEquals("2", step(order("07")));

        // The receiver confirms the other one's unloading (their step); the driver confirms it done.
        order("06").addProperty("order_step", "3.5");
        // The other party's confirmation is written straight to the db. Opening the row again
        // shows the driver's final confirm.
        Activity unloadedToo = Backend.open(DriverPrivate_EffectiveOrderDetailActivity.class, clickRow(R.id.driverprivate_yun_order_orderdetail_companyname, JIGANG));
        button(unloadedToo, R.id.driverprivate_yunshu_jiedan_orderdetail_complete, "确认完成");
        unloadedToo.findViewById(R.id.driverprivate_yunshu_jiedan_orderdetail_complete).performClick();
        button(unloadedToo, R.id.driverprivate_yunshu_jiedan_orderdetail_complete, "订单完成");
        // The driver's confirmation completes the order, which is step 5.
        assertEquals("5", step(order("06")));

        // The board's counts follow the steps.
        Backend.close();
        // A fresh board counts the orders as the steps left them.
        openBoard();
        assertEquals("待装车  4", Backend.text(main, R.id.rb_daitihuo));
        assertEquals("待卸货  0", Backend.text(main, R.id.rb_daijiaohuo));
        assertEquals("已完成  13", Backend.text(main, R.id.rb_yiwancheng));
    }

    @Test
    public void aStepTheServerRefusesShowsItsMessageAndChangesNothing() throws Exception {
        openBoard();
        tab(R.id.rb_daitihuo, 3);
        Activity toLoad = Backend.open(DriverPrivate_Order_DaiTiHuoDeatilActivity.class, clickRow(R.id.driverprivate_yun_order_orderdetail_companyname, TANGSHAN));
        button(toLoad, R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai, "确认装车");
        // Meanwhile the order moved on without this screen knowing.
        order("04").addProperty("order_step", "2");
        // The tap sends the step the screen still holds, which no longer matches the server's.
        toLoad.findViewById(R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai).performClick();
        // The refusal's toast carries the server's error text as it is.
        Backend.waitFor(() -> "invalid_step".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", step(order("04")));
        // The refused request left both step fields as they were.
        assertEquals("send", order("04").get("step").getAsString());
        // The button keeps its step and can be tapped again.
        assertEquals("确认装车", Backend.text(toLoad, R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai));
        // The button stays clickable, so the driver can try again.
        assertTrue(toLoad.findViewById(R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai).isClickable());
    }

    /** A recharge the test marks paid: the only way money comes in here. */
    private void paidRecharge(String amount) {
        // The trade is added straight to the db as already paid, and the balance shown afterwards
        // is read from trades like this one. This is how the balance reads 50 on the fee screen
        // below.
        JsonObject trade = new JsonObject();
        // The trade number is built from the amount, so two recharges of the same amount would
        // share a number.
        trade.addProperty("out_trade_no", "test-" + amount);
        trade.addProperty("user_id", Backend.DRIVER_ID);
        trade.addProperty("pay_method", "Alipay");
        trade.addProperty("pay_surplus", "recharge");
        trade.addProperty("total_amount", amount);
        trade.addProperty("trade_status", "TRADE_SUCCESS");
        server.db.getAsJsonArray("pay_trades").add(trade);
    }

    private List<JsonObject> trades(String method) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.db.getAsJsonArray("pay_trades")) {
            // The method names in use here are "balance", "Alipay" and "WeChat".
            if (method.equals(e.getAsJsonObject().get("pay_method").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Opens an unpaid order of the company from the board's fee tab and its fee screen. */
    private DriverPrivate_Tip_Price feeScreen(String company) throws Exception {
        Activity unpaid = Backend.open(DriverPrivate_Order_DaiTiHuoDeatilActivity.class, clickRow(R.id.driverprivate_yun_order_orderdetail_companyname, company));
        // An unpaid order's button shows the fee step, and tapping it starts the fee screen.
        button(unpaid, R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai, "支付信息费");
        unpaid.findViewById(R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai).performClick();
        Intent pay = Backend.app().getNextStartedActivity();
        // The fee of these orders reaches the fee screen as the tip_price extra.
        assertEquals("20", pay.getStringExtra("tip_price"));
        return Backend.open(DriverPrivate_Tip_Price.class, pay);
    }

    @Test
    public void theFeeIsPaidFromTheRedCardOrTheBalanceAndTheOrderMovesOn() throws Exception {
        openBoard();
        tab(R.id.rb_daifufei, 2);
        // The order's fee is due within two hours: the countdown shows.
        Activity unpaid = Backend.open(DriverPrivate_Order_DaiTiHuoDeatilActivity.class, clickRow(R.id.driverprivate_yun_order_orderdetail_companyname, XUKUANG));
        // The countdown text starts with "01:", which shows an hour and some minutes left.
        Backend.waitFor(() -> Backend.text(unpaid, R.id.tv_yunshuma).startsWith("请在以下时间内支付信息费\n01:"));
        unpaid.findViewById(R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai).performClick();
        DriverPrivate_Tip_Price fee = Backend.open(DriverPrivate_Tip_Price.class, Backend.app().getNextStartedActivity());
        // The balance (empty) and the company's red card (50), which covers the fee and is chosen.
        Backend.waitFor(() -> Backend.text(fee, R.id.tv_hongbao_money).equals("50") && Backend.text(fee, R.id.tv_botton).equals("确认支付"));
        assertEquals("￥20", Backend.text(fee, R.id.tv_tip_price));
        assertEquals("0", Backend.text(fee, R.id.tv_yue_money));
        assertEquals(XUKUANG, Backend.text(fee, R.id.tv_company_name));
        fee.findViewById(R.id.tv_botton).performClick();
        Backend.waitFor(fee::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A paid fee moves order 01 to step 1.
        assertEquals("1", step(order("01")));
        // The red card is charged the fee: 50 − 20 leaves 30.
        assertEquals(30, server.db.getAsJsonArray("board_red_cards").get(0).getAsJsonObject().get("money_remain").getAsInt());
        // The order screen hears of the payment and shows the next step.
        button(unpaid, R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai, "确认装车");

        // With 50 recharged, the other company's fee is paid from the balance.
        paidRecharge("50");
        // With the recharge marked paid, the second company's order opens on the fee screen.
        DriverPrivate_Tip_Price balance = feeScreen(JIGANG);
        Backend.waitFor(() -> Backend.text(balance, R.id.tv_yue_money).equals("50") && Backend.text(balance, R.id.tv_botton).equals("确认支付"));
        // This company has no red card, so the card row is hidden.
        assertEquals(View.GONE, balance.findViewById(R.id.rl_hongbao).getVisibility());
        balance.findViewById(R.id.tv_botton).performClick();
        Backend.waitFor(balance::isFinishing);
        assertEquals("1", step(order("02")));
        // Payment from the balance is recorded as a balance trade of the fee, 20.
        assertEquals("20", trades("balance").get(0).get("total_amount").getAsString());

        // The board counts them as waiting for loading.
        Backend.close();
        openBoard();
        // Both fee orders are paid, so the fee tab counts none.
        assertEquals("待付费  0", Backend.text(main, R.id.rb_daifufei));
        assertEquals("待装车  5", Backend.text(main, R.id.rb_daitihuo));
    }

    @Test
    public void withTooLittleMoneyTheFeeOffersARechargeAndAlipayAndWechatLeaveItUnpaid() throws Exception {
        openBoard();
        tab(R.id.rb_daifufei, 2);
        DriverPrivate_Tip_Price fee = feeScreen(JIGANG);
        // No red card of this company, and an empty balance: the button offers a recharge of the shortfall.
        Backend.waitFor(() -> Backend.text(fee, R.id.tv_botton).equals("账户充值"));
        // This company has no red card, so the card row is hidden here too.
        assertEquals(View.GONE, fee.findViewById(R.id.rl_hongbao).getVisibility());
        fee.findViewById(R.id.tv_botton).performClick();
        Intent recharge = Backend.app().getNextStartedActivity();
        assertEquals(DriverPrivate_AlipayActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge screen gets the shortfall as a formatted double: a fee of 20 minus a
        // balance of 0 gives "20.0".
        assertEquals("20.0", recharge.getStringExtra("money"));

        // Alipay: the server's order for the fee; the SDK answers unpaid and so does the trade's status.
        fee.findViewById(R.id.rl_zhifubao).performClick();
        // Choosing Alipay turns the button back into a plain confirm.
        assertEquals("确认支付", Backend.text(fee, R.id.tv_botton));
        fee.findViewById(R.id.tv_botton).performClick();
        Backend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject alipay = trades("Alipay").get(0);
        // The Alipay trade is tied to the order whose fee it pays.
        assertEquals("5b5000000000000000000002", alipay.get("order_id").getAsString());
        assertEquals("WAIT_BUYER_PAY", alipay.get("trade_status").getAsString());

        // WeChat: the server's order; with no WeChat client here the screen asks for one.
        fee.findViewById(R.id.rl_weixin).performClick();
        fee.findViewById(R.id.tv_botton).performClick();
        Backend.waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("WAIT_BUYER_PAY", trades("WeChat").get(0).get("trade_status").getAsString());
        // Neither attempt paid, so order 02 stays on its fee step.
        assertEquals("tip", step(order("02")));
    }

    private static void key(GridView keys, int position) {
        // getView inflates the key at that grid position, and performItemClick passes the position
        // as both position and id.
        keys.performItemClick(keys.getAdapter().getView(position, null, keys), position, position);
    }

    @Test
    public void rechargeStartsAnAlipayOrWechatOrderThatStaysUnpaid() throws Exception {
        // The recharge screen is opened on its own, without the board.
        DriverPrivate_AlipayActivity pay = Backend.open(DriverPrivate_AlipayActivity.class);
        TextView amount = pay.findViewById(R.id.textAmount);
        // No amount: nothing is ordered.
        pay.findViewById(R.id.tv_botton).performClick();
        assertEquals("请输入金额!", ShadowToast.getTextOfLatestToast());
        // Tapping with no amount sent nothing, so pay_trades is still empty.
        assertEquals(0, server.db.getAsJsonArray("pay_trades").size());

        // The number pad: a second point is ignored, two decimals at most, backspace, a leading zero only before a point.
        GridView keys = ((VirtualKeyboardView) pay.findViewById(R.id.virtualKeyboardView)).getGridView();
        for (int position : new int[]{10, 6}) {
            key(keys, position);
        }
        assertEquals("0", amount.getText().toString());
        key(keys, 11);
        for (int position : new int[]{0, 1, 9, 9, 2, 3, 4}) {
            key(keys, position);
        }
        assertEquals("12.34", amount.getText().toString());
        key(keys, 11);
        // Position 11 removed the last character: 12.34 became 12.3.
        assertEquals("12.3", amount.getText().toString());

        // Alipay: the server's recharge order; the SDK answers unpaid, and the screen says so.
        pay.findViewById(R.id.tv_botton).performClick();
        // The failure toast comes after the server's order is made, so the trade can be read
        // below.
        Backend.waitFor(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject alipay = trades("Alipay").get(0);
        // The trade records the amount exactly as the pad shows it.
        assertEquals("12.3", alipay.get("total_amount").getAsString());
        assertEquals("WAIT_BUYER_PAY", alipay.get("trade_status").getAsString());

        // WeChat: its order too; no WeChat client here.
        ((RadioButton) pay.findViewById(R.id.radiobutton_wxin)).setChecked(true);
        pay.findViewById(R.id.tv_botton).performClick();
        Backend.waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("recharge", trades("WeChat").get(0).get("pay_surplus").getAsString());
        // The WeChat attempt started no screen.
        assertTrue(shadowOf(pay).getNextStartedActivity() == null);

        // Had the buyer paid (the test marks the Alipay trade paid before its status is asked), the success screen opens.
        OkHttpClient client = RscApplication.okHttpClient;
        // Each time the app asks for the Alipay trade's status, the interceptor first marks every
        // Alipay trade paid. The server then answers with success.
        RscApplication.okHttpClient = client.newBuilder().addInterceptor(chain -> {
            // The query is recognised by the app's own string resource for that path.
            if (chain.request().url().encodedPath().equals(pay.getString(R.string.zhifubao_get_one))) {
                for (JsonObject trade : trades("Alipay")) {
                    trade.addProperty("trade_status", "TRADE_SUCCESS");
                }
            }
            return chain.proceed(chain.request());
        }).build();
        try {
            ((RadioButton) pay.findViewById(R.id.radiobutton_alipay)).setChecked(true);
            pay.findViewById(R.id.tv_botton).performClick();
            // peek leaves the intent queued for the getNextStartedActivity below.
            Backend.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        } finally {
            RscApplication.okHttpClient = client;
        }
        Activity paid = Backend.open(DriverPrivate_Alipay_Successful.class, shadowOf(pay).getNextStartedActivity());
        // The recharge screen finishes once the success screen has started.
        assertTrue(pay.isFinishing());
        assertEquals("充值结果", Backend.text(paid, R.id.toptitle_text));
        paid.findViewById(R.id.alipay_successful_complete).performClick();
        assertTrue(paid.isFinishing());
    }

    @Test
    public void aCompletedOrderShowsItsLoadingAndUnloadingRecordsTermsAndCarrier() throws Exception {
        openBoard();
        // The completed tab holds ten orders.
        tab(R.id.rb_yiwancheng, 10);
        Activity done = Backend.open(DriverPrivate_Transportation_CompleteOrderDetailActivity.class, clickRow(R.id.driverprivate_yun_order_orderdetail_companyname, BAOGANG));
        LinearLayout loads = done.findViewById(R.id.lin_t_huowu);
        LinearLayout unloads = done.findViewById(R.id.lin_j_huowu);
        // There is one loading record and one unloading record, each numbered and given its tons.
        assertEquals(1, loads.getChildCount());
        assertEquals("第1次提货", ((TextView) loads.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
        assertEquals("30吨", ((TextView) loads.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
        assertEquals(1, unloads.getChildCount());
        assertEquals("第1次交货", ((TextView) unloads.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
        assertEquals("29.8吨", ((TextView) unloads.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("现金结算", Backend.text(done, R.id.driverprivate_t_c_payment_information));
        assertEquals("先运输后付运费", Backend.text(done, R.id.driverprivate_yun_order_orderdetail_payway));
        assertEquals("发货方", Backend.text(done, R.id.driverprivate_yun_order_orderdetail_paywho));
        // The tons actually carried are shown in brackets.
        assertEquals(" (实际30吨)", Backend.text(done, R.id.xin_tv_practical_ton));
        assertEquals(BAOGANG, Backend.text(done, R.id.driverprivate_t_c_logistics));
        // The carrier's details arrive later than the rest, so the test waits for them.
        Backend.waitFor(() -> Backend.text(done, R.id.driverprivate_t_c_logistics_details).equals("运输:普货"));
    }

    @Test
    public void pickupAndDeliveryOpenTheMapAtThatPoint() throws Exception {
        openBoard();
        tab(R.id.rb_yiwancheng, 10);
        Activity done = Backend.open(DriverPrivate_Transportation_CompleteOrderDetailActivity.class, clickRow(R.id.driverprivate_yun_order_orderdetail_companyname, BAOGANG));
        done.findViewById(R.id.lin_tihuo).performClick();
        DriverPrivate_Map pickup = Backend.open(DriverPrivate_Map.class, Backend.app().getNextStartedActivity());
        assertEquals("上海市宝山区宝钢股份原料码头", Backend.text(pickup, R.id.tv_address));
        // The camera target is where the map centred, and the coordinates are compared to 0.01
        // degrees.
        LatLng at = ((MapView) pickup.findViewById(R.id.mapView)).getMap().getCameraPosition().target;
        assertEquals(31.4, at.latitude, 0.01);
        assertEquals(121.48, at.longitude, 0.01);

        done.findViewById(R.id.lin_jiaohuo).performClick();
        DriverPrivate_Map delivery = Backend.open(DriverPrivate_Map.class, Backend.app().getNextStartedActivity());
        assertEquals("南京市江宁区滨江开发区丰华路8号", Backend.text(delivery, R.id.tv_address));
        at = ((MapView) delivery.findViewById(R.id.mapView)).getMap().getCameraPosition().target;
        assertEquals(31.95, at.latitude, 0.01);
        assertEquals(118.84, at.longitude, 0.01);

        // Navigation needs a map app: none here, then the installed one is asked to drive to the delivery address.
        delivery.findViewById(R.id.img_botton).performClick();
        // With no map app installed, the screen asks for one and starts nothing.
        assertEquals("请先安装高德地图或百度地图", ShadowToast.getTextOfLatestToast());
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Registering a package with that name in Robolectric's package manager is what this test
        // needs for the app to find a map app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
        delivery.findViewById(R.id.img_botton).performClick();
        Intent drive = shadowOf(delivery).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", drive.getPackage());
        // The address in the intent's data is URI-encoded, and the data string is the failure
        // message if it is missing.
        assertTrue(drive.getDataString(), drive.getDataString().contains(Uri.encode("南京市江宁区滨江开发区丰华路8号")));
    }

    @Test
    public void contactOpensTheChatWithTheDemandsOwnerAndTheOwnerRowLooksUpTheHomepage() throws Exception {
        // Every request the app sends is recorded from any thread, so a copy-on-write list is
        // used.
        List<Request> sent = new CopyOnWriteArrayList<>();
        OkHttpClient client = RscApplication.okHttpClient;
        RscApplication.okHttpClient = client.newBuilder().addInterceptor(chain -> {
            // Each request is recorded and then sent on unchanged.
            sent.add(chain.request());
            return chain.proceed(chain.request());
        }).build();
        try {
            openBoard();
            Activity detail = Backend.open(DriverPrivate_Transportation_YunShuActivity.class, clickRow(R.id.driverprivate_yunshu_orderdetail_count, "34"));
            String owner = server.find("board_demands", "_id", "5b4000000000000000000007").get("demand_user_id").getAsString();
            detail.findViewById(R.id.driverprivate_qiangdan_huoyuan_orderdetail_businesscard).performClick();
            Intent chat = shadowOf(detail).getNextStartedActivity();
            assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
            // Contact opens the chat with the demand owner's id as the account.
            assertEquals(owner, chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));

            detail.findViewById(R.id.lin_card).performClick();
            // Tapping the card sends exactly one homepage lookup for the owner.
            Backend.waitFor(() -> homepageLookups(detail, sent, owner) == 1);
            detail.findViewById(R.id.jihua_zhipai_lin_user_role).performClick();
            // The owner row sends a second lookup for the same user.
            Backend.waitFor(() -> homepageLookups(detail, sent, owner) == 2);
        } finally {
            RscApplication.okHttpClient = client;
        }
    }

    private static int homepageLookups(Activity screen, List<Request> sent, String user) {
        int n = 0;
        for (Request r : sent) {
            // A request counts when it goes to the homepage path and its first form field is the
            // user's id. Requests to that path are taken to have a form body.
            if (r.url().encodedPath().equals(screen.getString(R.string.driverprivate_getpersonalhomepagetype_path))
                    && user.equals(((FormBody) r.body()).value(0))) {
                n++;
            }
        }
        return n;
    }
}
