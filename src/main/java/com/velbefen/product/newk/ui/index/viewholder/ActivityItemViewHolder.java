/*
 * Holds the views of one activity-list row so an adapter can fill them without searching the
 * layout again. The constructor looks up each child view once by id and keeps it in a public
 * field, and the row's position is stored through setItemPosition and read back through
 * getItemPosition.
 */
package com.velbefen.product.newk.ui.index.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

/**
 * 首页领读-活动榜列表
 **/
public class ActivityItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Stays 0 until setItemPosition is called, and RecyclerView never updates it when the row is
     * rebound or moved.
     */
    private int mPosition;
    /**
     * Hides the itemView field inherited from RecyclerView.ViewHolder; both refer to the same view
     * once the constructor has run.
     */
    public View itemView;

    public ImageView ivBookImg;
    public ImageView ivHeaderImg;
    public AdlTextView atvName;
    public AdlTextView atvDistance;
    public AdlTextView atvDesc;
    public AdlTextView atvAuthor;
    public AdlTextView atvToView;
    public LinearLayout llMapNav;

    public ActivityItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ivBookImg = (ImageView) itemView.findViewById(R.id.iv_activity_book_img);
        ivHeaderImg = (ImageView) itemView.findViewById(R.id.iv_activity_book_club_logo);
        atvName = (AdlTextView) itemView.findViewById(R.id.atv_activity_book_club_name);
        atvDistance = (AdlTextView) itemView.findViewById(R.id.atv_activity_distance);
        atvDesc = (AdlTextView) itemView.findViewById(R.id.atv_activity_desc);
        atvAuthor = (AdlTextView) itemView.findViewById(R.id.atv_activity_book_author);
        atvToView = (AdlTextView) itemView.findViewById(R.id.atv_to_view);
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
