/*
 * Keeps the views of one approval row, found once by id in the constructor, and the position an
 * adapter writes with setItemPosition and reads with getItemPosition.
 */
package com.velbefen.product.newk.ui.activity.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

public class ActivityTaskApproveItemViewHolder extends RecyclerView.ViewHolder{
	public View itemView;
	/**
	 * Reads 0 until setItemPosition runs; RecyclerView does not update this private field itself.
	 */
	private int mPosition;

	public ImageView ivUserImg;
	public AdlTextView atvUserName;
	public AdlTextView atvWordsNum;
	public AdlTextView atvActualWordsNum;
	/**
	 * No listeners are attached to the pass and fail containers here; the code that binds the row
	 * decides their clicks and visibility.
	 */
	public LinearLayout llApprovePass;
	public LinearLayout llApproveFail;
	public AdlTextView atvApproveResult;

	/* init view holder */
	public ActivityTaskApproveItemViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;

		ivUserImg = (ImageView)itemView.findViewById(R.id.iv_user_header);
		atvUserName = (AdlTextView) itemView.findViewById(R.id.atv_user_name);
		atvWordsNum = (AdlTextView) itemView.findViewById(R.id.atv_task_words_num);
		atvActualWordsNum = (AdlTextView) itemView.findViewById(R.id.atv_task_actual_words_num);
		llApprovePass = (LinearLayout) itemView.findViewById(R.id.ll_approve_pass);
		llApproveFail = (LinearLayout) itemView.findViewById(R.id.ll_approve_fail);
		atvApproveResult = (AdlTextView) itemView.findViewById(R.id.atv_approve_result);
	}

	public void setItemPosition(int position) { mPosition = position; }

	public View getItemView() {
		return  itemView;
	}

	public int getItemPosition() {
		return mPosition;
	};
}
