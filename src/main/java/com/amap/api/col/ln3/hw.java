/*
 * Builds a horizontal row of lane icons, with one ImageView per lane, from two parallel byte
 * arrays of lane types and lane states. Each call to a(byte[], byte[]) rebuilds the whole row. It
 * trims the list at the first type 15, takes each lane's icon from a per-type, per-state choice or
 * from the fallback arrays c and d, picks a background by the lane's position, and puts a
 * separator view between neighbouring lanes. The constructor converts the fixed sizes from dp to
 * pixels once. Every lane and separator shares the two LayoutParams objects built there.
 */
package com.amap.api.col.ln3;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.R;

public final class hw extends LinearLayout {
    /**
     * Fallback icons indexed by lane type, used when a type has no icon for the given state. Its
     * 15 entries make types 0 to 14 usable, and any other type throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int[] c;
    /**
     * Icons indexed by lane state, used for types outside the state-aware set. It also has 15
     * entries, so states 0 to 14 are usable, and state 15 is filtered out before indexing.
     */
    private final int[] d;
    /**
     * Set in the constructor to the pixel values of 22dp and 39dp, the same width and height given
     * to each lane view.
     */
    private int e;
    private int f;
    private int g;
    private int h;
    /**
     * Number of lanes drawn by the last call to a(byte[], byte[]), counted after trimming at type
     * 15.
     */
    private int i;
    /**
     * Params shared by every separator: wrap-content width (-2) and a height of 39dp.
     */
    LinearLayout.LayoutParams a;
    /**
     * Params shared by every lane icon: 22dp wide and 39dp high.
     */
    LinearLayout.LayoutParams b;

    public hw(Context context) {
        this(context, (byte) 0);
    }

    private hw(Context context, byte unused) {
        super(context, null);
        this.c = new int[]{R.drawable.bg_radius12_top_313133, R.drawable.bg_radius12_top_white, R.drawable.bg_radius12_white_border_1e1e1e, R.drawable.bg_radius12_white_border_d2d2d2, net.zalvovan.util.R.drawable.bg_radius12_white_border_efeeee, R.drawable.bg_radius12_white_border_ffc500, net.zalvovan.util.R.drawable.bg_radius12_write, net.zalvovan.util.R.drawable.bg_radius12_write_border_c6c6c6_gradient, R.drawable.bg_radius16_1e1e1e, R.drawable.bg_radius16_bottom_white, R.drawable.bg_radius16_ea232d, R.drawable.bg_radius16_top_white, R.drawable.bg_radius19_3b1f99_to_8772f4, R.drawable.bg_radius19_a11cb0_to_f877c0, R.drawable.bg_radius19_dedede};
        this.d = new int[]{R.drawable.bg_radius19_fec71d, R.drawable.bg_radius19_ffc500, R.drawable.bg_radius12_white_border_1e1e1e, net.zalvovan.util.R.drawable.bg_radius20_bdbdbe, net.zalvovan.util.R.drawable.bg_radius12_white_border_efeeee, net.zalvovan.util.R.drawable.bg_radius20_top_border_bottom_dddddd, net.zalvovan.util.R.drawable.bg_radius12_write, net.zalvovan.util.R.drawable.bg_radius12_write_border_c6c6c6_gradient, R.drawable.bg_radius23_transparent_border_f8b551, R.drawable.bg_radius16_bottom_white, R.drawable.bg_radius16_ea232d, R.drawable.bg_radius16_top_white, R.drawable.bg_radius19_3b1f99_to_8772f4, R.drawable.bg_radius30_white_border_dedede, R.drawable.bg_radius19_dedede};
        this.e = 0;
        this.f = 0;
        this.g = 0;
        this.h = 0;
        this.i = 0;
        this.a = new LinearLayout.LayoutParams(-2, a(context, 39));
        this.b = new LinearLayout.LayoutParams(a(context, 22), a(context, 39));
        // 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL (80 | 1), so icons and separators sit
        // on the row's bottom edge.
        this.a.gravity = 81;
        this.b.gravity = 81;
        this.e = a(context, 22);
        this.f = a(context, 39);
        // 1 is Gravity.CENTER_HORIZONTAL, which centres the whole row within this layout.
        this.setGravity(1);
    }

