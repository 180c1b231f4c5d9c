/*
 * Pairs a search word with how often it was searched; both are stored as set, and no counting is
 * done here.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

public class SearchWord implements Serializable {
    private String word;
    /**
     * How often it was searched.
     */
    private long times;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }
}
