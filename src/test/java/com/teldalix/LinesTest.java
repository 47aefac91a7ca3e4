/*
 * Exercises the driver's freight lines under Robolectric against a fresh BackendServer per test:
 * publishing through the place and goods pickers, each validation toast, a line's detail with its
 * matching demands, editing and deleting, and the routes and start places kept on the driver's
 * user record. Pickers are started for a result: requested stores the matching IntentForResult in
 * pending, and result hands the finished picker's code and intent back to the screen that asked.
 * So each picker must be opened and answered before the next request replaces pending. Helpers
 * wait on adapters and idle the main looper because lists and grids fill from replies that arrive
 * later.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldalix.activity_circuitfragment.DriverPrivate_Branch_MyCircuitFragment;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_AddRessActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Branch_AddCircuitActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Branch_CircuitProduct;
import com.teldalix.activity_driverprivate.DriverPrivate_Branch_EditCircuitActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Branch_MyParticulars;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_YunShuActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_XianLuActivity;
import com.teldalix.android_driver.R;
import com.teldalix.custom_view.AddressDialogActivity;
import com.teldalix.javabean.YunShuOrderDetailJavaBean;
import com.teldalix.server.BackendServer;
import com.teldalix.utils.SendYunShuOrderDetailMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The driver's lines: publish, detail with matching demands, edit and delete; the routes screen. */
@RunWith(RobolectricTestRunner.class)
public class LinesTest {
    /**
     * The line edited and deleted in editALineThenDeleteIt, looked up by _id in the server's lines
     * after each step.
     */
    private static final String LINE_TANGSHAN_TIANJIN = "5a1f00000000000000001002";
    private BackendServer server;
    /**
     * Set only by requested, and so by place and dialogPick; result always answers this intent, so
     * a second request before result would be answered instead of the first.
     */
    private ShadowActivity.IntentForResult pending;

    @Before
    public void setUp() throws Exception {
        // A new server first, then the saved login made against it.
        server = Backend.fresh();
        Backend.saveLogin(server);
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, pairing with the server made in setUp.
        Backend.close();
    }

    // ---- 1. publish a line ----

