/*
 * Tests the app's barcode scanning screens under Robolectric. The "camera" is a preview frame
 * built here from a code that zxing encodes, and the "album" is a set of PNG files in the public
 * pictures directory. The @Before registers a back camera turned a quarter. scanner() waits until
 * the scanner view reports itself activated. showFrame then raises the surface callbacks, reads
 * the view's private camera by reflection, renders the code into a sensor-ordered luminance buffer
 * and pushes it through the shadow camera's preview callback. Each test then waits for the visible
 * outcome: the book count, the shelf list or the started profile screen.
 */
package com.velbefen.product.newk.book;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.cycle.ContentTestBase;
import com.velbefen.product.newk.im.contact.activity.UserProfileActivity;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.ScanCode.ScanActivity;
import com.velbefen.product.newk.ui.book.BookAddScanActivity;
import com.velbefen.product.newk.ui.book.BookSelfListActivity;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.zx.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The scanner: the camera is a device (its frames are given here), the decoding is zxing's. */
public class ScanTest extends ContentTestBase {

    /** The phone's back camera, mounted a quarter turned as on most phones. */
    @Before
    public void backCamera() {
        // Camera id 0 becomes the back camera with a 90 degree sensor orientation. The rotation in
        // showFrame, which swaps the sensor's width and height against the screen, matches this
        // quarter turn.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * The scanner is the first child of the scan frame container. It is returned only after
     * isActivated turns true, so callers such as showFrame start from a view that has finished
     * activating.
     */
    static ZXingScannerView scanner(Activity screen) {
        ZXingScannerView scanner = (ZXingScannerView) ((ViewGroup) screen.findViewById(R.id.sx_scan_frame)).getChildAt(0);
        await(scanner::isActivated);
        return scanner;
    }

    /**
     * Adds a book through a scanned EAN-13 frame, then checks that sending the scan result to the
     * shelf shows exactly that book as the only reading row.
     */
    @Test
    public void scannedFrameAddsBook() throws Exception {
        signIn("13900000024");
        BookSelfListActivity start = BookShelfTest.openShelf();
        BookAddScanActivity.startActivity(start);
        BookAddScanActivity scan = (BookAddScanActivity) next(start);
        // The frame carries BookShelfTest.HUOZHE as EAN-13. The count text only changes once the
        // app has decoded the frame and handled the result, so the await covers decoding and the
        // server lookup together.
        showFrame(scanner(scan), BarcodeFormat.EAN_13, BookShelfTest.HUOZHE);
        await(() -> text(scan, R.id.atv_scan_book_count).equals("已扫描1本书籍"));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_scan_book).getVisibility());

