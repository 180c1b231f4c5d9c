package com.velbefen.product.newk.im.base.ui.recyclerview.entity;

import java.util.List;

/**
 * T is the type of the child items from getSubItems. The item itself holds its expanded state,
 * changed through setExpanded.
 */
public interface IExpandable<T> {

    /**
     * The getter method for the level item.
     */
    int getLevel();

    /**
     * All sub items under this item.
     */
    List<T> getSubItems();

    /**
     * Get the expanded state. True means expanded; false means collapsed.
     *
     * @return The expanded state.
     */
    boolean isExpanded();

    /**
     * Set the expanded state of the item.
     */
    void setExpanded(boolean expanded);

}
