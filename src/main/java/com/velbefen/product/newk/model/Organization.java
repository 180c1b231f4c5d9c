/*
 * Holds a column, a book club or reading leader, with its owner, texts, type and level with their
 * display names, content category, address and coordinates. It also holds several counts, the
 * follow flag, visibility and creation time. Every field is a plain stored value, and no method
 * derives one from another. So typeName, levelName and contentTypeName stay whatever was set,
 * beside type, level and contentType.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

/**
 * A column (book club or reading leader). A new one has id 0, which callers read as "none".
 */
public class Organization implements Serializable {
    private long id;
    /**
     * The owner.
     */
    private long userId;
    private String name;
    private String title;
    private String note;
    private String headerImgUrl;
    /**
     * Int code with typeName as its display text; level and levelName are paired the same way, and
     * nothing here checks that either pair agrees.
     */
    private int type;
    private String typeName;
    private int level;
    private String levelName;
    private String creditTitle;
    /**
     * Held as a long id beside its display name contentTypeName; nothing here checks that the two
     * agree.
     */
    private long contentType;
    private String contentTypeName;
    /**
     * Free text kept beside latitude and longitude; nothing here ties the text to the coordinates.
     */
    private String address;
    /**
     * Latitude and longitude are doubles and are both 0 on a new object, so here a position of 0,0
     * cannot be told apart from no position.
     */
    private double latitude;
    private double longitude;
    /**
     * These counts are ints that this class never updates; they hold whatever was last set.
     */
    private int activityNum;
    private int articleNum;
    private int classNum;
    private int memberNum;
    /**
     * followNum is an int, unlike fansNum, which is text, so only the int counts can be added to
     * or compared as numbers directly.
     */
    private int followNum;
    /**
     * Shown as is, so it is text.
     */
    private String fansNum;
    private int upVoteNum;
    /**
     * 1 when the current user follows it.
     */
    private int isFollow;
    /**
     * Int flag; this class gives no meaning to its values.
     */
    private int visible;
    /**
     * Text, not a date; no parsing happens here.
     */
    private String createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getCreditTitle() {
        return creditTitle;
    }

    public void setCreditTitle(String creditTitle) {
        this.creditTitle = creditTitle;
    }

    public long getContentType() {
        return contentType;
    }

    public void setContentType(long contentType) {
        this.contentType = contentType;
    }

    public String getContentTypeName() {
        return contentTypeName;
    }

    public void setContentTypeName(String contentTypeName) {
        this.contentTypeName = contentTypeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns 0 when no latitude was set.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(int activityNum) {
        this.activityNum = activityNum;
    }

    public int getArticleNum() {
        return articleNum;
    }

    public void setArticleNum(int articleNum) {
        this.articleNum = articleNum;
    }

    public int getClassNum() {
        return classNum;
    }

    public void setClassNum(int classNum) {
        this.classNum = classNum;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public int getUpVoteNum() {
        return upVoteNum;
    }

    public void setUpVoteNum(int upVoteNum) {
        this.upVoteNum = upVoteNum;
    }

    public int getIsFollow() {
        return isFollow;
    }

    /**
     * Only stores the flag in this object; nothing else is changed by this call.
     */
    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
