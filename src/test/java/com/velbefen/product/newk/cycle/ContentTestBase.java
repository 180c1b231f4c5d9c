package com.velbefen.product.newk.cycle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.MainActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;


/**
 * Helpers shared by the tests of moments, articles and books: the app's own ApiService for setting
 * up what other users did, the main screen, rows of the app's lists and its dialogs.
 */
public abstract class ContentTestBase extends AppTestBase {

    /** The user allowed the camera and the storage on this phone before. */
    @Before
    public void permissionsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Like waitFor, and lets the main looper's clock run on, for the app's delayed posts (10 ms, 200 ms...). */
    public static void await(BooleanSupplier condition) {
        waitFor(condition, Duration.ofMillis(50));
    }

    /** The activity that the given one starts, once it has started it (after a server answer). */
    public static Activity awaitNext(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** The main screen as the login opens it. */
    public static MainActivity openMain() {
        MainActivity.startActivity(RuntimeEnvironment.getApplication(), true);
        return (MainActivity) started();
    }

    /** The row view of a list position, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Saves the picture where the gallery lists the device's photos. */
    public static File savePicture(Bitmap bitmap, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** Types into the app's rich editor: its page reports the new HTML through its callback URL. */
    public static void typeRich(Activity activity, String html) {
        WebView editor = activity.findViewById(R.id.editor);
        try {
            shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + URLEncoder.encode(html, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes a comment in the input that the detail screen's comment button opens. */
    public static void comment(Activity detail, String text) {
        click(detail, R.id.atv_comments);
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) input.getContentView().findViewById(R.id.cet_input)).setText(text);
        input.getContentView().findViewById(R.id.atv_submit).performClick();
    }
}
