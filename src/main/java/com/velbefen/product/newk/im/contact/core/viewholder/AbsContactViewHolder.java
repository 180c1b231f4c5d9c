/*
 * Displays one kind of contact row. inflate builds the view once, and refresh then fills it for
 * each position with an item of type T.
 */
package com.velbefen.product.newk.im.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.velbefen.product.newk.im.contact.core.item.AbsContactItem;

/**
 * 联系人列表一类项的显示：先 inflate 出视图，再按位置刷新内容
 */
public abstract class AbsContactViewHolder<T extends AbsContactItem> {

    public abstract View inflate(LayoutInflater inflater);

    public abstract void refresh(int position, T item);
}
