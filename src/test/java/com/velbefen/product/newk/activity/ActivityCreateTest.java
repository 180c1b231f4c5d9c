package com.velbefen.product.newk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.ui.activity.ActivityCreateActivity;
import com.velbefen.product.newk.ui.activity.ActivityCreateSuccessActivity;
import com.velbefen.product.newk.ui.activity.ActivityDetailActivity;
import com.velbefen.product.newk.ui.widgets.AdlSignSetView;
import com.velbefen.product.newk.zx.ZXingScannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class ActivityCreateTest extends ActivityTestBase {

    /** The create screen from the manager, its camera ready to scan. */
    static ActivityCreateActivity openCreate() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        owner();
        Activity manager = openManager();
        click(manager, R.id.ll_publish_activity);
        ActivityCreateActivity create = (ActivityCreateActivity) next(manager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return create;
    }

    /** A camera preview frame (landscape sensor, phone held upright) showing the EAN-13 bar code. */
    static void scan(ActivityCreateActivity create, String ean) throws Exception {
        ZXingScannerView scanner = (ZXingScannerView) ((ViewGroup) create.findViewById(R.id.sx_scan_frame)).getChildAt(0);
        BitMatrix bars = new EAN13Writer().encode(ean, BarcodeFormat.EAN_13, 300, 100);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(200, bars.getWidth());
        camera.setParameters(parameters);
        byte[] frame = new byte[200 * bars.getWidth()];
        for (int y = 0; y < bars.getWidth(); y++) {
            for (int x = 0; x < 200; x++) {
                frame[x + y * 200] = (byte) (bars.get(bars.getWidth() - 1 - y, 50) ? 0 : 255);
            }
        }
        scanner.onPreviewFrame(frame, camera);
    }

    @Test
    public void createsAnActivityFromAScannedBook() throws Exception {
        ActivityCreateActivity create = toTimeAndFees();
        assertEquals("余华", text(create, R.id.cet_book_author));

        pickDate(create.findViewById(R.id.cet_activity_entry_end_time), day(1));
        assertEquals(day(2), text(create, R.id.cet_activity_start_date));
        assertEquals(day(3), text(create, R.id.cet_activity_end_date));
        type(create, R.id.cet_activity_self_fee, "10");
        type(create, R.id.cet_activity_book_fee, "5");
        type(create, R.id.cet_activity_study_fee, "20");
        click(create, R.id.atv_next_step);

        AdlSignSetView signs = create.findViewById(R.id.assv_sign_set);
        click(create, R.id.atv_add_sign);
        assertEquals("打卡次数 (2)", text(create, R.id.atv_activity_sign_count));
        for (int i = 0; i < 2; i++) {
            View sign = ((ViewGroup) signs.findViewById(R.id.ll_sign_list)).getChildAt(i);
            type(sign, R.id.cet_sign_words_count, "100");
            type(sign, R.id.cet_sign_back_fee, "5");
            pickDate(sign.findViewById(R.id.cet_sign_end_date), day(2 + i));
        }
        click(create, R.id.ll_has_offline);
        type(create, R.id.cet_activity_tea_fee, "2");
        type(create, R.id.cet_activity_offline_entry_fee, "3");
        pickDate(create.findViewById(R.id.cet_activity_offline_time), day(2));
        type(create, R.id.cet_activity_location, "王府井书店");
        settle();
        click(create, R.id.atv_next_step);
        assertEquals("活动详情预览", text(create, R.id.atv_title));

        click(create, R.id.atv_save);
        waitFor(create::isFinishing);
        JSONObject a = Store.all("activity").get(0);
        assertEquals("一起读活着", a.getString("name"));
        assertEquals("9787506365437", a.getString("bookIsbn"));
        assertEquals(10f, a.getFloatValue("selfFee"), 0);
        assertEquals(39.912906, a.getDoubleValue("latitude"), 1e-6);
        assertEquals(2, a.getJSONArray("taskList").size());
        assertEquals(100, a.getJSONArray("taskList").getJSONObject(0).getIntValue("wordsNum"));
        assertEquals(day(2), a.getString("offLineStartTime"));

        ActivityCreateSuccessActivity success = (ActivityCreateSuccessActivity) next(create);
        click(success, R.id.atv_just);
        ActivityDetailActivity detail = (ActivityDetailActivity) next(success);
        waitFor(() -> text(detail, R.id.atv_organization_activity_title).equals("第 【1】 次共读《活着》"));
        assertEquals("自律金：10.00元", text(detail, R.id.atv_organization_activity_zlj));
        assertEquals("活动开始时间：" + LocalDate.now().plusDays(2).format(DateTimeFormatter.ofPattern("M月d日")),
                text(detail, R.id.atv_activity_offline_start_time));
    }

    @Test
    public void leavingTheSuccessScreenStopsItsCountdown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCreateSuccessActivity.class).putExtra("activityId", 1L);
        ActivityController<ActivityCreateSuccessActivity> success = Robolectric.buildActivity(ActivityCreateSuccessActivity.class, intent).setup();
        click(success.get(), R.id.iv_back);
        success.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(success.get()).getNextStartedActivity());
    }

    @Test
    public void refusesMissingOrInconsistentFields() {
        ActivityCreateActivity create = openCreate();
        click(create, R.id.atv_create_new_book);
        click(create, R.id.cet_activity_type);
        choose("亲子阅读");
        type(create, R.id.cet_book_isbn, "9787506365437");
        click(create, R.id.atv_next_step);
        assertEquals("书籍名称不能为空", ShadowToast.getTextOfLatestToast());
        // The typed ISBN is looked up all the same: the book's fields are filled and the form moves on.
        waitFor(() -> text(create, R.id.cet_book_name).equals("活着"));
        assertEquals(View.VISIBLE, create.findViewById(R.id.ll_reason_rules).getVisibility());

        type(create, R.id.cet_activity_title, "一起读活着");
        type(create, R.id.cet_activity_reason, "好书");
        click(create, R.id.atv_next_step);
        assertEquals("活动规则不能为空", ShadowToast.getTextOfLatestToast());
        type(create, R.id.cet_activity_rules, "每天读一章");
        click(create, R.id.atv_next_step);

        type(create, R.id.cet_activity_entry_end_time, day(1));
        type(create, R.id.cet_activity_start_date, day(3));
        type(create, R.id.cet_activity_end_date, day(2));
        click(create, R.id.atv_next_step);
        assertEquals("活动截止时间不能早于活动开始时间", ShadowToast.getTextOfLatestToast());
        type(create, R.id.cet_activity_end_date, day(4));
        type(create, R.id.cet_activity_self_fee, "10");
        click(create, R.id.atv_next_step);

        View sign = ((ViewGroup) create.findViewById(R.id.ll_sign_list)).getChildAt(0);
        type(sign, R.id.cet_sign_back_fee, "5");
        pickDate(sign.findViewById(R.id.cet_sign_end_date), day(4));
        click(create, R.id.atv_next_step);
        assertEquals("打卡返还自律金总额与缴纳自律金不相等", ShadowToast.getTextOfLatestToast());
        type(sign, R.id.cet_sign_back_fee, "10");
        type(create, R.id.cet_activity_location, "");
        click(create, R.id.atv_next_step);
        assertEquals("活动地址不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("创建活动", text(create, R.id.atv_title));
        assertTrue(Store.all("activity").isEmpty());
    }

    @Test
    public void aClearedFeeIsSentAsZero() throws Exception {
        ActivityCreateActivity create = toTimeAndFees();
        pickDate(create.findViewById(R.id.cet_activity_entry_end_time), day(1));
        type(create, R.id.cet_activity_book_fee, "5");
        click(create, R.id.atv_next_step);
        click(create, R.id.iv_back);
        type(create, R.id.cet_activity_book_fee, "");
        click(create, R.id.atv_next_step);
        View sign = ((ViewGroup) create.findViewById(R.id.ll_sign_list)).getChildAt(0);
        type(sign, R.id.cet_sign_back_fee, "0");
        pickDate(sign.findViewById(R.id.cet_sign_end_date), day(3));
        type(create, R.id.cet_activity_location, "王府井书店");
        settle();
        click(create, R.id.atv_next_step);
        click(create, R.id.atv_save);
        waitFor(create::isFinishing);
        assertEquals(0f, Store.all("activity").get(0).getFloatValue("bookFee"), 0);
    }

    @Test
    public void aTypedBookKeepsItsFieldsAndMovesOnOnce() {
        ActivityCreateActivity create = openCreate();
        click(create, R.id.atv_create_new_book);
        type(create, R.id.cet_book_name, "活着（精装）");
        type(create, R.id.cet_book_author, "余华");
        click(create, R.id.cet_activity_type);
        choose("经典共读");
        type(create, R.id.cet_book_isbn, "9787506365437");
        click(create, R.id.atv_next_step);
        waitFor(() -> text(create, R.id.cet_book_publishing_house).equals("作家出版社"));
        assertEquals("活着（精装）", text(create, R.id.cet_book_name));
        assertEquals(View.VISIBLE, create.findViewById(R.id.ll_reason_rules).getVisibility());
        assertEquals(View.GONE, create.findViewById(R.id.ll_time_fee).getVisibility());
    }

    /** Scans the book, picks the type and fills the title page, so the form stands on the time and fee page. */
    private ActivityCreateActivity toTimeAndFees() throws Exception {
        ActivityCreateActivity create = openCreate();
        scan(create, "9787506365437");
        waitFor(() -> text(create, R.id.cet_book_name).equals("活着"));
        click(create, R.id.cet_activity_type);
        choose("经典共读");
        click(create, R.id.atv_next_step);

        type(create, R.id.cet_activity_title, "一起读活着");
        type(create, R.id.cet_activity_reason, "好书");
        type(create, R.id.cet_activity_rules, "每天读一章");
        click(create, R.id.atv_next_step);
        return create;
    }

    static void type(View root, int id, String text) {
        ((android.widget.EditText) root.findViewById(id)).setText(text);
    }
}
