/*
 * Buys a book through the app's screens against the test backend, then checks what its Store
 * recorded: orders, their paid flag and pay type, and the user's balance. The helpers carry the
 * steps: addAddress posts a fixed address straight to the API, openBuy goes from the book page to
 * its buy screen and waits for the sale to load, and orderRow opens the my tab's purchase record
 * and returns its only row. The tests cover a balance payment, the refusals with no address or too
 * little balance, an unpaid order for another pay type, and a pay tap when the book does not load.
 */
package com.velbefen.product.newk.book;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Shop;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.common.pay.PaySuccessActivity;
import com.velbefen.product.newk.cycle.ContentTestBase;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.book.BookBuyActivity;
import com.velbefen.product.newk.ui.book.BookBuyListActivity;
import com.velbefen.product.newk.ui.book.BookDetailActivity;
import com.velbefen.product.newk.user.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookBuyTest extends ContentTestBase {

    static void addAddress() {
        // Posted through the API rather than the UI, so the buy screen finds the address when it
        // loads; the screen then shows province, city, town and address joined by spaces.
        call(api().addAddress(params("name", "张三", "phone", "13912345678", "province", "浙江省", "city", "杭州市",
                "town", "西湖区", "address", "文三路1号")));
    }

    /** The book's page, then its buy screen with the sale and the address loaded. */
    static BookBuyActivity openBuy(MainActivity main, String isbn) {
        BookDetailActivity.startActivity(main, BookShelfTest.bookId(isbn));
        BookDetailActivity detail = (BookDetailActivity) next(main);
        // The buy button becomes visible only after the book page has loaded, so the test waits
        // before tapping it.
        await(() -> detail.findViewById(R.id.atv_book_buy).getVisibility() == View.VISIBLE);
        click(detail, R.id.atv_book_buy);
        BookBuyActivity buy = (BookBuyActivity) next(detail);
        // A price starting with ￥ shows that the sale has loaded; the amount and pay steps in the
        // tests rely on it.
        await(() -> text(buy, R.id.atv_book_price).startsWith("￥"));
        return buy;
    }

    static View orderRow(MainActivity main) {
        click(main, R.id.atv_tab_my);
        main.findViewById(R.id.atv_book_buy_record).performClick();
        BookBuyListActivity orders = (BookBuyListActivity) next(main);
        SuperRecyclerView list = orders.findViewById(R.id.recyclerView);
        // The wait asks for exactly one item, so each caller must have made exactly one order by
        // then.
        await(() -> list.getAdapter().getItemCount() == 1);
        return row(list.getRecyclerView(), 0);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void buyBookWithBalanceAndSeeOrder() {
        UserInfo me = signIn("13900000031");
        addAddress();
        // Credits 100 to the balance; after paying the 23.0 price shown below, 100 − 23 = 77 is
        // left, which the Store check confirms.
        Shop.credit(me.getId(), 100f, 1, "充值", "充值");
        MainActivity main = openMain();
        BookBuyActivity buy = openBuy(main, BookShelfTest.SANTI);
        await(() -> text(buy, R.id.atv_address_name).equals("张三"));
        assertEquals("浙江省 杭州市 西湖区 文三路1号", text(buy, R.id.atv_address_detail));
        assertEquals("￥ 23.0", text(buy, R.id.atv_activity_entry_fee));

        click(buy, R.id.atv_activity_entry_sure_pay);
        // awaitNext waits for the next screen, because the payment result arrives only after the
        // backend call.
        assertTrue(awaitNext(buy) instanceof PaySuccessActivity);
        JSONObject order = Store.first("order", o -> "book".equals(o.getString("kind")));
        assertTrue(order.getBooleanValue("paid"));
        assertEquals(77f, Store.get("user", me.getId()).getFloatValue("balance"), 0.001);

        View row = orderRow(main);
        assertEquals("三体", text(row, R.id.atv_book_name));
        assertEquals("已支付", text(row, R.id.atv_order_status));
        assertEquals("余额支付", text(row, R.id.atv_book_buy_type));
        assertEquals("x1", text(row, R.id.atv_book_buy_count));
    }

    @Test
    public void noAddressShortBalanceAndAlipayLeaveBookUnpaid() {
        signIn("13900000032");
        MainActivity main = openMain();
        BookBuyActivity noAddress = openBuy(main, BookShelfTest.HUOZHE);
        click(noAddress, R.id.atv_activity_entry_sure_pay);
        assertEquals("请填写收件地址，以便我们将书籍寄到您手中", ShadowToast.getTextOfLatestToast());

        addAddress();
        BookBuyActivity buy = openBuy(main, BookShelfTest.HUOZHE);
        await(() -> text(buy, R.id.atv_address_name).equals("张三"));
        click(buy, R.id.atv_activity_entry_sure_pay);
        // This user was never credited, so the balance dialog appears; after it is closed the
        // Store still has no order, showing that the balance check comes before any order is made.
        await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "余额不足") != null);
        choose("OK");
        assertEquals(0, Store.count("order", o -> true));

        // Alipay can't be reached from here: the order is made but stays unpaid.
        ((RadioButton) buy.findViewById(R.id.rb_pay_type_alipay)).setChecked(true);
        click(buy, R.id.atv_activity_entry_sure_pay);
        await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付失败") != null);
        JSONObject order = Store.first("order", o -> true);
        assertFalse(order.getBooleanValue("paid"));
        // The order records pay type 2 for this choice, and the order list shows the matching
        // label.
        assertEquals(2, order.getIntValue("payType"));

        View row = orderRow(main);
        assertEquals("待支付", text(row, R.id.atv_order_status));
        assertEquals("支付宝支付", text(row, R.id.atv_book_buy_type));
    }

    @Test
    public void payWithoutLoadedSaleMakesNoOrder() {
        signIn("13900000035");
        addAddress();
        MainActivity main = openMain();
        // Opens the buy screen for an id the backend answers with a not-found toast, while the
        // address still loads.
        BookBuyActivity.startActivity(main, 999);
        BookBuyActivity buy = (BookBuyActivity) next(main);
        await(() -> "书籍不存在".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> text(buy, R.id.atv_address_name).equals("张三"));

        // With an address but no sale loaded, the pay tap makes no order.
        click(buy, R.id.atv_activity_entry_sure_pay);
        assertEquals(0, Store.count("order", o -> true));
    }


}
