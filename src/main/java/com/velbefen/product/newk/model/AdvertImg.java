/*
 * Serializable data for one advert picture: what a tap leads to, the image URL with its pixel
 * size, and text creation and end times.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

public class AdvertImg implements Serializable {
    private long id;
    /**
     * What a tap opens; data holds its target (JSON text for 1 and 2, a URL for 3).
     */
    private int type;
    private String picUrl;
    private int picWidth;
    /**
     * With picWidth it gives the aspect ratio: 750 wide by 300 high means a shown height of 300 /
     * 750 = 0.4 times the shown width; both start at 0, so check before dividing.
     */
    private int picHeight;
    private String data;
    private String createTime;
    private String endTime;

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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public String getData() {
        return data;
    }

    /**
     * Stores any text, whatever type holds; nothing here checks that the two match.
     */
    public void setData(String data) {
        this.data = data;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