    /**
     * Replaces every child view with a fresh row. laneStates is indexed in step with laneTypes, so
     * it must be at least as long as the trimmed count. An empty laneTypes array leaves the row
     * empty.
     */
    public final void a(byte[] laneTypes, byte[] laneStates) {
        this.removeAllViews();
        // The lane list ends at the first entry of type 15.
        int count;
        // For example, types {1, 2, 15, 3} give a count of 2. If no entry is 15, the full length
        // is used.
        if ((count = laneTypes.length) > 0) {
            for (int index = 0; index < count; ++index) {
                if (laneTypes[index] == 15) {
                    count = index;
                    break;
                }
            }
        }

        this.i = count;

        for (int laneIndex = 0; laneIndex < count; ++laneIndex) {
            byte laneType = laneTypes[laneIndex];
            byte laneState = laneStates[laneIndex];
            boolean hasStateIcons;
            // Only these nine types have state-specific icons. Every other type goes to the
            // state-indexed array d.
            hasStateIcons = laneType == 14 || laneType == 2 || laneType == 4 || laneType == 9 || laneType == 10 || laneType == 11 || laneType == 12 || laneType == 6 || laneType == 7;
            int backgroundRes;
            int iconRes;
            if (hasStateIcons) {
                if (laneType == 10) {
                    if (laneState == 0) {
                        iconRes = net.zalvovan.util.R.drawable.bg_radius26_ffc500_border_dfac00;
                    } else if (laneState == 8) {
                        iconRes = R.drawable.bg_radius28_e3e3e3;
                    } else {
                        iconRes = -1;
                    }
                } else if (laneType == 9) {
                    if (laneState == 0) {
                        iconRes = R.drawable.bg_radius24_6950f2;
                    } else if (laneState == 5) {
                        iconRes = R.drawable.bg_radius24_top_right_bottom_right_border_top_right_bottom_eae9e8;
                    } else {
                        iconRes = -1;
                    }
                } else if (laneType == 2) {
                    if (laneState == 0) {
                        iconRes = R.drawable.bg_radius19_ffc501_to_ffeeb3;
                    } else if (laneState == 1) {
                        iconRes = R.drawable.bg_radius19_transparent_border_10dbdb;
                    } else {
                        iconRes = -1;
                    }
                } else if (laneType == 4) {
                    if (laneState == 0) {
                        iconRes = R.drawable.bg_radius20_ff4444;
                    } else if (laneState == 3) {
                        iconRes = net.zalvovan.util.R.drawable.bg_radius20_ffc500;
                    } else {
                        iconRes = -1;
                    }
                } else if (laneType == 6) {
                    if (laneState == 1) {
                        iconRes = net.zalvovan.util.R.drawable.bg_radius20_white_border_bdbdbe;
                    } else if (laneState == 3) {
                        iconRes = net.zalvovan.util.R.drawable.bg_radius20_white_border_ffc500;
                    } else {
                        iconRes = -1;
                    }
                } else if (laneType == 7) {
                    if (laneState == 0) {
                        iconRes = R.drawable.bg_radius22_transparent_border_ffc500;
                    } else if (laneState == 1) {
                        iconRes = R.drawable.bg_radius23_1e1e1e;
                    } else if (laneState == 3) {
                        iconRes = R.drawable.bg_radius23_bdbdbd;
                    } else {
                        iconRes = -1;
                    }
                } else if (laneType == 11) {
                    if (laneState == 5) {
                        iconRes = R.drawable.bg_radius30_fcc10a_to_f5f752;
                    } else if (laneState == 1) {
                        iconRes = R.drawable.bg_radius28_f9fafc;
                    } else {
                        iconRes = -1;
                    }
                } else if (laneType == 12) {
                    if (laneState == 8) {
                        iconRes = R.drawable.bg_radius30_white_border_6a6a6a;
                    } else if (laneState == 3) {
                        iconRes = R.drawable.bg_radius30_ffc500;
                    } else {
                        iconRes = -1;
                    }
                } else if (laneType == 14) {
                    if (laneState == 1) {
                        iconRes = R.drawable.bg_radius30_white_border_ffc500;
                    } else if (laneState == 5) {
                        iconRes = net.zalvovan.util.R.drawable.bg_radius33_f6f6f6_border_efeeee;
                    } else {
                        iconRes = -1;
                    }
                } else {
                    iconRes = -1;
                }

                // A listed type whose state has no specific icon falls back to its own entry in c.
                // For example, type 2 with state 3 uses c[2].
                if (iconRes == -1) {
                    iconRes = this.c[laneType];
                }
            } else {
                // State 15 means no state here, so the lane falls through to its type icon in c
                // below. Any other state indexes d directly.
                boolean hasState = laneState != 15;
                if (hasState) {
                    iconRes = this.d[laneState];
                } else {
                    iconRes = -1;
                }
            }

            // -1 can only remain here from the state-15 case, because the state-aware branch has
            // already replaced it. For example, type 1 with state 15 shows c[1].
            if (iconRes == -1) {
                iconRes = this.c[laneTypes[laneIndex]];
            }

            // Background depends on whether the lane is the only, first, last or a middle one.
            if (count == 1) {
                backgroundRes = R.drawable.editor_bg;
            } else if (count > 1 && laneIndex == 0) {
                backgroundRes = R.drawable.directory;
            } else if (count > 1 && laneIndex == count - 1) {
                backgroundRes = R.drawable.editor_bold;
            } else {
                // Middle lanes appear only with three or more lanes. With types {1, 2, 15}, lane 0
                // takes the first-lane background and lane 1 the last-lane one.
                backgroundRes = net.zalvovan.util.R.drawable.design_snackbar_background;
            }

            ImageView laneView = new ImageView(this.getContext());
            // Drawables are fetched from the object returned by if_.a(), not from this view's
            // context.
            laneView.setImageDrawable(if_.a().getDrawable(iconRes));
            laneView.setBackgroundDrawable(if_.a().getDrawable(backgroundRes));
            laneView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.addView(laneView, this.b);
            // A separator follows every lane except the last, so n lanes produce n - 1 separators
            // and a single lane gets none.
            if (count > 1 && laneIndex < count - 1) {
                laneView = new ImageView(this.getContext());
                laneView.setImageDrawable(if_.a().getDrawable(net.zalvovan.util.R.drawable.design_fab_background));
                laneView.setBackgroundColor(-16739841);
                this.addView(laneView, this.a);
            }
        }

    }

    /**
     * Converts dp to pixels and truncates the float result. 0 returns 0 at once, while a null
     * context or a failed conversion returns the dp value unchanged. Unit 1 is
     * TypedValue.COMPLEX_UNIT_DIP, so 22dp at a density of 2.0 becomes 44 pixels.
     */
    private static int a(Context context, int dipValue) {
        int retValue = dipValue;
        if(dipValue == 0) {
            return 0;
        } else {
            if(context != null) {
                try {
                    retValue = (int)TypedValue.applyDimension(1, (float)dipValue, context.getResources().getDisplayMetrics());
                } catch (Exception e) {
                    e.printStackTrace();
                    ji.b(e, "AMapNaviView", "dp2px(int dipValue)");
                }
            }

            return retValue;
        }
    }
}
