package com.velbefen.product.newk.model;

import java.io.Serializable;

/**
 * One sign-in round of an activity rule: the minimum words and the self-discipline fee
 * returned when the round is done before endTime.
 */
public class ActivityTaskInfo implements Serializable {
    private int no;
    private int wordsNum;
    private float backFee;
    /**
     * Text date-time, compared as text with the other activity times.
     */
    private String endTime;

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getWordsNum() {
        return wordsNum;
    }

    public void setWordsNum(int wordsNum) {
        this.wordsNum = wordsNum;
    }

    public float getBackFee() {
        return backFee;
    }

    public void setBackFee(float backFee) {
        this.backFee = backFee;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
