/*
 * Describes a book offered for sale: its id, title, author, files and price. BookInfo refers to
 * such an offer through saleId. Every field is stored unchecked through plain accessors.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookSale implements Serializable {
    private long id;
    private String name;
    private String authorName;
    /**
     * Starts empty rather than null, and getFiles hands out this same list, so callers share it.
     */
    private List<String> files = new ArrayList<>();
    /**
     * Yuan, postage included.
     */
    private float price;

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

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }
}
