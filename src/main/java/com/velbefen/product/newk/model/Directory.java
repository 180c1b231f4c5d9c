/*
 * Holds one node of a directory tree: its id, its parent's id, a pathId string, a name, a note
 * count, a role id and a status. Nothing here builds or walks the tree. The parent link and pathId
 * are stored as given and stay consistent only if whoever sets them keeps them so.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;

public class Directory implements Serializable {
    private long id;
    private long parentId;
    private String pathId;
    private String name;
    /**
     * A plain count that is never recomputed here.
     */
    private int noteNum;
    private long roleId;
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getPathId() {
        return pathId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNoteNum() {
        return noteNum;
    }

    public void setNoteNum(int noteNum) {
        this.noteNum = noteNum;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
