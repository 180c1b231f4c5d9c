/*
 * Serializable holder for one article with its author, source, cover, HTML body, linked book and
 * counters, offering only getters and setters. The two lists start empty; every other field keeps
 * Java's default, 0 or null, until set. The setters store what they get and check nothing, so
 * related fields, such as a counter and its flag, must be updated together by the caller.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An article of a column, or the article part of a moment (CycleItem).
 */
public class Article implements Serializable {
    private long id;
    /**
     * Set apart from id; nothing here keeps the two equal or says which one a lookup needs.
     */
    private long articleId;
    private long authorId;
    /**
     * One of the Constant.USER_TYPE_* values.
     */
    private int authorType;
    /**
     * authorName, authorLevelName and authorHeaderImgUrl are plain strings beside authorId and are
     * set on their own.
     */
    private String authorName;
    private String authorLevelName;
    private String authorHeaderImgUrl;
    /**
     * source, sourceId, sourceData, sourceImgUrl and sourceType are separate fields; this class
     * does not check that they describe the same source.
     */
    private int source;
    private long sourceId;
    /**
     * Held as a raw string; nothing here parses it.
     */
    private String sourceData;
    private String sourceImgUrl;
    /**
     * One of the Constant.CYCLE_ARTICLE_TYPE_* values.
     */
    private int sourceType;
    /**
     * The cover text (summary); faceFiles are its picture URLs.
     */
    private String faceContent;
    /**
     * Starts empty, so an article without cover pictures gives size 0 rather than null.
     */
    private List<String> faceFiles = new ArrayList<>();
    /**
     * The HTML body.
     */
    private String content;
    /**
     * bookName, bookAuthor and bookFiles are stored apart from bookId and are not checked against
     * it.
     */
    private long bookId;
    private String bookName;
    private String bookAuthor;
    private List<String> bookFiles = new ArrayList<>();
    /**
     * Counters are plain ints stored as received; none of them changes when another field does.
     */
    private int commentNum;
    private int forwardNum;
    private int readNum;
    /**
     * setIsUpVote does not touch this count, so a caller that records a vote must change both;
     * marking a vote on an article with 4 up-votes needs setUpVoteNum(5) as well.
     */
    private int upVoteNum;
    /**
     * 1 when the current user has up-voted it.
     */
    private int isUpVote;
    /**
     * Text time, not parsed here.
     */
    private String createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public int getAuthorType() {
        return authorType;
    }

    public void setAuthorType(int authorType) {
        this.authorType = authorType;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorLevelName() {
        return authorLevelName;
    }

    public void setAuthorLevelName(String authorLevelName) {
        this.authorLevelName = authorLevelName;
    }

    public String getAuthorHeaderImgUrl() {
        return authorHeaderImgUrl;
    }

    public void setAuthorHeaderImgUrl(String authorHeaderImgUrl) {
        this.authorHeaderImgUrl = authorHeaderImgUrl;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceData() {
        return sourceData;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    public String getSourceImgUrl() {
        return sourceImgUrl;
    }

    public void setSourceImgUrl(String sourceImgUrl) {
        this.sourceImgUrl = sourceImgUrl;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getFaceContent() {
        return faceContent;
    }

    public void setFaceContent(String faceContent) {
        this.faceContent = faceContent;
    }

    /**
     * Returns the live list; adding to it changes this article.
     */
    public List<String> getFaceFiles() {
        return faceFiles;
    }

    public void setFaceFiles(List<String> faceFiles) {
        this.faceFiles = faceFiles;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public List<String> getBookFiles() {
        return bookFiles;
    }

    /**
     * Accepts null, which replaces the empty default list.
     */
    public void setBookFiles(List<String> bookFiles) {
        this.bookFiles = bookFiles;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getUpVoteNum() {
        return upVoteNum;
    }

    public void setUpVoteNum(int upVoteNum) {
        this.upVoteNum = upVoteNum;
    }

    public int getIsUpVote() {
        return isUpVote;
    }

    /**
     * Takes any int; only the value 1 is described as meaning voted.
     */
    public void setIsUpVote(int isUpVote) {
        this.isUpVote = isUpVote;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
