/*
 * Describes a book for display: its title, author, profile text and files, plus the id of a
 * BookSale offer when there is one. The files list starts empty and is handed out and replaced as
 * is, without copies.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookInfo implements Serializable {
    private String name;
    private String authorName;
    private String profile;
    private List<String> files = new ArrayList<>();
    /**
     * Id of the BookSale offer, 0 when the book is not on sale.
     */
    private long saleId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * Returns the live list, so changes made through it change this object.
     */
    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public long getSaleId() {
        return saleId;
    }

    public void setSaleId(long saleId) {
        this.saleId = saleId;
    }
}
