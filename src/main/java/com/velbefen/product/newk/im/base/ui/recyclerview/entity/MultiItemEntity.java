/*
 * Lets a list entity report its own item type code.
 */
package com.velbefen.product.newk.im.base.ui.recyclerview.entity;

public interface MultiItemEntity {
    int getItemType();
}
