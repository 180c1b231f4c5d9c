/*
 * Shows a list of articles in a RecyclerView. Each row carries author details taken from one
 * shared Organization, the article's title text, an optional first image, an optional linked book,
 * and counts for forwards, upvotes and comments. setOrg and setData/addData feed the adapter, and
 * the data methods end with notifyDataSetChanged, so rows rebind from mDataList and the current
 * mOrg. Tapping a row opens the article detail screen, and tapping the book block opens the book
 * screen. Tapping upvote sends a request: a success updates the Article in place and rebinds, and
 * a failure is undone through upVoteFail on the Handler's thread.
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
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.model.Article;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.article.ArticleDetailActivity;
import com.velbefen.product.newk.ui.article.viewholder.ArticleItemViewHolder;
import com.velbefen.product.newk.ui.book.BookDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class ArticleListAdapter<T> extends RecyclerView.Adapter {

    protected AppBaseActivity mBaseActivity;

    /**
     * 文章列表
     */
    protected List<Article> mDataList;

    /**
     * 组织机构信息
     */
    protected Organization mOrg = new Organization();

    /**
     * Built once in the constructor and shared by the upvote requests of every row.
     */
    private ApiService apiService;

    /**
     * Created in the constructor, so upVoteFail's posts run on the looper of the thread that built
     * the adapter.
     */
    private Handler handler = null;

    public ArticleListAdapter(AppBaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mDataList = new ArrayList<>();
        apiService = AppTools.getRetrofit().create(ApiService.class);
        handler = new Handler();
    }

    /**
     * No notify happens here, so rows already on screen keep the old author details until their
     * next bind. The default Organization assigned at the field means a bind before this call
     * still has an object to read.
     */
    public void setOrg(Organization orgInfo) {
        this.mOrg = orgInfo;
    }

    /**
     * 列表中最后一篇文章的ID
     *
     * @return
     */
    public long getLastDataId() {
        // Returns 0 when the list is empty, else the last article's getId, e.g. ids [30, 21] give
        // 21. The row click and the upvote request use getArticleId instead.
        long lastDataId = 0l;
        if (mDataList.size() > 0) {
            lastDataId = mDataList.get(mDataList.size() - 1).getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_article_item, parent, false);
        return new ArticleItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ArticleItemViewHolder viewHolder = (ArticleItemViewHolder) holder;
        final Article dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        // Every row shows the same header image, name and level from mOrg, not author data from
        // the article itself.
        Glide.with(AppUtils.getContext()).load(mOrg.getHeaderImgUrl())
                .transform(new GlideCircleTransform(AppUtils.getContext()))
                .error(R.drawable.sx_default_user_header_circular)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.ivAuthorHeader);
        viewHolder.atvAuthorName.setText(mOrg.getName());
        viewHolder.atvAuthorLevel.setText(mOrg.getLevelName());
        viewHolder.atvPublishTime.setText(dataItem.getCreateTime());
        viewHolder.atvArticleTitle.setText(dataItem.getFaceContent());
        // Holders are recycled, so all three image areas are hidden first. Only ivOneImg is shown
        // again, with the first entry of getFaceFiles, so an article with no face files shows no
        // image.
        viewHolder.ivOneImg.setVisibility(View.GONE);
        viewHolder.llTwoImg.setVisibility(View.GONE);
        viewHolder.llThreeImg.setVisibility(View.GONE);
        if (dataItem.getFaceFiles().size() > 0) {
            viewHolder.ivOneImg.setVisibility(View.VISIBLE);
            Glide.with(AppUtils.getContext()).load(dataItem.getFaceFiles().get(0))
                    // 缓存所有版本的图片
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    // 加载中的占位图
                    .placeholder(R.drawable.sx_default_img)
                    // 加载出错时的默认图片
                    .error(R.drawable.sx_default_img)
                    // 资源自适应ImageView尺寸
                    .fitCenter()
                    // 默认的图片渐变动画
                    .crossFade()
                    .into(viewHolder.ivOneImg);
        }

        // A bookId above 0 means a linked book; the block's visibility is set in both branches so
        // a recycled row never keeps the previous article's state.
        if (dataItem.getBookId() > 0L) {
            viewHolder.llBookInfo.setVisibility(View.VISIBLE);
            if (dataItem.getBookFiles().size() > 0) {
                Glide.with(AppUtils.getContext()).load(dataItem.getBookFiles().get(0))
                        // 缓存所有版本的图片
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        // 加载中的占位图
                        .placeholder(R.drawable.sx_default_img)
                        // 加载出错时的默认图片
                        .error(R.drawable.sx_default_img)
                        // 资源自适应ImageView尺寸
                        .fitCenter()
                        // 默认的图片渐变动画
                        .crossFade()
                        .into(viewHolder.ivBookImg);
            } else {
                // Clearing cancels any load still pending for this recycled ImageView, so it
                // cannot later overwrite the default book image set on the next line.
                Glide.clear(viewHolder.ivBookImg);
                viewHolder.ivBookImg.setImageResource(R.drawable.sx_default_book);
            }
            viewHolder.atvBookName.setText(dataItem.getBookName());
            viewHolder.atvBookAuthor.setText(dataItem.getBookAuthor());

            viewHolder.llBookInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailActivity.startActivity(mBaseActivity, dataItem.getBookId());
                }
            });
        } else {
            viewHolder.llBookInfo.setVisibility(View.GONE);
        }

        viewHolder.atvForward.setText(String.valueOf(dataItem.getForwardNum()));
        viewHolder.rbUpVote.setText(String.valueOf(dataItem.getUpVoteNum()));
        viewHolder.rbUpVote.setChecked(dataItem.getIsUpVote() == 1);
        viewHolder.atvComments.setText(String.valueOf(dataItem.getCommentNum()));

        // The whole row is the tap target for the article screen. The book block and the upvote
        // button have their own listeners, so taps on them do not reach this one.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleDetailActivity.startActivity(mBaseActivity, dataItem.getArticleId(), Constant.CYCLE_ARTICLE_TYPE_COLUMN);
            }
        });

        viewHolder.rbUpVote.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An article that is already upvoted sends nothing. The button stays unclickable
                // while the call is in flight so repeated taps do not send duplicates; the next
                // bind registers the listener again, which makes it clickable again.
                if (dataItem.getIsUpVote() != 1) {
                    viewHolder.rbUpVote.setClickable(false);
                    HashMap<String, Object> params = mBaseActivity.getDefaultParams();
                    params.put("articleId", dataItem.getArticleId());

                    apiService.saveArticleUpVote(params).enqueue(new AdlCallback<BaseCallModel<Object>>(mBaseActivity) {

                        @Override
                        public void onSuc(Response<BaseCallModel<Object>> response) {
                            // Code 0 is success: e.g. 10 upvotes become 11 and isUpVote becomes 1,
                            // then the full rebind shows the new count and a checked button.
                            if (response.body().code == 0) {
                                dataItem.setIsUpVote(1);
                                dataItem.setUpVoteNum(dataItem.getUpVoteNum() + 1);
                                notifyDataSetChanged();
                            } else {
                                upVoteFail(response.body().message, viewHolder.rbUpVote);
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            upVoteFail(message, viewHolder.rbUpVote);
                        }
                    });
                }
            }
        });
    }


    private void upVoteFail(String msg, final RadioButton rbUpFail) {
        // The tap already checked the RadioButton, so a failed vote must uncheck it and make it
        // clickable so the user can try again.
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
    public void setData(List<Article> dataList) {
        // Clearing first turns this into a replace; addData then makes the single notify call.
        mDataList.clear();
        addData(dataList);
    }

    /**
     * 添加数据
     *
     * @param dataList
     */
    public void addData(List<Article> dataList) {
        // New articles go after the existing rows, in the order given, and every row is rebound.
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }
}
