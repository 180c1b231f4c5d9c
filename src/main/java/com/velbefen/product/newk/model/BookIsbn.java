/*
 * Holds book details looked up under an ISBN-13: id, title, author, publisher, publishing date and
 * files. Every value is set and read through plain accessors with no parsing or checks, so isbn13
 * and publishingDate stay exactly the text that was stored.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookIsbn implements Serializable {
    private long id;
    private String name;
    private String isbn13;
    private String authorName;
    private String publishingHouse;
    private String publishingDate;
    /**
     * Starts as an empty list, so getFiles returns null only after setFiles has been given null.
     */
    private List<String> files = new ArrayList<>();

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

    public String getIsbn13() {
        return isbn13;
    }

    public void setIsbn13(String isbn13) {
        this.isbn13 = isbn13;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getPublishingHouse() {
        return publishingHouse;
    }

    public void setPublishingHouse(String publishingHouse) {
        this.publishingHouse = publishingHouse;
    }

    public String getPublishingDate() {
        return publishingDate;
    }

    public void setPublishingDate(String publishingDate) {
        this.publishingDate = publishingDate;
    }

    public List<String> getFiles() {
        return files;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setFiles(List<String> files) {
        this.files = files;
    }
}
