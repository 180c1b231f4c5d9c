/*
 * Holds the views of one row in a nearby-people RecyclerView list: avatar, name, sex and age
 * widget, distance, distance time, recently read book and an action button. The constructor finds
 * each view once, binding code then writes to them through the public fields, and itemPosition
 * records which row the holder is showing.
 */
package com.velbefen.product.newk.im.activity.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.base.ui.widgets.AdlSexAndAge;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.im.R;

/**
 * 附近的人列表中的一行
 */
public class NearFriendViewHolder extends RecyclerView.ViewHolder {
    public ImageView friendHeader;
    public AdlTextView friendName;
    public AdlSexAndAge saaSexAge;
    public AdlTextView atvDistance;
    public AdlTextView atvDistanceTime;
    public AdlTextView atvRecentReadBook;
    public AdlTextView atvOptBtn;

    /**
     * A plain field that RecyclerView does not update, so the binder must set it on every bind or
     * it keeps the previous row's position.
     */
    private int itemPosition;

    /**
     * The lookups need the row layout to contain every id used here; a missing one leaves its
     * field null.
     */
    public NearFriendViewHolder(View itemView) {
        super(itemView);
        friendHeader = itemView.findViewById(R.id.iv_friend_head);
        friendName = itemView.findViewById(R.id.atv_friend_name);
        saaSexAge = itemView.findViewById(R.id.saa_sex_age);
        atvDistance = itemView.findViewById(R.id.atv_distance);
        atvDistanceTime = itemView.findViewById(R.id.atv_distance_time);
        atvRecentReadBook = itemView.findViewById(R.id.atv_recent_read_book);
        atvOptBtn = itemView.findViewById(R.id.atv_opt_btn);
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }
}
