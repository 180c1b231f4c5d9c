/*
 * Caches the child views of one activity list row so an adapter can fill them without repeated
 * lookups, and carries the row position the adapter assigns. The constructor runs each
 * findViewById once, and setItemPosition and getItemPosition store and return that position.
 */
package com.velbefen.product.newk.ui.activity.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

public class ActivityItemViewHolder extends RecyclerView.ViewHolder{
	/**
	 * Holds the same view passed to super, in a field that hides the inherited itemView.
	 */
	public View itemView;
	/**
	 * Set only through setItemPosition; reads 0 until the adapter first sets it.
	 */
	private int mPosition;

	public ImageView ivBookImg;
	public AdlTextView atvActivityName;
	public AdlTextView atvActivityType;
	public AdlTextView atvActivityMember;
	public AdlTextView atvActivityTime;
	public AdlTextView atvActivityStatus;

	/* init view holder */
	public ActivityItemViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;

		ivBookImg = (ImageView)itemView.findViewById(R.id.iv_book_img);
		atvActivityName = (AdlTextView) itemView.findViewById(R.id.atv_name);
		atvActivityType = (AdlTextView) itemView.findViewById(R.id.atv_activity_type);
		atvActivityMember = (AdlTextView) itemView.findViewById(R.id.atv_activity_member);
		atvActivityTime = (AdlTextView) itemView.findViewById(R.id.atv_activity_time);
		atvActivityStatus = (AdlTextView) itemView.findViewById(R.id.atv_activity_status);
	}

	public void setItemPosition(int position) { mPosition = position; }

	public View getItemView() { return  itemView; }

	public int getItemPosition() {
		return mPosition;
	};
}
