/*
 * Maps one saved banner image to a row of the advert_img table through lite-orm annotations, with
 * each field stored in a column of the same name. Callers fill it through the setters, including
 * setId and setOwnerId, before saving it.
 */
package com.velbefen.product.newk.common.sqlite.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Local copy of an AdvertImg (home page banner).
 */
@Table("advert_img")
public class AdvertImgData {
    /**
     * AssignType.BY_MYSELF means the database does not generate the id; the value set through
     * setId is used as the primary key.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    private long id;
    /**
     * The user who was signed in when the row was saved; reads filter on it.
     */
    @Column("ownerId")
    private long ownerId;
    @Column("type")
    private int type;
    @Column("picUrl")
    private String picUrl;
    @Column("picWidth")
    private int picWidth;
    @Column("picHeight")
    private int picHeight;
    @Column("data")
    private String data;
    /**
     * Creation and end times are kept as plain text, in whatever form they were set.
     */
    @Column("createTime")
    private String createTime;
    @Column("endTime")
    private String endTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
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
