/*
 * Drives the driver's car and document screens through the app and then checks both what the
 * screens show and what the server's records hold. The truck list is found on the settings tab and
 * waited for by count, and rows are looked up by plate. Plate and wheel fields are worked by a raw
 * touch-down followed by key or wheel input, not by clicks. Every test starts from the seed, where
 * the driver has one truck, 苏C12345, which the current-car screen shows.
 */
package com.teldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.teldalix.activity_driverprivate.DriverPrivate_MyCars;
import com.teldalix.activity_driverprivate.DriverPrivate_MycarsActivity;
import com.teldalix.activity_driverprivate.DriverPrivate_MyzhengjianActivity;
import com.teldalix.android_driver.R;
import com.teldalix.utils.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The driver's cars (add, edit, set as current, delete) and documents (upload, lock). */
@RunWith(RobolectricTestRunner.class)
public class CarsAndDocumentsTest extends MeScreens {
    /**
     * Record id of the seed's one truck, plate 苏C12345.
     */
    private static final String SEED_TRUCK = "5a1f0000000000000000c001";

    /**
     * Set by openTrucks; waitForTrucks and truckRow read it, so openTrucks must run before either
     * is used.
     */
    private RecyclerView trucks;

    /** The settings tab with its truck list shown. */
    private void openTrucks(int count) throws Exception {
        // Opening the tab loads the list; the list is only read once the wait below passes.
        openTab(R.id.act_driverprivate_main_lin6);
        trucks = main.findViewById(R.id.rec_mycar);
        waitForTrucks(count);
    }

    private void waitForTrucks(int count) throws Exception {
        // The adapter reports one item more than there are trucks, so count trucks means count + 1
        // items. At least count rows must also be laid out, because truckRow searches only
        // laid-out children.
        Backend.waitFor(() -> trucks.getAdapter() != null && trucks.getAdapter().getItemCount() == count + 1 && rows(trucks) >= count);
    }

    /** The row of the settings tab's truck list that shows the plate. */
    private View truckRow(String plate) {
        for (int i = 0; i < trucks.getChildCount(); i++) {
            View row = trucks.getChildAt(i);
            // Only rows whose lin_background is visible are taken as truck rows; any other row
            // never matches, whatever its tv_plate holds.
            if (row.findViewById(R.id.lin_background).getVisibility() == View.VISIBLE && Backend.text(row, R.id.tv_plate).equals(plate)) {
                return row;
            }
        }
        // Null when no laid-out truck row shows the plate, which is how the deletion test proves a
        // row is gone.
        return null;
    }

    private JsonObject truck(String plate) {
        return server.find("trucks", "number", plate);
    }

    /**
     * Sends only ACTION_DOWN at (1, 1) with no UP, then idles so that whatever the down posted has
     * run. The plate and wheel fields are opened this way rather than by performClick.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a plate on the car screen's plate keyboard, key by key. */
    private static void typePlate(Activity car, String plate) {
        // Touching the plate field brings up the plate keyboard grid.
        touch(car.findViewById(R.id.driverprivate_car_maycars_carsnumber_et));
        GridView keys = car.findViewById(R.id.plate_keyboard_grid);
        for (char c : plate.toCharArray()) {
            // A key is found by its adapter item equal to the character, and the first match is
            // clicked. A character with no key is skipped without error, so the field check
            // afterwards is what catches it.
            for (int i = 0; i < keys.getAdapter().getCount(); i++) {
                if (keys.getAdapter().getItem(i).equals(String.valueOf(c))) {
                    keys.performItemClick(null, i, i);
                    break;
                }
            }
        }
        // Done closes the keyboard; the field keeps what was typed.
        car.findViewById(R.id.plate_keyboard_done).performClick();
    }

    /** Opens the wheel of the field, turns it to the item at index and confirms. */
    private static void pick(View field, int index) {
        touch(field);
        PopupWindow popup = Backend.app().getLatestPopupWindow();
        WheelView wheel = popup.getContentView().findViewById(R.id.select_car_wheel);
        // Idles 20 ms so the popup's wheel is measured before its height is used below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // height / 5 is one row only if the wheel shows five rows, that is, an offset of 2. Scroll
        // 0 centres the first real item, so index counts real items from 0. For example, index 3
        // scrolls three rows and WheelView selects padded index 3 + 2 = 5, the fourth real item.
        wheel.scrollTo(0, index * wheel.getHeight() / 5);
        long now = SystemClock.uptimeMillis();
        // ACTION_UP starts the wheel's scroll check. Because the position no longer changes, the
        // first check 50 ms later snaps to the row and reports it, and the 200 ms idle covers that
        // before confirming.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        popup.getContentView().findViewById(R.id.select_car_confirm).performClick();
    }

