/*
 * Renders UserWithdrawalRecord entries for WithdrawalRecordActivity: date, HH:mm time, a
 * yuan-prefixed amount and a note made of type and status. The list is owned here: setData
 * replaces it for a first page or a refresh, addData appends a page, and getLastDataId supplies
 * the id the activity sends to fetch the next page. Each change redraws the whole list, and row
 * taps go to an optional OnClickListener.
 */
package com.velbefen.product.newk.ui.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.utils.DateUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.UserWithdrawalRecord;
import com.velbefen.product.newk.ui.my.viewholder.WithdrawalRecordViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalRecordAdapter<T> extends RecyclerView.Adapter {

    public interface OnClickListener {
        void onItemClick(UserWithdrawalRecord dataItem);
    }
    protected Context mContext;
    protected List<UserWithdrawalRecord> mDataList;
    protected OnClickListener onClickListener;


    public WithdrawalRecordAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<UserWithdrawalRecord>();
    }

    /**
     * Returns 0 for an empty list, which the activity also treats as its first-page cursor.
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_withdrawal_item, parent, false);
        return new WithdrawalRecordViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WithdrawalRecordViewHolder viewHolder = (WithdrawalRecordViewHolder) holder;
        final UserWithdrawalRecord dataItem = mDataList.get(position);

        viewHolder.setItemPosition(position);
        viewHolder.atvDate.setText(DateUtil.friendlyDate(dataItem.getCreateTime()));
        viewHolder.atvTime.setText(StringUtils.getTimeHHmm(dataItem.getCreateTime()));
        viewHolder.atvMoney.setText("￥ " + StringUtils.getMoneyDisplay(dataItem.getValue()));
        // The note is always typeStr, " - [", statusStr and "]" with no blank checks. A type of
        // "X" and a status of "Y" give "X - [Y]", and a null value prints as "null".
        viewHolder.atvNote.setText(dataItem.getTypeStr() + " - [" + dataItem.getStatusStr() + "]");
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when the listener is null.
                if (onClickListener != null) {
                    onClickListener.onItemClick(dataItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setData(List<UserWithdrawalRecord> data) {
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<UserWithdrawalRecord> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends a single item and, like the batch form, triggers a full notifyDataSetChanged.
     */
    public void addData(UserWithdrawalRecord dataItem) {
        mDataList.add(dataItem);
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
