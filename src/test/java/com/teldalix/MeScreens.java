package com.teldalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.android_driver.R;
import com.teldalix.application.RscApplication;
import com.teldalix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

/**
 * What the tests of the "me" and settings screens share: the stand-in put back to its seed with the
 * driver logged in, the screens they open, and the steps a user takes (pick a photo, answer a
 * dialog, wait for the screen the app starts).
 */
abstract class MeScreens {
    BackendServer server;
    DriverPrivateMainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
        Backend.saveLogin(server);
    }

    @After
    public void tearDown() {
        Backend.close();
    }

    <T extends Activity> T next(Class<T> type) throws Exception {
        return Backend.open(type, Backend.started(type));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    JsonObject driver() {
        return server.find("users", "_id", Backend.DRIVER_ID);
    }

    /** The main screen on one of its tabs. */
    void openTab(int tab) {
        main = Backend.open(DriverPrivateMainActivity.class);
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** A small picture written to the file, as a camera or the gallery leaves one. */
    static File picture(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static File picture(String name) throws IOException {
        return picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
    }

    /** Taps a button of the picture / gender dialog the screen shows last. */
    static void inDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a photo in the screen's photo picker: the picker answers with the photo's path. */
    static void pickPhoto(Activity screen, String name) throws Exception {
        inDialog(R.id.btn_choose_img);
        Intent picker = Backend.started(PhotoPickerActivity.class);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(picture(name).getPath()))));
    }

    /** The address of the upload whose file the server keeps, by its order of arrival. */
    String upload(int index) {
        return server.db.getAsJsonArray("uploads").get(index).getAsJsonObject().get("url").getAsString();
    }

    int uploads() {
        return server.db.getAsJsonArray("uploads").size();
    }

    /** Waits until the server holds that many uploads and the app has taken in every reply. */
    void uploaded(int count) throws Exception {
        Backend.waitFor(() -> uploads() == count);
        quiet();
    }

    /** Waits until the app has no request under way and has taken in every reply. */
    static void quiet() throws Exception {
        Backend.waitFor(() -> RscApplication.okHttpClient.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows a list shows once the next frame has laid it out. */
    static int rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list.getChildCount();
    }
}