    @Test
    public void publishALineAndItShowsInMyCircuits() throws Exception {
        // Opening the main screen and switching to the circuits page waits until the page's list
        // holds its 11 rows.
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        View page = circuits(main);
        ListView list = page.findViewById(R.id.mycircuit_listview);
        page.findViewById(R.id.tv_new_xianlu).performClick();
        // next skips any other screen started meanwhile and returns the add screen's intent.
        DriverPrivate_Branch_AddCircuitActivity add = open(DriverPrivate_Branch_AddCircuitActivity.class, next(DriverPrivate_Branch_AddCircuitActivity.class));

        // Start: 山西省, only 吕梁市, only 孝义市.
        add.findViewById(R.id.tv_go_addres).performClick();
        // The start picker is the one started with request code 0; place checks that and opens it.
        DriverPrivate_AddRessActivity start = place(add, 0);
        click(grid(start, R.id.province_gridview, 7), "山西省");
        // Seven provinces are listed; once a province is chosen its city grid holds 6 cells, and
        // one chosen city brings up a county grid of 4.
        AdapterView<?> cities = grid(start, R.id.city_gridview, 6);
        start.findViewById(R.id.lin_city_all).performClick();
        click(cities, "吕梁市");
        AdapterView<?> counties = grid(start, R.id.county_gridview, 4);
        start.findViewById(R.id.lin_county_all).performClick();
        click(counties, "孝义市");
        start.findViewById(R.id.tv_affirm).performClick();
        // The picker finished itself on confirm; its result goes back to the add screen, which
        // writes the header text.
        result(add, start);
        // Each chosen name is followed by one space, so the header ends with a space.
        assertEquals("山西省 吕梁市 孝义市 ", Backend.text(add, R.id.tv_go_addres));

        // End: 河北省, 唐山市 and 石家庄市 (two cities: no districts).
        add.findViewById(R.id.tv_back_addres).performClick();
        // The end picker uses request code 1, so the add screen can tell which header the answer
        // fills.
        DriverPrivate_AddRessActivity end = place(add, 1);
        click(grid(end, R.id.province_gridview, 7), "河北省");
        AdapterView<?> endCities = grid(end, R.id.city_gridview, 6);
        end.findViewById(R.id.lin_city_all).performClick();
        click(endCities, "唐山市");
        // Waiting for 唐山市's six districts proves the county level loaded; choosing a second city
        // then hides that level, which is why end_district is stored empty.
        grid(end, R.id.county_gridview, 6);
        click(endCities, "石家庄市");
        assertEquals(View.GONE, end.findViewById(R.id.lin_county).getVisibility());
        end.findViewById(R.id.tv_affirm).performClick();
        result(add, end);
        assertEquals("河北省 唐山市 石家庄市 ", Backend.text(add, R.id.tv_back_addres));

        // Goods: the picker's five levels, each loaded for the one item chosen above it.
        add.findViewById(R.id.lin_product).performClick();
        // Request code 2 marks the goods picker; requested has left its intent in pending for the
        // open below.
        assertEquals(2, requested(add, DriverPrivate_Branch_CircuitProduct.class).requestCode);
        DriverPrivate_Branch_CircuitProduct product = open(DriverPrivate_Branch_CircuitProduct.class, pending.intent);
        // Cell counts per level are 4, 3, 2, 2 and 2; each level loads only after a cell is chosen
        // on the level above, so the waits in grid keep the clicks in order.
        click(grid(product, R.id.add_gridview, 4), "煤炭");
        click(grid(product, R.id.gridview_product, 3), "动力煤");
        click(grid(product, R.id.gridview_one_classfly, 2), "5500大卡");
        click(grid(product, R.id.gridview_two_classfly, 2), "低硫");
        click(grid(product, R.id.gridview_three_classfly, 2), "洗选煤");
        product.findViewById(R.id.tv_tijiao).performClick();
        // Returning the choice fills the goods line with the five names and hides tv_gone.
        result(add, product);
        assertEquals("煤炭 动力煤 5500大卡 低硫 洗选煤 ", Backend.text(add, R.id.tv_product));
        assertEquals(View.GONE, add.findViewById(R.id.tv_gone).getVisibility());

        ((EditText) add.findViewById(R.id.ed_go_money)).setText("150");
        ((EditText) add.findViewById(R.id.ed_beizhu)).setText("13米高栏");
        add.findViewById(R.id.branch_add_tv_confirm).performClick();
        // A successful publish finishes the add screen, so waiting on isFinishing waits for the
        // server's reply.
        Backend.waitFor(add::isFinishing);

        // New lines are appended to the collection, so the last element is the one just published.
        JsonObject line = newest();
        assertEquals("山西省", line.get("start_province").getAsString());
        // Arrays are compared as JSON text, so element order and quoting must match exactly.
        assertEquals("[\"吕梁市\"]", line.get("start_city").toString());
        assertEquals("[\"孝义市\"]", line.get("start_district").toString());
        assertEquals("[\"唐山市\",\"石家庄市\"]", line.get("end_city").toString());
        assertEquals("[]", line.get("end_district").toString());
        assertEquals("150", line.get("money").getAsString());
        // The back fare was left empty, so the stored line has no unmoney field at all.
        assertFalse(line.has("unmoney"));
        assertEquals("13米高栏", line.get("appendix").getAsString());
        // One category per picker level: the five names chosen above.
        assertEquals(5, line.getAsJsonArray("product_categories").size());

        // My circuits reload and show it first.
        Backend.waitFor(() -> list.getAdapter() != null && list.getCount() > 1
                && "去: ￥150元/吨".equals(Backend.text(row(list, 1), R.id.tv_go)));
        // Position 0 holds no line, so the newest line is at position 1; with no back fare its
        // back text falls back to the shipper's price.
        View first = row(list, 1);
        assertEquals("吕梁市", Backend.text(first, R.id.tv_start_p));
        assertEquals("以货源方出价为准", Backend.text(first, R.id.tv_back));
        assertEquals("运输货物：煤炭 动力煤 5500大卡 低硫 洗选煤 ", Backend.text(first, R.id.tv_category));
    }

