/*
 * Wraps the custom my-activity item view found by id so an adapter can reach it, and stores the
 * row position given to setItemPosition for getItemPosition.
 */
package com.velbefen.product.newk.ui.activity.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.ui.widgets.AdlMyActivityItem;

public class MyActivityItemViewHolder extends RecyclerView.ViewHolder{
	public View itemView;
	/**
	 * Reads 0 until setItemPosition is called.
	 */
	private int mPosition;

	public AdlMyActivityItem myActivityItem;

	/* init view holder */
	public MyActivityItemViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;

		myActivityItem = (AdlMyActivityItem) itemView.findViewById(R.id.my_activity_item);
	}

	public void setItemPosition(int position) { mPosition = position; }

	public View getItemView() {
		return  itemView;
	}

	public int getItemPosition() {
		return mPosition;
	};
}
