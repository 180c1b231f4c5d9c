/*
 * Holds the views of one address row, looked up once from the inflated layout, plus the adapter
 * position last bound to it so click handlers can read it later.
 */
package com.velbefen.product.newk.ui.address.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

public class AddressViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set by the adapter on each bind. Holders are reused, so the value changes as rows are
     * rebound.
     */
    private int mPosition;
    /**
     * Row root returned by getItemView and used for whole-row clicks.
     */
    public View itemView;

    public AdlTextView sjrName;
    public AdlTextView sjrPhone;
    public AdlTextView sjAddress;

    public RadioButton rbAddress;
    public AdlTextView atvAddressEdit;

    public AddressViewHolder(View view) {
        super(view);
        itemView = view;
        sjrName = (AdlTextView) view.findViewById(R.id.sjr_name);
        sjrPhone = (AdlTextView) view.findViewById(R.id.sjr_phone);
        sjAddress = (AdlTextView) view.findViewById(R.id.sjr_address);
        rbAddress = (RadioButton) view.findViewById(R.id.rb_address);
        atvAddressEdit = (AdlTextView) view.findViewById(R.id.atv_address_edit);

    }

    public void setItemPosition(int position) {
        this.mPosition = position;
    }

    public View getItemView() {
        return itemView;
    }

    public int getItemPosition() {
        return mPosition;
    }

}