    // ---- 5. my cars ----

    @Test
    public void aCarIsAddedEditedMadeCurrentAndDeletedAndTheListFollows() throws Exception {
        // The seed's single truck is in the list before anything is added.
        openTrucks(1);
        main.findViewById(R.id.tv_addCar).performClick();
        DriverPrivate_MyCars add = next(DriverPrivate_MyCars.class);
        // The plate keyboard input is checked in the field before anything else is filled.
        typePlate(add, "京A8M88S");
        assertEquals("京A8M88S", Backend.text(add, R.id.driverprivate_car_maycars_carsnumber_et));
        // Wheel index 1 of the type field is 高栏车, which is stored as GAO_LAN.
        pick(add.findViewById(R.id.driverprivate_car_maycars_carstype_tv), 1);
        assertEquals("高栏车", Backend.text(add, R.id.driverprivate_car_maycars_carstype_tv));
        pick(add.findViewById(R.id.driverprivate_car_maycars_carsbrand_et), 3);
        assertEquals("解放", Backend.text(add, R.id.driverprivate_car_maycars_carsbrand_et));
        type(add.getWindow().getDecorView(), R.id.driverprivate_car_maycars_loadweight_tv, "31.5");
        type(add.getWindow().getDecorView(), R.id.driverprivate_car_maycars_long_et, "12.5");
        // Front photo first, then the licence. The first upload is expected as che_tou_zhao_url
        // and the second as xing_shi_zheng_url, so the order matters.
        add.findViewById(R.id.driverprivate_car_maycars_img).performClick();
        pickPhoto(add, "front.jpg");
        add.findViewById(R.id.driverprivate_car_zhengjian_xingshi_lin).performClick();
        pickPhoto(add, "licence.jpg");
        uploaded(2);
        // Saving finishes the screen only on success; the toast is read after that.
        add.findViewById(R.id.driverprivate_car_maycars_but).performClick();
        Backend.waitFor(add::isFinishing);
        assertEquals("保存成功", toast());

        JsonObject added = truck("京A8M88S");
        assertEquals("GAO_LAN", added.get("type").getAsString());
        assertEquals("解放", added.get("brand").getAsString());
        assertEquals("31.5", added.get("weight").getAsString());
        assertEquals("12.5", added.get("long").getAsString());
        // The trailer field was never typed into, and the record holds the head plate there.
        assertEquals("京A8M88S", added.get("trailer_licence").getAsString());
        assertEquals(upload(0), added.get("che_tou_zhao_url").getAsString());
        assertEquals(upload(1), added.get("xing_shi_zheng_url").getAsString());
        // A newly added car does not become the current one.
        assertFalse(added.get("is_default").getAsBoolean());
        waitForTrucks(2);
        // With every field and both photos set, the row reports 100%.
        assertEquals("车辆信息完善100%，完善信息有助于向物流公司申请挂靠，立即完善信息", Backend.text(truckRow("京A8M88S"), R.id.tv_xinxi_bili));

        // Edited and made the current car: the seed's truck is no longer current.
        truckRow("京A8M88S").performClick();
        // The edit screen opens read-only. Pressing tv_user before editing only toasts 请点击编辑, and
        // the save button's first press switches the screen to editing.
        DriverPrivate_MyCars edit = next(DriverPrivate_MyCars.class);
        edit.findViewById(R.id.tv_user).performClick();
        assertEquals("请点击编辑", toast());
        edit.findViewById(R.id.driverprivate_car_maycars_but).performClick();
        type(edit.getWindow().getDecorView(), R.id.driverprivate_car_maycars_loadweight_tv, "33");
        // In edit mode tv_user marks this truck as current, and the next press of the button
        // saves.
        edit.findViewById(R.id.tv_user).performClick();
        edit.findViewById(R.id.driverprivate_car_maycars_but).performClick();
        Backend.waitFor(edit::isFinishing);
        assertEquals("33", truck("京A8M88S").get("weight").getAsString());
        assertTrue(truck("京A8M88S").get("is_default").getAsBoolean());
        // Making one truck current clears is_default on the other, so only one is current.
        assertFalse(server.find("trucks", "_id", SEED_TRUCK).get("is_default").getAsBoolean());
        // The list is refreshed after the edit screen closes, so both labels are waited for rather
        // than read at once.
        Backend.waitFor(() -> Backend.text(truckRow("京A8M88S"), R.id.tv_is_default).equals("当前使用中")
                && Backend.text(truckRow("苏C12345"), R.id.tv_is_default).isEmpty());

        // The seed's truck deleted, after the confirmation.
        truckRow("苏C12345").performClick();
        // Deletion also needs edit mode first; then the delete link opens a popup whose tv_queding
        // confirms it.
        DriverPrivate_MyCars old = next(DriverPrivate_MyCars.class);
        old.findViewById(R.id.driverprivate_car_maycars_but).performClick();
        old.findViewById(R.id.tv_delete_my_car).performClick();
        Backend.app().getLatestPopupWindow().getContentView().findViewById(R.id.tv_queding).performClick();
        Backend.waitFor(old::isFinishing);
        assertNull(server.find("trucks", "_id", SEED_TRUCK));
        // The list shrinks back to one truck, the one added above.
        waitForTrucks(1);
        assertNull(truckRow("苏C12345"));
    }

