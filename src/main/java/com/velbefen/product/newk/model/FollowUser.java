/*
 * Holds a followed entry for a list: its id, the followed column's id, a name and a header image
 * address. It differs from FansUser only by columnId, and all values are stored unchecked.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

public class FollowUser implements Serializable {
    /**
     * The entry's own id, separate from columnId.
     */
    private long id;
    /**
     * Id of the followed column.
     */
    private long columnId;
    private String name;
    private String headerImgUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getColumnId() {
        return columnId;
    }

    public void setColumnId(long columnId) {
        this.columnId = columnId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }
}
