/*
 * Shows ActivityInfo records in a RecyclerView. The drawing is handed to a myActivityItem widget
 * inside each holder. Binding passes that widget the record, a flag that is true only for the
 * first row, and the base activity and API service given to the constructor. Row taps go to an
 * optional OnItemEventListener. setData replaces the list, addData appends, and getLastDataId
 * returns the last record's id or 0 when empty.
 */
package com.velbefen.product.newk.ui.activity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.activity.viewholder.MyActivityItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动列表Adapter
 */
public class MyActivityListAdapter<T> extends RecyclerView.Adapter {

    protected AppBaseActivity mBaseActivity;
    /**
     * This is not used by the adapter itself; it is handed unchanged to every row widget.
     */
    protected ApiService mApiService;
    protected List<ActivityInfo> mDataList;

    public MyActivityListAdapter(AppBaseActivity baseActivity, ApiService apiService) {
        mBaseActivity = baseActivity;
        mApiService = apiService;
        mDataList = new ArrayList<>();
    }

    /**
     * Returns 0 for an empty list, otherwise the last record's id; ids 4, 8 give 8.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_activity_item, parent, false);
        return new MyActivityItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyActivityItemViewHolder viewHolder = (MyActivityItemViewHolder) holder;
        final ActivityInfo dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);

        // The flag is true only for position 0. Since addData redraws every row, the flag stays
        // correct after more records are appended.
        viewHolder.myActivityItem.setActivityData(dataItem, position == 0);
        viewHolder.myActivityItem.setBaseActivity(mBaseActivity, mApiService);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, row taps are ignored.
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

    public void setData(List<ActivityInfo> dataList) {
        // Clearing then delegating to addData gives one full redraw.
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<ActivityInfo> dataList) {
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }

    public interface OnItemEventListener {
        void onItemClick(ActivityInfo item);
    }

    protected OnItemEventListener onItemEventListener;

    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }
}
