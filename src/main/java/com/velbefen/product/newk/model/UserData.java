/*
 * Serializable bean for a user's numeric data: a long id plus int counts for integralCount,
 * integralValue, followNum and classNum. Each field has a plain getter and setter.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

public class UserData implements Serializable {
    /**
     * The id is a long while the counters are int; every field defaults to zero until set.
     */
    private long id;
    private int integralCount;
    private int integralValue;
    private int followNum;
    private int classNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIntegralCount() {
        return integralCount;
    }

    public void setIntegralCount(int integralCount) {
        this.integralCount = integralCount;
    }

    public int getIntegralValue() {
        return integralValue;
    }

    public void setIntegralValue(int integralValue) {
        this.integralValue = integralValue;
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
}
