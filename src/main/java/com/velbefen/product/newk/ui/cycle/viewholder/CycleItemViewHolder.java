/*
 * Holds the views of one circle list row. They are looked up by id once, when the holder is
 * created, so CycleListAdapter can fill them on every bind without searching again. The holder
 * also keeps the position the adapter gave it at bind time.
 */
package com.velbefen.product.newk.ui.cycle.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

/**
 * 圈子列表
 */
public class CycleItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * This public field has the same name as ViewHolder's own itemView and hides it; the
     * constructor sets it to the same view.
     */
    public View itemView;
    /**
     * 作者头像
     */
    public ImageView ivAuthorHeader;
    /**
     * 作者姓名
     */
    public AdlTextView atvAuthorName;
    public AdlTextView atvPublishTime;
    public AdlTextView atvArticleTitle;
    public ImageView ivDislike;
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

    private int mPosition;

    public CycleItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ivAuthorHeader = (ImageView) itemView.findViewById(R.id.iv_author_header);
        atvAuthorName = (AdlTextView) itemView.findViewById(R.id.atv_author_name);
        atvPublishTime = (AdlTextView) itemView.findViewById(R.id.atv_publish_time);
        atvArticleTitle = (AdlTextView) itemView.findViewById(R.id.atv_article_title);
        // Lets article titles wrap over several lines.
        atvArticleTitle.setSingleLine(false);
        ivDislike = (ImageView) itemView.findViewById(R.id.iv_dislike);

        // Views for the one-, two- and three-image layouts; CycleListAdapter hides the two- and
        // three-image containers.
        ivOneImg = (ImageView) itemView.findViewById(R.id.iv_one_img);
        llTwoImg = (LinearLayout) itemView.findViewById(R.id.ll_two_img);
        ivTwoImg1 = (ImageView) itemView.findViewById(R.id.iv_two_img_1);
        ivTwoImg2 = (ImageView) itemView.findViewById(R.id.iv_two_img_2);
        llThreeImg = (LinearLayout) itemView.findViewById(R.id.ll_three_img);
        ivThreeImg1 = (ImageView) itemView.findViewById(R.id.iv_three_img_1);
        ivThreeImg2 = (ImageView) itemView.findViewById(R.id.iv_three_img_2);
        ivThreeImg3 = (ImageView) itemView.findViewById(R.id.iv_three_img_3);

        llBookInfo = (LinearLayout) itemView.findViewById(R.id.ll_book_info);
        ivBookImg = (ImageView) itemView.findViewById(R.id.iv_book_img);
        atvBookName = (AdlTextView) itemView.findViewById(R.id.atv_book_name);
        atvBookAuthor = (AdlTextView) itemView.findViewById(R.id.atv_book_author);

        atvCycleStatistics = (AdlTextView) itemView.findViewById(R.id.atv_cycle_statistics);
    }

    /**
     * CycleListAdapter sets this on each bind, so it holds the position at that bind, which can
     * differ from the current position after later list changes.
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
