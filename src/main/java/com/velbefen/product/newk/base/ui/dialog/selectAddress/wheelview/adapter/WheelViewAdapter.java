package com.velbefen.product.newk.base.ui.dialog.selectAddress.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The interface Wheel view adapter.
 */
public interface WheelViewAdapter {
    /**
     * 获取item数量
     *
     * @return items count
     */
    int getItemsCount();

    /**
     * 获取 view
     *
     * @param index       the item number
     * @param convertView the recycled view
     * @param parent      the parent
     * @return the item view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取一条空的item
     *
     * @param convertView the recycled view
     * @param parent      the parent
     * @return the empty item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the observer
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
