/*
 * Shows book orders in a RecyclerView, one row per BookOrderInfo, using rows inflated from the
 * order item layout. The adapter owns its list. setData replaces the contents and addData appends
 * to them, and both redraw every row. onBindViewHolder then copies each order's fields into the
 * BookBuyViewHolder at that position.
 */
package com.velbefen.product.newk.ui.book.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.BookOrderInfo;
import com.velbefen.product.newk.ui.book.viewholder.BookBuyViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's book orders: the book, the consignee and the order details.
 */
public class BookBuyAdapter extends RecyclerView.Adapter {

    protected Context mContext;
    /**
     * Created once in the constructor and never replaced, so it is never null; it changes only
     * through setData and addData.
     */
    protected List<BookOrderInfo> mDataList;

    public BookBuyAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<BookOrderInfo>();
    }

    /**
     * Returns the id of the last order held, or 0 when the list is empty; with orders of ids 5, 9
     * and 12 it returns 12.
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
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_book_buy_item, parent, false);
        return new BookBuyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookBuyViewHolder viewHolder = (BookBuyViewHolder) holder;
        BookOrderInfo dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        // The default book drawable shows while the cover loads and again if loading fails, so a
        // recycled row shows it instead of the previous order's cover.
        Glide.with(mContext).load(dataItem.getBookImg())
                .placeholder(R.drawable.sx_default_book).error(R.drawable.sx_default_book)
                .into(viewHolder.ivBookImg);
        viewHolder.atvBookName.setText(dataItem.getBookName());
        viewHolder.atvSJRName.setText(dataItem.getSjrName());
        viewHolder.atvSJRPhone.setText(dataItem.getSjrPhone());
        viewHolder.atvSJRAddress.setText(dataItem.getSjrAddress());
        // Amount and count get fixed prefixes: a count of 3 shows as "x3", and the formatted total
        // follows the currency sign and a space.
        viewHolder.atvOrderPayAmount.setText("￥ " + StringUtils.getMoneyDisplay(dataItem.getTotalPrice()));
        viewHolder.atvOrderNum.setText("x" + dataItem.getBuyCount());
        viewHolder.atvOrderBuyType.setText(dataItem.getPayTypeName());
        viewHolder.atvOrderNo.setText(dataItem.getOrderNo());
        viewHolder.atvOrderTime.setText(dataItem.getCreateTime());
        viewHolder.atvOrderStatus.setText(dataItem.getStatusName());
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Clears the old orders before adding, so a null list makes addAll throw after the list is
     * already empty.
     */
    public void setData(List<BookOrderInfo> data) {
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing orders, but the whole list is redrawn, not only the new range.
     */
    public void addData(List<BookOrderInfo> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }
}