    @Test
    public void aCarIsRefusedWithABadPlateNoTrailerPlateOrNoWeightAndAnErrReplyKeepsItOpen() throws Exception {
        openTrucks(1);
        main.findViewById(R.id.tv_addCar).performClick();
        DriverPrivate_MyCars add = next(DriverPrivate_MyCars.class);
        View root = add.getWindow().getDecorView();
        View save = add.findViewById(R.id.driverprivate_car_maycars_but);
        // A too-short plate fails with 请输入正确的车头牌照!.
        type(root, R.id.driverprivate_car_maycars_carsnumber_et, "京A123");
        save.performClick();
        assertEquals("请输入正确的车头牌照!", toast());
        type(root, R.id.driverprivate_car_maycars_carsnumber_et, "京A1234I");
        save.performClick();
        assertEquals("车头牌照输入不合法", toast());
        type(root, R.id.driverprivate_car_maycars_carsnumber_et, "京A12345");
        // The trailer plate is cleared to reach its own check, so the order of checks is head
        // plate, trailer plate, weight.
        type(root, R.id.driverprivate_car_maycars_carsnumbertou_et, "");
        save.performClick();
        assertEquals("请输入挂车牌照!", toast());
        type(root, R.id.driverprivate_car_maycars_carsnumbertou_et, "京B6789挂");
        save.performClick();
        assertEquals("请输入车辆载重", toast());
        // Weight and length keep one decimal.
        type(root, R.id.driverprivate_car_maycars_loadweight_tv, "30.25");
        // Typing 30.25 reads back at once as 30.2, so the second decimal is dropped while typing,
        // not at save.
        assertEquals("30.2", Backend.text(add, R.id.driverprivate_car_maycars_loadweight_tv));
        // None of the refused attempts created a record.
        assertNull(truck("京A12345"));

        // A car deleted meanwhile: the server refuses the save and the screen stays.
        truckRow("苏C12345").performClick();
        // The seed truck is opened for editing before the server loses it, so the screen still
        // holds its data.
        DriverPrivate_MyCars edit = next(DriverPrivate_MyCars.class);
        // Removed straight from the server's data, not through the app.
        server.db.getAsJsonArray("trucks").remove(server.find("trucks", "_id", SEED_TRUCK));
        // The first press only turns editing on; the second one sends the save.
        edit.findViewById(R.id.driverprivate_car_maycars_but).performClick();
        type(edit.getWindow().getDecorView(), R.id.driverprivate_car_maycars_carsnumbertou_et, "苏C6789挂");
        edit.findViewById(R.id.driverprivate_car_maycars_but).performClick();
        // The refusal arrives asynchronously, so the toast is waited for.
        Backend.waitFor(() -> "未知错误!".equals(toast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void theCurrentCarScreenEditsTheCurrentTruckAndUploadsThePhoto() throws Exception {
        // This tab holds the entries for the current car and the documents.
        openTab(R.id.act_driverprivate_main_lin5);
        main.findViewById(R.id.driverprivate_mycenter_mycars).performClick();
        DriverPrivate_MycarsActivity car = next(DriverPrivate_MycarsActivity.class);
        // The screen fills from the server asynchronously; the other fields are read only once the
        // plate has arrived.
        Backend.waitFor(() -> Backend.text(car, R.id.driverprivate_mycenter_maycars_carsnumber_tv).equals("苏C12345"));
        assertEquals("张师傅", Backend.text(car, R.id.driverprivate_mycenter_maycars_name_et));
        assertEquals("半挂车", Backend.text(car, R.id.driverprivate_mycenter_maycars_carstype_tv));
        // Weight and length are shown with their units added to the stored values.
        assertEquals("32吨", Backend.text(car, R.id.driverprivate_mycenter_maycars_loadweight_tv));
        assertEquals("13米", Backend.text(car, R.id.driverprivate_mycenter_maycars_carslength_tv));

        car.findViewById(R.id.driverprivate_mycenter_maycars_loadweight_lin).performClick();
        // Weight is chosen from a dialog list of bands. Item 4 shows 26至30吨 and is stored as
        // 26_30, and its view is built by the adapter so the click has one to pass.
        ListView bands = ShadowDialog.getLatestDialog().findViewById(R.id.popupdialog_lv);
        bands.performItemClick(bands.getAdapter().getView(4, null, bands), 4, 4);
        assertEquals("26至30吨", Backend.text(car, R.id.driverprivate_mycenter_maycars_loadweight_tv));
        type(car.getWindow().getDecorView(), R.id.driverprivate_mycenter_maycars_carsbrand_et, "东风天龙");
        car.findViewById(R.id.driverprivate_mycenter_maycars_but).performClick();
        Backend.waitFor(() -> "保存成功".equals(toast()));
        JsonObject truck = server.find("trucks", "_id", SEED_TRUCK);
        assertEquals("26_30", truck.get("weight").getAsString());
        // Fields not touched on this screen, length and type, keep their stored values.
        assertEquals("13", truck.get("long").getAsString());
        assertEquals("东风天龙", truck.get("brand").getAsString());
        assertEquals("BAN_GUA", truck.get("type").getAsString());

        // The photo, from the album.
        car.findViewById(R.id.driverprivate_mycenter_maycars_uploadheadimg_click).performClick();
        // Choosing the album sends a GET_CONTENT intent, which is answered with a file Uri as the
        // result.
        inDialog(R.id.btn_choose_img);
        Intent album = Backend.started(i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
        shadowOf(car).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("car.jpg"))));
        Backend.waitFor(() -> "修改成功".equals(toast()));
        // This screen's photo goes to the driver's photo_url, not to the truck's record.
        assertEquals(upload(0), driver().get("photo_url").getAsString());
    }

    @Test
    public void aTruckWithNoTypeIsSavedOnTheCurrentCarScreenWithoutOne() throws Exception {
        // A truck with no type still saves, and keeps no type. The driver has no photo: the server
        // sends null for it.
        server.find("trucks", "_id", SEED_TRUCK).remove("type");
        // A JSON null, not a missing key, for the driver's photo.
        driver().add("photo_url", JsonNull.INSTANCE);
        openTab(R.id.act_driverprivate_main_lin5);
        main.findViewById(R.id.driverprivate_mycenter_mycars).performClick();
        DriverPrivate_MycarsActivity car = next(DriverPrivate_MycarsActivity.class);
        Backend.waitFor(() -> Backend.text(car, R.id.driverprivate_mycenter_maycars_carsnumber_tv).equals("苏C12345"));
        // A truck without a type shows an empty type field.
        assertEquals("", Backend.text(car, R.id.driverprivate_mycenter_maycars_carstype_tv));
        type(car.getWindow().getDecorView(), R.id.driverprivate_mycenter_maycars_carsbrand_et, "东风天龙");
        car.findViewById(R.id.driverprivate_mycenter_maycars_but).performClick();
        Backend.waitFor(() -> "保存成功".equals(toast()));
        JsonObject truck = server.find("trucks", "_id", SEED_TRUCK);
        assertEquals("东风天龙", truck.get("brand").getAsString());
        // Saving must not add a type key where there was none.
        assertFalse(truck.has("type"));
    }

    // ---- 6. documents ----

    @Test
    public void documentsAreUploadedFromAlbumAndCameraAndLockedAndUnlocked() throws Exception {
        openTab(R.id.act_driverprivate_main_lin5);
        main.findViewById(R.id.driverprivate_mycenter_zhengjian).performClick();
        DriverPrivate_MyzhengjianActivity documents = next(DriverPrivate_MyzhengjianActivity.class);
        Button lock = documents.findViewById(R.id.driverprivate_mycenter_zhengjian_lockif_but);
        // 锁定 is the action offered while the documents are unlocked, which is the seed's state.
        Backend.waitFor(() -> lock.getText().toString().equals("锁定"));

        // The driving licence from the album.
        documents.findViewById(R.id.driverprivate_mycenter_zhengjian_jiashi_lin).performClick();
        inDialog(R.id.btn_choose_img);
        Intent album = Backend.started(i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
        shadowOf(documents).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("licence.jpg"))));
        // Waits for the server to hold the URL, since the upload and the record update are
        // asynchronous.
        Backend.waitFor(() -> driver().has("jia_shi_zheng_url"));
        assertEquals(upload(0), driver().get("jia_shi_zheng_url").getAsString());

