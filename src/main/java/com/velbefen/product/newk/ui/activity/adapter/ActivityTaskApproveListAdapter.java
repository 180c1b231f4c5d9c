/*
 * Shows activity task records as approval rows in a RecyclerView. Each row shows the user's
 * avatar, name, required word count and actual word count, then either pass/fail buttons or a
 * result label, chosen by the record's status. Row and button taps go to an optional
 * OnItemEventListener. setData replaces the list and addData appends to it, and both redraw every
 * row. setListDataStatus switches the pass/fail buttons off for all rows, but only rows bound
 * after the call change.
 */
package com.velbefen.product.newk.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.model.ActivityTaskRecord;
import com.velbefen.product.newk.ui.activity.viewholder.ActivityTaskApproveItemViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动审核任务列表Adapter
 */
public class ActivityTaskApproveListAdapter<T> extends RecyclerView.Adapter {
    protected Context mContext;
    protected List<ActivityTaskRecord> mDataList;
    /**
     * A value of 1 lets submitted records show their pass/fail buttons, and any other value hides
     * them in onBindViewHolder. The setter does not notify, so rows already on screen keep their
     * old look until they are rebound.
     */
    protected int listDataStatus = 1;

    public ActivityTaskApproveListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Returns the id of the last record in the list, or 0 when the list is empty. For example, ids
     * 5, 9, 12 give 12. A record whose id is itself 0 cannot be told apart from an empty list.
     */
    public long getLastDataId() {
        long lastDataId = 0;
        if (mDataList.size() > 0) {
            lastDataId = mDataList.get(mDataList.size() - 1).getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_task_approve_list_item, parent, false);
        return new ActivityTaskApproveItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        ActivityTaskApproveItemViewHolder viewHolder = (ActivityTaskApproveItemViewHolder) holder;
        final ActivityTaskRecord dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);

        viewHolder.atvUserName.setText(dataItem.getUserName());
        viewHolder.atvWordsNum.setText("规则：" + dataItem.getWordsNum() + "字");
        viewHolder.atvActualWordsNum.setText("实际：" + dataItem.getActualWordsNum() + "字");

        // Every branch sets all three views' visibility because holders are recycled. A row reused
        // from a submitted record would otherwise keep its buttons under a finished record.
        if (dataItem.getStatus() == Constant.ACTIVITY_TASK_STATUS_CHECK_FAILURE) {
            viewHolder.llApprovePass.setVisibility(View.GONE);
            viewHolder.llApproveFail.setVisibility(View.GONE);
            viewHolder.atvApproveResult.setVisibility(View.VISIBLE);

            viewHolder.atvApproveResult.setText("不合格");
        } else if (dataItem.getStatus() == Constant.ACTIVITY_TASK_STATUS_SUBMIT) {
            viewHolder.llApprovePass.setVisibility(View.VISIBLE);
            viewHolder.llApproveFail.setVisibility(View.VISIBLE);
            viewHolder.atvApproveResult.setVisibility(View.GONE);

            // Listeners are set again on each bind so they hold this position's record. The
            // listener field is read at click time, so a listener set after binding still gets the
            // event.
            viewHolder.llApprovePass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemEventListener != null) onItemEventListener.onApprovePass(dataItem);
                }
            });
            viewHolder.llApproveFail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemEventListener != null) onItemEventListener.onApproveFail(dataItem);
                }
            });
        } else if (dataItem.getStatus() == Constant.ACTIVITY_TASK_STATUS_REFUND
                || dataItem.getStatus() == Constant.ACTIVITY_TASK_STATUS_REFUNDED
                || dataItem.getStatus() == Constant.ACTIVITY_TASK_STATUS_COMPLETE) {
            viewHolder.llApprovePass.setVisibility(View.GONE);
            viewHolder.llApproveFail.setVisibility(View.GONE);
            viewHolder.atvApproveResult.setVisibility(View.VISIBLE);

            viewHolder.atvApproveResult.setText("合格");
        } else {
            // A status matching none of the known constants shows neither buttons nor a result.
            viewHolder.llApprovePass.setVisibility(View.GONE);
            viewHolder.llApproveFail.setVisibility(View.GONE);
            viewHolder.atvApproveResult.setVisibility(View.GONE);
        }

        // This runs after the status branch, so it overrides buttons the branch made visible. The
        // result label is left as the branch set it.
        if (listDataStatus != 1) {
            viewHolder.llApprovePass.setVisibility(View.GONE);
            viewHolder.llApproveFail.setVisibility(View.GONE);
        }

        // The avatar is loaded with the application context and cropped to a circle. The same
        // default circular drawable is shown while loading and when the load fails.
        Glide.with(AppUtils.getContext())
                .load(dataItem.getUserHeaderImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sx_default_user_header_circular)
                .error(R.drawable.sx_default_user_header_circular)
                .transform(new GlideCircleTransform(AppUtils.getContext()))
                .crossFade()
                .into(viewHolder.ivUserImg);

        // A row tap is reported for every status, including rows with the buttons hidden.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemEventListener != null) onItemEventListener.onItemClick(dataItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setData(List<ActivityTaskRecord> dataList) {
        // Clearing first and then delegating to addData gives a single notify. An empty list
        // leaves the view empty.
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<ActivityTaskRecord> dataList) {
        mDataList.addAll(dataList);
        // notifyDataSetChanged rebinds every row, not just the appended range.
        super.notifyDataSetChanged();
    }

    public void setListDataStatus(int dataStatus) {
        this.listDataStatus = dataStatus;
    }

    public interface OnItemEventListener {
        void onItemClick(ActivityTaskRecord item);

        void onApprovePass(ActivityTaskRecord item);

        void onApproveFail(ActivityTaskRecord item);
    }

    /**
     * This may be null, and every click checks for that, so with no listener taps do nothing.
     */
    protected OnItemEventListener onItemEventListener;

    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }
}
