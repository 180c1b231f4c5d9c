/*
 * Drives the address part of the book purchase screen with Robolectric. Each test signs a user in
 * and opens the purchase screen from MainActivity, then follows its address card into the list or
 * the edit screen. Where a test needs existing addresses, it inserts rows straight into the
 * backend Store. A finished child screen's result is passed back by hand through returnResult,
 * after which the test checks both the stored rows and what the parent screen shows. The uid set
 * before each test ties inserted and looked-up rows to the signed-in user.
 */
package com.velbefen.product.newk.address;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.ui.dialog.selectAddress.wheelview.WheelView;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.address.AddressActivity;
import com.velbefen.product.newk.ui.address.AddressEditActivity;
import com.velbefen.product.newk.ui.book.BookBuyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses as the book purchase reaches them: the address card opens the list, or the edit screen when there is none. */
public class AddressTest extends AppTestBase {

    /**
     * Id of the user signed in before each test; address() writes it as userId and the tests look
     * rows up by it.
     */
    private long uid;

    /**
     * Runs before every test, so each one starts signed in as the same phone number and owns no
     * address rows unless it inserts them.
     */
    @Before
    public void signInUser() {
        uid = signIn("13800000073").getId();
    }

    /**
     * Launches MainActivity, starts the purchase screen from it with the argument 1, and waits
     * until the book title has arrived, so later address checks do not race the screen's first
     * load.
     */
    private BookBuyActivity openBookBuy() {
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        BookBuyActivity.startActivity(main, 1);
        BookBuyActivity buy = (BookBuyActivity) next(main);
        waitFor(() -> text(buy, R.id.atv_book_name).equals("活着"));
        return buy;
    }

    /**
     * Inserts one address for the current user, always in the same province and city with a fixed
     * phone and post code; the detail is the name plus "家", which is why
     * pickAnotherAddressForTheOrder expects "赵六家". isDefault goes into defaultAddress as 1 or 0.
     */
    private JSONObject address(String name, String town, int isDefault) {
        return Store.add("address", Store.of("userId", uid, "name", name, "phone", "13900000000", "province", "重庆市",
                "city", "重庆市", "town", town, "postCode", "400010", "address", name + "家", "defaultAddress", isDefault));
    }

    /** Hands the finished child's result to the activity that started it for a result. */
    private static void returnResult(Activity child, Activity parent) {
        // A result is only handed back once the child has finished; a save that stayed on screen
        // fails here instead of passing on an unset result.
        assertTrue(child.isFinishing());
        // Gives the parent the child's start intent, result code and result data, as its
        // onActivityResult would receive them.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Returns the row view at index in the address list.
     */
    private static View row(Activity list, int index) {
        ListView lv = list.findViewById(R.id.lv_address_list);
        // Measuring and laying out at a fixed 1080x1920 makes the ListView create its row views;
        // nothing is drawn in the test, so without this getChildAt would return null.
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 1920);
        return lv.getChildAt(index);
    }

