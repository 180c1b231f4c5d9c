/*
 * Holds the child views of one article list row, looked up once by id when the holder is built, so
 * binding code can fill in author, time, title, images and actions without searching the view tree
 * again. The images come in three separate groups: a single image, a two-image row and a
 * three-image row, each with its own fields. The row position is stored only when a caller passes
 * it to setItemPosition.
 */
package com.velbefen.product.newk.ui.book.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

public class ArticleItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Refers to the same view given to the superclass. It hides the inherited itemView of the same
     * name, and getItemView returns it.
     */
    public View itemView;

    // 用户信息
    public ImageView ivAuthorHeader;
    public AdlTextView atvAuthorName;
    public AdlTextView atvPublishTime;
    public AdlTextView atvArticleTitle;

    // 信息图片（单图）
    public ImageView ivOneImg;

    // 信息图片（两图）
    public LinearLayout llTwoImg;
    public ImageView ivTwoImg1;
    public ImageView ivTwoImg2;

    // 信息图片（三图）
    public LinearLayout llThreeImg;
    public ImageView ivThreeImg1;
    public ImageView ivThreeImg2;
    public ImageView ivThreeImg3;

    // 动作
    public RadioButton rbUpVote;
    public AdlTextView atvComments;

    /**
     * Stays 0 until setItemPosition is called; nothing here updates it when the row moves.
     */
    private int mPosition;

    public ArticleItemViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;

        // Each cast assumes the layout has a view of that type under that id. A missing id yields
        // null, and a view of another type throws ClassCastException.
        ivAuthorHeader = (ImageView) itemView.findViewById(R.id.iv_author_header);
        atvAuthorName = (AdlTextView) itemView.findViewById(R.id.atv_author_name);
        atvPublishTime = (AdlTextView) itemView.findViewById(R.id.atv_publish_time);
        atvArticleTitle = (AdlTextView) itemView.findViewById(R.id.atv_article_title);
        // Lets a long title wrap onto several lines instead of being kept to one.
        atvArticleTitle.setSingleLine(false);

        ivOneImg = (ImageView) itemView.findViewById(R.id.iv_one_img);

        llTwoImg = (LinearLayout) itemView.findViewById(R.id.ll_two_img);
        ivTwoImg1 = (ImageView) itemView.findViewById(R.id.iv_two_img_1);
        ivTwoImg2 = (ImageView) itemView.findViewById(R.id.iv_two_img_2);

        llThreeImg = (LinearLayout) itemView.findViewById(R.id.ll_three_img);
        ivThreeImg1 = (ImageView) itemView.findViewById(R.id.iv_three_img_1);
        ivThreeImg2 = (ImageView) itemView.findViewById(R.id.iv_three_img_2);
        ivThreeImg3 = (ImageView) itemView.findViewById(R.id.iv_three_img_3);

        rbUpVote = (RadioButton) itemView.findViewById(R.id.rb_up_vote);
        atvComments = (AdlTextView) itemView.findViewById(R.id.atv_comments);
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
