/*
 * Navigation guidance panel on hv that inflates one layout holding two alternative sub-panels. One
 * is a larger panel with turn icon, step distance, road name and remaining time and distance; the
 * other is a compact panel with icon, distance and road name. Each InnerNaviInfo update fills
 * whichever sub-panel is visible and redraws the turn icon in both. a(boolean) chooses the panel
 * and b(boolean) chooses between a speed button and the remaining-trip texts. b() recycles the
 * bitmap and drops every view reference.
 */
package com.amap.api.col.ln3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbefen.product.newk.R;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.InnerNaviInfo;

public final class hy extends hv {
    /**
     * Last decoded turn icon. It is shown in both icon views and recycled in b().
     */
    private Bitmap b;
    /**
     * Two colour strings passed, with each remaining time and distance, into id.a, whose output is
     * parsed as HTML before display.
     */
    private String p = "#FFFFFF";
    private String q = "#FFFFFF";
    private ImageView c;
    private RelativeLayout d;
    private RelativeLayout e;
    private ImageView f;
    private TextView g;
    private TextView h;
    private ImageView i;
    private TextView j;
    private TextView k;
    private Button l;
    private TextView m;
    private TextView n;
    private TextView o;

    private hy(Context context) {
        super(context);
        // Inflates layout resource 2130903055, looks up each child by id, then adds the inflated
        // layout to this view.
        LinearLayout layout = (LinearLayout)if_.a(context, 2130903055, null);
        this.c = (ImageView)layout.findViewById(R.string.capture_video_size_in_mb);
        this.d = (RelativeLayout)layout.findViewById(net.zalvovan.util.R.string.character_counter_pattern);
        this.e = (RelativeLayout)layout.findViewById(R.string.connect_vedio_device_fail);
        this.f = (ImageView)layout.findViewById(R.string.chat_setting);
        this.g = (TextView)layout.findViewById(R.string.chat);
        this.h = (TextView)layout.findViewById(R.string.choose);
        this.i = (ImageView)layout.findViewById(R.string.contact_selector);
        this.j = (TextView)layout.findViewById(R.string.copy_has_blank);
        this.k = (TextView)layout.findViewById(R.string.create);
        this.l = (Button)layout.findViewById(R.string.click_set);
        this.m = (TextView)layout.findViewById(R.string.clear_msg_history_success);
        this.n = (TextView)layout.findViewById(R.string.clear_index);
        this.o = (TextView)layout.findViewById(R.string.clear_empty);
        this.addView(layout);
    }

    public hy(Context context, byte unused) {
        this(context);
    }

    @Override
    public final void a(boolean showMainPanel) {
        if (!showMainPanel) {
            this.e.setVisibility(View.VISIBLE);
            this.d.setVisibility(View.GONE);
        } else {
            this.e.setVisibility(View.GONE);
            this.d.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void b(boolean showSpeedButton) {
        // The parent's handling runs first. Navigation type 2 forces the speed button on whatever
        // the argument is. Otherwise showSpeedButton swaps button l against the texts m, n and o,
        // so exactly one of the two groups is visible.
        super.b(showSpeedButton);
        AMapNavi naviInstance = AMapNavi.getInstance(this.getContext());
        if (naviInstance != null && naviInstance.getNaviType() == 2) {
            this.l.setVisibility(View.VISIBLE);
            this.m.setVisibility(View.GONE);
            this.o.setVisibility(View.GONE);
            this.n.setVisibility(View.GONE);
        } else if (showSpeedButton) {
            this.l.setVisibility(View.VISIBLE);
            this.m.setVisibility(View.GONE);
            this.o.setVisibility(View.GONE);
            this.n.setVisibility(View.GONE);
        } else {
            this.l.setVisibility(View.GONE);
            this.m.setVisibility(View.VISIBLE);
            this.o.setVisibility(View.VISIBLE);
            this.n.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public final void b() {
        // After this, a(InnerNaviInfo) returns at once because d is null.
        if (this.b != null) {
            this.b.recycle();
            this.b = null;
        }

        this.b = null;
        this.c = null;
        this.d = null;
        this.e = null;
        this.f = null;
        this.g = null;
        this.h = null;
        this.i = null;
        this.j = null;
        this.k = null;
        this.l = null;
        this.m = null;
        this.n = null;
        this.o = null;
    }

    @Override
    public final void a(int speedLevel) {
        switch(speedLevel) {
            case 1:
                this.l.setText("低速");
                break;
            case 2:
                this.l.setText("中速");
                break;
            case 3:
                this.l.setText("高速");
        }

    }

    @Override
    public final void c(boolean visible) {
        if (visible) {
            this.c.setVisibility(View.VISIBLE);
        } else {
            this.c.setVisibility(View.GONE);
        }

    }

    @Override
    public final Button a() {
        // Returns the same button whose label a(int) sets and whose visibility b(boolean)
        // controls.
        return this.l;
    }

    @Override
    public final void a(InnerNaviInfo innerNaviInfo) {
        // Once b() has let go of the views, an update has nothing to show.
        if (this.d == null) {
            return;
        }
        if (this.d.getVisibility() == View.VISIBLE) {
            this.g.setText(id.a(innerNaviInfo.getCurStepRetainDistance()));
            this.h.setText(innerNaviInfo.getNextRoadName());
            // Remaining time goes through id.b and then id.a with the two colours. Both remaining
            // values are shown as parsed HTML spans.
            Spanned retainTime = Html.fromHtml(id.a(id.b(innerNaviInfo.getPathRetainTime()), this.p, this.q));
            Spanned retainDist = Html.fromHtml(id.a(innerNaviInfo.getPathRetainDistance(), this.p, this.q));
            this.m.setText(retainTime);
            this.n.setText(retainDist);
        }

        if (this.e.getVisibility() == View.VISIBLE) {
            this.j.setText(id.a(innerNaviInfo.getCurStepRetainDistance()));
            this.k.setText(innerNaviInfo.getNextRoadName());
        }

        byte[] iconData = innerNaviInfo.getIconData();
        int iconType = innerNaviInfo.getIconType();
        // Icon types above 19 leave both icon views on their previous bitmap. Otherwise the icon
        // is decoded from the supplied bytes when present, or else from entry iconType of the
        // inherited array a. The same bitmap is then set in both panels.
        if (iconType <= 19) {
            if (iconData != null) {
                this.b = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
            } else {
                this.b = BitmapFactory.decodeResource(if_.a(), a[iconType]);
            }

            this.f.setImageBitmap(this.b);
            this.i.setImageBitmap(this.b);
        }

    }
}
