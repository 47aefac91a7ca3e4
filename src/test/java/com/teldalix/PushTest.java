/*
 * Robolectric tests for what happens when the driver opens a push notification: the app receives
 * JPush's notification-opened broadcast, whose JSON extra names a type and an id, and the tests
 * watch which screens it starts. With the app running (its main screen open and listed as the
 * system's task), each type should first start the main screen with NEW_TASK and then its own
 * screen. The tests build that screen from its intent and check what it shows or does against the
 * BackendServer. With no running task, GuideActivity starts instead and carries the id.
 * Controllers built here are torn down after each test, and sticky EventBus events are cleared.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_NewFriendsActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Order_DaiTiHuoDeatilActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_Transportation_YunShuActivity;
import com.teldalix.activity_main.GuideActivity;
import com.teldalix.android_driver.R;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Opened push notifications (JPushReceiver): each type opens its screen over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private BackendServer server;
    /**
     * Screens that openedOverMain builds itself; tearDown pauses, stops and destroys each one
     * before Backend.close.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** The screens the app started, oldest first. */
    private final List<Intent> started = new ArrayList<>();

    /**
     * A fresh server with a saved login for every test, in that order.
     */
    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        Backend.saveLogin(server);
    }

    @After
    public void tearDown() throws Exception {
        // Replies still on their way land before their screens go, as in Backend.close.
        Backend.idleNetwork();
        // Runs after the network settles, so no reply reaches a destroyed screen.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        Backend.close();
        // Clears sticky events so that one test's event cannot reach the screens of the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** The app running: its main screen open, and the system listing the app's task. */
    private void appRunning() throws Exception {
        // The task lists the main screen as both its base and its top, which is how a running app
        // is presented to the receiver's check of the ActivityManager.
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = main.getComponentName();
        task.topActivity = main.getComponentName();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // A condition that holds at once, so the call only gives Backend's waiting a single turn.
        Backend.waitFor(() -> true);
        // Drains and discards what opening the main screen started, so later lookups see only what
        // the push starts.
        collect();
        started.clear();
    }

    /** The push service's broadcast when the driver taps a notification. */
    private static void notificationOpened(String type, String id) {
        // setPackage keeps the broadcast inside the app; type and id are put into the JSON
        // unescaped, so they must not contain quotes.
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"params\":{\"type\":\"" + type + "\",\"id\":\"" + id + "\"}}");
        app.sendBroadcast(intent);
    }

    /**
     * Drains every started intent and adds each at the front, which reverses the order in which
     * the drain returns them.
     */
    private void collect() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
    }

    /**
     * Gives the position of the first started intent for the class, or -1 if there is none.
     */
    private int indexOf(Class<?> type) {
        for (int i = 0; i < started.size(); i++) {
            if (started.get(i).getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the screen the push opens (started right after the main screen) and opens it. */
    private <T extends Activity> T openedOverMain(Class<T> type) throws Exception {
        // Keeps collecting until the pushed screen has started, then requires the main screen to
        // appear before it and to have been started with NEW_TASK.
        Backend.waitFor(() -> {
            collect();
            return indexOf(type) >= 0;
        });
        int main = indexOf(DriverPrivateMainActivity.class);
        assertTrue(main >= 0 && main < indexOf(type));
        assertTrue((started.get(main).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Builds the screen from the pushed intent so that it gets the intent's extras, and keeps
        // its controller for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, started.get(indexOf(type))).setup();
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void aDemandNotificationOpensTheDemandOrSaysItLapsed() throws Exception {
        // The seeded demand opens with its cities, its count and its company.
        appRunning();
        notificationOpened("transport_detail", "5b4000000000000000000007");
        Activity detail = openedOverMain(DriverPrivate_Transportation_YunShuActivity.class);
        assertEquals("唐山市", Backend.text(detail, R.id.driverprivate_yun_order_orderdetail_qishishi));
        assertEquals("天津市", Backend.text(detail, R.id.driverprivate_yun_order_orderdetail_daodashi));
        assertEquals("34", Backend.text(detail, R.id.driverprivate_yun_order_orderdetail_count));
        assertEquals("唐山港储运贸易有限公司", Backend.text(detail, R.id.driverprivate_qiangdan_huoyuan_orderdetail_huoyuancompanyname));

        // The company withdrew the demand: the notification opens nothing and says so.
        server.db.getAsJsonArray("board_demands").remove(server.find("board_demands", "_id", "5b4000000000000000000008"));
        // Starts from an empty list, so the final check sees only what this second push started.
        started.clear();
        notificationOpened("transport_detail", "5b4000000000000000000008");
        Backend.waitFor(() -> "订单失效".equals(ShadowToast.getTextOfLatestToast()));
        collect();
        assertEquals(-1, indexOf(DriverPrivate_Transportation_YunShuActivity.class));
    }

    @Test
    public void anOrderNotificationOpensTheOrderAtItsStep() throws Exception {
        // The order's step button sets order_step to "2" on the server.
        appRunning();
        notificationOpened("order_detail", "5b5000000000000000000003");
        Activity order = openedOverMain(DriverPrivate_Order_DaiTiHuoDeatilActivity.class);
        Backend.waitFor(() -> Backend.text(order, R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai).equals("确认装车"));
        // Its step button acts on that order.
        order.findViewById(R.id.driverprivate_yunshu_jiedan_orderdetail_complete_dai).performClick();
        Backend.waitFor(() -> "2".equals(server.find("board_orders", "_id", "5b5000000000000000000003").get("order_step").getAsString()));
    }

    @Test
    public void aNewRelationNotificationOpensTheNewFriends() throws Exception {
        // ListView wraps its adapter in a HeaderViewListAdapter once it has a header, so the count
        // is read from the wrapped adapter.
        appRunning();
        notificationOpened("rsc.new_relation", "5b7000000000000000000001");
        DriverPrivate_NewFriendsActivity friends = openedOverMain(DriverPrivate_NewFriendsActivity.class);
        ListView list = ((PullToRefreshListView) friends.findViewById(R.id.driverprivate_newfriends_lv)).getRefreshableView();
        Backend.waitFor(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
    }

    @Test
    public void withTheAppNotRunningTheLauncherStarts() throws Exception {
        // No task is set up here, so the push starts GuideActivity with exactly these flags,
        // carries the id in its launchBundle, and does not start the main screen.
        notificationOpened("order_detail", "5b5000000000000000000003");
        Backend.waitFor(() -> {
            collect();
            return !started.isEmpty();
        });
        Intent launch = started.get(0);
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, launch.getFlags());
        assertEquals("5b5000000000000000000003", launch.getBundleExtra("launchBundle").getString("id"));
        assertEquals(-1, indexOf(DriverPrivateMainActivity.class));
    }
}
