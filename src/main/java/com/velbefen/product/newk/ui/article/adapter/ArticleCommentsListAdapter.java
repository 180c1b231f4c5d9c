/*
 * Shows an article's comments in a RecyclerView, one row per top-level comment, and lets the user
 * upvote a comment or open the commenter's profile. The list is filled through setData or the
 * addData overloads, and each ends with a full notifyDataSetChanged, so every visible row is
 * rebound from mDataList. An upvote tap sends a request through the Retrofit ApiService. A success
 * updates the ArticleComment in place and rebinds. A server error code or a failed call goes to
 * upVoteFail, which undoes the button state on the Handler's thread and may show a toast.
 */
package com.velbefen.product.newk.ui.article.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.ArticleComment;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.article.viewholder.ArticleCommentsItemViewHolder;
import com.velbefen.product.newk.ui.user.UserDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class ArticleCommentsListAdapter<T> extends RecyclerView.Adapter {

    protected AppBaseActivity mBaseActivity;

    /**
     * 评论列表
     */
    protected List<ArticleComment> mDataList;

    /**
     * Built once in the constructor and shared by the upvote requests of every row.
     */
    private ApiService apiService;

    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the adapter;
     * upVoteFail uses it to reset the button.
     */
    private Handler handler = null;

    public ArticleCommentsListAdapter(AppBaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mDataList = new ArrayList<>();
        apiService = AppTools.getRetrofit().create(ApiService.class);
        handler = new Handler();
    }

    /**
     * 列表中最后一条评论的ID
     *
     * @return
     */
    public long getLastDataId() {
        // Stays 0 when the list is empty; otherwise the last row's id is returned, e.g. ids [12,
        // 8, 3] give 3.
        long lastDataId = 0l;
        if (mDataList.size() > 0) {
            lastDataId = mDataList.get(mDataList.size() - 1).getId();
        }
        return lastDataId;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_article_comments_item, parent, false);

        return new ArticleCommentsItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Holders are recycled, so the listeners below are registered again on each bind; each
        // closure captures the comment for this position rather than the row view.
        final ArticleCommentsItemViewHolder viewHolder = (ArticleCommentsItemViewHolder) holder;
        final ArticleComment dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        Glide.with(AppUtils.getContext()).load(dataItem.getUserHeaderImgUrl())
                .transform(new GlideCircleTransform(AppUtils.getContext()))
                .error(R.drawable.sx_default_user_header_circular)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.ivCommentatorsHeader);
        viewHolder.atvCommentatorsName.setText(dataItem.getUserName());
        viewHolder.atvCommentTime.setText(dataItem.getCreateTime());
        viewHolder.atvCommentReplay.setText(String.valueOf(dataItem.getReplyNum()));
        viewHolder.atvArticleCommentContent.setText(dataItem.getComment());
        viewHolder.rbCommentUpVote.setText(String.valueOf(dataItem.getUpVoteNum()));
        // The checked state comes only from isUpVote, so the rebind after a successful vote shows
        // the button as checked.
        viewHolder.rbCommentUpVote.setChecked(dataItem.getIsUpVote() == 1);

        viewHolder.rbCommentUpVote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A comment that is already upvoted sends nothing. The button is made unclickable
                // until the call ends, so quick repeated taps do not send duplicate requests; the
                // next bind registers the listener again, which makes it clickable again.
                if (dataItem.getIsUpVote() != 1) {
                    viewHolder.rbCommentUpVote.setClickable(false);
                    HashMap<String, Object> params = mBaseActivity.getDefaultParams();
                    params.put("articleId", dataItem.getArticleId());
                    params.put("commentId", dataItem.getId());

                    apiService.saveArticleCommentUpVote(params).enqueue(new AdlCallback<BaseCallModel<Object>>(mBaseActivity) {

                        @Override
                        public void onSuc(Response<BaseCallModel<Object>> response) {
                            // Code 0 counts as success: the comment is changed in place, e.g. 4
                            // votes become 5, and the full rebind redraws the count and the
                            // checked state.
                            if (response.body().code == 0) {
                                dataItem.setIsUpVote(1);
                                dataItem.setUpVoteNum(dataItem.getUpVoteNum() + 1);
                                notifyDataSetChanged();
                            } else {
                                upVoteFail(response.body().message, viewHolder.rbCommentUpVote);
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            upVoteFail(message, viewHolder.rbCommentUpVote);
                        }
                    });
                }
            }
        });

        viewHolder.atvCommentReplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mBaseActivity, "回复", Toast.LENGTH_LONG).show();
            }
        });


        viewHolder.ivCommentatorsHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserDetailActivity.startActivity(mBaseActivity, dataItem.getUserId());
            }
        });

    }


    private void upVoteFail(String msg, final RadioButton rbUpFail) {
        // The RadioButton checked itself when tapped, so a failed vote must uncheck it and allow
        // another try.
        handler.post(new Runnable() {
            @Override
            public void run() {
                rbUpFail.setChecked(false);
                rbUpFail.setClickable(true);
            }
        });
        // Blank messages are skipped so no empty toast appears.
        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(mBaseActivity, msg, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 设置数据
     *
     * @param dataList
     */
    public void setData(List<ArticleComment> dataList) {
        // Clearing first turns this into a replace; addData then makes the single notify call.
        mDataList.clear();
        addData(dataList);
    }

    /**
     * 添加数据
     *
     * @param dataList
     */
    public void addData(List<ArticleComment> dataList) {
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addData(ArticleComment newComment) {

        // A positive parent id marks a reply. It is appended to the nested list of the first
        // top-level comment with that id, and if none matches it is not stored in the adapter. Any
        // other comment goes to index 0, so the newest shows first.
        if (newComment.getParentId() > 0L) {
            for (ArticleComment comments : mDataList) {
                if (comments.getId() == newComment.getParentId()) {
                    comments.getCommentList().add(newComment);
                    break;
                }
            }
        }else {
            mDataList.add(0, newComment);
        }
        super.notifyDataSetChanged();
    }
}
