/*
 * Compact navigation guidance panel on hv with two alternative sub-panels, each showing a turn
 * icon, the current step's remaining distance and the next road name. a(boolean) picks the visible
 * sub-panel. a(InnerNaviInfo) writes the same data into both sub-panels whatever their visibility.
 * b() recycles the icon and clears the view references, after which updates do nothing because of
 * their null checks.
 */
package com.amap.api.col.ln3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbefen.product.newk.R;
import com.amap.api.navi.model.InnerNaviInfo;

public final class hz extends hv {
    private Bitmap b;
    private RelativeLayout c;
    private RelativeLayout d;
    private ImageView m;
    private ImageView e;
    private TextView f;
    private TextView g;
    private TextView h;
    private ImageView i;
    private TextView j;
    private TextView k;
    private TextView l;

    private hz(Context context) {
        super(context);
        LinearLayout layout;
        // Inflates layout resource 2130903056. c and d are the two sub-panels, and m is the image
        // toggled by c(boolean).
        this.c = (RelativeLayout)(layout = (LinearLayout)if_.a(context, 2130903056, null)).findViewById(R.string.custom_notification);
        this.d = (RelativeLayout)layout.findViewById(R.string.create_normal_team);
        this.m = (ImageView)layout.findViewById(R.string.create_advanced_team);
        this.e = (ImageView)layout.findViewById(R.string.create_team);
        this.f = (TextView)layout.findViewById(R.string.create_team_activity);
        this.g = (TextView)layout.findViewById(R.string.create_team_failed);
        this.h = (TextView)layout.findViewById(R.string.create_team_success);
        this.i = (ImageView)layout.findViewById(R.string.delete_success);
        this.j = (TextView)layout.findViewById(R.string.delete_has_blank);
        this.k = (TextView)layout.findViewById(R.string.copyright);
        this.l = (TextView)layout.findViewById(R.string.delete_system_message);
        this.addView(layout);
    }

    public hz(Context context, byte unused) {
        this(context);
    }

    @Override
    public final void a(InnerNaviInfo innerNaviInfo) {
        // These null checks make updates that arrive after b() do nothing instead of failing.
        if (this.f != null && this.h != null) {
            this.f.setText(id.a(innerNaviInfo.getCurStepRetainDistance()));
            this.h.setText(innerNaviInfo.getNextRoadName());
        }

        if (this.j != null && this.l != null) {
            this.j.setText(id.a(innerNaviInfo.getCurStepRetainDistance()));
            this.l.setText(innerNaviInfo.getNextRoadName());
        }

        byte[] iconData = innerNaviInfo.getIconData();
        int iconType = innerNaviInfo.getIconType();
        // Types above 19 keep the old icon. Otherwise the update's bytes are decoded when present,
        // or else the resource at index iconType of the inherited array a, and the same bitmap
        // goes to both icon views.
        if (iconType <= 19 && this.i != null && this.e != null) {
            if (iconData != null) {
                this.b = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
            } else {
                this.b = BitmapFactory.decodeResource(if_.a(), a[iconType]);
            }

            this.i.setImageBitmap(this.b);
            this.e.setImageBitmap(this.b);
        }

    }

    @Override
    public final void a(boolean showSecondPanel) {
        // true shows d and hides c; false does the reverse.
        if (showSecondPanel) {
            this.c.setVisibility(View.GONE);
            this.d.setVisibility(View.VISIBLE);
        } else {
            this.c.setVisibility(View.VISIBLE);
            this.d.setVisibility(View.GONE);
        }

    }

    @Override
    public final void b() {
        // Leaves c, d and m null, so a(boolean) and c(boolean) can be used only before this call.
        if (this.b != null) {
            this.b.recycle();
            this.b = null;
        }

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
    }

    @Override
    public final void c(boolean visible) {
        if (visible) {
            this.m.setVisibility(View.VISIBLE);
        } else {
            this.m.setVisibility(View.GONE);
        }

    }
}