    @Test
    public void publishRefusesMissingPlacesZeroFaresAndNoGoodsAndShowsTheServersError() throws Exception {
        // Opened straight from an intent, without the main screen, to test the checks on an empty
        // form.
        DriverPrivate_Branch_AddCircuitActivity add = open(DriverPrivate_Branch_AddCircuitActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverPrivate_Branch_AddCircuitActivity.class));
        View publish = add.findViewById(R.id.branch_add_tv_confirm);
        publish.performClick();
        // The checks run in order and stop at the first failure: start place, end place, go fare,
        // back fare, goods.
        assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast());
        // Tianjin has one city, so its whole province with all districts is chosen through the
        // default picker state.
        pickWholeProvince(add, R.id.tv_go_addres, 0, "天津市", 1);
        publish.performClick();
        assertEquals("请选择到达地", ShadowToast.getTextOfLatestToast());
        // End: one city of 山西省 with its districts, then every city: the districts are dropped.
        add.findViewById(R.id.tv_back_addres).performClick();
        DriverPrivate_AddRessActivity end = place(add, 1);
        click(grid(end, R.id.province_gridview, 7), "山西省");
        AdapterView<?> cities = grid(end, R.id.city_gridview, 6);
        end.findViewById(R.id.lin_city_all).performClick();
        click(cities, "吕梁市");
        grid(end, R.id.county_gridview, 4);
        // Tapping all cities after one city was chosen hides the county level and drops the
        // districts chosen for it.
        end.findViewById(R.id.lin_city_all).performClick();
        assertEquals(View.GONE, end.findViewById(R.id.lin_county).getVisibility());
        end.findViewById(R.id.tv_affirm).performClick();
        result(add, end);
        // Every city of the province comes back, one space after each, with no districts.
        assertEquals("山西省 太原市 大同市 阳泉市 长治市 晋城市 吕梁市 ", Backend.text(add, R.id.tv_back_addres));
        ((EditText) add.findViewById(R.id.ed_go_money)).setText("0");
        publish.performClick();
        // A go fare of 0 is refused; clearing the field afterwards lets the check pass, so an
        // empty fare is allowed and only zero is refused.
        assertEquals("请选择线路报价", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ed_go_money)).setText("");
        ((EditText) add.findViewById(R.id.ed_back_money)).setText("0");
        publish.performClick();
        // The same rule holds for the back fare: 0 is refused, empty is allowed.
        assertEquals("请选择回程报价", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ed_back_money)).setText("");
        publish.performClick();
        assertEquals("请选择产品分类", ShadowToast.getTextOfLatestToast());

        // The goods picker: nothing chosen, then a kind without one of its products.
        add.findViewById(R.id.lin_product).performClick();
        DriverPrivate_Branch_CircuitProduct product = open(DriverPrivate_Branch_CircuitProduct.class,
                requested(add, DriverPrivate_Branch_CircuitProduct.class).intent);
        // The goods picker lists four kinds; submitting with none chosen is refused and the picker
        // stays.
        AdapterView<?> kinds = grid(product, R.id.add_gridview, 4);
        product.findViewById(R.id.tv_tijiao).performClick();
        assertEquals("请选择行业分类", ShadowToast.getTextOfLatestToast());
        click(kinds, "钢材");
        AdapterView<?> products = grid(product, R.id.gridview_product, 2);
        product.findViewById(R.id.tv_tijiao).performClick();
        // A kind chosen without one of its products is refused and the picker stays open.
        assertEquals("请选择产品分类", ShadowToast.getTextOfLatestToast());
        assertFalse(product.isFinishing());
        // 钢材's 螺纹钢 is not kept once only 矿石 is left: 矿石's products are still to choose.
        click(products, "螺纹钢");
        // Choosing 螺纹钢 brings up one cell on the level below it.
        grid(product, R.id.gridview_one_classfly, 1);
        click(kinds, "矿石");
        // Adding a second kind hides the product level entirely.
        assertEquals(View.GONE, product.findViewById(R.id.lin_product).getVisibility());
        click(kinds, "钢材");
        // Tapping 钢材 again deselects it, leaving only 矿石, whose product level comes back and is
        // filled from a reply, hence the wait.
        Backend.waitFor(() -> product.findViewById(R.id.lin_product).getVisibility() == View.VISIBLE);
        product.findViewById(R.id.tv_tijiao).performClick();
        assertFalse(product.isFinishing());
        assertEquals("请选择产品分类", ShadowToast.getTextOfLatestToast());
        // Two kinds: no product level, both go back.
        click(kinds, "钢材");
        // Selecting 钢材 again makes two kinds, which again hides the product level, and the submit
        // now passes.
        assertEquals(View.GONE, product.findViewById(R.id.lin_product).getVisibility());
        product.findViewById(R.id.tv_tijiao).performClick();
        result(add, product);
        assertEquals("钢材 矿石 ", Backend.text(add, R.id.tv_product));

        // An "err" reply (a token the server does not know) is shown and nothing is stored.
        Backend.prefs().edit().putString("login_token", "expired").commit();
        publish.performClick();
        Backend.waitFor(() -> "invalid_token".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The lines collection keeps the size the fresh server starts with, so the refused publish
        // stored nothing.
        assertEquals(16, server.db.getAsJsonArray("lines").size());
    }

    // ---- 2. a line's detail and its matching demands ----

    @Test
    public void lineDetailListsMatchingDemandsAndOpensOne() throws Exception {
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        ListView circuits = circuits(main).findViewById(R.id.mycircuit_listview);
        View second = row(circuits, 2);
        // Row 2 is the second line in my circuits; its item id is passed so the click matches what
        // the list reports.
        circuits.performItemClick(second, 2, circuits.getItemIdAtPosition(2));
        DriverPrivate_Branch_MyParticulars detail = open(DriverPrivate_Branch_MyParticulars.class, next(DriverPrivate_Branch_MyParticulars.class));
        assertEquals("河北省 - 唐山市", Backend.text(detail, R.id.tv_go_addres));
        // Only the district is shown in the end line, followed by a space.
        assertEquals("滨海新区 ", Backend.text(detail, R.id.tv_back_down));
        assertEquals("￥65", Backend.text(detail, R.id.tv_go_price));
        assertEquals("￥55", Backend.text(detail, R.id.tv_back_price));

        ListView list = detail.findViewById(R.id.mycircuit_listview);
        // Position 0 is a header, then five rows: a title, two partner demands, a second title and
        // one more demand.
        Backend.waitFor(() -> list.getAdapter() != null && list.getCount() == 1 + 5);
        // Partner companies' demands first, then the others, each section with its count and average.
        assertEquals("挂靠物流匹配\n2条运输行情，均45元/吨", Backend.text(row(list, 1), R.id.tv_capacity));
        View demand = row(list, 2);
        assertEquals("唐山市", Backend.text(demand, R.id.driverprivate_yunshu_orderdetail_qishishi));
        assertEquals("天津市", Backend.text(demand, R.id.driverprivate_yunshu_orderdetail_daodashi));
        assertEquals("￥45元/吨", Backend.text(demand, R.id.driverprivate_yunshu_price));
        assertEquals("商业智能推荐\n1条运输行情，均46元/吨", Backend.text(row(list, 4), R.id.tv_capacity));

        // A title row opens nothing; a demand opens its detail with its place in the list and the demand.
        list.performItemClick(row(list, 1), 1, 0);
        // A title row posts no sticky event, so no demand screen gets data.
        assertNull(EventBus.getDefault().getStickyEvent(SendYunShuOrderDetailMessageEvent.class));
        list.performItemClick(row(list, 5), 5, 0);
        // A demand row starts the demand screen for request code 11.
        assertEquals(11, requested(detail, DriverPrivate_Transportation_YunShuActivity.class).requestCode);
        // The extra, spelt "postion" as the app reads it, is the list position less the header:
        // row 5 gives 4.
        assertEquals(4, pending.intent.getExtras().getInt("postion"));
        // The demand itself travels as a sticky EventBus event rather than in the intent.
        YunShuOrderDetailJavaBean bean = EventBus.getDefault().getStickyEvent(SendYunShuOrderDetailMessageEvent.class)
                .getYunShuOrderDetailJavaBean();
        assertEquals("5b400000000000000000001a", bean.getDemand_id());
        // getPrict is the bean's price getter; this demand's price is 46.
        assertEquals("46", bean.getPrict());

        // The detail answers with the position when the demand was taken: its row leaves the list.
        shadowOf(detail).receiveResult(pending.intent, 11, new Intent().putExtra("postion", 4));
        assertEquals(1 + 4, list.getCount());
    }

    // ---- 3. edit and delete a line ----

    @Test
    public void editALineThenDeleteIt() throws Exception {
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        ListView circuits = circuits(main).findViewById(R.id.mycircuit_listview);
        circuits.performItemClick(row(circuits, 2), 2, circuits.getItemIdAtPosition(2));
        DriverPrivate_Branch_MyParticulars detail = open(DriverPrivate_Branch_MyParticulars.class, next(DriverPrivate_Branch_MyParticulars.class));
        detail.findViewById(R.id.circuit_lin_bianji).performClick();
        // Opening the editor finishes the detail screen, so closing the editor returns straight to
        // my circuits.
        DriverPrivate_Branch_EditCircuitActivity edit = open(DriverPrivate_Branch_EditCircuitActivity.class, next(DriverPrivate_Branch_EditCircuitActivity.class));
        assertTrue(detail.isFinishing());
        assertEquals("河北省 唐山市 ", Backend.text(edit, R.id.tv_go_addres));
        // The stored end has one city and a district, listed after the province with a space after
        // each.
        assertEquals("天津市 天津市 滨海新区 ", Backend.text(edit, R.id.tv_back_addres));
        assertEquals("65", Backend.text(edit, R.id.ed_go_money));
        assertEquals("55", Backend.text(edit, R.id.ed_back_money));
        assertEquals("天津港集港，带篷布", Backend.text(edit, R.id.ed_beizhu));

        // A zero fare is refused; a single category is enough.
        View save = edit.findViewById(R.id.branch_add_tv_confirm);
        ((EditText) edit.findViewById(R.id.ed_go_money)).setText("0");
        save.performClick();
        // The editor's refusals read differently from the publish screen's, but zero is refused
        // here too.
        assertEquals("请填写线路报价", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.ed_go_money)).setText("68");
        ((EditText) edit.findViewById(R.id.ed_back_money)).setText("0");
        save.performClick();
        assertEquals("请填写回程报价", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.ed_back_money)).setText("");
        // The line's one category passes the check and goes out; an "err" reply is shown and the
        // screen stays.
        String token = Backend.prefs().getString("login_token", "");
        Backend.prefs().edit().putString("login_token", "expired").commit();
        save.performClick();
        // The save goes out with the one category already on the line, and the server's error
        // string is shown as the toast.
        Backend.waitFor(() -> "invalid_token".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        Backend.prefs().edit().putString("login_token", token).commit();

        edit.findViewById(R.id.lin_product).performClick();
        DriverPrivate_Branch_CircuitProduct product = open(DriverPrivate_Branch_CircuitProduct.class,
                requested(edit, DriverPrivate_Branch_CircuitProduct.class).intent);
        // Four kinds, then two products for 钢材; one kind and one product are enough to submit.
        click(grid(product, R.id.add_gridview, 4), "钢材");
        click(grid(product, R.id.gridview_product, 2), "螺纹钢");
        product.findViewById(R.id.tv_tijiao).performClick();
        result(edit, product);
        ((EditText) edit.findViewById(R.id.ed_beizhu)).setText("");
        save.performClick();
        Backend.waitFor(edit::isFinishing);
        JsonObject line = server.find("lines", "_id", LINE_TANGSHAN_TIANJIN);
        assertEquals("68", line.get("money").getAsString());
        assertFalse(line.has("unmoney"));
        assertFalse(line.has("appendix"));
        // Kind and product are stored as the line's category list, in picking order.
        assertEquals("[\"钢材\",\"螺纹钢\"]", line.get("product_categories").toString());
        // My circuits reload with the new fares.
        Backend.waitFor(() -> "去: ￥68元/吨".equals(Backend.text(row(circuits, 2), R.id.tv_go)));
        // The back fare was cleared, so the row falls back to the shipper's price.
        assertEquals("以货源方出价为准", Backend.text(row(circuits, 2), R.id.tv_back));

        // Delete: cancel keeps it, confirm removes it and my circuits reload without it.
        circuits.performItemClick(row(circuits, 2), 2, circuits.getItemIdAtPosition(2));
        // The detail screen is opened only to reach its edit button; it finishes when the editor
        // starts.
        open(DriverPrivate_Branch_MyParticulars.class, next(DriverPrivate_Branch_MyParticulars.class)).findViewById(R.id.circuit_lin_bianji).performClick();
        DriverPrivate_Branch_EditCircuitActivity again = open(DriverPrivate_Branch_EditCircuitActivity.class, next(DriverPrivate_Branch_EditCircuitActivity.class));
        again.findViewById(R.id.tv_delete).performClick();
        // The confirm popup is read from the application's shadow as the latest popup window.
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("是否删除此线路?", Backend.text(ask.getContentView(), R.id.tv_title));
        ask.getContentView().findViewById(R.id.tv_quxiao).performClick();
        assertFalse(ask.isShowing());
        again.findViewById(R.id.tv_delete).performClick();
        ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ask.getContentView().findViewById(R.id.tv_queding).performClick();
        Backend.waitFor(again::isFinishing);
        // The confirmed delete removes the line from the server before the editor finishes.
        assertNull(server.find("lines", "_id", LINE_TANGSHAN_TIANJIN));
        // My circuits reload without it, so the line after it moves up to row 2 and shows its own
        // start city.
        Backend.waitFor(() -> "大同市".equals(Backend.text(row(circuits, 2), R.id.tv_start_p)));
    }

    // ---- 4. routes and start places ----

    @Test
    public void routesAndStartPlacesAreAddedAndDeleted() throws Exception {
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        // Switching to the home tab and idling puts the publish-route button in place before it is
        // clicked.
        main.findViewById(R.id.act_driverprivate_main_lin2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.driverprivate_home_fabuxianlu).performClick();
        DriverPrivate_XianLuActivity routes = open(DriverPrivate_XianLuActivity.class, next(DriverPrivate_XianLuActivity.class));
        assertEquals("发布线路", Backend.text(routes, R.id.toptitle_text));

        ListView lines = routes.findViewById(R.id.driverprivate_home_xianlu_mylinelv);
        // The route list starts with the driver's two stored routes.
        Backend.waitFor(() -> lines.getAdapter() != null && lines.getCount() == 2);
        assertEquals("山西省吕梁市", Backend.text(row(lines, 0), R.id.driverprivate_home_xianlu_myline_chufadi_itemtv));
        assertEquals("河北省唐山市", Backend.text(row(lines, 0), R.id.driverprivate_home_xianlu_myline_daodadi_itemtv));
        routes.findViewById(R.id.driverprivate_home_xianlu_mylineadd).performClick();
        // Adding with neither place chosen is refused; the same toast follows with only a start
        // chosen.
        assertEquals("请选择出发地或者到达地", ShadowToast.getTextOfLatestToast());

        routes.findViewById(R.id.driverprivate_home_xianlu_myline_chufadi).performClick();
        // Request code 0 is the start dialog, 1 the end dialog, and 3 the start-place dialog on
        // the second tab.
        dialogPick(routes, 0, "河南省", "洛阳市");
        assertEquals("河南省洛阳市", Backend.text(routes, R.id.driverprivate_home_xianlu_myline_chufadi_tv));
        routes.findViewById(R.id.driverprivate_home_xianlu_mylineadd).performClick();
        assertEquals("请选择出发地或者到达地", ShadowToast.getTextOfLatestToast());
        routes.findViewById(R.id.driverprivate_home_xianlu_myline_daodadi).performClick();
        dialogPick(routes, 1, "山东省", "临沂市");
        routes.findViewById(R.id.driverprivate_home_xianlu_mylineadd).performClick();
        // The new route is appended and the list reloads with three rows, the new one last.
        Backend.waitFor(() -> lines.getCount() == 3);
        assertEquals("河南省洛阳市", Backend.text(row(lines, 2), R.id.driverprivate_home_xianlu_myline_chufadi_itemtv));
        assertEquals("山东省临沂市", Backend.text(row(lines, 2), R.id.driverprivate_home_xianlu_myline_daodadi_itemtv));
        // Routes are stored in the driver's user record under "line", now three entries.
        assertEquals(3, driver().getAsJsonArray("line").size());

        row(lines, 0).findViewById(R.id.driverprivate_home_xianlu_myline_delete_itemtv).performClick();
        Backend.waitFor(() -> lines.getCount() == 2);
        // Deleting row 0 removes the first route; the former second one moves up.
        assertEquals("江苏省徐州市", Backend.text(row(lines, 0), R.id.driverprivate_home_xianlu_myline_chufadi_itemtv));
        JsonArray saved = driver().getAsJsonArray("line");
        assertEquals("[\"江苏省\",\"河南省\"]", names(saved, "start_province"));
        // A route deleted on another device meanwhile: deleting its stale row removes only that row.
        saved.remove(0);
        // The stale row 0 is deleted again; only its row goes and the remaining route is left, one
        // row and one stored entry.
        row(lines, 0).findViewById(R.id.driverprivate_home_xianlu_myline_delete_itemtv).performClick();
        Backend.waitFor(() -> lines.getCount() == 1);
        assertEquals("河南省洛阳市", Backend.text(row(lines, 0), R.id.driverprivate_home_xianlu_myline_chufadi_itemtv));
        assertEquals("[\"河南省\"]", names(driver().getAsJsonArray("line"), "start_province"));

        // Start places, on the second tab.
        AdapterView<?> tabs = routes.findViewById(R.id.driverprivate_home_xianlu_grid);
        // The tabs grid's second cell opens the start-place list; idling lets the switch finish.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView places = routes.findViewById(R.id.driverprivate_home_xianlu_shifadilv);
        Backend.waitFor(() -> places.getAdapter() != null && places.getCount() == 1);
        assertEquals("山西省吕梁市", Backend.text(row(places, 0), R.id.driverprivate_home_xianlu_shifadi_itemtv));
        routes.findViewById(R.id.driverprivate_home_xianlu_startplaceadd).performClick();
        // Adding a start place with none chosen is refused.
        assertEquals("请选择始发地", ShadowToast.getTextOfLatestToast());
        routes.findViewById(R.id.driverprivate_home_xianlu_shifadi_lin).performClick();
        dialogPick(routes, 3, "河北省", "邯郸市");
        assertEquals("河北省邯郸市", Backend.text(routes, R.id.driverprivate_home_xianlu_shifadi_tv));
        routes.findViewById(R.id.driverprivate_home_xianlu_startplaceadd).performClick();
        Backend.waitFor(() -> places.getCount() == 2);
        // The new place is appended after the one already stored.
        assertEquals("河北省邯郸市", Backend.text(row(places, 1), R.id.driverprivate_home_xianlu_shifadi_itemtv));
        row(places, 0).findViewById(R.id.driverprivate_home_xianlu_shifadi_delete_itemtv).performClick();
        Backend.waitFor(() -> places.getCount() == 1);
        assertEquals("河北省邯郸市", Backend.text(row(places, 0), R.id.driverprivate_home_xianlu_shifadi_itemtv));
        // Start places are stored on the user record under "company_addr"; only the added one
        // remains after deleting row 0.
        assertEquals("[\"河北省\"]", names(driver().getAsJsonArray("company_addr"), "province"));
    }

    // ---- helpers ----

    private View circuits(DriverPrivateMainActivity main) throws Exception {
        // The circuits tab's page lives in a fragment that may be nested, so find searches for it.
        main.findViewById(R.id.ra_xianlu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = find(main.getSupportFragmentManager()).getView();
        ListView list = page.findViewById(R.id.mycircuit_listview);
        // Waits for exactly 11 entries, the count before any change, so this helper only works
        // before a test publishes or deletes.
        Backend.waitFor(() -> list.getAdapter() != null && list.getCount() == 11);
        return page;
    }

    /**
     * Depth-first over the manager's fragments and their child managers, returning the first match
     * or null; callers call getView on the result, so a missing fragment fails there.
     */
    private static DriverPrivate_Branch_MyCircuitFragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof DriverPrivate_Branch_MyCircuitFragment) {
                return (DriverPrivate_Branch_MyCircuitFragment) f;
            }
            DriverPrivate_Branch_MyCircuitFragment inner = find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * The logged-in driver's user record, where routes and start places are stored.
     */
    private JsonObject driver() {
        return server.find("users", "_id", Backend.DRIVER_ID);
    }

    private JsonObject newest() {
        // The last element is the most recently appended line.
        JsonArray all = server.db.getAsJsonArray("lines");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /**
     * Collects one field from every row into a JSON array's text, e.g. ["河北省"]; a row without the
     * field contributes null.
     */
    private static String names(JsonArray rows, String field) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            out.add(e.getAsJsonObject().get(field));
        }
        return out.toString();
    }

    /** The next screen started of that class (the main screen may start its red card dialog meanwhile). */
    private static Intent next(Class<?> screen) {
        // Drains started activities until one of that class appears; if the queue runs out first,
        // assertNotNull fails with the class's simple name.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(screen.getSimpleName(), started);
        } while (!started.getComponent().getClassName().equals(screen.getName()));
        return started;
    }

    /** The next screen of that class started for a result; it is the one result() answers. */
    private ShadowActivity.IntentForResult requested(Activity from, Class<?> screen) {
        // Same draining for screens started for a result, leaving the match in pending as a side
        // effect for result.
        do {
            pending = shadowOf(from).getNextStartedActivityForResult();
            assertNotNull(screen.getSimpleName(), pending);
        } while (!pending.intent.getComponent().getClassName().equals(screen.getName()));
        return pending;
    }

    /** The place picker the screen started for the request code. */
    private DriverPrivate_AddRessActivity place(Activity from, int requestCode) {
        // Checks the picker was started for the expected request code before opening it from
        // pending.
        assertEquals(requestCode, requested(from, DriverPrivate_AddRessActivity.class).requestCode);
        return open(DriverPrivate_AddRessActivity.class, pending.intent);
    }

    /** Picks a province with all its cities (and, for a one-city province, all its districts). */
    private void pickWholeProvince(Activity from, int header, int requestCode, String province, int cityCount) throws Exception {
        // No city or county is tapped; the wait on the county grid only makes sure the picker has
        // loaded every level before confirming with its default choice.
        from.findViewById(header).performClick();
        DriverPrivate_AddRessActivity picker = place(from, requestCode);
        click(grid(picker, R.id.province_gridview, 7), province);
        grid(picker, R.id.city_gridview, cityCount);
        AdapterView<?> counties = picker.findViewById(R.id.county_gridview);
        Backend.waitFor(() -> counties.getAdapter() != null && counties.getAdapter().getCount() > 0);
        picker.findViewById(R.id.tv_affirm).performClick();
        result(from, picker);
    }

    /** The province and city dialog a routes tab started, answered with the two names. */
    private void dialogPick(DriverPrivate_XianLuActivity routes, int requestCode, String province, String city) throws Exception {
        // The dialog's city count varies with the province, so the city grid is waited on with -1.
        assertEquals(requestCode, requested(routes, AddressDialogActivity.class).requestCode);
        AddressDialogActivity dialog = open(AddressDialogActivity.class, pending.intent);
        click(grid(dialog, R.id.address_dialog_province_gridview, 7), province);
        click(grid(dialog, R.id.address_dialog_city_gridview, -1), city);
        result(routes, dialog);
    }

    /** Hands a finished screen's result to the one that asked for it, as Android does. */
    private void result(Activity to, Activity from) {
        // The picker must have finished itself; its result code and intent are then delivered
        // against pending's intent so the request code matches.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(pending.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Idling after opening lets the screen's posted start-up work run before views are read.
        T opened = Backend.open(screen, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /** A grid once its adapter holds the given number of cells (any number above 0 for -1). */
    private static AdapterView<?> grid(Activity activity, int id, int count) throws Exception {
        AdapterView<?> grid = activity.findViewById(id);
        // count below 0 means any non-empty adapter; otherwise the adapter must hold exactly count
        // cells.
        Backend.waitFor(() -> grid.getAdapter() != null && (count < 0 ? grid.getAdapter().getCount() > 0 : grid.getAdapter().getCount() == count));
        return grid;
    }

    /** Taps the cell that shows the name. */
    private static void click(AdapterView<?> grid, String name) {
        // Idling first makes sure the grid's cells are laid out before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Cells use tv_item or tv_chn depending on the grid; a cell with neither throws here.
            TextView label = cell.findViewById(R.id.tv_item) != null ? cell.findViewById(R.id.tv_item) : cell.findViewById(R.id.tv_chn);
            if (name.equals(label.getText().toString())) {
                // Child indexes count only shown cells, so the first visible position is added to
                // get the adapter position.
                int position = grid.getFirstVisiblePosition() + i;
                grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Only shown cells are searched, so a name scrolled out of view also ends here.
        throw new AssertionError("no " + name);
    }

    /** The shown view of a list item (the list is scrolled to it first). */
    private static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Child indexes start at the first visible row; if the row is not shown, setSelection
        // scrolls to it and the look-up is tried once more, which can still give null.
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        if (v == null) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            v = list.getChildAt(position - list.getFirstVisiblePosition());
        }
        return v;
    }

}
