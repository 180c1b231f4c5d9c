/*
 * Holds the display details of an audio or video item: name, note, cover path, duration text, play
 * count and creation time. No field here points to the media file itself, and nothing is
 * formatted; every value is stored as set.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

/**
 * An audio or video resource.
 */
public class MediaInfo implements Serializable {
    private String name;
    private String note;
    private String coverFilePath;
    /**
     * Duration as text, e.g. "03:25".
     */
    private String playTime;
    /**
     * How many times it was played.
     */
    private int playTimes;
    private String createTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCoverFilePath() {
        return coverFilePath;
    }

    public void setCoverFilePath(String coverFilePath) {
        this.coverFilePath = coverFilePath;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    /**
     * Not to be confused with playTime: this is the int play count, while playTime is the duration
     * text.
     */
    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
