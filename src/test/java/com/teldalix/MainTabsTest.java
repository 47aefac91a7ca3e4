/*
 * Robolectric tests of the driver's main screen and its six tab views. Each test resets Backend
 * and saves a login before the activity is built, and tearDown closes Backend after every test.
 * After each tab click the main looper is idled, and the support fragment manager's fragments from
 * the app's own package are then inspected. The tests check that each tab shows exactly one page
 * of its own, that recreating the screen does not duplicate restored pages, and that network
 * replies arriving after the screen is destroyed raise no uncaught exception.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * The six tab views in screen order. Tests index into it (TABS[1], TABS[2]), and the first
     * test expects one distinct page class per entry, so adding a tab here also adds an expected
     * page.
     */
    private static final int[] TABS = {R.id.act_driverprivate_main_lin1, R.id.act_driverprivate_main_lin2, R.id.act_driverprivate_main_lin3,
            R.id.act_driverprivate_main_lin4, R.id.act_driverprivate_main_lin5, R.id.act_driverprivate_main_lin6};

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so a server or client set up by one test
        // does not carry over into the next.
        Backend.close();
    }

    @Test
    public void eachTabOfTheMainScreenOpensItsPage() throws Exception {
        BackendServer server = Backend.fresh();
        Backend.saveLogin(server);
        DriverPrivateMainActivity main = Backend.open(DriverPrivateMainActivity.class);
        Set<Class<?>> opened = new HashSet<>();
        for (int tab : TABS) {
            main.findViewById(tab).performClick();
            // Runs what the click posted to the main thread, so the fragment manager's list
            // reflects the newly chosen tab before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> shown = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only fragments of the app's own package count. A page counts as shown only when
                // the fragment reports visible and its view, with all its ancestors, is visible
                // too.
                if (f.getClass().getName().startsWith("com.teldalix") && f.isVisible() && f.getView().isShown()) {
                    shown.add(f);
                }
            }
            // Exactly one page per tab; a second shown page would mean an earlier tab's page was
            // left showing.
            assertEquals(1, shown.size());
            opened.add(shown.get(0).getClass());
        }
        // Distinct classes are collected in a set, so if two tabs opened the same page class the
        // count would fall below six.
        assertEquals(TABS.length, opened.size());
    }

    @Test
    public void recreatingTheMainScreenKeepsOneFragmentPerTab() throws Exception {
        Backend.saveLogin(Backend.fresh());
        ActivityController<DriverPrivateMainActivity> controller = Robolectric.buildActivity(DriverPrivateMainActivity.class).setup();
        // The third tab is opened before recreation, so its page is part of the state that
        // recreate() saves and restores.
        controller.get().findViewById(TABS[2]).performClick();
        Backend.idleNetwork();
        // recreate() destroys the activity and builds a new one from its saved instance state, so
        // the fragment manager comes back already holding the pages added before.
        DriverPrivateMainActivity main = controller.recreate().get();
        main.findViewById(TABS[1]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The restored pages are reused: each tab's page is there once and only the chosen one shows.
        Set<Class<?>> pages = new HashSet<>();
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getName().startsWith("com.teldalix")) {
                // Set.add returns false for a second fragment of the same class, failing with that
                // class's simple name as the message.
                assertTrue(f.getClass().getSimpleName(), pages.add(f.getClass()));
                if (f.isVisible()) {
                    shown.add(f);
                }
            }
        }
        assertEquals(1, shown.size());
        Backend.idleNetwork();
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingTheMainScreenBeforeItsPagesAnswerCrashesNothing() throws Exception {
        Backend.saveLogin(Backend.fresh());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        CountDownLatch left = new CountDownLatch(1);
        // A slow network: every reply comes after the driver has left the main screen.
        OkHttpClient client = Backend.holdReplies(left);
        // Uncaught exceptions from any thread are recorded here instead of going to the saved
        // handler, so the test can assert that none occurred.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ActivityController<DriverPrivateMainActivity> controller = Robolectric.buildActivity(DriverPrivateMainActivity.class).setup();
            for (int tab : TABS) {
                controller.get().findViewById(tab).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Entries that open their screen only once a reply is in.
            controller.get().findViewById(R.id.driverprivate_mycenter_platformmessage).performClick();
            controller.get().findViewById(R.id.driverprivate_home_myqiangdan).performClick();
            // The activity is destroyed while every reply is still held. Only afterwards is the
            // latch opened, so each reply meets a destroyed screen.
            controller.pause().stop().destroy();
            left.countDown();
            Backend.idleNetwork();
        } finally {
            // Restores the client returned by holdReplies and the saved handler even when an
            // assertion fails, so later tests are not affected by this test's client or handler.
            RscApplication.okHttpClient = client;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing the string form to "[]" makes a failure message list every crash that was
        // caught.
        assertEquals("[]", crashes.toString());
    }
}
