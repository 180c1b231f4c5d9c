/*
 * Holds one withdrawal-record row: the constructor finds the date, time, money and note text views
 * by id once, so they can be set through public fields. The note is kept to a single line. A
 * separate int position is stored and read back through the setter and getter.
 */
package com.velbefen.product.newk.ui.my.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

/**
 * 提现记录列表item ViewHolder
 */
public class WithdrawalRecordViewHolder extends RecyclerView.ViewHolder {

    private int mPosition;
    public View itemView;
    public AdlTextView atvDate;
    public AdlTextView atvTime;
    public AdlTextView atvMoney;
    public AdlTextView atvNote;

    public View getItemView(){
        return itemView;
    }

    public WithdrawalRecordViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        atvDate = (AdlTextView) itemView.findViewById(R.id.atv_date);
        atvTime = (AdlTextView) itemView.findViewById(R.id.atv_time);
        atvMoney = (AdlTextView) itemView.findViewById(R.id.atv_money);
        atvNote = (AdlTextView) itemView.findViewById(R.id.atv_note);
        // Keeps the note to one line, so a long note does not make this row taller than the
        // others.
        atvNote.setSingleLine();
    }

    public void setItemPosition(int position){
        mPosition = position;
    }

    public int getItemPosition(){
        return mPosition;
    }
}
