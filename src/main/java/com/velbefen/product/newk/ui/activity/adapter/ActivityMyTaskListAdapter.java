/*
 * Binds ActivityTaskRecord rows to list items: a sequence label, word count, relative submit time,
 * pass or fail icon, title and an optional image. It holds its own list. setData replaces and
 * addData appends, each followed by a full redraw. getLastDataId gives the id of the last row for
 * paging. Row clicks go to an optional OnItemEventListener.
 */
package com.velbefen.product.newk.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.model.ActivityTaskRecord;
import com.velbefen.product.newk.ui.activity.viewholder.ActivityMyTaskItemViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 声昔活动-我的日程
 */
public class ActivityMyTaskListAdapter<T> extends RecyclerView.Adapter {

    protected Context mContext;
    protected List<ActivityTaskRecord> mDataList;
    protected OnItemEventListener onItemEventListener;

    public ActivityMyTaskListAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<>();
    }

    //获取数据列表中，最后一条数据的ID
    public long getLastDataId() {
        // Returns 0 when the list is empty, otherwise the id of the last row.
        long lastDataId = 0;
        if (mDataList.size() > 0) {
            lastDataId = mDataList.get(mDataList.size() - 1).getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_task_item, parent, false);
        return new ActivityMyTaskItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ActivityMyTaskItemViewHolder viewHolder = (ActivityMyTaskItemViewHolder) holder;
        final ActivityTaskRecord dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        //设置UI数据

        viewHolder.atvTaskNo.setText("第" + StringUtils.getChineseNum(dataItem.getNo()) + "次"); //第一次

        viewHolder.atvTaskActualWordsNum.setText("心得" + dataItem.getActualWordsNum() + "字"); //XX字

        // A blank submit time sets empty text, so a reused holder does not keep an earlier row's
        // time.
        if (StringUtils.isNotBlank(dataItem.getSubmitTime())) {
            viewHolder.atvTaskSubmitTime.setText(StringUtils.friendly_time(dataItem.getSubmitTime())); //时间 刚刚 1分钟前 。。。。
        } else {
            viewHolder.atvTaskSubmitTime.setText("");
        }


        // A failed check shows the no-pass icon. Refund, refunded and complete show the pass icon.
        // Every other status hides the icon, which also clears a recycled holder's icon.
        if (dataItem.getStatus() == Constant.ACTIVITY_TASK_STATUS_CHECK_FAILURE) {
            viewHolder.ivSignResult.setImageResource(R.drawable.sx_icon_no_pass);
            viewHolder.ivSignResult.setVisibility(View.VISIBLE);
        } else if (dataItem.getStatus() == Constant.ACTIVITY_TASK_STATUS_REFUND || dataItem.getStatus() == Constant.ACTIVITY_TASK_STATUS_REFUNDED || dataItem.getStatus() == Constant.ACTIVITY_TASK_STATUS_COMPLETE) {
            viewHolder.ivSignResult.setImageResource(R.drawable.sx_icon_pass);
            viewHolder.ivSignResult.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSignResult.setVisibility(View.GONE);
        }

        viewHolder.atvTaskNote.setText(dataItem.getTitle()); //声昔活动任务, 标题


        // Only the first file is loaded. Visibility is set in both branches because a recycled
        // holder may have been hidden by an earlier row.
        if (dataItem.getFiles().size() > 0) {
            viewHolder.ivTaskImg.setVisibility(View.VISIBLE);

            Glide.with(AppUtils.getContext())
                    .load(dataItem.getFiles().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_img)
                    .error(R.drawable.sx_default_img)
                    .crossFade()
                    .into(viewHolder.ivTaskImg);
        } else {
            viewHolder.ivTaskImg.setVisibility(View.GONE);
        }

        //设置条目点击事件监听
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemEventListener != null) {
                    onItemEventListener.onItemClick(dataItem);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Clears first, then delegates to addData so that one full redraw follows.
     */
    public void setData(List<ActivityTaskRecord> dataList) {
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<ActivityTaskRecord> dataList) {
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }

    //设置事件监听器
    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }

    /* 条目事件监听器 */
    public interface OnItemEventListener {

        void onItemClick(ActivityTaskRecord dataItem); //条目点击
    }
}
