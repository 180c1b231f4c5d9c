/*
 * Buys a book from BookBuyActivity by balance, Alipay and WeChat, and checks the dialog shown, the
 * next activity started and the orders, balance and flows left in the Store. openBookBuy signs in,
 * optionally credits a balance, stores a default address and waits until the screen shows the fee
 * and that address. The Alipay result status is set by one test and put back to null after every
 * test, so tests that don't set it get the unset behaviour. The WeChat cancel test needs no buy
 * screen and sends a payment answer through the WeChat SDK to WXPayEntryActivity.
 */
package com.velbefen.product.newk.wallet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Shop;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.common.pay.PayCheck;
import com.velbefen.product.newk.common.pay.PaySuccessActivity;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.book.BookBuyActivity;
import com.velbefen.product.newk.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Paying for a book (活着, 20 yuan) from its buy screen, with the address already kept. */
public class PayTest extends AppTestBase {

    /**
     * Set by openBookBuy; orders() filters by it, so each test calls openBookBuy before orders().
     */
    private long uid;

    @After
    public void unsetAlipay() {
        // Runs after every test so a status set by one test does not carry into the next.
        PayTask.setResultStatusForTest(null);
    }

    private BookBuyActivity openBookBuy(float balance) {
        uid = signIn("13800000074").getId();
        // A balance of 0 skips the credit, so the Alipay and WeChat tests start with nothing to
        // pay from.
        if (balance > 0) {
            Shop.credit(uid, balance, 1, "余额充值", "充值");
        }
        Store.add("address", Store.of("userId", uid, "name", "王五", "phone", "13900000000", "province", "重庆市",
                "city", "重庆市", "town", "渝中区", "address", "解放碑1号", "defaultAddress", 1));
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        BookBuyActivity.startActivity(main, 1);
        BookBuyActivity buy = (BookBuyActivity) next(main);
        // Waits for both the 20.0 fee and the address to arrive, so the pay clicks below act on a
        // loaded screen.
        waitFor(() -> text(buy, R.id.atv_activity_entry_fee).equals("￥ 20.0") && text(buy, R.id.atv_address_name).equals("王五"));
        return buy;
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when there is no dialog or the latest one is hidden, so callers compare with
        // the literal first and a null just reads as not yet.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.atv_alert_msg)).getText().toString();
    }

    private List<JSONObject> orders() {
        return Store.find("order", Store.is("userId", uid));
    }

    @Test
    public void balancePaymentReachesPaySuccess() {
        BookBuyActivity buy = openBookBuy(50f);
        click(buy, R.id.atv_activity_entry_sure_pay);
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        PaySuccessActivity success = (PaySuccessActivity) next(buy);
        assertEquals("书籍购买", text(success, R.id.atv_title));
        assertEquals("恭喜您购买成功", text(success, R.id.atv_pay_tips));
        assertTrue(orders().get(0).getBooleanValue("paid"));
        // 50 credited minus the 20 price leaves 30.
        assertEquals(30f, Store.get("user", uid).getFloatValue("balance"), 0.001);
        // The first negative flow of the user is the payment, recorded as -20.
        JSONObject flow = Store.first("flow", f -> f.getLongValue("userId") == uid && f.getFloatValue("value") < 0);
        assertEquals(-20f, flow.getFloatValue("value"), 0.001);

        click(success, R.id.iv_back);
        // Going back from the success screen finishes the buy screen as well.
        assertTrue(buy.isFinishing());
    }

    @Test
    public void balanceTooLowIsRefused() {
        BookBuyActivity buy = openBookBuy(5f);
        click(buy, R.id.atv_activity_entry_sure_pay);
        // 5 is less than the 20 price, so the balance payment is refused with a dialog.
        waitFor(() -> "余额不足".equals(dialogMessage()));
        // No order is stored and no screen is started for a refused balance payment.
        assertTrue(orders().isEmpty());
        assertNull(shadowOf(buy).peekNextStartedActivity());
    }

