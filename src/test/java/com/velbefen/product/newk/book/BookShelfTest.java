package com.velbefen.product.newk.book;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.cycle.AreaTestBase;
import com.velbefen.product.newk.model.BookSelf;
import com.velbefen.product.newk.ui.article.ArticleDetailActivity;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.book.BookAddInputActivity;
import com.velbefen.product.newk.ui.book.BookAddScanActivity;
import com.velbefen.product.newk.ui.book.BookDetailActivity;
import com.velbefen.product.newk.ui.book.BookSelfEditActivity;
import com.velbefen.product.newk.ui.book.BookSelfListActivity;
import com.velbefen.product.newk.zx.ZXingScannerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BookShelfTest extends AreaTestBase {

    static final String HUOZHE = "9787506365437";
    static final String SANTI = "9787536692930";

    /** The bookshelf as the "my" tab opens it. */
    static BookSelfListActivity openShelf() {
        MainActivity main = openMain();
        click(main, R.id.atv_tab_my);
        main.findViewById(R.id.atv_electronic_bookcase).performClick();
        return (BookSelfListActivity) next(main);
    }

    static long bookId(String isbn) {
        return Store.first("book", b -> isbn.equals(b.getString("isbn13"))).getLongValue("id");
    }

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

    static String name(SuperRecyclerView list, int position) {
        return ((TextView) row(list.getRecyclerView(), position).findViewById(R.id.atv_book_name)).getText().toString();
    }

    @Test
    public void shelfListsByStatusWithSummaryAndOpensBook() {
        signIn("13900000020");
        call(api().addMyOrg(params("name", "科幻读书会", "type", 2)));
        call(api().saveArticle(params("columnId", Store.all("column").get(0).getLongValue("id"), "faceContent", "三体读后感",
                "content", "<p>三体读后感</p>", "bookId", bookId(SANTI), "bookName", "三体", "bookFiles", List.of())));
        signIn("13900000021");
        shelve(HUOZHE, SANTI, "9787020002207");
        long readId = Store.first("shelf", s -> s.getLongValue("bookId") == bookId(SANTI)).getLongValue("id");
        call(api().updateBookSelfStatus(params("idList", List.of(readId), "status", 2)));
        BookSelfListActivity shelf = openShelf();
        SuperRecyclerView reading = list(shelf, R.id.reading_recyclerView);
        await(() -> reading.getAdapter().getItemCount() == 2);
        await(() -> text(shelf, R.id.atv_menu_read).equals("已读完 (1)"));
        assertEquals("正在阅读 (2)", text(shelf, R.id.atv_menu_reading));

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
        assertTrue(edit.isFinishing());
        BookAddScanActivity scan = (BookAddScanActivity) next(edit);
        click(scan, R.id.atv_book_add_input);
        BookAddInputActivity input = (BookAddInputActivity) next(scan);

        type(input, R.id.cet_book_isbn, SANTI);
        click(input, R.id.atv_save);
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
        row(all.getRecyclerView(), 0).performClick();
        click(editor, R.id.atv_read_status);
        choose("已读");
        await(() -> Store.all("shelf").get(0).getIntValue("status") == 2);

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

        click(input, R.id.atv_save);
        assertEquals("请上传书籍封面", ShadowToast.getTextOfLatestToast());
        type(input, R.id.cet_book_isbn, "9780000000000");
        click(input, R.id.atv_save);
        await(() -> "没有找到该ISBN对应的书籍".equals(ShadowToast.getTextOfLatestToast()));

        // A book already on the shelf is not added twice: the shelf opens at once.
        type(input, R.id.cet_book_isbn, HUOZHE);
        click(input, R.id.atv_save);
        assertTrue(awaitNext(input) instanceof BookSelfListActivity);
        assertEquals(1, Store.all("shelf").size());

        BookSelfEditActivity.startActivity(input);
        BookSelfEditActivity edit = (BookSelfEditActivity) next(input);
        click(edit, R.id.atv_read_status);
        assertEquals("请选择要修改状态的书籍", ShadowToast.getTextOfLatestToast());
        click(edit, R.id.atv_delete);
        assertEquals("请选择要删除的书籍", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannedFrameAddsBook() throws Exception {
        signIn("13900000024");
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
        BookSelfListActivity start = openShelf();
        BookAddScanActivity.startActivity(start);
        BookAddScanActivity scan = (BookAddScanActivity) next(start);
        ZXingScannerView scanner = (ZXingScannerView) ((ViewGroup) scan.findViewById(R.id.sx_scan_frame)).getChildAt(0);
        await(scanner::isActivated);
        showFrame(scanner, BarcodeFormat.EAN_13, HUOZHE);
        await(() -> text(scan, R.id.atv_scan_book_count).equals("已扫描1本书籍"));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_scan_book).getVisibility());

        click(scan, R.id.atv_in_bookshelf);
        BookSelfListActivity shelf = (BookSelfListActivity) awaitNext(scan);
        SuperRecyclerView reading = list(shelf, R.id.reading_recyclerView);
        await(() -> reading.getAdapter().getItemCount() == 1);
        assertEquals("活着", name(reading, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPictureOfBarcodeIsRead() throws Exception {
        BitMatrix code = new MultiFormatWriter().encode(SANTI, BarcodeFormat.EAN_13, 600, 300);
        Bitmap picture = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        savePicture(picture, "isbn.png");
        signIn("13900000025");
        BookSelfListActivity start = openShelf();
        BookAddScanActivity.startActivity(start);
        BookAddScanActivity scan = (BookAddScanActivity) next(start);
        click(scan, R.id.atv_photo_album);
        System.out.println("DEBUG dialog " + ShadowDialog.getLatestDialog());
        java.lang.reflect.Method m = ZXingScannerView.class.getDeclaredMethod("decodeFile", String.class, List.class);
        m.setAccessible(true);
        String path = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES) + "/isbn.png";
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options(); o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, o);
        System.out.println("DEBUG bounds " + o.outWidth + "x" + o.outHeight);
        System.out.println("DEBUG decode " + m.invoke(null, path, List.of(BarcodeFormat.EAN_13)));
        pickFirstPicture();
        for (int i = 0; i < 20; i++) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(100); }
        System.out.println("DEBUG toast " + ShadowToast.getTextOfLatestToast() + " files " + java.util.Arrays.toString(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).listFiles()));
        await(() -> text(scan, R.id.atv_scan_book_count).equals("已扫描1本书籍"));
    }

    /**
     * The camera device: its surface comes up and it hands the scanner one preview frame showing the
     * code, in the sensor's landscape order (turned a quarter from the screen).
     */
    public static void showFrame(ZXingScannerView scanner, BarcodeFormat format, String text) throws Exception {
        SurfaceView surface = (SurfaceView) scanner.getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        Field f = ZXingScannerView.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        // On screen the frame is height wide and width high.
        BitMatrix code = new MultiFormatWriter().encode(text, format, height * 3 / 4, width / 3);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        int left = (height - code.getWidth()) / 2, top = (width - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sx = height - y - 1 - left, sy = x - top;
                boolean black = sx >= 0 && sy >= 0 && sx < code.getWidth() && sy < code.getHeight() && code.get(sx, sy);
                frame[x + y * width] = black ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
