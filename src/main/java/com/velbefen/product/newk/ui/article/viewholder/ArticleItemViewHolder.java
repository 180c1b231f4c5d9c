/*
 * Looks up every child view of one article row once, in the constructor, and exposes them as
 * public fields for the adapter that binds article data. The fields fall into groups: author
 * header, title, three alternative image containers for one, two or three pictures, a book info
 * block, and the forward, up-vote and comment controls. A position value is stored and read back
 * through setItemPosition and getItemPosition.
 */
package com.velbefen.product.newk.ui.article.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

public class ArticleItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shadows the superclass's itemView; the constructor assigns the same row view to both.
     */
    public View itemView;
    private int mPosition;// 当前项在其它项中的位置

    public ImageView ivAuthorHeader;
    public AdlTextView atvAuthorName;
    public AdlTextView atvAuthorLevel;
    public AdlTextView atvPublishTime;
    public AdlTextView atvArticleTitle;

    public ImageView ivOneImg; // 仅有一图片

    public LinearLayout llTwoImg; // 有2图片的容器
    public ImageView ivTwoImg1;
    public ImageView ivTwoImg2;

    public LinearLayout llThreeImg; // 有3图片的容器
    public ImageView ivThreeImg1;
    public ImageView ivThreeImg2;
    public ImageView ivThreeImg3;

    public LinearLayout llBookInfo;
    public ImageView ivBookImg;
    public AdlTextView atvBookName;
    public AdlTextView atvBookAuthor;

    public AdlTextView atvForward;
    public RadioButton rbUpVote;
    public AdlTextView atvComments;

    /**
     * @param itemView 子项View
     */
    public ArticleItemViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        ivAuthorHeader = itemView.findViewById(R.id.iv_author_header);
        atvAuthorName = itemView.findViewById(R.id.atv_author_name);
        atvAuthorLevel = itemView.findViewById(R.id.atv_author_level);
        atvPublishTime = itemView.findViewById(R.id.atv_publish_time);
        // The title view must exist in the layout, since the setSingleLine call right after this
        // lookup would throw NullPointerException on a null result.
        atvArticleTitle = itemView.findViewById(R.id.atv_article_title);
        // 设置不限制标题行数
        atvArticleTitle.setSingleLine(false);

        ivOneImg = itemView.findViewById(R.id.iv_one_img);

        llTwoImg = itemView.findViewById(R.id.ll_two_img);
        ivTwoImg1 = itemView.findViewById(R.id.iv_two_img_1);
        ivTwoImg2 = itemView.findViewById(R.id.iv_two_img_2);

        llThreeImg = itemView.findViewById(R.id.ll_three_img);
        ivThreeImg1 = itemView.findViewById(R.id.iv_three_img_1);
        ivThreeImg2 = itemView.findViewById(R.id.iv_three_img_2);
        ivThreeImg3 = itemView.findViewById(R.id.iv_three_img_3);

        llBookInfo = itemView.findViewById(R.id.ll_book_info);
        ivBookImg = itemView.findViewById(R.id.iv_book_img);
        atvBookName = itemView.findViewById(R.id.atv_book_name);
        atvBookAuthor = itemView.findViewById(R.id.atv_book_author);

        atvForward = itemView.findViewById(R.id.atv_forward);
        rbUpVote = itemView.findViewById(R.id.rb_up_vote);
        atvComments = itemView.findViewById(R.id.atv_comments);

    }

    /**
     * Plain setter with no link to the adapter position; the value is 0 until called and goes
     * stale if rows move, unless the caller sets it again.
     */
    public void setItemPosition(int position) {
        mPosition = position;
    }

    public View getItemView() {
        return itemView;
    }

    public int getItemPosition() {
        return mPosition;
    }
}
