/*
 * Backs a RecyclerView of circle articles with an in-memory list of CycleItem. Callers fill the
 * list through setData, addTopData, addData or updateData, and each of these redraws every row.
 * onBindViewHolder maps one item onto a CycleItemViewHolder and wires its clicks: the avatar, the
 * book block and the row open detail screens. The menu icon opens a dialog whose choices call
 * delCycle or followAuthor, which use ApiService and report back with toasts.
 */
package com.velbefen.product.newk.ui.cycle.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlSelectItemDialog;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.common.sqlite.util.CycleDataUtil;
import com.velbefen.product.newk.model.CycleItem;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.book.BookDetailActivity;
import com.velbefen.product.newk.ui.cycle.CycleDetailActivity;
import com.velbefen.product.newk.ui.cycle.viewholder.CycleItemViewHolder;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.velbefen.product.newk.ui.user.UserDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 圈子列表
 */
public class CycleListAdapter<T> extends RecyclerView.Adapter {
    /**
     * The host activity is the context for navigation and toasts, and it supplies the default
     * request params through getDefaultParams.
     */
    protected AppBaseActivity mBaseActivity;
    /**
     * Created empty in the constructor and never reassigned, so the getters and binding always
     * have a list to read; callers' lists are copied in with addAll.
     */
    protected List<CycleItem> mDataList;
    private ApiService apiService;
    private Handler handler = null;

    public CycleListAdapter(AppBaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mDataList = new ArrayList<>();
        // One Retrofit service instance per adapter, shared by delCycle and followAuthor.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        handler = new Handler();
    }


    /**
     * 记录当前列表中第一项的时间戳，列表为空时返回 0
     */
    public long getFirstDataTimePoint() {
        // Reads index 0; for items with time points 300, 200, 100 this returns 300.
        long firstDataTimePoint = 0;
        if (mDataList.size() > 0) {
            firstDataTimePoint = mDataList.get(0).getTimePoint();
        }
        return firstDataTimePoint;
    }


    /**
     * 记录当前列表中最后一项的时间戳，列表为空时返回 0
     */
    public long getLastDataTimePoint() {
        long lastDataTimePoint = 0;
        if (mDataList.size() > 0) {
            // Reads index size minus one; with the same three items this returns 100.
            lastDataTimePoint = mDataList.get(mDataList.size() - 1).getTimePoint();
        }
        return lastDataTimePoint;
    }


