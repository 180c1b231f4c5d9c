// Stand-in for the RichText library: only the two calls the app makes (cache folder, per-tag release).
package com.zzhoujay.richtext;

import android.content.Context;

import java.io.File;

/**
 * The app renders no rich text through this class, so nothing is ever held for a tag; the cache
 * folder is made so that it exists as the library would leave it.
 */
public class RichText {
    private static File cacheDir;

    public static void initCacheDir(Context context) {
        cacheDir = new File(context.getCacheDir(), "richText");
        cacheDir.mkdirs();
    }

    /** Releases what was loaded for this tag: nothing, since nothing is loaded. */
    public static void clear(Object tag) {
    }
}
