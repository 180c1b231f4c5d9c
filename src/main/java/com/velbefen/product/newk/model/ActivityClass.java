package com.velbefen.product.newk.model;

import java.io.Serializable;

public class ActivityClass implements Serializable {
    private long id;
    /**
     * The class number as text; callers show it and parse it with Integer.parseInt.
     */
    private String no;
    private String name;
    private int memberNum;
    /**
     * IM team id of the class group chat.
     */
    private String groupImId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public String getGroupImId() {
        return groupImId;
    }

    public void setGroupImId(String groupImId) {
        this.groupImId = groupImId;
    }
}
