/*
 * A plain Serializable holder for one user's profile, with a getter and setter per field. Which
 * fields are filled depends on which of the cases in the class comment the object stands for.
 * Every field is a primitive or a String, so a whole object can be put into an Intent extra or
 * Bundle and read back without extra code. Fields never set keep their Java defaults: 0 for
 * numbers and null for strings.
 */
package com.velbefen.product.newk.user.model;

import java.io.Serializable;

/**
 * A user: the signed-in user's profile (with token), another user's profile, or a user near by.
 */
public class UserInfo implements Serializable {
    private long id;
    private String token;
    private String phone;
    private String name;
    private String headerImgUrl;
    /**
     * One of UserConstant.USER_SEX_*.
     */
    private int sex;
    /**
     * "yyyy-MM-dd".
     */
    private String birthDay;
    private String title;
    private String job;
    private String hobby;
    private String favoriteBook;
    private String readingBook;
    /**
     * One of Constant.USER_TYPE_*.
     */
    private int type;
    /**
     * level with levelName, and vipType with vipName, are independent fields: setting the number
     * does not update the name.
     */
    private int level;
    private String levelName;
    private int vipType;
    private String vipName;
    private float balance;
    /**
     * Counts that stay 0 when the source did not supply them.
     */
    private int followNum;
    private int classNum;
    /**
     * Friend relation to the current user, one of UserConstant.FRIEND_RELATION_STATUS_*.
     */
    private int relationStatus;
    /**
     * Metres from the current user (near-by lists); time is when that user was last located.
     */
    private long distance;
    /**
     * Free text; no format is fixed here, unlike birthDay.
     */
    private String time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getFavoriteBook() {
        return favoriteBook;
    }

    public void setFavoriteBook(String favoriteBook) {
        this.favoriteBook = favoriteBook;
    }

    public String getReadingBook() {
        return readingBook;
    }

    public void setReadingBook(String readingBook) {
        this.readingBook = readingBook;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getClassNum() {
        return classNum;
    }

    public void setClassNum(int classNum) {
        this.classNum = classNum;
    }

    public int getRelationStatus() {
        return relationStatus;
    }

    public void setRelationStatus(int relationStatus) {
        this.relationStatus = relationStatus;
    }

    public long getDistance() {
        return distance;
    }

    /**
     * Takes a long, so distances are whole metres.
     */
    public void setDistance(long distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
