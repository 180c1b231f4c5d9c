/*
 * Carries one bookshelf entry: its own id, the id of the book it refers to, and the book's name,
 * cover, author, publisher and date, held in fields of its own. It also carries the inShelf flag.
 * Values are set and read unchecked, so these book fields agree with the book only if whoever
 * fills them keeps them in step.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

/**
 * A book on the user's bookshelf.
 */
public class BookSelf implements Serializable {
    /**
     * Id of the shelf entry itself, separate from bookId, which names the book.
     */
    private long id;
    private long bookId;
    private String bookName;
    private String coverFile;
    private String bookAuthorName;
    private String bookPublishingHouse;
    private String bookPublishingDate;
    /**
     * 1 when the book is already on the user's shelf.
     */
    private int inShelf;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCoverFile() {
        return coverFile;
    }

    public void setCoverFile(String coverFile) {
        this.coverFile = coverFile;
    }

    public String getBookAuthorName() {
        return bookAuthorName;
    }

    public void setBookAuthorName(String bookAuthorName) {
        this.bookAuthorName = bookAuthorName;
    }

    public String getBookPublishingHouse() {
        return bookPublishingHouse;
    }

    public void setBookPublishingHouse(String bookPublishingHouse) {
        this.bookPublishingHouse = bookPublishingHouse;
    }

    public String getBookPublishingDate() {
        return bookPublishingDate;
    }

    public void setBookPublishingDate(String bookPublishingDate) {
        this.bookPublishingDate = bookPublishingDate;
    }

    /**
     * Returned as an int rather than a boolean; only the value 1 is given a meaning here.
     */
    public int getInShelf() {
        return inShelf;
    }

    public void setInShelf(int inShelf) {
        this.inShelf = inShelf;
    }
}
