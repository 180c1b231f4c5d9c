/*
 * Holds a phone-book or SIM entry whose id is its phone number and whose label is its nickname, or
 * the phone number when no nickname is set.
 */
package com.velbefen.product.newk.im.contact.core.model;

import android.text.TextUtils;

/**
 * 手机通讯录或 SIM 卡中的联系人，以手机号为 id
 */
public class LocalContact extends AbsContact {
    private String nickName;
    private String nameLetter;
    private String phone;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNameLetter() {
        return nameLetter;
    }

    public void setNameLetter(String nameLetter) {
        this.nameLetter = nameLetter;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getContactId() {
        return phone;
    }

    @Override
    public int getContactType() {
        return Type.LocalContact;
    }

    @Override
    public String getDisplayName() {
        // An empty or null nickname falls back to the phone, so an unnamed entry uses the same
        // number as both its id and its label.
        return TextUtils.isEmpty(nickName) ? phone : nickName;
    }
}