    @Test
    public void addAddressWithRegionPickerWhenBuying() {
        BookBuyActivity buy = openBookBuy();
        // With no stored address the card shows its add hint, and tapping it opens the edit screen
        // in add mode: add title, no delete button.
        assertEquals(View.VISIBLE, buy.findViewById(R.id.atv_address_add).getVisibility());
        click(buy, R.id.cv_address);
        AddressEditActivity edit = (AddressEditActivity) next(buy);
        assertEquals("添加地址", text(edit, R.id.atv_title));
        assertEquals(View.GONE, edit.findViewById(R.id.atv_del).getVisibility());

        type(edit, R.id.atv_address_name, "李四");
        type(edit, R.id.atv_address_phone, "13912345678");
        click(edit, R.id.atv_address_info);
        // The region picker is a PopupWindow, reached as the application's latest popup.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = picker.getContentView();
        assertEquals(3, ((WheelView) content.findViewById(R.id.wv_address_province)).getCurrentItem()); // 重庆市 by default
        ((WheelView) content.findViewById(R.id.wv_address_province)).setCurrentItem(4); // 广东省
        ((WheelView) content.findViewById(R.id.wv_address_city)).setCurrentItem(1);     // 深圳市
        ((WheelView) content.findViewById(R.id.wv_address_area)).setCurrentItem(2);     // 南山区
        // Confirming writes the three picked names joined by "/" into the region field and closes
        // the popup.
        content.findViewById(R.id.atv_address_sure).performClick();
        waitFor(() -> text(edit, R.id.atv_address_info).equals("广东省/深圳市/南山区"));
        assertFalse(picker.isShowing());
        type(edit, R.id.atv_address_detail, "科技园1号");
        click(edit, R.id.atv_address_save);
        waitFor(edit::isFinishing);
        assertEquals("添加收件地址成功", ShadowToast.getTextOfLatestToast());

        // The saved row must hold the picked region plus the typed detail, and the user's first
        // address is stored as the default (1).
        JSONObject stored = Store.first("address", Store.is("userId", uid));
        assertEquals("广东省深圳市南山区科技园1号", stored.getString("province") + stored.getString("city") + stored.getString("town") + stored.getString("address"));
        assertEquals("13912345678", stored.getString("phone"));
        assertEquals(1, stored.getIntValue("defaultAddress"));

        // Once the result is back, the purchase screen shows the new address with its parts joined
        // by spaces rather than slashes.
        returnResult(edit, buy);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.rl_address_info).getVisibility());
        assertEquals("李四", text(buy, R.id.atv_address_name));
        assertEquals("广东省 深圳市 南山区 科技园1号", text(buy, R.id.atv_address_detail));
    }

    @Test
    public void incompleteAddressIsRefused() {
        BookBuyActivity buy = openBookBuy();
        click(buy, R.id.cv_address);
        AddressEditActivity edit = (AddressEditActivity) next(buy);
        // Each case is name, phone, detail and expected toast; the region is still unset in all
        // three, so the third case is refused only for its region. A name of a single space counts
        // as empty.
        String[][] cases = {
                {" ", "13912345678", "科技园1号", "收件人名字不能为空"},
                {"李四", "", "科技园1号", "收件人电话不能为空"},
                {"李四", "13912345678", "科技园1号", "收件人所在地区信息不完整"}};
        for (String[] c : cases) {
            type(edit, R.id.atv_address_name, c[0]);
            type(edit, R.id.atv_address_phone, c[1]);
            type(edit, R.id.atv_address_detail, c[2]);
            click(edit, R.id.atv_address_save);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Confirming the picker without turning a wheel fills in the default region, so only the
        // emptied detail is left to refuse.
        click(edit, R.id.atv_address_info);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.atv_address_sure).performClick();
        type(edit, R.id.atv_address_detail, "");
        click(edit, R.id.atv_address_save);
        assertEquals("收件人详细地址不能为空", ShadowToast.getTextOfLatestToast());
        // None of the refusals closed the screen or stored a row.
        assertFalse(edit.isFinishing());
        assertTrue(Store.all("address").isEmpty());
    }

    /** Saving an edit makes that address the default; deleting the default hands it to the one left. */
    @Test
    public void editSetsDefaultAndDeleteHandsDefaultOn() {
        // home starts as the default and work does not; the purchase screen shows the default's
        // name once it has loaded.
        JSONObject home = address("王五", "渝中区", 1);
        JSONObject work = address("赵六", "江北区", 0);
        BookBuyActivity buy = openBookBuy();
        waitFor(() -> text(buy, R.id.atv_address_name).equals("王五"));

        click(buy, R.id.cv_address);
        AddressActivity list = (AddressActivity) next(buy);
        waitFor(() -> ((ListView) list.findViewById(R.id.lv_address_list)).getCount() == 2);
        // The first row's radio button marks the default address.
        assertTrue(((RadioButton) row(list, 0).findViewById(R.id.rb_address)).isChecked());
        row(list, 1).findViewById(R.id.atv_address_edit).performClick();
        AddressEditActivity edit = (AddressEditActivity) next(list);
        // The edit screen opens with the stored region joined by "/".
        assertEquals("重庆市/重庆市/江北区", text(edit, R.id.atv_address_info));
        type(edit, R.id.atv_address_detail, "观音桥2号");
        click(edit, R.id.atv_address_save);
        waitFor(edit::isFinishing);
        assertEquals("修改收件地址成功", ShadowToast.getTextOfLatestToast());
        assertEquals("观音桥2号", Store.get("address", work.getLongValue("id")).getString("address"));
        // Saving work turns its flag on and home's off, so exactly one address stays the default.
        assertEquals(1, Store.get("address", work.getLongValue("id")).getIntValue("defaultAddress"));
        assertEquals(0, Store.get("address", home.getLongValue("id")).getIntValue("defaultAddress"));
        returnResult(edit, list);
        // After the result the list reloads and shows the new detail, joined by spaces.
        assertEquals("重庆市 重庆市 江北区 观音桥2号", text(row(list, 1), R.id.sjr_address));

        row(list, 1).findViewById(R.id.atv_address_edit).performClick();
        AddressEditActivity again = (AddressEditActivity) next(list);
        click(again, R.id.atv_del);
        // Delete asks in a dialog first; only its OK button removes the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.atv_alert_ok).performClick();
        waitFor(again::isFinishing);
        assertEquals("收件地址删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(Store.get("address", work.getLongValue("id")));
        // With the default deleted, the one address left becomes the default again.
        assertEquals(1, Store.get("address", home.getLongValue("id")).getIntValue("defaultAddress"));
        returnResult(again, list);
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_address_list)).getCount());
    }

    @Test
    public void pickAnotherAddressForTheOrder() {
        address("王五", "渝中区", 1);
        address("赵六", "江北区", 0);
        BookBuyActivity page = openBookBuy();
        waitFor(() -> text(page, R.id.atv_address_name).equals("王五"));

        click(page, R.id.cv_address);
        AddressActivity list = (AddressActivity) next(page);
        waitFor(() -> ((ListView) list.findViewById(R.id.lv_address_list)).getCount() == 2);
        // Tapping the row itself, not its edit button, picks that address and finishes the list
        // with it as the result.
        row(list, 1).performClick();
        returnResult(list, page);
        assertEquals("赵六", text(page, R.id.atv_address_name));
        assertEquals("重庆市 重庆市 江北区 赵六家", text(page, R.id.atv_address_detail));
    }

    /**
     * Reads the text of the TextView with that id inside v.
     */
    private static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
