/*
 * Keeps the view references for one fan row. They are looked up once in the constructor so binding
 * does not repeat findViewById. It also stores the position the adapter last bound.
 */
package com.velbefen.product.newk.ui.organization.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

/**
 * @Description: 我的粉丝列表 列表ItemUIView
 */

public class MyFansItemViewHolder extends RecyclerView.ViewHolder {
    private int mPosition;
    /**
     * Redeclares the base class's itemView field, and the constructor assigns it the same view.
     */
    public View itemView;

    public ImageView ivFansHeader;//头像
    public AdlTextView atvFansName; //粉丝名字
    public View vLine;


    public MyFansItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.ivFansHeader = (ImageView) itemView.findViewById(R.id.iv_user_header);
        this.atvFansName = (AdlTextView) itemView.findViewById(R.id.atv_user_name);
        this.vLine =  itemView.findViewById(R.id.v_line);
    }

    /**
     * MyFansListAdapter sets this on every bind. getItemPosition returns this stored value, not a
     * live adapter position.
     */
    public void setItemPosition(int position) {
        this.mPosition = position;
    }

    public View getItemView() {
        return itemView;
    }

    public int getItemPosition() {
        return this.mPosition;
    }
}
