/*
 * Carries one book order as read back for display: order number, book, count, total price, payment
 * and status names, receiver details and creation time. Each setter stores its value unchecked.
 * payTypeName and statusName are held as display text, so no code here maps codes to labels.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

/**
 * A book order of the current user, as shown by the buy record list.
 */
public class BookOrderInfo implements Serializable {
    private long id;
    private String orderNo;
    private String bookName;
    private String bookImg;
    /**
     * Number of copies; nothing here checks that it is positive or ties it to totalPrice.
     */
    private int buyCount;
    /**
     * A float, so amounts carry binary rounding; it is stored as given and is not computed from
     * buyCount here.
     */
    private float totalPrice;
    private String payTypeName;
    /**
     * Receiver (收件人) name, phone and address.
     */
    private String sjrName;
    private String sjrPhone;
    private String sjrAddress;
    /**
     * Stored as text; no date parsing happens here.
     */
    private String createTime;
    private String statusName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookImg() {
        return bookImg;
    }

    public void setBookImg(String bookImg) {
        this.bookImg = bookImg;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public String getSjrName() {
        return sjrName;
    }

    public void setSjrName(String sjrName) {
        this.sjrName = sjrName;
    }

    public String getSjrPhone() {
        return sjrPhone;
    }

    public void setSjrPhone(String sjrPhone) {
        this.sjrPhone = sjrPhone;
    }

    public String getSjrAddress() {
        return sjrAddress;
    }

    public void setSjrAddress(String sjrAddress) {
        this.sjrAddress = sjrAddress;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
