/*
 * Shows a user's articles in a RecyclerView, one row per CycleItem, each drawn into an
 * ArticleItemViewHolder built from the article item layout. Callers load a fresh page with setData
 * and append the next one with addData, using getLastDataId to find the last loaded article. Each
 * of these calls redraws the whole list. Binding a row loads the author avatar, the first face
 * image and an optional book block through Glide, and wires taps to the article and book detail
 * screens.
 */
package com.velbefen.product.newk.ui.user.adapter;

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
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.DateUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.model.CycleItem;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.book.BookDetailActivity;
import com.velbefen.product.newk.ui.cycle.CycleDetailActivity;
import com.velbefen.product.newk.ui.user.viewholder.ArticleItemViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心的文章列表适配器
 */
public class ArticleListAdapter<T> extends RecyclerView.Adapter{
    /**
     * Used as the context for starting the detail screens and for toasts.
     */
    protected AppBaseActivity mBaseActivity;
    /**
     * The adapter owns this list: setData and addData copy the caller's items into it rather than
     * keeping the caller's list.
     */
    protected List<CycleItem> mDataList;
    /**
     * Starts as an empty Organization, so it is not null before setOrg runs; setOrg stores
     * whatever it is given, including null.
     */
    protected Organization mOrg = new Organization();
    private ApiService apiService;
    /**
     * Created in the constructor, so posted work runs on the looper of the thread that built the
     * adapter.
     */
    private Handler handler = null;

    public ArticleListAdapter(AppBaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mDataList = new ArrayList<>();
        apiService = AppTools.getRetrofit().create(ApiService.class);
        handler = new Handler();
    }

    public void setOrg(Organization orgInfo) {
        mOrg = orgInfo;
    }

    /**
     * Returns the article id of the last row, or 0 when the list is empty; for rows with article
     * ids 5, 9 and 12 it returns 12.
     */
    public long getLastDataId() {
        long lastDataId = 0;
        if (mDataList.size() > 0) {
            lastDataId = mDataList.get(mDataList.size()-1).getArticle().getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_user_article_item, parent, false);
        return new ArticleItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleItemViewHolder viewHolder = (ArticleItemViewHolder)holder;
        // Rows are reused, so every view whose visibility or image depends on the item is set on
        // both branches below; otherwise a recycled row would keep the previous item's state.
        final CycleItem dataItem = mDataList.get(position);

        viewHolder.setItemPosition(position);

        // 加载头像,使用CircleImg
        Glide.with(AppUtils.getContext()).load(dataItem.getUser().getHeaderImgUrl()).transform(new GlideCircleTransform(AppUtils.getContext()))
                .error(R.drawable.sx_default_user_header_circular)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.ivAuthorHeader);

        viewHolder.atvAuthorName.setText(dataItem.getUser().getName());
        viewHolder.atvPublishTime.setText(DateUtil.friendlyTime(dataItem.getArticle().getCreateTime()));
        viewHolder.atvArticleTitle.setText(dataItem.getArticle().getFaceContent());

        // 一图
        viewHolder.ivOneImg.setVisibility(View.GONE);
        // All three image groups are hidden first. Only the single-image view is shown again, and
        // only when the article has at least one face file, in which case the first file is
        // loaded.
        viewHolder.llTwoImg.setVisibility(View.GONE);
        viewHolder.llThreeImg.setVisibility(View.GONE);
        if (dataItem.getArticle().getFaceFiles().size() > 0){
            viewHolder.ivOneImg.setVisibility(View.VISIBLE);
            Glide.with(AppUtils.getContext()).load(dataItem.getArticle().getFaceFiles().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_img)
                    .error(R.drawable.sx_default_img)
                    .fitCenter()
                    .crossFade()
                    .into(viewHolder.ivOneImg);
        }

		// 书籍信息,无论是优质书评还是自写圈都展示
        if (dataItem.getArticle().getBookId() > 0) {
            viewHolder.llBookInfo.setVisibility(View.VISIBLE);
            if (dataItem.getArticle().getBookFiles().size() > 0) {
                Glide.with(AppUtils.getContext()).load(dataItem.getArticle().getBookFiles().get(0))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.sx_default_img)
                        .error(R.drawable.sx_default_img)
                        .fitCenter()
                        .crossFade()
                        .into(viewHolder.ivBookImg);
            } else {
                // Clearing cancels any Glide load still pending from this row's earlier item,
                // which could otherwise replace the default book cover when it finished.
                Glide.clear(viewHolder.ivBookImg);
                viewHolder.ivBookImg.setImageResource(R.drawable.sx_default_book);
            }

            viewHolder.atvBookName.setText(dataItem.getArticle().getBookName());
            viewHolder.atvBookAuthor.setText(dataItem.getArticle().getBookAuthor());

            // The listener reads the final dataItem captured for this binding, so a tap opens the
            // book of the item currently shown.
            viewHolder.llBookInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookDetailActivity.startActivity(mBaseActivity, dataItem.getArticle().getBookId());
                }
            });
        }else {
            viewHolder.llBookInfo.setVisibility(View.GONE);
        }

        // 评论、赞的信息
        // 优质书评不显示,自写圈才显示
        if (dataItem.getArticle().getSourceType() == Constant.CYCLE_ARTICLE_TYPE_CYCLE) {
            viewHolder.atvCycleStatistics.setVisibility(View.VISIBLE);
            // For 3 comments and 7 up-votes this reads "3评论 · 7喜欢".
            viewHolder.atvCycleStatistics.setText(dataItem.getArticle().getCommentNum() + "评论 · "
                    + dataItem.getArticle().getUpVoteNum() + "喜欢");
        }else {
            viewHolder.atvCycleStatistics.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CycleDetailActivity.startActivity(mBaseActivity, dataItem.getArticle().getId());
            }
        });
    }

    /**
     * Resets a radio button after a failed up-vote: on the handler's thread it unchecks the button
     * and makes it clickable again, then it shows msg as a long toast unless msg is blank.
     */
    private void upVoteFail(String msg, final RadioButton rbUpFail) {
        //点赞失败，恢复选择框
        handler.post(new Runnable() {
            @Override
            public void run() {
                rbUpFail.setChecked(false);

                rbUpFail.setClickable(true);
            }
        });

        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(mBaseActivity, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Replaces the contents: it clears first, then appends through addData, which sends the change
     * notification.
     */
    public void setData(List<CycleItem> dataList) {
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<CycleItem> dataList) {
        // If dataList is null, addAll throws before any notification; when called from setData,
        // the list has already been cleared by then.
        mDataList.addAll(dataList);
        // Notifies a full data change rather than an inserted range, so every visible row is
        // rebound.
        super.notifyDataSetChanged();
    }
}
