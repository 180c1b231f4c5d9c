/*
 * Shows activity task records as article-style rows. Each row has the author's avatar and name, a
 * friendly-formatted submit time, the title, and up to three thumbnails from the record's files.
 * One of three image layouts is picked by the file count. Tapping a row opens
 * ActivityTaskDetailActivity with the record's id, started from the activity given to the
 * constructor. setData replaces the list, addData appends, and getLastDataId reports the id of the
 * last record.
 */
package com.velbefen.product.newk.ui.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.ActivityTaskRecord;
import com.velbefen.product.newk.ui.activity.ActivityTaskDetailActivity;
import com.velbefen.product.newk.ui.activity.viewholder.ActivityTaskItemViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动稿件列表Adapter
 */
public class ActivityTaskListAdapter<T> extends RecyclerView.Adapter {

    /**
     * This is kept only to start the detail screen from row taps.
     */
    protected AppBaseActivity mBaseActivity;
    protected List<ActivityTaskRecord> mDataList;

    public ActivityTaskListAdapter(AppBaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mDataList = new ArrayList<>();
    }

    /**
     * Gives the id of the last record, or 0 when the list is empty; ids 3, 7 give 7.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_task_item, parent, false);
        return new ActivityTaskItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityTaskItemViewHolder viewHolder = (ActivityTaskItemViewHolder) holder;
        final ActivityTaskRecord dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);

        // Unlike the thumbnails, the avatar has no placeholder, only an error drawable, and it is
        // cropped to a circle.
        Glide.with(AppUtils.getContext())
                .load(dataItem.getUserHeaderImgUrl())
                .transform(new GlideCircleTransform(AppUtils.getContext()))
                .error(R.drawable.sx_default_user_header_circular)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.ivAuthorHeader);
        viewHolder.atvAuthorName.setText(dataItem.getUserName());
        viewHolder.atvPublishTime.setText(StringUtils.friendly_time(dataItem.getSubmitTime()));
        viewHolder.atvArticleTitle.setText(dataItem.getTitle());

        // All three image containers are hidden first so that a recycled row does not keep another
        // record's layout. At most one container is then shown.
        viewHolder.ivOneImg.setVisibility(View.GONE);
        viewHolder.llTwoImg.setVisibility(View.GONE);
        viewHolder.llThreeImg.setVisibility(View.GONE);

        // getFiles() must not be null here. With zero files all three containers stay hidden.
        if (dataItem.getFiles().size() == 1) {
            viewHolder.ivOneImg.setVisibility(View.VISIBLE);

            // Every thumbnail uses the same default image both while loading and on error, scaled
            // with fitCenter.
            Glide.with(AppUtils.getContext()).load(dataItem.getFiles().get(0)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_img).error(R.drawable.sx_default_img).fitCenter().crossFade()
                    .into(viewHolder.ivOneImg);
        } else if (dataItem.getFiles().size() == 2) {
            viewHolder.llTwoImg.setVisibility(View.VISIBLE);

            Glide.with(AppUtils.getContext()).load(dataItem.getFiles().get(0)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_img).error(R.drawable.sx_default_img).fitCenter().crossFade()
                    .into(viewHolder.ivTwoImg1);
            Glide.with(AppUtils.getContext()).load(dataItem.getFiles().get(1)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_img).error(R.drawable.sx_default_img).fitCenter().crossFade()
                    .into(viewHolder.ivTwoImg2);
        } else if (dataItem.getFiles().size() > 2) {
            viewHolder.llThreeImg.setVisibility(View.VISIBLE);

            Glide.with(AppUtils.getContext()).load(dataItem.getFiles().get(0)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_img).error(R.drawable.sx_default_img).fitCenter().crossFade()
                    .into(viewHolder.ivThreeImg1);
            Glide.with(AppUtils.getContext()).load(dataItem.getFiles().get(1)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_img).error(R.drawable.sx_default_img).fitCenter().crossFade()
                    .into(viewHolder.ivThreeImg2);
            Glide.with(AppUtils.getContext()).load(dataItem.getFiles().get(2)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_img).error(R.drawable.sx_default_img).fitCenter().crossFade()
                    .into(viewHolder.ivThreeImg3);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the record id is passed to the detail screen, and it is started from the
                // stored base activity.
                ActivityTaskDetailActivity.startActivity(mBaseActivity, dataItem.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setData(List<ActivityTaskRecord> dataList) {
        // setData clears the list, then reuses addData so there is one notify; an empty list
        // empties the view.
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<ActivityTaskRecord> dataList) {
        mDataList.addAll(dataList);
        // This redraws every row, not only the appended ones.
        super.notifyDataSetChanged();
    }
}
