/*
 * Walks the driver app's registration and forgotten-password flows screen by screen under
 * Robolectric against a test server, starting each flow from a tap on the log-in screen. Each test
 * types into the fields, taps the buttons, and waits for toasts or server records before going on.
 * The test reads the codes the server generates back from server.codes and types them in, so a
 * correct code and a deliberately wrong one can both be tried. Every screen opened through next is
 * kept in screens so tearDown can destroy it after pending replies have landed.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldalix.activity_driverprivate.AboutUs_Register;
import com.teldalix.activity_driverprivate.DriverPrivateMainActivity;
import com.teldalix.activity_main.EmployeeOrCarsRegistActivity_1;
import com.teldalix.activity_main.EmployeeOrCarsRegistActivity_2;
import com.teldalix.activity_main.EmployeeOrCarsRegistActivity_3;
import com.teldalix.activity_main.ForgetPassWorldActivity_2;
import com.teldalix.activity_main.ForgetPasswordActivity_1;
import com.teldalix.activity_main.LoginActivity;
import com.teldalix.android_driver.R;
import com.teldalix.server.BackendServer;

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
import java.util.List;

/** Registration and the forgotten password, joined from the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * A phone number the tests treat as unregistered: the server must refuse it a reset code and
     * must hold no user for it until registration's second step passes.
     */
    private static final String NEW_PHONE = "13800000009";

    /**
     * Replaced in setUp for each test; the tests read its codes, tokens and stored records to
     * check what the screens sent.
     */
    private BackendServer server;
    /**
     * Every screen opened through next, so tearDown can take each one through pause, stop and
     * destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.fresh();
    }

    @After
    public void tearDown() throws Exception {
        // Replies still on their way land before their screens go, as in Backend.close.
        Backend.idleNetwork();
        for (ActivityController<?> screen : screens) {
            // Lifecycle calls follow Android's order, pause before stop before destroy, on screens
            // that next has already set up.
            screen.pause().stop().destroy();
        }
        screens.clear();
        Backend.close();
    }

    /** Opens the screen the app starts next with the app's intent. */
    private <T extends Activity> T next(Class<T> type) throws Exception {
        // setup runs the screen through create, start and resume with the intent Backend.started
        // returns for that class, so extras the earlier screen put in reach this one.
        ActivityController<T> controller = Robolectric.buildActivity(type, Backend.started(type)).setup();
        screens.add(controller);
        return controller.get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void toast(String text) throws Exception {
        // Only the latest toast is compared, so an earlier toast with the same text also satisfies
        // the wait; the password loop below resets toasts for this reason.
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Activity fromLogin(int entry) {
        LoginActivity login = Backend.open(LoginActivity.class);
        // The click should start the registration or reset screen; callers then open that screen
        // with next, which picks up the started intent.
        login.findViewById(entry).performClick();
        return login;
    }

    /** Registration's first step with the phone's code fetched. */
    private EmployeeOrCarsRegistActivity_1 phoneWithCode(String phone) throws Exception {
        fromLogin(R.id.tv_regist);
        EmployeeOrCarsRegistActivity_1 step1 = next(EmployeeOrCarsRegistActivity_1.class);
        type(step1, R.id.ed_zhuce, phone);
        step1.findViewById(R.id.bt_yanzhengma).performClick();
        // The server generates the code, so the test waits until one is recorded for this phone
        // and later types it back from server.codes.
        Backend.waitFor(() -> server.codes.containsKey(phone));
        return step1;
    }

    @Test
    public void registeringADriverCreatesItLogsInAndOpensTheMainScreen() throws Exception {
        EmployeeOrCarsRegistActivity_1 step1 = phoneWithCode(NEW_PHONE);
        type(step1, R.id.ed_yanzhengma, server.codes.get(NEW_PHONE));
        // With the matching code typed, this click moves registration to the second step, which
        // next then opens.
        step1.findViewById(R.id.tv_login).performClick();

        EmployeeOrCarsRegistActivity_2 step2 = next(EmployeeOrCarsRegistActivity_2.class);
        type(step2, R.id.employee_regist_realname, "王师傅");
        // The plate goes in the field whose id is employee_regist_phone, and the 31.5 goes in
        // employee_regist_number.
        type(step2, R.id.employee_regist_phone, "京A12345");
        type(step2, R.id.employee_regist_number, "31.5");
        step2.findViewById(R.id.employee_regist_2_but).performClick();

        EmployeeOrCarsRegistActivity_3 step3 = next(EmployeeOrCarsRegistActivity_3.class);
        // The new user is found by phone, and its truck by create_user_id, which must hold the
        // user's _id.
        JsonObject driver = server.find("users", "phone", NEW_PHONE);
        assertEquals("王师傅", driver.get("real_name").getAsString());
        assertEquals("京A12345", server.find("trucks", "create_user_id", driver.get("_id").getAsString()).get("number").getAsString());
        ListView kinds = step3.findViewById(R.id.id_listview);
        // The kinds list fills after a server reply, so its adapter is null at first;
        // populateItems then lays out the rows so getChildAt can return them.
        Backend.waitFor(() -> kinds.getAdapter() != null);
        shadowOf(kinds).populateItems();
        assertEquals("冷链", ((TextView) kinds.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        // Rows 0 and 2 are ticked; the expected transport array below keeps that order, general
        // first and cold_chain second, each with an empty file.
        kinds.getChildAt(0).performClick();
        kinds.getChildAt(2).performClick();
        step3.findViewById(R.id.tv_tijiao).performClick();

        // Submitting must start the driver's main screen; the checks below cover the login that
        // goes with it.
        Backend.started(DriverPrivateMainActivity.class);
        assertEquals("[{\"chn\":\"普货\",\"eng\":\"general\",\"file\":\"\"},{\"chn\":\"冷链\",\"eng\":\"cold_chain\",\"file\":\"\"}]",
                driver.get("transport").toString());
        String id = driver.get("_id").getAsString();
        // The saved _id and the saved login_token must both lead to the new user, the token
        // through its entry in server.tokens.
        assertEquals(id, Backend.prefs().getString("_id", ""));
        assertEquals(id, server.tokens.get(Backend.prefs().getString("login_token", "")));
        // The Chinese names of the ticked kinds, each preceded by one space, so two kinds give "
        // 普货 冷链".
        assertEquals(" 普货 冷链", Backend.prefs().getString("chn", ""));
    }

    @Test
    public void registrationRefusesAUsedPhoneAWrongCodeBadNameOrPlateAndNoCargo() throws Exception {
        fromLogin(R.id.tv_regist);
        EmployeeOrCarsRegistActivity_1 step1 = next(EmployeeOrCarsRegistActivity_1.class);
        type(step1, R.id.ed_zhuce, Backend.DRIVER_PHONE);
        step1.findViewById(R.id.bt_yanzhengma).performClick();
        // A phone that already has an account gets a refusal toast, and no code is stored for it.
        toast("手机号已注册!");
        assertFalse(server.codes.containsKey(Backend.DRIVER_PHONE));

        type(step1, R.id.ed_zhuce, NEW_PHONE);
        step1.findViewById(R.id.bt_yanzhengma).performClick();
        Backend.waitFor(() -> server.codes.containsKey(NEW_PHONE));
        String code = server.codes.get(NEW_PHONE);
        // Picks a code that cannot match: if the server's code is 000000 the test types 111111,
        // otherwise it types 000000.
        type(step1, R.id.ed_yanzhengma, code.equals("000000") ? "111111" : "000000");
        step1.findViewById(R.id.tv_login).performClick();
        toast("验证码错误!");
        type(step1, R.id.ed_yanzhengma, code);
        step1.findViewById(R.id.tv_login).performClick();

        EmployeeOrCarsRegistActivity_2 step2 = next(EmployeeOrCarsRegistActivity_2.class);
        // A one-character name breaks the 2-to-12-character rule the toast states; after that, the
        // seven-character plate 京A1234 is refused.
        type(step2, R.id.employee_regist_realname, "王");
        type(step2, R.id.employee_regist_phone, "京A12345");
        type(step2, R.id.employee_regist_number, "30");
        step2.findViewById(R.id.employee_regist_2_but).performClick();
        toast("姓名格式错误,格式为2-12字符!");
        type(step2, R.id.employee_regist_realname, "王师傅");
        type(step2, R.id.employee_regist_phone, "京A1234");
        step2.findViewById(R.id.employee_regist_2_but).performClick();
        toast("车牌号输入不合法");
        // No user exists after the refused second step, while the empty transport check at the end
        // shows that a passing second step does create one.
        assertNull(server.find("users", "phone", NEW_PHONE));
        type(step2, R.id.employee_regist_phone, "京A12345");
        step2.findViewById(R.id.employee_regist_2_but).performClick();

        EmployeeOrCarsRegistActivity_3 step3 = next(EmployeeOrCarsRegistActivity_3.class);
        ListView kinds = step3.findViewById(R.id.id_listview);
        Backend.waitFor(() -> kinds.getAdapter() != null);
        shadowOf(kinds).populateItems();
        kinds.getChildAt(1).performClick();
        kinds.getChildAt(1).performClick(); // a second tap unticks the kind
        step3.findViewById(R.id.tv_tijiao).performClick();
        toast("请选择常运货物");
        // The user created at step two keeps an empty transport array, so the refused submit
        // stored no kind.
        assertEquals(0, server.find("users", "phone", NEW_PHONE).getAsJsonArray("transport").size());
    }

    @Test
    public void registrationAgreementOpens() throws Exception {
        fromLogin(R.id.tv_regist);
        next(EmployeeOrCarsRegistActivity_1.class).findViewById(R.id.login_xieyi).performClick();
        AboutUs_Register terms = next(AboutUs_Register.class);
        assertEquals("file:///android_asset/reg_agreement.html", shadowOf((WebView) terms.findViewById(R.id.html_web)).getLastLoadedUrl());
        terms.getAssets().open("reg_agreement.html").close(); // the page ships with the app
    }

    /** The forgotten password's first step, with the phone's code fetched by its button. */
    private ForgetPasswordActivity_1 forgotten(String phone) throws Exception {
        fromLogin(R.id.tv_forget_password);
        ForgetPasswordActivity_1 step1 = next(ForgetPasswordActivity_1.class);
        type(step1, R.id.forget_uphone, phone);
        TextView getCode = step1.findViewById(R.id.getcodeforgetpass_1_but);
        getCode.performClick();
        // Waits for both the stored code and the sent toast, so the button's countdown state is
        // checked only after the reply.
        Backend.waitFor(() -> server.codes.containsKey(phone)
                && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // While the countdown runs, the button is not clickable and its text ends with the
        // seconds-to-resend suffix.
        assertFalse(getCode.isClickable());
        assertTrue(getCode.getText().toString().endsWith("秒重发"));
        return step1;
    }

    @Test
    public void forgottenPasswordStoresTheNewPassword() throws Exception {
        ForgetPasswordActivity_1 step1 = forgotten(Backend.DRIVER_PHONE);
        // The next-step button stays disabled until a code is typed.
        assertFalse(step1.findViewById(R.id.forget_passworld_1_but).isEnabled());
        type(step1, R.id.forget_ucode, server.codes.get(Backend.DRIVER_PHONE));
        step1.findViewById(R.id.forget_passworld_1_but).performClick();

        ForgetPassWorldActivity_2 step2 = next(ForgetPassWorldActivity_2.class);
        type(step2, R.id.new_password, "abc12345");
        step2.findViewById(R.id.forget_passworld_2_but).performClick();
        toast("修改成功!");
        assertEquals("abc12345", server.find("users", "phone", Backend.DRIVER_PHONE).get("password").getAsString());
        // Saving the password closes the second step.
        assertTrue(step2.isFinishing());
    }

    @Test
    public void forgottenPasswordRefusesAnUnknownPhoneAWrongCodeAndABadPassword() throws Exception {
        fromLogin(R.id.tv_forget_password);
        ForgetPasswordActivity_1 unknown = next(ForgetPasswordActivity_1.class);
        type(unknown, R.id.forget_uphone, NEW_PHONE);
        unknown.findViewById(R.id.getcodeforgetpass_1_but).performClick();
        toast("手机号未注册!");
        // An unknown phone is refused by toast, and no code is stored for it.
        assertFalse(server.codes.containsKey(NEW_PHONE));

        ForgetPasswordActivity_1 step1 = forgotten(Backend.DRIVER_PHONE);
        String code = server.codes.get(Backend.DRIVER_PHONE);
        type(step1, R.id.forget_ucode, code.equals("000000") ? "111111" : "000000");
        step1.findViewById(R.id.forget_passworld_1_but).performClick();
        toast("验证码错误");
        // A wrong code starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        type(step1, R.id.forget_ucode, code);
        step1.findViewById(R.id.forget_passworld_1_but).performClick();

        ForgetPassWorldActivity_2 step2 = next(ForgetPassWorldActivity_2.class);
        // Each entry fails the 6-to-16 letters-and-digits rule in a different way: five
        // characters, letters only, and seventeen characters.
        for (String bad : new String[]{"abc12", "abcdefgh", "abc12345678901234"}) {
            // Without the reset, the identical toast from the previous pass would satisfy the wait
            // at once.
            ShadowToast.reset();
            type(step2, R.id.new_password, bad);
            step2.findViewById(R.id.forget_passworld_2_but).performClick();
            toast("密码必须是6-16个字母和数字组合(区分字母大小写)");
        }
        // Pending main-looper work runs first, so a late save would show in the checks below: the
        // seeded driver still has no password and the screen stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.find("users", "phone", Backend.DRIVER_PHONE).has("password"));
        assertFalse(step2.isFinishing());
    }
}
