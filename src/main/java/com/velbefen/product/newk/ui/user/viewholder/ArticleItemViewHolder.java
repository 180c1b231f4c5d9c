/*
 * Holds direct references to each child view of one article row, looked up once by id when the
 * holder is created, so the adapter can fill them on every bind without searching the layout
 * again. It also keeps the position the adapter last bound it to.
 */
package com.velbefen.product.newk.ui.user.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

public class ArticleItemViewHolder extends RecyclerView.ViewHolder{

    /**
     * Changes only through setItemPosition, so it holds the position from the last bind and is not
     * updated when rows move without a rebind.
     */
    private int mPosition;
    /**
     * Declared public here and set to the same view passed to the superclass, so it hides the
     * inherited itemView field with an identical reference.
     */
    public View itemView;


    public ImageView ivAuthorHeader;
    public AdlTextView atvAuthorName;
    public AdlTextView atvPublishTime;
    public AdlTextView atvArticleTitle;
    public ImageView ivOneImg;
    public LinearLayout llTwoImg;
    public ImageView ivTwoImg1;
    public ImageView ivTwoImg2;
    public LinearLayout llThreeImg;
    public ImageView ivThreeImg1;
    public ImageView ivThreeImg2;
    public ImageView ivThreeImg3;
    public LinearLayout llBookInfo;
    public ImageView ivBookImg;
    public AdlTextView atvBookName;
    public AdlTextView atvBookAuthor;
    public AdlTextView atvCycleStatistics;

    public ArticleItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        this.ivAuthorHeader = (ImageView) itemView.findViewById(R.id.iv_author_header);
        this.atvAuthorName = (AdlTextView) itemView.findViewById(R.id.atv_author_name);
        this.atvPublishTime = (AdlTextView) itemView.findViewById(R.id.atv_publish_time);
        this.atvArticleTitle = (AdlTextView) itemView.findViewById(R.id.atv_article_title);
        // Turns off single-line mode so long titles wrap over several lines.
        this.atvArticleTitle.setSingleLine(false);

        this.ivOneImg = (ImageView) itemView.findViewById(R.id.iv_one_img);
        // The two- and three-image groups are looked up here as well, though the adapter only sets
        // them to GONE.
        this.llTwoImg = (LinearLayout) itemView.findViewById(R.id.ll_two_img);
        this.ivTwoImg1 = (ImageView) itemView.findViewById(R.id.iv_two_img_1);
        this.ivTwoImg2 = (ImageView) itemView.findViewById(R.id.iv_two_img_2);
        this.llThreeImg = (LinearLayout) itemView.findViewById(R.id.ll_three_img);
        this.ivThreeImg1 = (ImageView) itemView.findViewById(R.id.iv_three_img_1);
        this.ivThreeImg2 = (ImageView) itemView.findViewById(R.id.iv_three_img_2);
        this.ivThreeImg3 = (ImageView) itemView.findViewById(R.id.iv_three_img_3);

        this.llBookInfo = (LinearLayout) itemView.findViewById(R.id.ll_book_info);
        this.ivBookImg = (ImageView) itemView.findViewById(R.id.iv_book_img);
        this.atvBookName = (AdlTextView) itemView.findViewById(R.id.atv_book_name);
        this.atvBookAuthor = (AdlTextView) itemView.findViewById(R.id.atv_book_author);

        this.atvCycleStatistics = (AdlTextView) itemView.findViewById(R.id.atv_cycle_statistics);
    }

    public void setItemPosition(int itemPosition){
        mPosition = itemPosition;
    }

    /**
     * Returns the field set in the constructor, which is the same view the superclass holds.
     */
    public View getItemView() {
        return itemView;
    }

    public int getItemPosition(){
        return mPosition;
    }
}
