/*
 * LiteOrm table model for one stored setting: a string value under a string key, scoped to a
 * numeric owner id, with an auto-incremented row id.
 */
package com.velbefen.product.newk.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 本地配置项，按用户（ownerId）和键（configKey）存储
 */
@Table("config_data")
public class ConfigData {
    /**
     * Assigned by the database on insert.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("id")
    private long id;

    @Column("configKey")
    private String configKey;

    @Column("configValue")
    private String configValue;

    @Column("ownerId")
    private long ownerId;

    public void setId(long id) {
        this.id = id;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    /**
     * Only the value has a getter; id, key and owner can only be set from Java.
     */
    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }
}
