/*
 * Serializable bean for one payable item: a type code, name, description, current and previous
 * fee, fee text and a selection flag. Each field has a plain getter and setter. getItemTypeStr
 * turns the type code into a Chinese display label.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

public class ActivityEntryPayItem implements Serializable {
    /**
     * getItemTypeStr has labels only for codes 1, 2 and 3; any other value, including the default
     * 0, gets an empty label.
     */
    private int itemType;
    private String itemName;
    private String itemDesc;
    /**
     * The fees are float, so decimal amounts may not be stored exactly.
     */
    private float itemFee;
    private float itemOldFee;
    private String itemFeeDesc;
    /**
     * The accessors for this flag are isSelected and setSelected, not getIsSelected.
     */
    private boolean isSelected;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public float getItemFee() {
        return itemFee;
    }

    public void setItemFee(float itemFee) {
        this.itemFee = itemFee;
    }

    public float getItemOldFee() {
        return itemOldFee;
    }

    public void setItemOldFee(float itemOldFee) {
        this.itemOldFee = itemOldFee;
    }

    public String getItemFeeDesc() {
        return itemFeeDesc;
    }

    public void setItemFeeDesc(String itemFeeDesc) {
        this.itemFeeDesc = itemFeeDesc;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getItemTypeStr() {
        // The empty default is returned for unmatched codes, so callers never get null. For
        // example, 2 gives 学费, while 4 gives "".
        String itemTypeStr = "";
        if (itemType == 1) {
            itemTypeStr = "自律金";
        } else if (itemType == 2) {
            itemTypeStr = "学费";
        } else if (itemType == 3) {
            itemTypeStr = "书本费";
        }
        return itemTypeStr;
    }
}
