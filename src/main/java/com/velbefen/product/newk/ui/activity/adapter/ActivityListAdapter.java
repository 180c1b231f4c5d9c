/*
 * Binds ActivityInfo rows to list items: book name, member count, content type, date range, a
 * status badge and a cover image. The adapter keeps its own list. setData replaces the rows,
 * addData appends them, and both redraw the whole list; getLastDataId supplies the paging cursor.
 * Row clicks, and the close button shown for finished activities, are forwarded to an optional
 * OnItemEventListener.
 */
package com.velbefen.product.newk.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.DateUtil;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.ui.activity.viewholder.ActivityItemViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 声昔活动列表适配器
 */
public class ActivityListAdapter<T> extends RecyclerView.Adapter {

    protected Context mContext;
    protected List<ActivityInfo> mDataList;
    protected OnItemEventListener onItemEventListener;

    public ActivityListAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<>();
    }

    //获取数据列表中，最后一条数据的ID
    public long getLastDataId() {
        // Returns 0 when the list is empty; otherwise it returns the id of the last row added.
        long lastDataId = 0;
        if (mDataList.size() > 0) {
            lastDataId = mDataList.get(mDataList.size() - 1).getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_manager_activity_list_item, parent, false);
        return new ActivityItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind resets every view and listener on the holder, because RecyclerView reuses
        // holders across rows.
        final ActivityItemViewHolder viewHolder = (ActivityItemViewHolder) holder;
        final ActivityInfo dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        //设置UI数据
        viewHolder.atvActivityName.setText("《" + dataItem.getBookName() + "》"); //活动名称
        viewHolder.atvActivityMember.setText(Integer.toString(dataItem.getMemberNum())); //参与成员

        viewHolder.atvActivityType.setText(dataItem.getContentTypeName()); //内容性质

        viewHolder.atvActivityTime.setText(DateUtil.getFormatDateZH(dataItem.getDoBeginTime(),true) + " - " + DateUtil.getFormatDateZH(dataItem.getDoEndTime(),false)); //时间段

        viewHolder.atvActivityStatus.setText(dataItem.getStatusName()); //活动状态
        // Clears the click state a previous bind may have left, so that only the finished status
        // below is tappable.
        viewHolder.atvActivityStatus.setOnClickListener(null);
        viewHolder.atvActivityStatus.setClickable(false);
        // Any status at or below ACTIVITY_STATUS_DOING gets the yellow badge. Closing and closed
        // get grey. Finished turns the badge into a "close activity" button.
        if (dataItem.getStatus() <= Constant.ACTIVITY_STATUS_DOING) { //进行中
            viewHolder.atvActivityStatus.setBackgroundResource(R.drawable.bg_radius19_ffc500);
        } else if (dataItem.getStatus() == Constant.ACTIVITY_STATUS_CLOSE_ING || dataItem.getStatus() == Constant.ACTIVITY_STATUS_CLOSED) {
            viewHolder.atvActivityStatus.setBackgroundResource(R.drawable.bg_radius19_dedede);
        } else if (dataItem.getStatus() == Constant.ACTIVITY_STATUS_FINISH) { //已结束
            viewHolder.atvActivityStatus.setClickable(true);
            viewHolder.atvActivityStatus.setBackgroundResource(R.drawable.bg_radius19_ffc500);
            viewHolder.atvActivityStatus.setText("关闭活动");
            // The listener captures this bind's dataItem, so the callback receives the row that is
            // currently shown.
            viewHolder.atvActivityStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemEventListener != null) {
                        onItemEventListener.onCloseActivity(dataItem);
                    }
                }
            });
        } else if (dataItem.getStatus() == Constant.ACTIVITY_STATUS_CANCEL_ING || dataItem.getStatus() == Constant.ACTIVITY_STATUS_CANCELED) { //取消中、已取消
        }

        // Only the first file is used as the cover. With no files, any pending load is cleared
        // and the default image is set.
        if (dataItem.getBookFiles().size() > 0) {
            Glide.with(AppUtils.getContext())
                    .load(dataItem.getBookFiles().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_book)
                    .error(R.drawable.sx_default_book)
                    .fitCenter()
                    .crossFade()
                    .into(viewHolder.ivBookImg);
        } else {
            Glide.clear(viewHolder.ivBookImg);
            viewHolder.ivBookImg.setImageResource(R.drawable.sx_default_book);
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
     * Clears first, then reuses addData so that the list is redrawn only once.
     */
    public void setData(List<ActivityInfo> dataList) {
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<ActivityInfo> dataList) {
        mDataList.addAll(dataList);
        // Signals that everything changed, so all visible rows are rebound rather than animated
        // one by one.
        super.notifyDataSetChanged();
    }

    //设置事件监听器
    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }

    /* 条目事件监听器 */
    public interface OnItemEventListener {

        /**
         * Fired only from the badge of an activity with ACTIVITY_STATUS_FINISH.
         */
        void onCloseActivity(ActivityInfo dataItem); //关闭活动, 当活动状态为已结束

        void onItemClick(ActivityInfo dataItem); //条目点击
    }
}
