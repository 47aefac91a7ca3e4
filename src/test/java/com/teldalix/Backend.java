package com.teldalix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.teldalix.application.RscApplication;
import com.teldalix.server.BackendServer;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;

/**
 * Test helper: the backend stand-in, started once per run and put back to its seed for each test,
 * and a bounded wait that keeps the main looper running while the app's requests come back.
 */
public final class Backend {
    public static final String DRIVER_PHONE = "13800000001";
    public static final String DRIVER_ID = "5a1f00000000000000000001";
    public static final String ADMIN_PHONE = "13800000002";

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Backend() {
    }

    /** Opens a screen; close() destroys it, so its receivers do not outlive the test. */
    public static <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens a screen the app started (its intent); close() destroys it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (intent == null || intent.getComponent() != null && !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("not an intent for " + screen.getName() + ": " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    public static void close() {
        // Let the screens' last replies land first: an EventBus post to the main thread still
        // queued when a test ends is dropped with its looper, and EventBus then delivers no more.
        try {
            idleNetwork();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        // Sticky events (the order hub's company filter, a line handed on) would outlive the test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Waits until the app's requests are answered, then runs what their answers posted to the main thread. */
    public static void idleNetwork() throws Exception {
        waitFor(Backend::networkIdle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A slow network: every reply is held until the latch opens. Returns the client to put back. */
    public static OkHttpClient holdReplies(CountDownLatch until) {
        OkHttpClient client = RscApplication.okHttpClient;
        RscApplication.okHttpClient = client.newBuilder().addInterceptor(chain -> {
            try {
                until.await();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            return chain.proceed(chain.request());
        }).build();
        return client;
    }

    /** No network for the requests whose path ends so ("" for all). Returns the client to put back. */
    public static OkHttpClient offline(String pathEnd) {
        OkHttpClient client = RscApplication.okHttpClient;
        RscApplication.okHttpClient = client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().endsWith(pathEnd)) {
                throw new IOException("offline");
            }
            return chain.proceed(chain.request());
        }).build();
        return client;
    }

    public static boolean networkIdle() {
        return RscApplication.okHttpClient.dispatcher().runningCallsCount() == 0
                && RscApplication.okHttpClient.dispatcher().queuedCallsCount() == 0;
    }

    public static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Waits for the app to start a screen that fits, passing over others it starts (such as the board's red card). */
    public static Intent started(Predicate<Intent> fits) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = app().getNextStartedActivity()) != null) {
                if (fits.test(next)) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static Intent started(Class<? extends Activity> screen) throws Exception {
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static BackendServer fresh() throws Exception {
        // A device's unbindService never calls onServiceDisconnected; the IM SDK throws when it is called.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        BackendServer server = BackendServer.start();
        server.reset();
        return server;
    }

    /** Waits up to five seconds for the condition, running the main looper meanwhile. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            NullPointerException missing = null;
            try {
                if (condition.call()) {
                    return;
                }
            } catch (NullPointerException e) {
                // What the condition reads is not there yet (a record's field the app has yet to set).
                missing = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 5 s", missing);
            }
            Thread.sleep(10);
        }
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE);
    }

    /** Saves a log-in as the app does after signing in, with a token the server issued. */
    public static String saveLogin(BackendServer server) {
        String token = server.newToken(DRIVER_ID);
        prefs().edit().putString("login_token", token).putString("_id", DRIVER_ID).commit();
        return token;
    }
}
