package com.velbefen.product.newk.model;

import com.velbefen.product.newk.user.model.UserInfo;

import java.io.Serializable;

/**
 * A moment in the circle: who posted it and the article. A new item already holds an empty
 * user and article.
 */
public class CycleItem implements Serializable {
    /**
     * Version point used to page the list.
     */
    private long timePoint;
    /**
     * -1 when the moment was deleted.
     */
    private int status;
    private UserInfo user = new UserInfo();
    private Article article = new Article();

    public long getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(long timePoint) {
        this.timePoint = timePoint;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }
}
