/*
 * Adds a divHeight-pixel gap below each list row and fills it with the divider colour, optionally
 * leaving out the last row. getItemOffsets reserves the space and onDraw paints into it, and both
 * use hasDivider so the gaps and painted bars always match.
 */
package com.velbefen.product.newk.base.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbefen.product.newk.base.R;

/**
 * 列表分割线：每条数据下方留出 divHeight 像素并画成分割线颜色
 */
public class DivItemDecoration extends RecyclerView.ItemDecoration {

    private final int divHeight;
    private final boolean hasLastDivider;
    private final Paint paint = new Paint();

    /**
     * @param divHeight      分割线高度（像素）
     * @param hasLastDivider 最后一条数据下方是否也有分割线
     */
    public DivItemDecoration(int divHeight, boolean hasLastDivider) {
        this.divHeight = divHeight;
        this.hasLastDivider = hasLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            // Only the bottom edge gets space; the row's top and sides are untouched.
            outRect.set(0, 0, 0, divHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The colour is looked up on every draw, so it follows the current context's resources.
        paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.div_item_decoration));
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // The bar starts below the child's bottom margin, which is where the reserved
                // offset begins. It spans the parent's width between its horizontal paddings.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                c.drawRect(left, top, right, top + divHeight, paint);
            }
        }
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        if (hasLastDivider) {
            return true;
        }
        // Only the adapter's last position, count - 1, has no divider. Without an adapter every
        // row gets one.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null || position < adapter.getItemCount() - 1;
    }
}
