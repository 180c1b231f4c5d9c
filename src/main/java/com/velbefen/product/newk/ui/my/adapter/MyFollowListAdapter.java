/*
 * Binds FollowUser rows into a RecyclerView, showing each user's name and circular avatar and
 * passing row taps to an OnItemEventListener. The adapter owns the list: setData replaces it,
 * addData appends to it, and getLastDataId exposes the last row's id so a caller can request the
 * next page. The divider is hidden on the final row only, and the full-list refresh in addData is
 * what restores it on the former last row when rows are appended.
 */
package com.velbefen.product.newk.ui.my.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.model.FollowUser;
import com.velbefen.product.newk.ui.my.viewholder.MyFollowItemViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.List;

public class MyFollowListAdapter<T> extends RecyclerView.Adapter {

    public interface OnItemEventListener {
        void onItemClick(FollowUser dataItem);
    }
    protected AppBaseActivity mBaseActivity;
    protected OnItemEventListener onItemEventListener;
    protected List<FollowUser> mDataList;

    public MyFollowListAdapter(AppBaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mDataList = new ArrayList<FollowUser>();
    }

    /**
     * Returns the id of the last loaded user, or 0 for an empty list, so 0 doubles as the
     * first-page cursor.
     */
    public long getLastDataId() {
        long lastDataId = 0;
        if(mDataList.size() > 0) {
            lastDataId = mDataList.get(mDataList.size() - 1).getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_follow_item, parent, false);
        return new MyFollowItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyFollowItemViewHolder viewHolder = (MyFollowItemViewHolder) holder;
        // Captured as final so the click listener below reports the item bound at this position.
        final FollowUser dataItem = mDataList.get(position);

        viewHolder.setItemPosition(position);
        viewHolder.atvFansName.setText(dataItem.getName());
        // Circular avatar with the default header as placeholder and error image
        Glide.with(AppUtils.getContext()).load(dataItem.getHeaderImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sx_default_user_header_circular)
                .error(R.drawable.sx_default_user_header_circular)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(AppUtils.getContext())}).crossFade()
                .into(viewHolder.ivFansHeader);

        // Hides the divider under the last row only. With 5 rows, position 4 hides it and
        // positions 0 to 3 show it.
        if(position == mDataList.size() - 1) {
            viewHolder.vLine.setVisibility(View.GONE);
        } else {
            viewHolder.vLine.setVisibility(View.VISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener has been set.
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

    public void setData(List<FollowUser> data) {
        mDataList.clear();
        // Clears the list and then reuses addData, so a replace costs a single notify.
        addData(data);
    }

    public void addData(List<FollowUser> data) {
        mDataList.addAll(data);
        // A full notify rebinds every row, which also brings back the divider on the row that was
        // last before the append.
        super.notifyDataSetChanged();
    }

    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }
}