        // Both sides of the ID card from the camera, one after the other.
        for (int side = 0; side < 2; side++) {
            // The first camera photo goes to the card's front and the second to its back, so both
            // passes open the same field.
            documents.findViewById(R.id.driverprivate_mycenter_zhengjian_identitycard_lin).performClick();
            inDialog(R.id.btn_open_camera);
            Intent camera = Backend.started(i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
            // The camera result carries a small bitmap in the "data" extra, the form
            // ACTION_IMAGE_CAPTURE returns when no output file is given.
            Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            shadowOf(documents).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
            // Waits until the uploads so far total two and then three, the licence being the
            // first.
            uploaded(side + 2);
        }
        Backend.waitFor(() -> driver().has("id_card_number_back_url"));
        assertEquals(upload(1), driver().get("id_card_number_url").getAsString());
        assertEquals(upload(2), driver().get("id_card_number_back_url").getAsString());

        // The truck's licence goes to the current truck.
        documents.findViewById(R.id.driverprivate_mycenter_zhengjian_xingshi_lin).performClick();
        // The licence picked here lands on the current truck's record, not the driver's.
        inDialog(R.id.btn_choose_img);
        album = Backend.started(i -> Intent.ACTION_GET_CONTENT.equals(i.getAction()));
        shadowOf(documents).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("truck.jpg"))));
        Backend.waitFor(() -> server.find("trucks", "_id", SEED_TRUCK).has("xing_shi_zheng_url"));
        assertEquals(upload(3), server.find("trucks", "_id", SEED_TRUCK).get("xing_shi_zheng_url").getAsString());

        // Locked, neither the ID card nor the licence can be changed; unlocked, the companies' certification ends.
        documents.findViewById(R.id.driverprivate_mycenter_zhengjian_lockif_but).performClick();
        // Locking goes through a confirmation dialog whose positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> lock.getText().toString().equals("解锁"));
        assertEquals("LOCK", driver().get("verify_lock").getAsString());
        documents.findViewById(R.id.driverprivate_mycenter_zhengjian_identitycard_lin).performClick();
        // While locked, each document field only toasts 请先解锁.
        assertEquals("请先解锁", toast());
        // Reset so the next toast read is the second 请先解锁 and not the one still held from the
        // first press.
        ShadowToast.reset();
        documents.findViewById(R.id.driverprivate_mycenter_zhengjian_jiashi_lin).performClick();
        assertEquals("请先解锁", toast());
        documents.findViewById(R.id.driverprivate_mycenter_zhengjian_lockif_but).performClick();
        // Unlocking is confirmed the same way.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> lock.getText().toString().equals("锁定"));
        assertEquals("UNLOCK", driver().get("verify_lock").getAsString());
        // After unlocking, the driver is no longer among that company's certified drivers.
        assertFalse(server.find("board_companies", "_id", "5b2000000000000000000001").getAsJsonArray("certified_drivers")
                .contains(new JsonPrimitive(Backend.DRIVER_ID)));
    }
}
