/*
 * Wraps one contact as a list row. Rows are grouped under the upper-case first pinyin letter of
 * the contact's display name and ordered by the full pinyin of display names, so Chinese and Latin
 * names sort together.
 */
package com.velbefen.product.newk.im.contact.core.item;

import android.text.TextUtils;

import com.velbefen.product.newk.im.contact.core.model.IContact;
import com.velbefen.product.newk.im.contact.core.query.TextComparator;

/**
 * 一个联系人（好友、群、本地联系人...）的列表项，按显示名称的拼音分组与排序
 */
public class ContactItem extends AbsContactItem implements Comparable<ContactItem> {
    private final IContact contact;
    private final int dataItemType;

    public ContactItem(IContact contact, int dataItemType) {
        this.contact = contact;
        this.dataItemType = dataItemType;
    }

    public IContact getContact() {
        return contact;
    }

    @Override
    public int getItemType() {
        return dataItemType;
    }

    @Override
    public String belongsGroup() {
        String group = TextComparator.getLeadingUp(contact.getDisplayName());
        // A name whose first character gives no letter, such as "123", gets an empty group and
        // goes under "#".
        return TextUtils.isEmpty(group) ? "#" : group;
    }

    @Override
    public int compareTo(ContactItem another) {
        return TextComparator.compareIgnoreCase(contact.getDisplayName(), another.getContact().getDisplayName());
    }
}
