/*
 * Holds one withdrawal request: id, payee account type with its display text, amount, payee
 * account and holder name, status text and creation time. The two constants name the account types
 * that type is meant to hold. The setter stores any int without checking it against them.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

public class UserWithdrawalRecord implements Serializable {
    /**
     * Codes compared with type; 1 and 2 are the only ones defined here.
     */
    public static final int ACCOUNT_TYPE_ALI_PAY = 1;
    public static final int ACCOUNT_TYPE_WE_CHAT = 2;

    private long id;
    /**
     * ACCOUNT_TYPE_ALI_PAY or ACCOUNT_TYPE_WE_CHAT.
     */
    private int type;
    /**
     * Display text for type, held separately and not derived from type here, so the two can
     * disagree.
     */
    private String typeStr;
    /**
     * Amount as a float, stored with no check of sign or limits.
     */
    private float value;
    /**
     * The payee account and its holder's name.
     */
    private String exTradeUserAcount;
    private String exTradeUserAcountName;
    private String statusStr;
    private String createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getExTradeUserAcount() {
        return exTradeUserAcount;
    }

    public void setExTradeUserAcount(String exTradeUserAcount) {
        this.exTradeUserAcount = exTradeUserAcount;
    }

    public String getExTradeUserAcountName() {
        return exTradeUserAcountName;
    }

    public void setExTradeUserAcountName(String exTradeUserAcountName) {
        this.exTradeUserAcountName = exTradeUserAcountName;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
