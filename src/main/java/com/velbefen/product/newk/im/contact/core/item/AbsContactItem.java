package com.velbefen.product.newk.im.contact.core.item;

/**
 * 联系人列表中的一项
 */
public abstract class AbsContactItem {

    /**
     * 项的类型，决定用哪种 ViewHolder 显示
     */
    public abstract int getItemType();

    /**
     * 所属分组（字母索引）
     */
    public abstract String belongsGroup();
}