    /**
     * 记录当前列表中最后一项的 ID，列表为空时返回 0
     */
    public long getLastDataId() {
        long lastDataId = 0;
        if (mDataList.size() > 0) {
            // The id comes from the item's article, not from the item itself.
            lastDataId = mDataList.get(mDataList.size() - 1).getArticle().getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_cycle_item, parent, false);
        return new CycleItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CycleItemViewHolder viewHolder = (CycleItemViewHolder) holder;
        // dataItem and position are final so the listeners below can capture them; they keep this
        // bind's values even if the list changes before a click.
        final CycleItem dataItem = mDataList.get(position);
        // Stores the position on the holder, where getItemPosition can read it back later.
        viewHolder.setItemPosition(position);
        // Loads the avatar cropped to a circle and falls back to the default round avatar on
        // error.
        Glide.with(AppUtils.getContext())
                .load(dataItem.getUser().getHeaderImgUrl())
                .transform(new GlideCircleTransform(AppUtils.getContext()))
                .error(R.drawable.sx_default_user_header_circular)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.ivAuthorHeader);
        viewHolder.atvAuthorName.setText(dataItem.getUser().getName());
        // The creation time is shown as relative text produced by StringUtils.friendly_time.
        viewHolder.atvPublishTime.setText(StringUtils.friendly_time(dataItem.getArticle().getCreateTime()));
        viewHolder.atvArticleTitle.setText(dataItem.getArticle().getFaceContent());
        viewHolder.ivAuthorHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A personal author (USER_TYPE_GR) opens the user page; any other author type
                // opens the organization page with two extra zero arguments.
                if (dataItem.getArticle().getAuthorType() == Constant.USER_TYPE_GR) {
                    UserDetailActivity.startActivity(mBaseActivity, dataItem.getArticle().getAuthorId());
                } else {
                    OrganizationDetailActivity.startActivity(mBaseActivity, dataItem.getArticle().getAuthorId(), 0, 0);
                }
            }
        });

        //图片一律以大图
        viewHolder.ivOneImg.setVisibility(View.GONE);
        // All three image layouts are hidden first because holders are reused and an earlier row
        // may have shown one. Only ivOneImg is turned back on here, so llTwoImg and llThreeImg
        // stay hidden.
        viewHolder.llTwoImg.setVisibility(View.GONE);
        viewHolder.llThreeImg.setVisibility(View.GONE);
        // Only the first face file is shown, even when there are several.
        if (dataItem.getArticle().getFaceFiles().size() > 0) {
            viewHolder.ivOneImg.setVisibility(View.VISIBLE);
            Glide.with(AppUtils.getContext())
                    .load(dataItem.getArticle().getFaceFiles().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_img)
                    .error(R.drawable.sx_default_img)
                    .fitCenter()
                    .crossFade()
                    .into(viewHolder.ivOneImg);
        }

        // A book id above zero marks a linked book; zero or a negative id hides the whole book
        // block.
        if (dataItem.getArticle().getBookId() > 0) {
            viewHolder.llBookInfo.setVisibility(View.VISIBLE);
            if (dataItem.getArticle().getBookFiles().size() > 0) {
                Glide.with(AppUtils.getContext())
                        .load(dataItem.getArticle().getBookFiles().get(0))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.sx_default_img)
                        .error(R.drawable.sx_default_img)
                        .fitCenter()
                        .crossFade()
                        .into(viewHolder.ivBookImg);
            } else {
                // Cancels any load a recycled holder still has pending on this view, so it cannot
                // overwrite the default cover set on the next line.
                Glide.clear(viewHolder.ivBookImg);
                viewHolder.ivBookImg.setImageResource(R.drawable.sx_default_book);
            }
            viewHolder.atvBookName.setText(dataItem.getArticle().getBookName());
            viewHolder.atvBookAuthor.setText(dataItem.getArticle().getBookAuthor());
            viewHolder.llBookInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailActivity.startActivity(mBaseActivity, dataItem.getArticle().getBookId());
                }
            });
        } else {
            viewHolder.llBookInfo.setVisibility(View.GONE);
        }

        //圈子类型的文章，评论数/赞数
        if (dataItem.getArticle().getSourceType() == Constant.CYCLE_ARTICLE_TYPE_CYCLE) {
            viewHolder.atvCycleStatistics.setVisibility(View.VISIBLE);
            // Comment count comes first, then like count; for example, 3 comments and 12 likes
            // gives "3评论 · 12喜欢".
            viewHolder.atvCycleStatistics.setText(dataItem.getArticle().getCommentNum() + "评论 · " + dataItem.getArticle().getUpVoteNum() + "喜欢");
        } else {
            viewHolder.atvCycleStatistics.setVisibility(View.GONE);
        }


        // Tapping anywhere else on the row opens the article detail, keyed by article id.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CycleDetailActivity.startActivity(mBaseActivity, dataItem.getArticle().getId());
            }
        });

        viewHolder.ivDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<AdlSelectItemDialog.SelectItem>();

                // The entries depend on who wrote the item: the signed-in user's own article gets
                // one entry, while anyone else's gets two.
                if (dataItem.getUser().getId() == ACacheUtils.getUserId()) {
                    AdlSelectItemDialog.SelectItem itemShare = AdlSelectItemDialog.getInstance().new SelectItem();
                    itemShare.setItemText("删除");
                    itemList.add(itemShare);
                } else {
                    AdlSelectItemDialog.SelectItem itemShare = AdlSelectItemDialog.getInstance().new SelectItem();
                    itemShare.setItemText("不感兴趣");
                    itemList.add(itemShare);
                    AdlSelectItemDialog.SelectItem itemReport = AdlSelectItemDialog.getInstance().new SelectItem();
                    itemReport.setItemText("关注TA");
                    itemList.add(itemReport);
                }

                AdlSelectItemDialog.getInstance().show(mBaseActivity, AdlSelectItemDialog.VERTICAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int clickPosition) {
                        // Index 0 is "删除" for the user's own articles and "不感兴趣" for others, and
                        // both go to delCycle. Index 1 exists only for others' articles and
                        // follows the author.
                        if (clickPosition == 0) {
                            //删除，不感兴趣
                            delCycle(dataItem, position);
                        } else {
                            //关注
                            followAuthor(dataItem);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });

            }
        });
    }

    /**
     * 删除圈子
     */
    private void delCycle(final CycleItem cycleItem, final int position) {
        HashMap<String, Object> params = mBaseActivity.getDefaultParams();
        // The request adds the article id and the author id to the activity's default params.
        params.put("cycleId", cycleItem.getArticle().getId());
        params.put("cycleUserId", cycleItem.getArticle().getAuthorId());
        apiService.deleteCycleById(params).enqueue(new AdlCallback<BaseCallModel<Object>>(mBaseActivity) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                // A code of 0 means success; any other code shows the server's message.
                if (response.body().code == 0) {
                    // Removes the first item whose article id matches, wherever it now sits.
                    for (int i = 0; i < mDataList.size(); i++) {
                        if (mDataList.get(i).getArticle().getId() == cycleItem.getArticle().getId()) {
                            mDataList.remove(i);
                            break;
                        }
                    }
                    // The same article id is also removed through CycleDataUtil, and this runs
                    // even when no list entry matched.
                    CycleDataUtil.deleteItem(cycleItem.getArticle().getId());
                    notifyDataSetChanged();
                } else {
                    delFail(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // A failed call ends in the same toast path as a non-zero code.
                delFail(message);
            }
        });
    }

    /**
     * 关注该用户
     */
    private void followAuthor(final CycleItem cycleItem) {
        HashMap<String, Object> params = mBaseActivity.getDefaultParams();
        // The author id is sent under the key columnId.
        params.put("columnId", cycleItem.getArticle().getAuthorId());
        apiService.attentionOrg(params).enqueue(new AdlCallback<BaseCallModel<String>>(OrganizationDetailActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {
                // Success shows a toast; a non-zero code shows nothing.
                if (response.body().code == 0) {
                    Toast.makeText(mBaseActivity, "关注成功", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void delFail(String msg) {
        // Blank messages are skipped, so a failure with no text shows no toast.
        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(mBaseActivity, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 覆盖原数据
     */
    public void setData(List<CycleItem> dataList) {
        // Clearing first and then reusing addData replaces the contents with a single
        // notifyDataSetChanged.
        mDataList.clear();
        addData(dataList);
    }

    /**
     * 追加数据到顶部
     */
    public void addTopData(List<CycleItem> dataList) {
        // New items go in at index 0 and keep their own order; for example, existing [C] plus [A,
        // B] gives [A, B, C].
        mDataList.addAll(0, dataList);
        super.notifyDataSetChanged();
    }

    /**
     * 追加数据到尾部
     */
    public void addData(List<CycleItem> dataList) {
        // New items are appended after the existing ones, with no check for duplicates.
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }


    /**
     * 更新单个圈子详情
     */
    public void updateData(CycleItem cycleItem) {
        // Replaces the first item whose article id matches and keeps it at the same index; for
        // example, [A5, B7] with a new B7 gives [A5, new B7].
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getArticle().getId() == cycleItem.getArticle().getId()) {
                mDataList.remove(i);
                mDataList.add(i, cycleItem);
                break;
            }
        }
        // Notifies even when no id matched and the list is unchanged.
        super.notifyDataSetChanged();
    }

}
