/*
 * Exercises the bookshelf through its screens: lists by reading status, the book page with its
 * articles, adding a book by ISBN or by typed details, changing status, deleting, and the refusals
 * for bad input. Setup goes straight to the API with call(api()...) and reads the backend Store,
 * and each test then walks the screens from the my tab and checks both what they show and what the
 * Store holds. The static helpers bookId, shelve and openShelf, and the ISBN constants, are also
 * used by BookBuyTest to reach the same books.
 */
package com.velbefen.product.newk.book;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.cycle.ContentTestBase;
import com.velbefen.product.newk.model.BookSelf;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.article.ArticleDetailActivity;
import com.velbefen.product.newk.ui.book.BookAddInputActivity;
import com.velbefen.product.newk.ui.book.BookAddScanActivity;
import com.velbefen.product.newk.ui.book.BookDetailActivity;
import com.velbefen.product.newk.ui.book.BookSelfEditActivity;
import com.velbefen.product.newk.ui.book.BookSelfListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class BookShelfTest extends ContentTestBase {

    /**
     * ISBN-13 strings looked up in the backend's book table through bookId; they must match books
     * the Store already holds.
     */
    static final String HUOZHE = "9787506365437";
    static final String SANTI = "9787536692930";

    /** The bookshelf as the "my" tab opens it. */
    static BookSelfListActivity openShelf() {
        MainActivity main = openMain();
        click(main, R.id.atv_tab_my);
        main.findViewById(R.id.atv_electronic_bookcase).performClick();
        return (BookSelfListActivity) next(main);
    }

    /**
     * Reads the id the backend gave the book with that isbn13, so the tests never hard-code ids.
     */
    static long bookId(String isbn) {
        return Store.first("book", b -> isbn.equals(b.getString("isbn13"))).getLongValue("id");
    }

    /**
     * Each BookSelf carries only a book id, and the whole list is posted in one API call.
     */
    static void shelve(String... isbns) {
        List<BookSelf> list = new ArrayList<>();
        for (String isbn : isbns) {
            BookSelf b = new BookSelf();
            b.setBookId(bookId(isbn));
            list.add(b);
        }
        call(api().addBookShelfList(params("bookList", list)));
    }

    static SuperRecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Reads the book name shown in the row at that position of the list's inner RecyclerView.
     */
    static String name(SuperRecyclerView list, int position) {
        return ((TextView) row(list.getRecyclerView(), position).findViewById(R.id.atv_book_name)).getText().toString();
    }

    @Test
    public void shelfListsByStatusWithSummaryAndOpensBook() {
        signIn("13900000020");
        // A first user creates a group and an article linked to the SANTI book by bookId, so that
        // book's page later lists one article; the test then switches to a second user.
        call(api().addMyOrg(params("name", "科幻读书会", "type", 2)));
        call(api().saveArticle(params("columnId", Store.all("column").get(0).getLongValue("id"), "faceContent", "三体读后感",
                "content", "<p>三体读后感</p>", "bookId", bookId(SANTI), "bookName", "三体", "bookFiles", List.of())));
        signIn("13900000021");
        shelve(HUOZHE, SANTI, "9787020002207");
        // Of the three shelved books, only SANTI is set to status 2; the menu then reads one
        // finished and two still being read.
        long readId = Store.first("shelf", s -> s.getLongValue("bookId") == bookId(SANTI)).getLongValue("id");
        call(api().updateBookSelfStatus(params("idList", List.of(readId), "status", 2)));
        BookSelfListActivity shelf = openShelf();
        SuperRecyclerView reading = list(shelf, R.id.reading_recyclerView);
        await(() -> reading.getAdapter().getItemCount() == 2);
        // The counts appear in the menu labels, so the test waits for the label text rather than
        // the list alone.
        await(() -> text(shelf, R.id.atv_menu_read).equals("已读完 (1)"));
        assertEquals("正在阅读 (2)", text(shelf, R.id.atv_menu_reading));

        // Switching to the finished tab makes its own list visible and fills it with the one read
        // book.
        click(shelf, R.id.atv_menu_read);
        SuperRecyclerView read = list(shelf, R.id.read_recyclerView);
        await(() -> read.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, read.getVisibility());
        assertEquals("三体", name(read, 0));

        row(read.getRecyclerView(), 0).performClick();
        BookDetailActivity detail = (BookDetailActivity) next(shelf);
        await(() -> text(detail, R.id.atv_book_author).equals("刘慈欣"));
        assertEquals("三体", text(detail, R.id.atv_book_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.atv_book_buy).getVisibility());

        // The articles about the book, each with its up-vote, open the article.
        RecyclerView articles = detail.findViewById(R.id.recyclerView);
        await(() -> articles.getAdapter().getItemCount() == 1);
        assertEquals("三体读后感", ((TextView) row(articles, 0).findViewById(R.id.atv_article_title)).getText().toString());
        // The up-vote shows 1 on the row, and the Store holds one vote for an article.
        row(articles, 0).findViewById(R.id.rb_up_vote).performClick();
        await(() -> ((TextView) row(articles, 0).findViewById(R.id.rb_up_vote)).getText().toString().equals("1"));
        assertEquals(1, Store.count("vote", v -> v.getLongValue("articleId") > 0));
        row(articles, 0).performClick();
        assertTrue(next(detail) instanceof ArticleDetailActivity);
    }

    @Test
    public void addByIsbnThenChangeStatusAndDelete() {
        signIn("13900000022");
        BookSelfListActivity shelf = openShelf();
        click(shelf, R.id.atv_edit);
        BookSelfEditActivity edit = (BookSelfEditActivity) next(shelf);
        click(edit, R.id.atv_new_book);
        // The editor finishes itself when it opens the scan screen, so back does not return to it.
        assertTrue(edit.isFinishing());
        BookAddScanActivity scan = (BookAddScanActivity) next(edit);
        click(scan, R.id.atv_book_add_input);
        BookAddInputActivity input = (BookAddInputActivity) next(scan);

        type(input, R.id.cet_book_isbn, SANTI);
        click(input, R.id.atv_save);
        // Saving with only an ISBN fills the author from the backend before the shelf opens, which
        // is why the author field is awaited first.
        await(() -> text(input, R.id.cet_book_author).equals("刘慈欣"));
        BookSelfListActivity shelfAgain = (BookSelfListActivity) awaitNext(input);
        SuperRecyclerView reading = list(shelfAgain, R.id.reading_recyclerView);
        await(() -> reading.getAdapter().getItemCount() == 1);
        assertEquals("三体", name(reading, 0));

        // In the editor the book is chosen, marked read, then deleted.
        click(shelfAgain, R.id.atv_edit);
        BookSelfEditActivity editor = (BookSelfEditActivity) next(shelfAgain);
        SuperRecyclerView all = list(editor, R.id.recyclerView);
        await(() -> all.getAdapter().getItemCount() == 1);
        // The tap selects the row; choosing the read status then sets the Store entry to status 2.
        row(all.getRecyclerView(), 0).performClick();
        click(editor, R.id.atv_read_status);
        choose("已读");
        await(() -> Store.all("shelf").get(0).getIntValue("status") == 2);

        // The selection is cleared after the status change, so the row is tapped again before
        // delete.
        await(() -> !((CheckBox) row(all.getRecyclerView(), 0).findViewById(R.id.cb_select)).isChecked());
        row(all.getRecyclerView(), 0).performClick();
        click(editor, R.id.atv_delete);
        choose("确认");
        await(() -> all.getAdapter().getItemCount() == 0);
        assertEquals(0, Store.all("shelf").size());
    }

    @Test
    public void wrongIsbnMissingDataEmptySelectionAndBookAlreadyShelved() {
        signIn("13900000023");
        shelve(HUOZHE);
        BookSelfListActivity shelf = openShelf();
        BookAddInputActivity.startActivity(shelf);
        BookAddInputActivity input = (BookAddInputActivity) next(shelf);

        // With nothing filled in, the missing cover is reported first.
        click(input, R.id.atv_save);
        assertEquals("请上传书籍封面", ShadowToast.getTextOfLatestToast());
        type(input, R.id.cet_book_isbn, "9780000000000");
        click(input, R.id.atv_save);
        // An ISBN the backend has no book for gives a toast, and the screen stays open.
        await(() -> "没有找到该ISBN对应的书籍".equals(ShadowToast.getTextOfLatestToast()));

        // A book already on the shelf is not added twice: the shelf opens at once.
        type(input, R.id.cet_book_isbn, HUOZHE);
        click(input, R.id.atv_save);
        assertTrue(awaitNext(input) instanceof BookSelfListActivity);
        // The shelf still has one entry after the second add of the same book.
        assertEquals(1, Store.all("shelf").size());

        BookSelfEditActivity.startActivity(input);
        BookSelfEditActivity edit = (BookSelfEditActivity) next(input);
        // With no book selected, both the status and the delete buttons refuse with a toast
        // instead of opening a dialog.
        click(edit, R.id.atv_read_status);
        assertEquals("请选择要修改状态的书籍", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.atv_delete);
        assertEquals("请选择要删除的书籍", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedBookKeepsItsAuthorHouseAndDate() {
        // Saves a 60×80 picture so that pickFirstPicture has one to return as the cover.
        savePicture(Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888), "cover.png");
        signIn("13900000024");
        BookSelfListActivity shelf = openShelf();
        BookAddInputActivity.startActivity(shelf);
        BookAddInputActivity input = (BookAddInputActivity) next(shelf);
        click(input, R.id.rl_add_book_img);
        choose("从相册选择");
        pickFirstPicture();
        await(() -> input.findViewById(R.id.iv_book_img).getVisibility() == View.VISIBLE);
        type(input, R.id.cet_book_name, "傅雷家书");
        type(input, R.id.cet_book_author, "傅雷");
        type(input, R.id.cet_book_publishing_house, "译林出版社");
        type(input, R.id.cet_book_publishing_date, "2016-01-01");
        click(input, R.id.atv_save);
        assertTrue(awaitNext(input) instanceof BookSelfListActivity);
        // The typed name, author, publishing house and date are stored on the shelf entry as
        // entered.
        JSONObject book = Store.first("shelf", b -> "傅雷家书".equals(b.getString("bookName")));
        assertEquals("傅雷", book.getString("bookAuthorName"));
        assertEquals("译林出版社", book.getString("bookPublishingHouse"));
        assertEquals("2016-01-01", book.getString("bookPublishingDate"));
    }
}
