/*
 * Contact-list entry holding only a text. It is grouped by its leading letter and ordered
 * case-insensitively through TextComparator.
 */
package com.velbefen.product.newk.im.contact.core.item;

import android.text.TextUtils;

import com.velbefen.product.newk.im.contact.core.query.TextComparator;

public class TextItem extends AbsContactItem implements Comparable<TextItem> {

    private final String text;

    public TextItem(String text) {
        super();
        // Null becomes empty, so getText, belongsGroup and compareTo never receive null.
        this.text = text != null ? text : "";
    }

    public final String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return -2;
    }

    @Override
    public String belongsGroup() {
        String leadingUp = TextComparator.getLeadingUp(text);
        // When getLeadingUp yields null or empty, the item falls into the "#" group.
        return TextUtils.isEmpty(leadingUp) ? "#" : leadingUp;
    }

    @Override
    public int compareTo(TextItem another) {
        return TextComparator.compareIgnoreCase(text, another.text);
    }
}
