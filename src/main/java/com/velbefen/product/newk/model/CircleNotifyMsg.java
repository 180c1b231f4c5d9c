/*
 * Holds one notice about the user's moments: its type, message text, the moment it concerns, the
 * sender's name and header image, and when it was made. The type decides whether message is used,
 * as the comment on type sets out. The class itself stores every value without checking it.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

/**
 * A notice about the user's moments (a comment, an up-vote ...).
 */
public class CircleNotifyMsg implements Serializable {
    /**
     * The notice's own id, not the id of the moment, which is in cycleNoteId.
     */
    private long id;
    /**
     * 1 and 2 carry a message text; -1 and -2 are shown with a fixed text.
     */
    private int type;
    /**
     * For types -1 and -2 the shown text does not come from this field.
     */
    private String message;
    /**
     * Id of the moment it is about.
     */
    private long cycleNoteId;
    private String sendUserName;
    private String sendUserHeaderImgUrl;
    private String createTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getCycleNoteId() {
        return cycleNoteId;
    }

    public void setCycleNoteId(long cycleNoteId) {
        this.cycleNoteId = cycleNoteId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getSendUserHeaderImgUrl() {
        return sendUserHeaderImgUrl;
    }

    public void setSendUserHeaderImgUrl(String sendUserHeaderImgUrl) {
        this.sendUserHeaderImgUrl = sendUserHeaderImgUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
