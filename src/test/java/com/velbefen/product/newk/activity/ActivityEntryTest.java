/*
 * Robolectric tests of a member entering a reading activity from its column's page. The owner
 * saves the activity and the member signs in with a balance of 100 and a default address. Each
 * test then drives the entry screen, or the offline screen reached from the member's list. It
 * checks the shown fees, then the orders, entries, tasks and balance recorded in Store. The
 * helpers here open the entry screen, read the balance and wait for dialog text, on top of the
 * setup in ActivityTestBase.
 */
package com.velbefen.product.newk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Shop;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.common.pay.PaySuccessActivity;
import com.velbefen.product.newk.ui.activity.ActivityEntryActivity;
import com.velbefen.product.newk.ui.activity.ActivityOfflineActivity;
import com.velbefen.product.newk.ui.activity.ActivityOfflineEntryActivity;
import com.velbefen.product.newk.ui.activity.MyActivityListActivity;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.velbefen.product.newk.user.model.UserInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityEntryTest extends ActivityTestBase {

    /** The entry screen, from the entry button of the activity on its column's page. */
    static ActivityEntryActivity openEntry(long activityId) {
        Activity main = openMain();
        // The column id comes from the saved activity, so the detail page opens on the column the
        // activity belongs to.
        OrganizationDetailActivity.startActivity(main, activity(activityId).getLongValue("columnId"), activityId, 0);
        Activity page = next(main);
        View button = page.findViewById(R.id.atv_organization_activity_entry);
        // A click before the page attaches its listener would do nothing, so the test waits for
        // the listener first.
        waitFor(button::hasOnClickListeners);
        button.performClick();
        return (ActivityEntryActivity) next(page);
    }

    static float balance(UserInfo u) {
        return Store.get("user", u.getId()).getFloatValue("balance");
    }

    static String dialogText(String text) {
        // Waits until the newest dialog holds the text; the text is returned so a caller can reuse
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return text;
    }

    @Test
    public void entersPayingFromTheBalance() {
        owner();
        long id = saveActivity("一起读活着", 1, 2, 3);
        UserInfo m = member(MEMBER);
        ActivityEntryActivity entry = openEntry(id);
        waitFor(() -> text(entry, R.id.atv_address_name).equals("张三"));
        assertEquals("北京市 北京市 东城区 王府井大街1号", text(entry, R.id.atv_address_detail));
        // Fees from saveActivity: self 10 + book 5 + study 20 = 35.
        assertEquals("￥ 35.0", text(entry, R.id.atv_activity_entry_fee));
        click(entry, R.id.rl_offline_info);
        // Taking the offline part adds entry 3 + tea 2, so 35 + 5 = 40.
        assertEquals("￥ 40.0", text(entry, R.id.atv_activity_entry_fee));
        assertEquals("(含：自律金、学费、书本费、线下活动报名费、茶水费)", text(entry, R.id.atv_activity_entry_fee_desc));

        click(entry, R.id.atv_activity_entry_sure_pay);
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertTrue(next(entry) instanceof PaySuccessActivity);
        JSONObject e = Store.first("entry", x -> true);
        assertTrue(e.getBooleanValue("paid") && e.getBooleanValue("online") && e.getBooleanValue("offline"));
        // 100 - 40 = 60.
        assertEquals(60f, balance(m), 0.001);
        // Two tasks without the offline part and three with it, so the offline part adds one task
        // to the two reading rounds.
        assertEquals(3, Store.count("task", Store.is("userId", m.getId())));
    }

    @Test
    public void staysUnpaidByAlipayOrWeChat() {
        owner();
        long id = saveActivity("一起读活着", 1, 2, 3);
        UserInfo m = member(MEMBER);
        ActivityEntryActivity entry = openEntry(id);
        waitFor(() -> text(entry, R.id.atv_address_name).equals("张三"));
        click(entry, R.id.rb_pay_type_alipay);
        click(entry, R.id.atv_activity_entry_sure_pay);
        dialogText("支付失败");
        JSONObject order = Store.first("order", x -> true);
        // The order is kept with Alipay's payType but stays unpaid when that payment fails.
        assertEquals(2, order.getIntValue("payType"));
        assertFalse(order.getBooleanValue("paid"));

        ShadowDialog.getLatestDialog().dismiss();
        click(entry, R.id.rb_pay_type_wechat);
        click(entry, R.id.atv_activity_entry_sure_pay);
        dialogText("未安装微信客户端，请先下载安装");
        assertEquals(0, Store.count("entry", x -> x.getBooleanValue("paid")));
        assertEquals(0, Store.count("task", x -> true));
        // Nothing is paid, so the balance stays at 100 and no task is made.
        assertEquals(100f, balance(m), 0.001);
        assertNull(shadowOf(entry).peekNextStartedActivity());
    }

    @Test
    public void refusesEntryWithoutAddressOrMoney() {
        owner();
        long id = saveActivity("一起读活着", 1, 2, 3);
        UserInfo m = member(MEMBER);
        // With every address removed, the member has no address to send the book to.
        Store.removeIf("address", x -> true);
        ActivityEntryActivity entry = openEntry(id);
        click(entry, R.id.atv_activity_entry_sure_pay);
        assertEquals("请填写收件地址，以便我们将书籍寄到您手中", ShadowToast.getTextOfLatestToast());
        // The missing address stops the entry before any order is made.
        assertTrue(Store.all("order").isEmpty());

        // Dropping the book gives 35 - 5 = 30, and the address is no longer asked for.
        click(entry, R.id.layout_book_fee);
        assertEquals("￥ 30.0", text(entry, R.id.atv_activity_entry_fee));
        // The -80 debit leaves 20 of the 100, less than the 30 due.
        Shop.credit(m.getId(), -80, 20, "提现", "提现");
        click(entry, R.id.atv_activity_entry_sure_pay);
        dialogText("余额不足");
        assertTrue(Store.all("order").isEmpty());

        Shop.credit(m.getId(), 80, 1, "充值", "充值");
        click(entry, R.id.atv_activity_entry_sure_pay);
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        // After the 80 top-up the balance is 100, and 100 - 30 = 70; without the offline part two
        // tasks are made.
        assertEquals(70f, balance(m), 0.001);
        assertEquals(2, Store.count("task", Store.is("userId", m.getId())));
    }

    @Test
    public void entersTheOfflinePartAndSignsInThere() {
        owner();
        long id = saveActivity("一起读活着", 1, 2, 3);
        UserInfo m = member(MEMBER);
        enter(id);
        // The device is put about 1.3 km from the activity's point, the point that saveActivity
        // gives the bookshop.
        BaseConstant.CURRENT_LATITUDE = 39.908692;
        BaseConstant.CURRENT_LONGITUDE = 116.397477;
        MyActivityListActivity list = openMyActivities(1);
        View item = row(list.findViewById(R.id.recyclerView), 0);
        item.findViewById(R.id.atv_offline_activity).performClick();
        ActivityOfflineActivity offline = (ActivityOfflineActivity) next(list);
        waitFor(() -> text(offline, R.id.atv_activity_address).equals("王府井书店"));
        assertEquals("1.3km", text(offline, R.id.atv_activity_distance));
        // Until the member has paid for the offline part, only its entry button shows, not the
        // sign-in.
        waitFor(() -> offline.findViewById(R.id.ll_offline_activity_sign).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.atv_offline_entry).getVisibility());

        click(offline, R.id.atv_offline_entry);
        ActivityOfflineEntryActivity entry = (ActivityOfflineEntryActivity) next(offline);
        assertEquals("￥ 5.0", text(entry, R.id.atv_activity_entry_fee));
        click(entry, R.id.atv_activity_entry_sure_pay);
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertTrue(next(entry) instanceof PaySuccessActivity);
        // The online entry through enter costs 35 and the offline fee costs 5, so 100 - 35 - 5 =
        // 60.
        assertEquals(60f, balance(m), 0.001);

        // Resuming the offline screen makes it reload, so the sign-in now shows.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(offline);
        View sign = offline.findViewById(R.id.ll_offline_activity_sign);
        waitFor(() -> sign.getVisibility() == View.VISIBLE);
        JSONObject task = Store.first("task", t -> t.getIntValue("type") == 2);
        // Gives the map search threads time to answer before the first sign-in is tried.
        settle();
        sign.performClick();
        waitFor(() -> "不在活动地点附近，无法签到".equals(ShadowToast.getTextOfLatestToast()));
        // These coordinates are the activity's own, so the second sign-in is close enough to pass.
        BaseConstant.CURRENT_LATITUDE = 39.912906;
        BaseConstant.CURRENT_LONGITUDE = 116.411279;
        sign.performClick();
        waitFor(() -> task.getIntValue("status") == 40);
    }
}
