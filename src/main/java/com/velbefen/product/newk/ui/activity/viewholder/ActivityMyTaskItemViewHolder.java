/*
 * Holds the views of one task row, looked up once in the constructor, and the row position an
 * adapter stores with setItemPosition and reads back with getItemPosition.
 */
package com.velbefen.product.newk.ui.activity.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

public class ActivityMyTaskItemViewHolder extends RecyclerView.ViewHolder{
	public View itemView;
	/**
	 * Reads 0 until setItemPosition is called.
	 */
	private int mPosition;

	public ImageView ivTaskImg;
	public AdlTextView atvTaskNo;
	public AdlTextView atvTaskActualWordsNum;
	public AdlTextView atvTaskSubmitTime;
	public AdlTextView atvTaskNote;
	public ImageView ivSignResult;

	/* init view holder */
	public ActivityMyTaskItemViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;

		ivTaskImg = (ImageView)itemView.findViewById(R.id.iv_task_img);
		atvTaskNo = (AdlTextView) itemView.findViewById(R.id.atv_task_no);
		atvTaskActualWordsNum = (AdlTextView) itemView.findViewById(R.id.atv_task_actual_words_num);
		atvTaskSubmitTime = (AdlTextView) itemView.findViewById(R.id.atv_task_submit_time);
		atvTaskNote = (AdlTextView) itemView.findViewById(R.id.atv_task_note);
		// The note may need several lines, so single-line mode is switched off right after the
		// lookup, before any text is bound.
		atvTaskNote.setSingleLine(false);
		ivSignResult = (ImageView) itemView.findViewById(R.id.iv_sign_result);
	}

	public void setItemPosition(int position) { mPosition = position; }

	public View getItemView() {
		return  itemView;
	}

	public int getItemPosition() {
		return mPosition;
	};
}
