/*
 * Holds a fan of the user as shown in a list: id, name and header image address, each with a plain
 * getter and setter and no checks.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

public class FansUser implements Serializable {
    private long id;
    private String name;
    private String headerImgUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
