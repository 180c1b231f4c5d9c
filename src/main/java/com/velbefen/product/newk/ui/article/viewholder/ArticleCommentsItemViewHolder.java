/*
 * Looks up the child views of one comment row once, in the constructor, and exposes them as public
 * fields for the adapter that binds comment data. It also holds a position value that callers
 * store and read back through setItemPosition and getItemPosition.
 */
package com.velbefen.product.newk.ui.article.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

public class ArticleCommentsItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shadows the superclass's itemView field; the constructor points both at the same row view.
     */
    public View itemView;
    private int mPosition;// 当前项在其它项中的位置

    public ImageView ivCommentatorsHeader; // 评论者头像
    public AdlTextView atvCommentatorsName; // 评论者姓名
    public AdlTextView atvCommentTime; // 评论时间
    public AdlTextView atvCommentReplay; // “回复”
    public RadioButton rbCommentUpVote; // 点赞按钮
    public AdlTextView atvArticleCommentContent; // 评论内容
    public LinearLayout llReplayCommentList; // 回复列表

    /**
     * @param itemView 子项View
     */
    public ArticleCommentsItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ivCommentatorsHeader = itemView.findViewById(R.id.iv_commentators_header);
        atvCommentatorsName = itemView.findViewById(R.id.atv_commentators_name);
        atvCommentTime = itemView.findViewById(R.id.atv_comment_time);
        atvCommentReplay = itemView.findViewById(R.id.atv_comment_replay);
        rbCommentUpVote = itemView.findViewById(R.id.rb_comment_up_vote);
        // Every id looked up here must exist in the row layout; a missing content view would make
        // the setSingleLine call below throw NullPointerException.
        atvArticleCommentContent = itemView.findViewById(R.id.atv_article_comment_content);
        //设置不限制评论内容的行数
        atvArticleCommentContent.setSingleLine(false);

        llReplayCommentList = itemView.findViewById(R.id.ll_replay_comment_list);
    }

    /**
     * Only records the value; nothing here updates it when rows move, so it is 0 until set and
     * then holds whatever the caller last passed.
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
