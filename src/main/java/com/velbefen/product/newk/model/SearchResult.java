/*
 * Holds one search hit, either a column or an activity as dataType says, with its name, title and
 * image. For an activity, dataColumnId names the column it belongs to. The class stores all values
 * unchecked and does not enforce that pairing.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

public class SearchResult implements Serializable {
    /**
     * 1 a column (dataId is its id), 2 an activity (dataId, in column dataColumnId).
     */
    private int dataType;
    private long dataId;
    /**
     * Stays 0 on a new object; a column hit does not need it, since for that type dataId is the
     * column's own id.
     */
    private long dataColumnId;
    private String name;
    private String title;
    private String img;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public long getDataColumnId() {
        return dataColumnId;
    }

    public void setDataColumnId(long dataColumnId) {
        this.dataColumnId = dataColumnId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