    /** Alipay can't be reached: the order is kept unpaid, and PayCheck reports it so until the payment's notice comes. */
    @Test
    public void alipayPaymentStaysUnpaid() {
        BookBuyActivity buy = openBookBuy(0f);
        click(buy, R.id.rb_pay_type_alipay);
        click(buy, R.id.atv_activity_entry_sure_pay);
        waitFor(() -> "支付失败".equals(dialogMessage()));
        assertNull(shadowOf(buy).peekNextStartedActivity());
        JSONObject order = orders().get(0);
        assertFalse(order.getBooleanValue("paid"));
        assertEquals(2, order.getIntValue("payType"));
        // The pay-order id is not left in the cache after the failed payment.
        assertEquals("", ACacheUtils.getParam(BaseConstant.CACHE_PAY_ORDER_ID, "").toString());

        // A one-element array lets the anonymous listener hand its answer back to the test.
        String[] heard = new String[1];
        PayCheck.PayCheckResultListener listener = new PayCheck.PayCheckResultListener() {
            public void checkPaySuccess() { heard[0] = "paid"; }
            public void checkPayFail(String message) { heard[0] = message; }
        };
        PayCheck.getInstance().checkPayResult(order.getString("id"), BaseConstant.PAY_TYPE_AL_PAY, listener);
        waitFor(() -> heard[0] != null);
        // The order exists but is unpaid, so PayCheck reports the payment as incomplete.
        assertEquals("支付失败：支付金额不全", heard[0]);
        // Cleared before each check so the next waitFor waits for a new answer and not the
        // previous one.
        heard[0] = null;
        // An id with no order is reported as not found.
        PayCheck.getInstance().checkPayResult("999", BaseConstant.PAY_TYPE_AL_PAY, listener);
        waitFor(() -> heard[0] != null);
        assertEquals("支付失败：订单不存在", heard[0]);
        heard[0] = null;
        // Marking the order paid on the backend stands for the payment's notice; after it the same
        // check reports success.
        assertTrue(Shop.payOrder(order.getLongValue("id")));
        PayCheck.getInstance().checkPayResult(order.getString("id"), BaseConstant.PAY_TYPE_AL_PAY, listener);
        waitFor(() -> heard[0] != null);
        assertEquals("paid", heard[0]);
    }

    @Test
    public void alipayAnsweringPaidReachesPaySuccess() {
        PayTask.setResultStatusForTest("9000");
        BookBuyActivity buy = openBookBuy(0f);
        click(buy, R.id.rb_pay_type_alipay);
        click(buy, R.id.atv_activity_entry_sure_pay);
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
        assertTrue(next(buy) instanceof PaySuccessActivity);
    }

    @Test
    public void wechatNotInstalledSendsNoRequest() {
        BookBuyActivity buy = openBookBuy(0f);
        click(buy, R.id.rb_pay_type_wechat);
        click(buy, R.id.atv_activity_entry_sure_pay);
        waitFor(() -> "未安装微信客户端，请先下载安装".equals(dialogMessage()));
        // An order is stored before the missing client is found, and it stays unpaid.
        assertFalse(orders().get(0).getBooleanValue("paid"));
        assertNull(shadowOf(buy).peekNextStartedActivity());
    }

    /** WeChat's answer, sent as WeChat sends it through its SDK, reaches WXPayEntryActivity: a cancel shows why and clears the pay info. */
    @Test
    public void wechatCancelAnswerIsShown() {
        Activity app = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // An order id is put in the cache so the test can see the cancel answer clear it.
        ACacheUtils.setParam(BaseConstant.CACHE_PAY_ORDER_ID, "7");
        PayResp resp = new PayResp();
        // Sets errCode to -2, which the WeChat SDK uses for a payment the user cancelled.
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "pay";
        args.bundle = bundle;
        // send starts WXPayEntryActivity in this app with the bundle, as an answer from the WeChat
        // client would arrive.
        assertTrue(MMessageActV2.send(app, args));

        WXPayEntryActivity entry = (WXPayEntryActivity) next(app);
        assertEquals("取消支付", dialogMessage());
        assertEquals("", ACacheUtils.getParam(BaseConstant.CACHE_PAY_ORDER_ID, "").toString());
        // The entry screen stays open while the dialog shows and finishes only once its OK button
        // is clicked.
        assertFalse(entry.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.atv_alert_ok).performClick();
        assertTrue(entry.isFinishing());
    }
}
