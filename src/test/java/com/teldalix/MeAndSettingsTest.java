/*
 * End-to-end Robolectric tests of the "me" and settings tabs, built on helpers inherited from
 * MeScreens (main, server, openTab, next, type, inDialog, pickPhoto, toast, driver). Each test can
 * reshape the server's record of the driver through driver() before a screen is opened, then
 * drives the UI with clicks and typed text. Backend.waitFor waits for answers that arrive
 * asynchronously. Screens the app tries to start are caught with Backend.started and built by hand
 * or through next, and their results are fed back with receiveResult. Checks cover both what the
 * screens show and what the server's driver record and stored files hold afterwards.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.readystatesoftware.viewbadger.BadgeView;
import com.teldalix.activity_driverprivate.DriverPrivate_Kind;
import com.teldalix.activity_driverprivate.DriverPrivate_MyCars;
import com.teldalix.activity_driverprivate.DriverPrivate_PersonalSetEditActivity;
import com.teldalix.activity_main.LoginActivity;
import com.teldalix.android_driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The "me" and settings tabs: the driver's card, profile, phone, push switch and log-out. */
@RunWith(RobolectricTestRunner.class)
public class MeAndSettingsTest extends MeScreens {
    /** Chooses transport kinds (by row) on the kinds screen the profile opened, and hands them back. */
    private static void chooseKinds(Activity profile, int... rows) throws Exception {
        profile.findViewById(R.id.lin_leixing).performClick();
        // The intent the profile tried to start is reused, so the kinds screen gets the profile's
        // extras and receiveResult can match the answer to the original request.
        Intent request = Backend.started(DriverPrivate_Kind.class);
        ActivityController<DriverPrivate_Kind> controller = Robolectric.buildActivity(DriverPrivate_Kind.class, request).setup();
        DriverPrivate_Kind kinds = controller.get();
        ListView list = kinds.findViewById(R.id.id_listview);
        // The adapter is set only once the kinds have loaded; populateItems before that would lay
        // out nothing.
        Backend.waitFor(() -> list.getAdapter() != null);
        // Lays out the list's rows so that getChildAt(row) returns a real row view to click.
        shadowOf(list).populateItems();
        for (int row : rows) {
            // Rows are child positions: chooseKinds(profile, 2, 4) clicks the third and fifth
            // rows. With no rows, only submit is clicked.
            list.getChildAt(row).performClick();
        }
        kinds.findViewById(R.id.tv_tijiao).performClick();
        // A submit with nothing chosen is expected to leave the kinds screen open, so a result is
        // checked and handed back only when rows were clicked.
        if (rows.length > 0) {
            assertTrue(kinds.isFinishing());
            // Delivers the kinds screen's result code and intent to the profile as the answer to
            // the original request.
            shadowOf(profile).receiveResult(request, shadowOf(kinds).getResultCode(), shadowOf(kinds).getResultIntent());
        }
        controller.pause().stop().destroy();
    }

    /** The profile screen, opened from the settings tab, once it has loaded. */
    private DriverPrivate_PersonalSetEditActivity openProfile() throws Exception {
        openTab(R.id.act_driverprivate_main_lin6);
        main.findViewById(R.id.tv_setting).performClick();
        DriverPrivate_PersonalSetEditActivity profile = next(DriverPrivate_PersonalSetEditActivity.class);
        // The name field fills only after the profile's data arrives. Waiting for the seeded name
        // means later typing works on loaded fields.
        Backend.waitFor(() -> Backend.text(profile, R.id.driverprivate_personalsetedit_name_et).equals("张师傅"));
        return profile;
    }

