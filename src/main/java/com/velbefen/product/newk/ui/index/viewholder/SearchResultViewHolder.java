/*
 * Holds the image, name and title views of one search-result row, each looked up once by id in the
 * constructor. It also keeps the row position passed to setItemPosition so that getItemPosition
 * can return it.
 */
package com.velbefen.product.newk.ui.index.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

/**
 * 搜索结果列表item
 **/
public class SearchResultViewHolder extends RecyclerView.ViewHolder {

    /**
     * Defaults to 0 until setItemPosition is called.
     */
    private int mPosition;
    public View itemView;

    public ImageView ivResultImg;
    public AdlTextView atvResultName;
    public AdlTextView atvResultTitle;


    public SearchResultViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ivResultImg = (ImageView) itemView.findViewById(R.id.iv_result_img);
        atvResultName = (AdlTextView) itemView.findViewById(R.id.atv_result_name);
        atvResultTitle = (AdlTextView) itemView.findViewById(R.id.atv_result_title);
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
