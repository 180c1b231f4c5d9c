/*
 * Holds the avatar, name and level views of one recommended-leader row, each found once by id in
 * the constructor. It also stores the row position given to setItemPosition.
 */
package com.velbefen.product.newk.ui.index.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

/**
 * 首页推荐领读-推荐领读人view holder
 **/
public class ReadLeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Defaults to 0 and changes only through setItemPosition.
     */
    private int mPosition;
    /**
     * Hides the inherited ViewHolder.itemView; both point to the same row view.
     */
    public View itemView;

    public ImageView ivReadLeaderHeader;
    public AdlTextView atvReadLeaderName;
    public AdlTextView atvReadLeaderLevel;

    public ReadLeaderViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ivReadLeaderHeader = (ImageView) itemView.findViewById(R.id.iv_read_leader_header);
        atvReadLeaderName = (AdlTextView) itemView.findViewById(R.id.atv_read_leader_name);
        atvReadLeaderLevel = (AdlTextView) itemView.findViewById(R.id.atv_read_leader_level);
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