        // The shelf opens only after a server answer, which is why awaitNext polls for the started
        // activity instead of taking it at once with next.
        click(scan, R.id.atv_in_bookshelf);
        BookSelfListActivity shelf = (BookSelfListActivity) awaitNext(scan);
        SuperRecyclerView reading = BookShelfTest.list(shelf, R.id.reading_recyclerView);
        await(() -> reading.getAdapter().getItemCount() == 1);
        assertEquals("活着", BookShelfTest.name(reading, 0));
    }

    /**
     * NATIVE graphics mode gives real pixel storage and PNG compression, so the saved files hold
     * the drawn barcode for the app to decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPictureOfBarcodeIsRead() throws Exception {
        // The 600x300 matrix is copied module by module into an ARGB bitmap: true becomes black,
        // false becomes white.
        BitMatrix code = new MultiFormatWriter().encode(BookShelfTest.SANTI, BarcodeFormat.EAN_13, 600, 300);
        Bitmap picture = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blank = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // The modification times are 1000000 and 2000000 ms, so wall.png is newer and, by the
        // comment below, listed first.
        savePicture(picture, "isbn.png").setLastModified(1000000L);
        savePicture(blank, "wall.png").setLastModified(2000000L);
        signIn("13900000025");
        BookSelfListActivity start = BookShelfTest.openShelf();
        BookAddScanActivity.startActivity(start);
        BookAddScanActivity scan = (BookAddScanActivity) next(start);
        // Only waits for the camera view to come up; no frame is shown in this test.
        scanner(scan);

        // The album lists the newest picture first: one without a code is not read.
        click(scan, R.id.atv_photo_album);
        // The first picture is the blank wall.png, which yields the failure toast and the no-book
        // panel.
        pickFirstPicture();
        await(() -> "识别失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ll_no_scan_book).getVisibility());

        // With wall.png deleted, isbn.png is the only picture left, so the next pick reads the
        // code and the count reaches one.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toPath().resolve("wall.png").toFile().delete();
        click(scan, R.id.atv_photo_album);
        pickFirstPicture();
        await(() -> text(scan, R.id.atv_scan_book_count).equals("已扫描1本书籍"));
    }

    @Test
    public void scannedUserCodeOpensThatUser() throws Exception {
        // The friend signs in first so an account with an id exists; the second signIn leaves the
        // second user as the one scanning.
        UserInfo friend = signIn("13900000033");
        signIn("13900000034");
        MainActivity main = openMain();
        click(main, R.id.iv_scan);
        ScanActivity scan = (ScanActivity) next(main);
        // The code that the friend's "my" tab shows.
        showFrame(scanner(scan), BarcodeFormat.QR_CODE, BaseConstant.QR_DATA_TYPE_USER + ";" + friend.getId());
        // The scan screen finishes itself once the code is handled. started() then yields the
        // profile, whose "account" extra is the friend's id as a string.
        await(scan::isFinishing);
        Activity profile = started();
        assertTrue(profile instanceof UserProfileActivity);
        assertEquals(String.valueOf(friend.getId()), profile.getIntent().getStringExtra("account"));
    }

    /**
     * The camera device: its surface comes up and it hands the scanner one preview frame showing the
     * code, in the sensor's landscape order (turned a quarter from the screen).
     */
    public static void showFrame(ZXingScannerView scanner, BarcodeFormat format, String text) throws Exception {
        // The preview surface is the scanner's first child. Calling surfaceCreated on every
        // registered holder callback takes the place of the device bringing its surface up.
        SurfaceView surface = (SurfaceView) scanner.getChildAt(0);
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
        // Reads the private field named "camera" by reflection, so renaming that field in
        // ZXingScannerView breaks this helper.
        Field f = ZXingScannerView.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(scanner);
        // The preview size is in sensor (landscape) order, width by height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        // On screen the frame is height wide and width high.
        BitMatrix code = new MultiFormatWriter().encode(text, format, height * 3 / 4, width / 3);
        // A YUV 4:2:0 frame has a full luminance plane plus half as many chroma bytes. For
        // example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Filling with 255 makes every pixel outside the code white, and only the luminance plane
        // is drawn on below.
        Arrays.fill(frame, (byte) 255);
        // The centering is done in screen coordinates: left spans the screen width, which is the
        // sensor height, and top spans the screen height, which is the sensor width. For example,
        // a 480-high sensor with a 360-wide code gives left = 60.
        int left = (height - code.getWidth()) / 2, top = (width - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Maps sensor pixel (x, y) to screen column height - 1 - y and screen row x, a
                // quarter turn, then removes the offsets. With height 480 and left 60, y = 419
                // gives sx = 0, the code's first column.
                int sx = height - y - 1 - left, sy = x - top;
                // Points outside the matrix stay white, and code.get is reached only for in-range
                // coordinates.
                boolean black = sx >= 0 && sy >= 0 && sx < code.getWidth() && sy < code.getHeight() && code.get(sx, sy);
                // Writes the luminance plane in row-major sensor order, so index x + y * width.
                frame[x + y * width] = black ? 0 : (byte) 255;
            }
        }
        // Delivers the buffer to the preview callback the scanner registered on the shadow camera,
        // as one camera frame.
        shadowOf(camera).invokePreviewCallback(frame);
    }
}
