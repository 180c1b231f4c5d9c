/*
 * Serializable holder of three integer counters, no, wc and uwc, each with a plain getter and
 * setter; all three start at zero.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

public class ActivityTaskStatus implements Serializable {
    private int no;
    private int wc;
    private int uwc;

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getUwc() {
        return uwc;
    }

    public void setUwc(int uwc) {
        this.uwc = uwc;
    }

    public int getWc() {
        return wc;
    }

    public void setWc(int wc) {
        this.wc = wc;
    }
}