    /** The text of the badge shown over a view, or null. */
    private static String badge(View target) {
        // The badge is looked for among the target's siblings in its parent. Only a visible
        // BadgeView counts, so a hidden badge yields null.
        ViewGroup container = (ViewGroup) target.getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof BadgeView && child.getVisibility() == View.VISIBLE) {
                return ((BadgeView) child).getText().toString();
            }
        }
        return null;
    }

    // ---- 1. my centre ----

    @Test
    public void myCentreShowsTheDriverAndUnreadBadges() throws Exception {
        openTab(R.id.act_driverprivate_main_lin5);
        Backend.waitFor(() -> Backend.text(main, R.id.driverprivate_mycenter_name).equals("张师傅"));
        assertEquals("13800000001", Backend.text(main, R.id.driverprivate_mycenter_phone));
        assertEquals("苏C12345", Backend.text(main, R.id.driverprivate_mycenter_carnumber));
        // Two platform notices not yet listed; four unread system messages.
        View platform = main.findViewById(R.id.driverprivate_mycenter_platformmessage_view);
        View system = main.findViewById(R.id.driverprivate_mycenter_systemmessage_view);
        // The counts arrive asynchronously, so both badges are waited for together rather than
        // read once.
        Backend.waitFor(() -> "2".equals(badge(platform)) && "4".equals(badge(system)));
    }

    // ---- 2. my settings ----

    @Test
    public void mySettingsShowProfileKindsCertificatesAndTrucksAndItsTilesOpenTheirScreens() throws Exception {
        JsonArray other = new JsonArray();
        JsonObject certificate = new JsonObject();
        certificate.addProperty("name", "从业资格证");
        certificate.addProperty("url", "");
        other.add(certificate);
        // Gives the driver one named extra picture before the tab opens, so the first custom slot
        // has something to show.
        driver().add("other_picture", other);
        openTab(R.id.act_driverprivate_main_lin6);
        Backend.waitFor(() -> Backend.text(main, R.id.tv_realname).equals("张师傅"));
        assertEquals("手机号:13800000001", Backend.text(main, R.id.tv_phone));
        assertEquals("运输:普货 危化品 ", Backend.text(main, R.id.tv_yunshu));
        Backend.waitFor(() -> Backend.text(main, R.id.tv_custom_one).equals("从业资格证"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_custom_one).getVisibility());
        // With one extra picture, only the first custom slot is shown and the second stays gone.
        assertEquals(View.GONE, main.findViewById(R.id.tv_custom_two).getVisibility());

        RecyclerView trucks = main.findViewById(R.id.rec_mycar);
        // Waits until the truck list has an adapter and at least one laid-out row, so
        // getChildAt(0) is not null.
        Backend.waitFor(() -> trucks.getAdapter() != null && rows(trucks) > 0);
        View row = trucks.getChildAt(0);
        assertEquals("苏C12345", Backend.text(row, R.id.tv_plate));
        assertEquals("类型：半挂", Backend.text(row, R.id.tv_type));
        assertEquals("载重：32吨", Backend.text(row, R.id.tv_load));
        assertEquals("长度：13米", Backend.text(row, R.id.tv_long));
        assertEquals("当前使用中", Backend.text(row, R.id.tv_is_default));
        // Five of the eight facts of a truck are filled in.
        assertTrue(Backend.text(row, R.id.tv_xinxi_bili).startsWith("车辆信息完善62%"));

        // Tapping a truck row opens the car screen titled for viewing and holding that truck's
        // plate. The add tile opens the same activity titled for adding.
        row.performClick();
        DriverPrivate_MyCars car = next(DriverPrivate_MyCars.class);
        assertEquals("我的车辆", Backend.text(car, R.id.tv_title));
        assertEquals("苏C12345", Backend.text(car, R.id.driverprivate_car_maycars_carsnumber_et));
        main.findViewById(R.id.tv_addCar).performClick();
        DriverPrivate_MyCars add = next(DriverPrivate_MyCars.class);
        assertEquals("添加车辆", Backend.text(add, R.id.tv_title));
        main.findViewById(R.id.lin_gerenshezhi).performClick();
        // The personal-settings tile is only checked to have started the profile activity; that
        // activity is not built here.
        assertNotNull(Backend.started(DriverPrivate_PersonalSetEditActivity.class));
    }

    // ---- 3. edit my profile ----

    @Test
    public void theProfileSavesPhotoNameGenderIdLicenceExtraPhotoAndKindsAndTheSettingsShowThem() throws Exception {
        DriverPrivate_PersonalSetEditActivity profile = openProfile();
        // The seeded kinds, kept for comparison with the text after re-choosing at the step
        // further down.
        assertEquals("普货 危化品 ", Backend.text(profile, R.id.tv_zhonglei));
        assertEquals("男", Backend.text(profile, R.id.driverprivate_personalsetedit_sex_tv));

        // A new photo from the album, cropped square, goes up at once.
        profile.findViewById(R.id.driverprivate_personalsetedit_head_lin).performClick();
        inDialog(R.id.btn_choose_img);
        // The album intent is caught by its ACTION_GET_CONTENT action. Answering it with a file
        // URI makes the profile start the crop screen.
        Intent album = Backend.started(i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("album.jpg"))));
        // The crop screen is found by its class name suffix. Its EXTRA_OUTPUT URI is where the
        // profile expects the cropped image.
        Intent crop = Backend.started(i -> i.getComponent() != null && i.getComponent().getClassName().endsWith("CropImageActivity"));
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Creates a file at the crop output path before the result is delivered, so the profile
        // finds an image there.
        picture(new File(cropped.getPath()));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // The photo is the first upload, which is why upload(0) is later compared with photo_url.
        uploaded(1);

        type(profile.getWindow().getDecorView(), R.id.driverprivate_personalsetedit_name_et, "张大力");
        profile.findViewById(R.id.driverprivate_personalsetedit_sex_lin).performClick();
        // Choosing the women option in the gender dialog is what later saves as "FEMALE".
        inDialog(R.id.select_women_tv);
        type(profile.getWindow().getDecorView(), R.id.driverprivate_car_zhengjian_identitynumber_tv, "11010519491231002X");

        // The driving licence, then an extra photo with its name.
        profile.findViewById(R.id.riverprivate_car_zhengjian_xingshi_img).performClick();
        pickPhoto(profile, "licence.jpg");
        // The licence is the second upload, matched later against jia_shi_zheng_url through
        // upload(1).
        uploaded(2);
        RecyclerView extras = profile.findViewById(R.id.rec_imgs);
        // The extras list starts with one row. After an extra photo it has two, and row 0 is the
        // new photo, which is then named.
        Backend.waitFor(() -> rows(extras) == 1);
        extras.getChildAt(0).findViewById(R.id.img_big).performClick();
        pickPhoto(profile, "extra.jpg");
        Backend.waitFor(() -> uploads() == 3 && rows(extras) == 2);
        type(extras.getChildAt(0), R.id.ed_text, "从业资格证");

        // Rows 2 and 4 give " 冷链 集装箱" on the profile. The first saved transport entry is then
        // "cold_chain".
        chooseKinds(profile, 2, 4);
        assertEquals(" 冷链 集装箱", Backend.text(profile, R.id.tv_zhonglei));

        // The settings tab is opened before saving, so the wait further down can see it show the
        // saved values.
        openTab(R.id.act_driverprivate_main_lin6);
        profile.findViewById(R.id.driverprivate_personalsetedit_save).performClick();
        // Saving goes through the server, so finishing is awaited as the sign that the save
        // succeeded.
        Backend.waitFor(() -> profile.isFinishing());
        assertEquals("修改成功", toast());
        JsonObject me = driver();
        assertEquals("张大力", me.get("real_name").getAsString());
        assertEquals("FEMALE", me.get("gender").getAsString());
        assertEquals("11010519491231002X", me.get("id_card_number").getAsString());
        assertEquals(upload(0), me.get("photo_url").getAsString());
        assertEquals(upload(1), me.get("jia_shi_zheng_url").getAsString());
        JsonObject extra = me.getAsJsonArray("other_picture").get(0).getAsJsonObject();
        assertEquals("从业资格证", extra.get("name").getAsString());
        assertEquals(upload(2), extra.get("url").getAsString());
        assertEquals("cold_chain", me.getAsJsonArray("transport").get(0).getAsJsonObject().get("eng").getAsString());
        // Server files are keyed by the part of the URL after the last '/'; the stored photo must
        // hold bytes.
        assertTrue(server.files.get(upload(0).substring(upload(0).lastIndexOf('/') + 1)).length > 0);

        // The settings tab shows what was saved.
        Backend.waitFor(() -> Backend.text(main, R.id.tv_realname).equals("张大力")
                && Backend.text(main, R.id.tv_custom_one).equals("从业资格证"));
        assertEquals("运输:冷链 集装箱 ", Backend.text(main, R.id.tv_yunshu));
    }

    @Test
    public void theProfileRefusesABadNameOrIdAnUnnamedPhotoAndNoKinds() throws Exception {
        // The driver starts with no transport kinds, which is what the final save attempt runs
        // into.
        driver().add("transport", new JsonArray());
        DriverPrivate_PersonalSetEditActivity profile = openProfile();
        View root = profile.getWindow().getDecorView();
        View save = profile.findViewById(R.id.driverprivate_personalsetedit_save);
        type(root, R.id.driverprivate_personalsetedit_name_et, "");
        save.performClick();
        // This check happens on the screen, so the toast is read straight away without waiting.
        assertEquals("姓名字数为1-6个字符", toast());
        type(root, R.id.driverprivate_personalsetedit_name_et, "张大力");
        // This 18-character number fails the ID check, while the same prefix ending in X, typed
        // next, passes.
        type(root, R.id.driverprivate_car_zhengjian_identitynumber_tv, "110105194912310021");
        save.performClick();
        assertEquals("身份证不合格", toast());
        type(root, R.id.driverprivate_car_zhengjian_identitynumber_tv, "11010519491231002X");

        // An extra photo needs a name; deleting it deletes its file on the server too.
        RecyclerView extras = profile.findViewById(R.id.rec_imgs);
        Backend.waitFor(() -> rows(extras) == 1);
        extras.getChildAt(0).findViewById(R.id.img_big).performClick();
        pickPhoto(profile, "extra.jpg");
        Backend.waitFor(() -> rows(extras) == 2);
        // Name and ID are now valid, so the unnamed extra photo is what stops the save.
        save.performClick();
        assertEquals("请输入自定义名称", toast());
        extras.getChildAt(0).findViewById(R.id.rea_delete).performClick();
        // Deleting the row drops the upload and removes its file from the server, leaving both
        // empty.
        Backend.waitFor(() -> uploads() == 0 && server.files.isEmpty());

        // Kinds must be chosen on the kinds screen, and the server refuses a driver with none.
        chooseKinds(profile);
        assertEquals("请选择常运货物", toast());
        save.performClick();
        // This refusal comes from the server's reply, so the toast is waited for, unlike the local
        // checks above.
        Backend.waitFor(() -> "请选择运输种类".equals(toast()));
        assertFalse(profile.isFinishing());
        // After the refusal the profile stays open and the server record still has no kinds.
        assertEquals(0, driver().getAsJsonArray("transport").size());
    }

    // ---- 4. phone, push switch, log out ----

    @Test
    public void thePhoneChangesWithTheSmsCodeSentToTheNewNumber() throws Exception {
        DriverPrivate_PersonalSetEditActivity profile = openProfile();
        profile.findViewById(R.id.driverprivate_personalsetedit_phonenumber_lin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        type(root, R.id.updatephone_alertdialog_phonenumber, "1380000007");
        dialog.findViewById(R.id.updatephone_alertdialog_getcode).performClick();
        // Ten digits are refused locally before any request is made, so the toast is immediate.
        assertEquals("手机号位数不正确", toast());
        // Another driver's phone gets no code.
        type(root, R.id.updatephone_alertdialog_phonenumber, "13800000003");
        dialog.findViewById(R.id.updatephone_alertdialog_getcode).performClick();
        Backend.waitFor(() -> "手机号已注册!".equals(toast()));
        // The server answers that the number is registered and stores no code for it.
        assertNull(server.codes.get("13800000003"));

        type(root, R.id.updatephone_alertdialog_phonenumber, "13800000077");
        dialog.findViewById(R.id.updatephone_alertdialog_getcode).performClick();
        Backend.waitFor(() -> server.codes.containsKey("13800000077"));
        String code = server.codes.get("13800000077");
        // Picks a code sure to be wrong: "111111" when the real code is "000000", otherwise
        // "000000".
        type(root, R.id.updatephone_alertdialog_verificationcode, code.equals("000000") ? "111111" : "000000");
        dialog.findViewById(R.id.updatephone_alertdialog_btn_comfirm).performClick();
        Backend.waitFor(() -> "验证码输入错误".equals(toast()));
        // After the wrong code, the phone in the server record is unchanged.
        assertEquals("13800000001", driver().get("phone").getAsString());

        type(root, R.id.updatephone_alertdialog_verificationcode, code);
        dialog.findViewById(R.id.updatephone_alertdialog_btn_comfirm).performClick();
        Backend.waitFor(() -> "修改成功".equals(toast()));
        assertEquals("13800000077", driver().get("phone").getAsString());
        assertEquals("13800000077", Backend.text(profile, R.id.driverprivate_personalsetedit_phonenumber_et));
        // On success the profile field shows the new number and the dialog is dismissed.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thePushSwitchIsKeptAndLoggingOutClearsTheLogInAndThePushRegistration() throws Exception {
        // Seeds a push registration id, so its removal at log-out can be observed.
        driver().addProperty("push_uuid", "push-1");
        DriverPrivate_PersonalSetEditActivity profile = openProfile();
        // The screen sets the switch from the server's answer; tap it once that has come.
        Backend.idleNetwork();
        View push = profile.findViewById(R.id.sb_ios);
        push.performClick();
        // The first tap turns recommendations on, both in the server record and in the local
        // preference.
        Backend.waitFor(() -> driver().get("recommend").getAsBoolean() && Backend.prefs().getBoolean("recommend", false));
        push.performClick();
        // The second tap turns them off again on the server.
        Backend.waitFor(() -> !driver().get("recommend").getAsBoolean());

        profile.findViewById(R.id.driverprivate_personalset_logoff_tv).performClick();
        // Confirming in the log-out dialog starts the login screen and finishes the profile.
        inDialog(R.id.alertdialog_btn_comfirm);
        assertNotNull(Backend.started(LoginActivity.class));
        // Logging out removes the stored login token from preferences.
        assertFalse(Backend.prefs().contains("login_token"));
        assertTrue(profile.isFinishing());
        // The push registration is removed from the server record asynchronously, so it is waited
        // for last.
        Backend.waitFor(() -> !driver().has("push_uuid"));
    }
}
