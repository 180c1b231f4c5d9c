/*
 * Checks the wallet screens reached from MainActivity's My tab: withdrawing from the balance, the
 * withdrawal and trade record lists, and the refusals of the withdrawal form and of the server.
 * openBalance signs in, credits 100 through Shop and waits until the balance screen shows it. row
 * lays out a record list and reads a text from one of its row views, while rows counts the
 * adapter's items.
 */
package com.velbefen.product.newk.wallet;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Shop;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.my.BalanceActivity;
import com.velbefen.product.newk.ui.my.TradeRecordActivity;
import com.velbefen.product.newk.ui.my.WithdrawalActivity;
import com.velbefen.product.newk.ui.my.WithdrawalRecordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

public class WalletTest extends AppTestBase {

    /**
     * Set by openBalance; the Store checks and later credits use it, so openBalance runs first in
     * each test.
     */
    private long uid;

    /** Signs in with 100 yuan recharged and opens the balance from the My tab. */
    private BalanceActivity openBalance() {
        uid = signIn("13800000071").getId();
        Shop.credit(uid, 100f, 1, "余额充值", "充值100元");
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.atv_tab_my);
        click(main, R.id.atv_account_balance);
        BalanceActivity balance = (BalanceActivity) next(main);
        // Waiting for "100.00 元" shows the credit has reached the screen before any step uses the
        // balance.
        waitFor(() -> text(balance, R.id.atv_balance).equals("100.00 元"));
        return balance;
    }

    /**
     * The list is laid out at a fixed size so row views exist; index counts created row views,
     * which matches list position only while the list starts at its top.
     */
    private static String row(Activity list, int index, int id) {
        RecyclerView rv = ((SuperRecyclerView) list.findViewById(R.id.recyclerView)).getRecyclerView();
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return ((TextView) rv.getChildAt(index).findViewById(id)).getText().toString();
    }

    private static int rows(Activity list) {
        return ((SuperRecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void withdrawalWithinBalanceIsRecordedAndListed() {
        BalanceActivity balance = openBalance();
        click(balance, R.id.atv_withdrawal);
        WithdrawalActivity withdrawal = (WithdrawalActivity) next(balance);
        waitFor(() -> text(withdrawal, R.id.atv_balance).equals("100.00 元"));
        assertEquals("支付宝账户提现", text(withdrawal, R.id.atv_withdrawal_type));
        type(withdrawal, R.id.cet_withdrawal_name, "张三");
        type(withdrawal, R.id.cet_withdrawal_account, "zs@example.com");
        type(withdrawal, R.id.cet_withdrawal_amount, "30");
        click(withdrawal, R.id.atv_withdrawal);
        waitFor(() -> "提现申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The shown balance drops to 70, the 100 credited minus the 30 withdrawn.
        waitFor(() -> text(withdrawal, R.id.atv_balance).equals("70.00 元"));

        List<JSONObject> stored = Store.find("withdrawal", Store.is("userId", uid));
        assertEquals(1, stored.size());
        assertEquals(30f, stored.get(0).getFloatValue("value"), 0.001);
        assertEquals("zs@example.com", stored.get(0).getString("exTradeUserAcount"));
        assertEquals(1, stored.get(0).getIntValue("type"));

        click(balance, R.id.atv_withdrawal_record);
        WithdrawalRecordActivity records = (WithdrawalRecordActivity) next(balance);
        waitFor(() -> rows(records) == 1);
        assertEquals("￥ 30.00", row(records, 0, R.id.atv_money));
        // The withdrawal is shown as still being processed, since nothing settles it.
        assertEquals("支付宝 - [处理中]", row(records, 0, R.id.atv_note));
    }

    @Test
    public void tradeRecordsListTheFlowsNewestFirst() {
        BalanceActivity balance = openBalance();
        // A -12.5 flow added after the credit is expected on the first row, the newest one.
        Shop.credit(uid, -12.5f, 0, "购书", "活着");
        click(balance, R.id.atv_right);
        TradeRecordActivity trade = (TradeRecordActivity) next(balance);
        waitFor(() -> rows(trade) == 2);
        assertEquals("￥ -12.50", row(trade, 0, R.id.atv_money));
        assertEquals("购书 - 支付 - 活着", row(trade, 0, R.id.atv_note));
        assertEquals("￥ 100.00", row(trade, 1, R.id.atv_money));
        assertEquals("余额充值 - 充值 - 充值100元", row(trade, 1, R.id.atv_note));
        // The credit was made during the test, so its date shows as today.
        assertEquals("今天", row(trade, 1, R.id.atv_date));
    }

    /** The form refuses bad amounts and blank fields itself; an amount over a balance spent meanwhile is refused by the server. */
    @Test
    public void withdrawalOverBalanceOrIncompleteIsRefused() {
        BalanceActivity balance = openBalance();
        click(balance, R.id.atv_withdrawal);
        WithdrawalActivity withdrawal = (WithdrawalActivity) next(balance);
        waitFor(() -> text(withdrawal, R.id.atv_balance).equals("100.00 元"));
        // Each case gives amount, payee name, account and the expected toast: an empty amount, 0.5
        // under the 1 yuan minimum, 100.01 over the 100 balance, a name of one space counting as
        // blank, and an empty account.
        String[][] cases = {
                {"", "张三", "zs", "请输入提现金额"},
                {"0.5", "张三", "zs", "提现金额不足1元"},
                {"100.01", "张三", "zs", "提现金额必须小于您的余额"},
                {"20", " ", "zs", "收款人姓名不能为空"},
                {"20", "张三", "", "支付宝账号不能为空"}};
        for (String[] c : cases) {
            type(withdrawal, R.id.cet_withdrawal_amount, c[0]);
            type(withdrawal, R.id.cet_withdrawal_name, c[1]);
            type(withdrawal, R.id.cet_withdrawal_account, c[2]);
            click(withdrawal, R.id.atv_withdrawal);
            // Asserted without waiting, which shows each refusal comes from the form before any
            // request.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }

        // Spends 90 on the server after the screen loaded, so the screen still shows 100 while
        // only 10 is left.
        Shop.credit(uid, -90f, 0, "购书", "红楼梦");
        // The payee name keeps the value typed in the last case, so only the amount and the
        // account change here.
        type(withdrawal, R.id.cet_withdrawal_amount, "50");
        type(withdrawal, R.id.cet_withdrawal_account, "zs");
        click(withdrawal, R.id.atv_withdrawal);
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Store.find("withdrawal", Store.is("userId", uid)).isEmpty());
        // The refused withdrawal leaves the balance at 10, the 100 credited minus the 90 spent.
        assertEquals(10f, Store.get("user", uid).getFloatValue("balance"), 0.001);
    }
}
