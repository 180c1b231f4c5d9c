/*
 * Holds one comment on an article and, through commentList, its replies, so a thread nests as a
 * tree of this same type. A top-level comment has parentId 0, and its replies point back to it by
 * id. Every field is read and written through a plain getter and setter with no checks. Java
 * serialization of a comment also writes its nested replies, since the list is an ordinary field.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleComment implements Serializable {
    private long id;
    private long articleId;
    /**
     * Id of the comment this one replies to, 0 for a top-level comment.
     */
    private long parentId;
    private long toUserId;
    private long userId;
    private String userName;
    private String userHeaderImgUrl;
    private String comment;
    private String createTime;
    private int upVoteNum;
    /**
     * Kept as an int rather than a boolean, and nothing here limits which values it takes.
     */
    private int isUpVote;
    /**
     * Nothing keeps this equal to commentList.size(); the count and the list are set
     * independently, so they can differ.
     */
    private int replyNum;
    /**
     * The replies to this comment.
     */
    private List<ArticleComment> commentList = new ArrayList<>();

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

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeaderImgUrl() {
        return userHeaderImgUrl;
    }

    public void setUserHeaderImgUrl(String userHeaderImgUrl) {
        this.userHeaderImgUrl = userHeaderImgUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public void setIsUpVote(int isUpVote) {
        this.isUpVote = isUpVote;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this comment; a new comment
     * starts with an empty list rather than null.
     */
    public List<ArticleComment> getCommentList() {
        return commentList;
    }

    /**
     * Stores the given list itself with no copy; passing null makes getCommentList return null
     * from then on.
     */
    public void setCommentList(List<ArticleComment> commentList) {
        this.commentList = commentList;
    }
}
