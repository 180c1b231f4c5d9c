/*
 * Shows shelf entries in a RecyclerView and, in edit mode, tracks which entries are selected by
 * their ids. The mode field decides how a row is drawn, with the checkbox shown or gone. It also
 * decides what a click does, and it is read at click time. selectIdList is the single record of
 * the selection: binding reads it, clicks change it, and getSelectIdList hands it out. setData
 * starts a fresh list with an empty selection, while addData keeps the current selection.
 */
package com.velbefen.product.newk.ui.book.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.model.BookSelf;
import com.velbefen.product.newk.ui.book.BookDetailActivity;
import com.velbefen.product.newk.ui.book.viewholder.BookSelfViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Books of a shelf. In MODEL_VIEW a row opens the book; in MODEL_EDIT a row toggles its selection.
 */
public class BookSelfAdapter extends RecyclerView.Adapter {

    public static final int MODEL_VIEW = 0;
    public static final int MODEL_EDIT = 1;

    protected Context mContext;
    protected List<BookSelf> mDataList;
    /**
     * Holds the ids of selected entries as returned by getId, not their book ids; getSelectIdList
     * returns this live list, so callers see every later toggle.
     */
    protected List<Long> selectIdList;
    private int model = MODEL_VIEW;

    public BookSelfAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<BookSelf>();
        selectIdList = new ArrayList<Long>();
    }

    /**
     * Only stores the mode. Clicks follow it at once, but checkbox visibility changes only when
     * rows are bound again, so the caller has to refresh the list after switching.
     */
    public void setModel(int model) {
        this.model = model;
    }

    public List<Long> getSelectIdList() {
        return selectIdList;
    }

    public long getLastDataId() {
        long lastDataId = 0;
        if (mDataList.size() > 0) {
            lastDataId = mDataList.get(mDataList.size() - 1).getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_book_self_item, parent, false);
        return new BookSelfViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BookSelfViewHolder viewHolder = (BookSelfViewHolder) holder;
        final BookSelf dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        viewHolder.atvBookName.setText(dataItem.getBookName());
        Glide.with(mContext).load(dataItem.getCoverFile())
                .placeholder(R.drawable.sx_default_book).error(R.drawable.sx_default_book)
                .into(viewHolder.ivBookHeader);
        viewHolder.cbSelect.setVisibility(model == MODEL_EDIT ? View.VISIBLE : View.GONE);
        // The checked state is rebuilt from the selection list on every bind, since a recycled
        // holder still carries the previous row's state.
        viewHolder.cbSelect.setChecked(selectIdList.contains(dataItem.getId()));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model == MODEL_EDIT) {
                    // The id is a long, so remove(Object) runs and reports whether the id was
                    // present; if it was not, the entry was unselected and is added, making each
                    // click a toggle.
                    if (!selectIdList.remove(dataItem.getId())) {
                        selectIdList.add(dataItem.getId());
                    }
                    viewHolder.cbSelect.setChecked(selectIdList.contains(dataItem.getId()));
                } else {
                    BookDetailActivity.startActivity(mContext, dataItem.getBookId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setData(List<BookSelf> data) {
        mDataList.clear();
        selectIdList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<BookSelf> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }
}
