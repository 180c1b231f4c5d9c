/*
 * Maps the signed-in user's profile to rows of the user_info table through LiteOrm annotations,
 * with one column per field named like the field. It holds the profile fields UserInfo also has,
 * but none of the type, follow and class counts, relation, distance or time fields. Values move in
 * and out through plain getters.
 */
package com.velbefen.product.newk.user.common.sqlite.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Local copy of the signed-in user's profile, keyed by user id.
 */
@Table("user_info")
public class UserData {
    /**
     * With BY_MYSELF the ORM does not generate the key, so id has to be set before the object is
     * saved.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    private long id;
    @Column("token")
    private String token;
    @Column("phone")
    private String phone;
    @Column("name")
    private String name;
    @Column("headerImgUrl")
    private String headerImgUrl;
    /**
     * sex, level and vipType are stored as plain int codes; level with levelName and vipType with
     * vipName are separate columns, so changing one leaves the other as stored.
     */
    @Column("sex")
    private int sex;
    /**
     * Kept as text rather than a date type, so the column holds whatever string the caller set.
     */
    @Column("birthDay")
    private String birthDay;
    @Column("title")
    private String title;
    @Column("job")
    private String job;
    @Column("hobby")
    private String hobby;
    @Column("favoriteBook")
    private String favoriteBook;
    @Column("readingBook")
    private String readingBook;
    @Column("level")
    private int level;
    @Column("levelName")
    private String levelName;
    @Column("vipType")
    private int vipType;
    @Column("vipName")
    private String vipName;
    @Column("balance")
    private float balance;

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
}
