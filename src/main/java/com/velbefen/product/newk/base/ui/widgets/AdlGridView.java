/*
 * A GridView that, while expanded, measures against a very large AT_MOST height so it reports the
 * height of all its rows; a parent ScrollView then does the scrolling. When not expanded it
 * measures normally. setExpanded requests a layout so the next measure uses the new mode.
 */
package com.velbefen.product.newk.base.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可展开的GridView：展开时高度包含全部行，适合放在ScrollView中
 */
public class AdlGridView extends GridView {

    private boolean expanded = false;

    public AdlGridView(Context context) {
        super(context);
    }

    public AdlGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdlGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // The largest AT_MOST height lets the grid measure every row at full height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
