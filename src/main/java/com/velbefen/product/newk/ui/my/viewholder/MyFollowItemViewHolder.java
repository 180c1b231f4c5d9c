/*
 * Holds one follow-list row: the constructor looks up the header image, the name text and the
 * divider by id once, so binding code can reach them as public fields. It also stores an int
 * position, which the setter writes and the getter returns.
 */
package com.velbefen.product.newk.ui.my.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

/**
 * 我的关注界面列表item ViewHolder
 */
public class MyFollowItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Holds only what the last setItemPosition call stored, and is 0 until then.
     */
    private int mPosition;
    public View itemView;
    public ImageView ivFansHeader;
    public AdlTextView atvFansName;
    public View vLine;

    public View getItemView(){
        return itemView;
    }

    public MyFollowItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ivFansHeader = (ImageView) itemView.findViewById(R.id.iv_user_header);
        atvFansName = (AdlTextView) itemView.findViewById(R.id.atv_user_name);
        vLine = itemView.findViewById(R.id.v_line);
    }

    public void setItemPosition(int position){
        mPosition = position;
    }

    public int getItemPosition(){
        return mPosition;
    }
}
