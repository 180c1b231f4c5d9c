/*
 * Writes text to, and measures the text on, the system clipboard through the older
 * android.text.ClipboardManager API.
 */
package com.velbefen.product.newk.base.utils;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtil {

    public static final void clipboardCopyText(Context context, CharSequence text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setText(text);
        }
    }

    public static final int clipboardTextLength(Context context) {
        CharSequence text = null;
        ClipboardManager manager = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        if (manager != null) {
            text = manager.getText();
        }
        // Returns 0 when the clipboard service is unavailable or holds no text.
        return text != null ? text.length() : 0;
    }
}
