/*
 * Renders UserTradeFlow entries with a friendly date, an HH:mm time, a yuan-prefixed amount and a
 * note built from up to three fields. The adapter owns its list: setData replaces it, and the two
 * addData overloads append a batch or a single item. Each change triggers a full
 * notifyDataSetChanged. getLastDataId gives the last entry's id, or 0 when the list is empty, for
 * use as a paging cursor, and row taps go to an optional OnClickListener.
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
import com.velbefen.product.newk.model.UserTradeFlow;
import com.velbefen.product.newk.ui.my.viewholder.TradeRecordViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordAdapter<T> extends RecyclerView.Adapter {

    public interface OnClickListener {
        void onItemClick(UserTradeFlow dataItem);
    }
    protected Context mContext;
    protected List<UserTradeFlow> mDataList;
    protected OnClickListener onClickListener;


    public TradeRecordAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<UserTradeFlow>();
    }

    public long getLastDataId() {
        long lastDataId = 0;
        if(mDataList.size() > 0) {
            lastDataId = mDataList.get(mDataList.size() - 1).getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_trade_item, parent, false);
        return new TradeRecordViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TradeRecordViewHolder viewHolder = (TradeRecordViewHolder) holder;
        // Captured as final so the click listener reports this row's item.
        final UserTradeFlow dataItem = mDataList.get(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null) {
                    onClickListener.onItemClick(dataItem);
                }
            }
        });

        viewHolder.setItemPosition(position);
        viewHolder.atvDate.setText(DateUtil.friendlyDate(dataItem.getCreateTime()));
        viewHolder.atvTime.setText(StringUtils.getTimeHHmm(dataItem.getCreateTime()));
        // The amount is shown after a full-width yen sign and a space, formatted by
        // StringUtils.getMoneyDisplay.
        viewHolder.atvMoney.setText("￥ " + StringUtils.getMoneyDisplay(dataItem.getValue()));

        // Joins the non-blank values of bizTypeName, typeName and note with " - ", skipping blank
        // values without leaving stray separators. For example, "A", blank and "B" give "A - B",
        // and three blank values give an empty note.
        String tradeNote = "";
        if(StringUtils.isNotBlank(dataItem.getBizTypeName())) {
            tradeNote = dataItem.getBizTypeName();
        }
        if(StringUtils.isNotBlank(dataItem.getTypeName())) {
            if(StringUtils.isNotBlank(tradeNote)) {
                tradeNote += " - ";
            }
            tradeNote += dataItem.getTypeName();
        }
        if(StringUtils.isNotBlank(dataItem.getNote())) {
            if(StringUtils.isNotBlank(tradeNote)) {
                tradeNote += " - ";
            }
            tradeNote += dataItem.getNote();
        }
        viewHolder.atvNote.setText(tradeNote);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setData(List<UserTradeFlow> data) {
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<UserTradeFlow> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends one entry; like the batch form, it rebinds the whole list.
     */
    public void addData(UserTradeFlow dataItem) {
        mDataList.add(dataItem);
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
