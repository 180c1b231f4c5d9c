/*
 * Caches one directory node as a flat LiteOrm row: its id, its parent's id, a path string, its
 * name, note count, role id and status, plus the user it was saved for. The class holds no links
 * to other rows, so any tree must be built by the reader from parentId and pathId.
 */
package com.velbefen.product.newk.common.sqlite.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Local copy of a Directory.
 */
@Table("directory")
public class DirectoryData {
    /**
     * The key is set by the caller (BY_MYSELF): call setId with the server id before saving.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("id")
    private long id;
    /**
     * The user who was signed in when the row was saved; reads filter on it.
     */
    @Column("ownerId")
    private long ownerId;
    /**
     * parentId and pathId are not checked against each other or against existing rows.
     */
    @Column("parentId")
    private long parentId;
    @Column("pathId")
    private String pathId;
    @Column("name")
    private String name;
    @Column("noteNum")
    private int noteNum;
    @Column("roleId")
    private long roleId;
    @Column("status")
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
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
