/*
 * Holds the child views of one book purchase order row: the book image and name, the atvSJR name,
 * phone and address fields, and the order's amount, count, buy type, number, time and status.
 * Every view is looked up by id once in the constructor. Callers set and read the row position
 * through the two accessors.
 */
package com.velbefen.product.newk.ui.book.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

public class BookBuyViewHolder extends RecyclerView.ViewHolder {

    public View itemView;

    public ImageView ivBookImg;
    public AdlTextView atvBookName;

    public AdlTextView atvSJRName;
    public AdlTextView atvSJRPhone;
    public AdlTextView atvSJRAddress;

    public AdlTextView atvOrderPayAmount;
    public AdlTextView atvOrderNum;
    public AdlTextView atvOrderBuyType;
    public AdlTextView atvOrderNo;
    public AdlTextView atvOrderTime;
    public AdlTextView atvOrderStatus;

    /**
     * Defaults to 0 until setItemPosition is called.
     */
    private int mPosition;

    public BookBuyViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        ivBookImg = (ImageView) itemView.findViewById(R.id.iv_book_img);
        atvBookName = (AdlTextView) itemView.findViewById(R.id.atv_book_name);

        atvSJRName = (AdlTextView) itemView.findViewById(R.id.atv_sjr_name);
        atvSJRPhone = (AdlTextView) itemView.findViewById(R.id.atv_sjr_phone);
        atvSJRAddress = (AdlTextView) itemView.findViewById(R.id.atv_sjr_address);

        // The field names differ from the layout ids here: the pay amount field holds the total
        // price view, and the order num field holds the buy count view.
        atvOrderPayAmount = (AdlTextView) itemView.findViewById(R.id.atv_book_buy_total_price);
        atvOrderNum = (AdlTextView) itemView.findViewById(R.id.atv_book_buy_count);
        atvOrderBuyType = (AdlTextView) itemView.findViewById(R.id.atv_book_buy_type);
        atvOrderNo = (AdlTextView) itemView.findViewById(R.id.atv_order_no);
        atvOrderTime = (AdlTextView) itemView.findViewById(R.id.atv_order_time);
        atvOrderStatus = (AdlTextView) itemView.findViewById(R.id.atv_order_status);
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
