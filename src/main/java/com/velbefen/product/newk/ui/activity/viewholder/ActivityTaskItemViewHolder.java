/*
 * Looks up once, in its constructor, the views of an article row, including separate image slots
 * for one, two or three pictures. The position given to setItemPosition is stored and returned by
 * getItemPosition.
 */
package com.velbefen.product.newk.ui.activity.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

public class ActivityTaskItemViewHolder extends RecyclerView.ViewHolder{
	public View itemView;
	private int mPosition;

	public ImageView ivAuthorHeader;
	public AdlTextView atvAuthorName;
	public AdlTextView atvPublishTime;
	public AdlTextView atvArticleTitle;
	public ImageView ivOneImg;
	/**
	 * Container of the two-image slots; changing its visibility shows or hides both child images
	 * together.
	 */
	public LinearLayout llTwoImg;
	public ImageView ivTwoImg1;
	public ImageView ivTwoImg2;
	/**
	 * Container of the three-image slots, so its visibility governs all three children at once.
	 */
	public LinearLayout llThreeImg;
	public ImageView ivThreeImg1;
	public ImageView ivThreeImg2;
	public ImageView ivThreeImg3;

	/* init view holder */
	public ActivityTaskItemViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;

		ivAuthorHeader = (ImageView)itemView.findViewById(R.id.iv_author_header);
		atvAuthorName = (AdlTextView) itemView.findViewById(R.id.atv_author_name);
		atvPublishTime = (AdlTextView) itemView.findViewById(R.id.atv_publish_time);
		atvArticleTitle = (AdlTextView) itemView.findViewById(R.id.atv_article_title);
		// Titles can span several lines, so single-line mode is turned off here, once per holder,
		// rather than on each bind.
		atvArticleTitle.setSingleLine(false);
		ivOneImg = (ImageView) itemView.findViewById(R.id.iv_one_img);
		llTwoImg = (LinearLayout) itemView.findViewById(R.id.ll_two_img);
		ivTwoImg1 = (ImageView) itemView.findViewById(R.id.iv_two_img_1);
		ivTwoImg2 = (ImageView) itemView.findViewById(R.id.iv_two_img_2);
		llThreeImg = (LinearLayout) itemView.findViewById(R.id.ll_three_img);
		ivThreeImg1 = (ImageView) itemView.findViewById(R.id.iv_three_img_1);
		ivThreeImg2 = (ImageView) itemView.findViewById(R.id.iv_three_img_2);
		ivThreeImg3 = (ImageView) itemView.findViewById(R.id.iv_three_img_3);
	}

	public void setItemPosition(int position) { mPosition = position; }

	public View getItemView() {
		return  itemView;
	}

	public int getItemPosition() {
		return mPosition;
	};
}
