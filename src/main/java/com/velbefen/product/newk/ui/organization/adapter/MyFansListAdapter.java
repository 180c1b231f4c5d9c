/*
 * RecyclerView adapter for a list of FansUser items. Each row is inflated into a
 * MyFansItemViewHolder that shows the fan's name, a circular avatar and a divider. Row clicks go
 * to an optional OnItemEventListener. setData replaces the list and addData appends to it, and
 * both refresh every row. getLastDataId gives the id of the last item held.
 */
package com.velbefen.product.newk.ui.organization.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.model.FansUser;
import com.velbefen.product.newk.ui.organization.viewholder.MyFansItemViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的粉丝列表 适配器
 */

public class MyFansListAdapter<T> extends RecyclerView.Adapter {
    protected AppBaseActivity mBaseActivity;
    protected List<FansUser> mDataList;
    protected OnItemEventListener onItemEventListener;

    public MyFansListAdapter(AppBaseActivity baseActivity) {
        this.mBaseActivity = baseActivity;
        this.mDataList = new ArrayList<>();
    }

    /**
     * Returns 0 when the list is empty, otherwise the id of the last element. For example, ids
     * [12, 9, 5] give 5.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_fans_item, parent, false);
        return new MyFansItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyFansItemViewHolder viewHolder = (MyFansItemViewHolder) holder;
        // Declared final so the click listener created below captures this row's item.
        final FansUser dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);

        viewHolder.atvFansName.setText(dataItem.getName());

        //用户头像
        Glide.with(AppUtils.getContext())
                .load(dataItem.getHeaderImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sx_default_user_header_circular)
                .error(R.drawable.sx_default_user_header_circular)
                .transform(new GlideCircleTransform(AppUtils.getContext()))
                .crossFade()
                .into(viewHolder.ivFansHeader);
        // Only the last row hides its divider. With 3 items, position 2 hides it and positions 0
        // and 1 show it. The else branch is needed because a recycled holder keeps whatever
        // visibility an earlier position gave it.
        if (position == mDataList.size() - 1) {
            viewHolder.vLine.setVisibility(View.GONE);
        } else {
            viewHolder.vLine.setVisibility(View.VISIBLE);
        }

        //列表事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemEventListener) {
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
     * Clears the list and then hands off to addData, so one notifyDataSetChanged covers both
     * steps.
     */
    public void setData(List<FansUser> dataList) {
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<FansUser> dataList) {
        mDataList.addAll(dataList);
        // Notifies a full data change rather than a ranged insert, so every visible row is
        // rebound.
        super.notifyDataSetChanged();
    }

    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }

    public interface OnItemEventListener {
        public void onItemClick(FansUser fansUser);
    }
}
