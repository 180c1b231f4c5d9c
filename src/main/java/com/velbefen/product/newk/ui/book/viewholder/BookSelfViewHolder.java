/*
 * Holds a book row's cover image, name and selection checkbox, looked up once by id, plus a
 * position that callers set and read.
 */
package com.velbefen.product.newk.ui.book.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

public class BookSelfViewHolder extends RecyclerView.ViewHolder {

    public View itemView;

    public ImageView ivBookHeader;
    public AdlTextView atvBookName;
    public CheckBox cbSelect;

    private int mPosition;

    public BookSelfViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        ivBookHeader = (ImageView) itemView.findViewById(R.id.iv_book_img);
        atvBookName = (AdlTextView) itemView.findViewById(R.id.atv_book_name);
        cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
        // The checkbox starts hidden in every new holder, so code that wants a selection mode must
        // make it visible again after binding.
        cbSelect.setVisibility(View.GONE);
    }

    public void setItemPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public View getItemView() {
        return itemView;
    }

    public int getItemPosition() {
        return mPosition;
    }

}
