/*
 * Serializable value holder for one member's sign-in record, with plain getters and setters and no
 * checks. The files list starts empty, the text fields start null and the numbers start at 0.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A member's sign-in (task) of one activity round. A new record has id 0, which callers treat
 * as "no task known yet".
 */
public class ActivityTaskRecord implements Serializable {
    private long id;
    /**
     * Stored as given; no check ties it to a round number in an activity's taskList.
     */
    private int no;
    private String title;
    /**
     * The HTML text of the note.
     */
    private String note;
    /**
     * Starts empty; getFiles hands out this list itself, so edits by a caller change the record.
     */
    private List<String> files = new ArrayList<>();
    /**
     * One of the Constant.ACTIVITY_TASK_STATUS_* values.
     */
    private int status;
    /**
     * wordsNum and actualWordsNum are kept apart; nothing here compares them or derives one from
     * the other.
     */
    private int wordsNum;
    private int actualWordsNum;
    /**
     * Times are text, "yyyy-MM-dd HH:mm:ss".
     */
    private String beginTime;
    /**
     * endTime and submitTime use the same text format as beginTime, so compareTo on two of them
     * orders by time only while all stay zero-padded.
     */
    private String endTime;
    private String submitTime;
    /**
     * userName and userHeaderImgUrl sit beside userId as plain strings and are set on their own,
     * so they stay as received if the profile changes later.
     */
    private long userId;
    private String userName;
    private String userHeaderImgUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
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

    public List<String> getFiles() {
        return files;
    }

    /**
     * Accepts null, which replaces the empty default list.
     */
    public void setFiles(List<String> files) {
        this.files = files;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; nothing limits it to the status constants.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getWordsNum() {
        return wordsNum;
    }

    public void setWordsNum(int wordsNum) {
        this.wordsNum = wordsNum;
    }

    public int getActualWordsNum() {
        return actualWordsNum;
    }

    public void setActualWordsNum(int actualWordsNum) {
        this.actualWordsNum = actualWordsNum;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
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
}
