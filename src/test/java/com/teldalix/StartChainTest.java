/*
 * Robolectric tests of the app's start chain: the splash screen, log-in by SMS code, log-in again
 * with a saved token, and the forced update. Each test starts from the fixture backend that
 * Backend.fresh() returns and closes it afterwards. Helpers open screens through Backend, let the
 * main looper run, and poll with Backend.waitFor until a screen is started or the server holds a
 * record. The tests then check which activity the chain starts next and what the log-in leaves in
 * the preferences and in the server's maps and tables.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.teldalix.Service.DownLoadService;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.activity_main.GuideActivity;
import com.teldalix.activity_main.LoginActivity;
import com.teldalix.android_driver.R;
import com.teldalix.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    private BackendServer server;
    /**
     * Set by forcedUpdateDialog, so that the declining test can check that this splash is
     * finishing.
     */
    private GuideActivity guide;

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    @After
    public void tearDown() {
        Backend.close();
    }

    /**
     * Polls until the app records a started activity and returns it. The one-element array carries
     * the result out of the lambda, which may only capture effectively final locals. Each call
     * takes the intent off the queue, so a second call waits for a further screen.
     */
    private Intent next() throws Exception {
        final Intent[] started = new Intent[1];
        Backend.waitFor(() -> (started[0] = Backend.app().getNextStartedActivity()) != null);
        return started[0];
    }

    private GuideActivity splash() {
        GuideActivity guide = Backend.open(GuideActivity.class);
        // Runs the main looper's tasks due within two seconds of virtual time, so work the splash
        // posts with a delay up to that long has run before the caller looks for the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return guide;
    }

    /**
     * With fetchCode the helper taps the get-code button and returns only after the server has
     * stored a code for this phone, so callers can read it from server.codes. Without it, the
     * phone is only typed in.
     */
    private LoginActivity login(String phone, boolean fetchCode) throws Exception {
        LoginActivity login = Backend.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.accountlogin_uname)).setText(phone);
        if (fetchCode) {
            login.findViewById(R.id.getcodelogin_but).performClick();
            Backend.waitFor(() -> server.codes.containsKey(phone));
        }
        return login;
    }

    private void enterCode(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.accountlogin_upass)).setText(code);
        login.findViewById(R.id.login_but).performClick();
    }

    @Test
    public void splashWithoutSavedLoginOpensLogin() throws Exception {
        splash();
        // No token is saved in this test, so the splash goes straight to the log-in screen.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void loginWithSmsCodeRunsTheChainToTheMainScreen() throws Exception {
        LoginActivity login = login(Backend.DRIVER_PHONE, true);
        enterCode(login, server.codes.get(Backend.DRIVER_PHONE));
        assertEquals(DriverPrivateMainActivity.class.getName(), next().getComponent().getClassName());
        // The token the app saved must be one the server issued for this driver, and the driver's
        // id and profile fields must also be stored locally.
        String token = Backend.prefs().getString("login_token", "");
        assertEquals(Backend.DRIVER_ID, server.tokens.get(token));
        assertEquals(Backend.DRIVER_ID, Backend.prefs().getString("_id", ""));
        assertEquals(" 普货 危化品", Backend.prefs().getString("chn", ""));
        // The log-in also records the device's push id on the driver's user record.
        assertTrue(server.find("users", "_id", Backend.DRIVER_ID).has("push_uuid"));
    }

    @Test
    public void loginRejectsWrongCodeUnknownPhoneAndOtherRoles() throws Exception {
        LoginActivity login = login(Backend.DRIVER_PHONE, true);
        String code = server.codes.get(Backend.DRIVER_PHONE);
        // Picks whichever of the two codes differs from the real one, so the entered code is
        // always wrong.
        enterCode(login, code.equals("000000") ? "111111" : "000000");
        Backend.waitFor(() -> "invalid_verify_code".equals(ShadowToast.getTextOfLatestToast()));

        // Derives a phone number the server fixture has not registered, so asking for a code fails
        // before any code is stored; that is why fetchCode is false here.
        login(Backend.DRIVER_PHONE.replace("0001", "0999"), false).findViewById(R.id.getcodelogin_but).performClick();
        Backend.waitFor(() -> "手机号码未注册!".equals(ShadowToast.getTextOfLatestToast()));

        LoginActivity admin = login(Backend.ADMIN_PHONE, true);
        enterCode(admin, server.codes.get(Backend.ADMIN_PHONE));
        Backend.waitFor(() -> "角色错误,无法登陆".equals(ShadowToast.getTextOfLatestToast()));
        // None of the three failures may start a screen.
        assertEquals(null, Backend.app().getNextStartedActivity());
    }

    @Test
    public void splashWithSavedLoginLogsInAgainByToken() throws Exception {
        // saveLogin returns the token it stored, so the re-login can be shown to replace it.
        String old = Backend.saveLogin(server);
        splash();
        assertEquals(DriverPrivateMainActivity.class.getName(), next().getComponent().getClassName());
        assertNotEquals(old, Backend.prefs().getString("login_token", ""));
        assertEquals("张师傅", Backend.prefs().getString("real_name", ""));
    }

    @Test
    public void splashWithRejectedTokenOpensLogin() throws Exception {
        // A token the server never issued, so the token log-in is refused.
        Backend.prefs().edit().putString("login_token", "expired").commit();
        splash();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("invalid_token", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Raises the server's version record to 1.0.1 and marks it forced, saves a log-in so the
     * splash goes on past the log-in check, and waits for the update dialog.
     */
    private AlertDialog forcedUpdateDialog() throws Exception {
        JsonObject version = server.db.getAsJsonObject("version");
        version.addProperty("version", "1.0.1");
        version.addProperty("is_forced", 1);
        Backend.saveLogin(server);
        guide = splash();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void forcedUpdateDownloadsThePackageThroughDownLoadService() throws Exception {
        // Granted before the splash runs, so the storage write the download makes is permitted.
        Backend.app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertDialog update = forcedUpdateDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The download shows its progress dialog until the package is in.
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        // The progress dialog is a different dialog from the update prompt.
        assertNotEquals(update, progress);
        assertTrue(progress.isShowing());
        Intent service = Backend.app().getNextStartedService();
        // Skips other services started meanwhile until the download service's intent turns up.
        while (service != null && !service.getComponent().getClassName().equals(DownLoadService.class.getName())) {
            service = Backend.app().getNextStartedService(); // the IM's own services come first
        }
        // Removing the file name leaves the server's download path.
        assertEquals("/version/download/", service.getData().getPath().replace("driver.apk", ""));
        // Robolectric only records started services, so the service is built and given its start
        // command by hand.
        Robolectric.buildService(DownLoadService.class, service).create().startCommand(0, 1);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "driver.apk");
        // The file is not a package signed like this app, so the splash refuses to install it.
        Backend.waitFor(() -> "安装包校验失败,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // The file written holds the bytes the server sent for the package.
        assertEquals("driver app package 1.0.1", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void decliningAForcedUpdateClosesTheApp() throws Exception {
        AlertDialog dialog = forcedUpdateDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining a forced update finishes the splash and starts nothing else.
        assertTrue(guide.isFinishing());
        assertEquals(null, Backend.app().getNextStartedActivity());
    }
}
