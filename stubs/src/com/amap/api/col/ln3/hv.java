// Stand-in for an AMap navigation helper type: the base of the guidance panels hy and hz.
package com.amap.api.col.ln3;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;

import com.amap.api.navi.model.InnerNaviInfo;

import java.util.Arrays;

public abstract class hv extends FrameLayout {
    /** turn icon per guidance icon type (0..19); one generic direction icon stands in for all */
    protected static final int[] a = new int[20];

    static {
        Arrays.fill(a, android.R.drawable.ic_menu_directions);
    }

    public hv(Context context) {
        super(context);
    }

    /** Shows the guidance update. */
    public abstract void a(InnerNaviInfo innerNaviInfo);

    /** Switches between the panel's two layouts. */
    public abstract void a(boolean flag);

    /** Lets go of the views and bitmaps. */
    public abstract void b();

    /** Shows or hides the panel's optional image. */
    public abstract void c(boolean visible);

    /** Whether the speed button shows; the base panel has none. */
    public void b(boolean showSpeedButton) {
    }

    /** Speed level 1..3; the base panel has no speed button. */
    public void a(int speedLevel) {
    }

    /** The speed button, if the panel has one. */
    public Button a() {
        return null;
    }
}
