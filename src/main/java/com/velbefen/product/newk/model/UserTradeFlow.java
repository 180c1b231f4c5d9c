/*
 * Holds one entry of the user's money flow: id, amount, type and business type names, note and
 * creation time. The type names are held as display text and the amount is kept as set. Nothing
 * here decides what kind of entry it is beyond what those values carry.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

public class UserTradeFlow implements Serializable {
    private long id;
    /**
     * A float, so it carries binary rounding; it is not rounded or formatted here.
     */
    private float value;
    private String typeName;
    private String bizTypeName;
    private String note;
    private String createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getBizTypeName() {
        return bizTypeName;
    }

    public void setBizTypeName(String bizTypeName) {
        this.bizTypeName = bizTypeName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
