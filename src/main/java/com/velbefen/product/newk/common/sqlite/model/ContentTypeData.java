/*
 * Caches one content type as a LiteOrm row: id, name, CSS class name and sn, plus the user it was
 * saved for. ownerId has a setter but no getter, so it is only written through this class.
 */
package com.velbefen.product.newk.common.sqlite.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Local copy of a ContentType.
 */
@Table("content_type")
public class ContentTypeData {
    /**
     * BY_MYSELF means the ORM does not generate the key; setId must be called with the server's id
     * before saving, or every row is saved with the default 0.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    private long id;
    /**
     * The user who was signed in when the row was saved; reads filter on it.
     */
    @Column("ownerId")
    private long ownerId;
    @Column("name")
    private String name;
    @Column("cssName")
    private String cssName;
    @Column("sn")
    private int sn;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCssName() {
        return cssName;
    }

    public void setCssName(String cssName) {
        this.cssName = cssName;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }
}
