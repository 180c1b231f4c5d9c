/*
 * Holds the views of one nearby-activity row: the constructor looks up each child view once by id,
 * keeps it in a public field for the adapter to fill, and sets up the address line. The row's
 * position is kept through setItemPosition and getItemPosition.
 */
package com.velbefen.product.newk.ui.index.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

/**
 * 首页领读-附近活动列表
 **/
public class NearActivityItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Stays 0 until setItemPosition is called, and RecyclerView does not update it on rebinding.
     */
    private int mPosition;
    public View itemView;

    public ImageView ivBookImg;
    public ImageView ivHeaderImg;
    public AdlTextView atvName;
    public AdlTextView atvDistance;
    public AdlTextView atvJoinCount;
    public AdlTextView atvActivityType;
    public AdlTextView atvActivityAddress;
    public LinearLayout llMapNav;

    public NearActivityItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ivBookImg = (ImageView) itemView.findViewById(R.id.iv_activity_book_img);
        ivHeaderImg = (ImageView) itemView.findViewById(R.id.iv_activity_book_club_logo);
        atvName = (AdlTextView) itemView.findViewById(R.id.atv_activity_book_club_name);
        atvDistance = (AdlTextView) itemView.findViewById(R.id.atv_activity_distance);
        atvJoinCount = (AdlTextView) itemView.findViewById(R.id.atv_join_count);
        atvActivityType = (AdlTextView) itemView.findViewById(R.id.atv_activity_type);
        atvActivityAddress = (AdlTextView) itemView.findViewById(R.id.atv_activity_address);
        // Limits a long address to one line that ends in an ellipsis. setSingleLine turns
        // horizontal scrolling on, so the setHorizontallyScrolling(false) call has to come after
        // it, or the text scrolls sideways instead of being truncated.
        atvActivityAddress.setSingleLine();
        atvActivityAddress.setEllipsize(TextUtils.TruncateAt.END);
        atvActivityAddress.setHorizontallyScrolling(false);
        llMapNav = (LinearLayout) itemView.findViewById(R.id.ll_map_nav);
    }

    public void setItemPosition(int position) {
        mPosition = position;
    }

    public View getItemView() {
        return itemView;
    }

    public int getItemPosition() {
        return mPosition;
    }
}
