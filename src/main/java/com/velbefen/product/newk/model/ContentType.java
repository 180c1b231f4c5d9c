package com.velbefen.product.newk.model;

import java.io.Serializable;

/**
 * A first-level content category. Ids above 0 are real categories.
 */
public class ContentType implements Serializable {
    private long id;
    private String name;
    /**
     * Key of the menu icon, "c1" to "c4".
     */
    private String cssName;
    /**
     * Sort number.
     */
    private int sn;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCssName() {
        return cssName;
    }

    public void setCssName(String cssName) {
        this.cssName = cssName;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }
}
