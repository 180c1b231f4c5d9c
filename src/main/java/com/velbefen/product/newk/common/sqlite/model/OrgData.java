/*
 * Caches the user's own column profile as one LiteOrm row: identity, display texts, a type, a
 * level and a content type each as a code and a name, a location, counters, follow and visibility
 * values, and the creation time. Every field has a getter and a setter, and the class computes
 * nothing, so the row holds exactly what the caller last set.
 */
package com.velbefen.product.newk.common.sqlite.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Local copy of the user's own column (Organization).
 */
@Table("org")
public class OrgData {
    /**
     * The key is set by the caller (BY_MYSELF), so setId must receive the server id before saving;
     * left unset, it stays at 0.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    private long id;
    /**
     * Unlike ContentTypeData, CycleData and DirectoryData, this table has no ownerId column;
     * userId is its only user column.
     */
    @Column("userId")
    private long userId;
    @Column("name")
    private String name;
    @Column("title")
    private String title;
    @Column("note")
    private String note;
    @Column("headerImgUrl")
    private String headerImgUrl;
    /**
     * type and typeName are stored side by side, and nothing keeps them in step; a caller that
     * changes the code must also set the matching name.
     */
    @Column("type")
    private int type;
    @Column("typeName")
    private String typeName;
    /**
     * level and levelName are paired the same way as type and typeName, with no check between
     * them.
     */
    @Column("level")
    private int level;
    @Column("levelName")
    private String levelName;
    @Column("creditTitle")
    private String creditTitle;
    /**
     * The content type code is a long here but is stored next to its name with no link to
     * ContentTypeData rows.
     */
    @Column("contentType")
    private long contentType;
    @Column("contentTypeName")
    private String contentTypeName;
    @Column("address")
    private String address;
    /**
     * Latitude and longitude default to 0.0 when never set, so an unset location reads as the
     * point (0, 0) rather than as missing.
     */
    @Column("latitude")
    private double latitude;
    @Column("longitude")
    private double longitude;
    /**
     * The counters are ints copied as received; the class never changes them, so a counter changed
     * locally must be set here and the row saved again.
     */
    @Column("activityNum")
    private int activityNum;
    @Column("articleNum")
    private int articleNum;
    @Column("classNum")
    private int classNum;
    @Column("memberNum")
    private int memberNum;
    @Column("followNum")
    private int followNum;
    @Column("upVoteNum")
    private int upVoteNum;
    /**
     * isFollow and visible are stored as ints, and the class gives their values no meaning.
     */
    @Column("isFollow")
    private int isFollow;
    @Column("visible")
    private int visible;
    /**
     * The creation time is kept as unparsed text.
     */
    @Column("createTime")
    private String createTime;
    /**
     * fansNum is text, unlike the int counters above, so it is stored and returned exactly as
     * received, and any arithmetic on it needs parsing first.
     */
    @Column("fansNum")
    private String fansNum;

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

    public int getUpVoteNum() {
        return upVoteNum;
    }

    public void setUpVoteNum(int upVoteNum) {
        this.upVoteNum = upVoteNum;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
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
