package com.velbefen.product.newk.im.contact;

import com.velbefen.product.newk.im.contact.core.item.AbsContactItem;
import com.velbefen.product.newk.im.contact.core.viewholder.AbsContactViewHolder;

import java.util.List;

/**
 * 联系人列表自定义接口
 */
public interface ContactsCustomization {

    // 生成自定义功能项列表
    List<AbsContactItem> onGetFuncItems();

    // 自定义功能项的ViewHolder
    Class<? extends AbsContactViewHolder<? extends AbsContactItem>> onGetFuncViewHolderClass();

    // 自定义功能项点击响应
    void onFuncItemClick(AbsContactItem item);
}
