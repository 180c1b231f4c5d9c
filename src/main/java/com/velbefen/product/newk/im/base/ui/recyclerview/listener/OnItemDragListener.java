/*
 * Callbacks for a RecyclerView item drag: its start, each move from one position to another, and
 * its end.
 */
package com.velbefen.product.newk.im.base.ui.recyclerview.listener;

import android.support.v7.widget.RecyclerView;

public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
