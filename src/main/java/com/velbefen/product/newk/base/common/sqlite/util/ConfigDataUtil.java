/*
 * Stores configuration values as LiteOrm rows, each holding a configKey, a string value and an
 * ownerId taken from ACacheUtils.getUserId, so every read, write and delete is scoped to that
 * owner. A single value lives in the first matching row, and saveItem updates it in place. Lists
 * and maps are stored as one row per element, and their save methods first delete all rows for the
 * key. Map entries are packed into one string per row and unpacked on read.
 */
package com.velbefen.product.newk.base.common.sqlite.util;

import com.velbefen.product.newk.base.common.sqlite.SqliteUtils;
import com.velbefen.product.newk.base.common.sqlite.model.ConfigData;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigDataUtil {

    /**
     * Removes every row for the key that belongs to the current owner, and rows saved under other
     * owner ids stay.
     */
    public static void deleteByConfigKey(String configKey) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        liteOrm.delete(WhereBuilder.create(ConfigData.class).
                equals("configKey", configKey).
                and().equals("ownerId", ACacheUtils.getUserId()));
    }

    /**
     * 组装Value
     *
     * @param key
     * @param value
     * @return
     */
    private static String assemblyValue(String key, String value) {
        // Blank parts become empty strings, so key a with value b gives a;;;;b, and key a with a
        // blank value gives a;;;;.
        key = StringUtils.isBlank(key) ? "" : key;
        value = StringUtils.isBlank(value) ? "" : value;
        return key + ";;;;" + value;
    }

    /**
     * 解析Value
     *
     * @param value
     * @return
     */
    private static String[] resolveValue(String value) {
        // String.split drops trailing empty parts, so a;;;;b gives two parts, a;;;; gives one, and
        // a value holding the separator gives more than two.
        value = StringUtils.isBlank(value) ? "" : value;
        return value.split(";;;;");
    }

    /**
     * 保存Map对象
     *
     * @param configKey
     * @param mapData
     */
    public static void saveMapItem(String configKey, Map<String, String> mapData) {
        // Deleting first means entries removed from the map do not survive from an earlier save.
        deleteByConfigKey(configKey);
        for (Map.Entry<String, String> entry : mapData.entrySet()) {
            addItem(configKey, assemblyValue(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * 获取Map对象
     *
     * @param configKey
     * @return
     */
    public static Map<String, String> getMapItem(String configKey) {
        Map<String, String> mapItem = new HashMap<String, String>();
        List<ConfigData> configDataList = getItemList(configKey);
        if (configDataList != null && configDataList.size() > 0) {
            String[] mapData;
            for (ConfigData configData : configDataList) {
                mapData = resolveValue(configData.getConfigValue());
                // Rows that do not split into exactly two non-blank parts are skipped, so entries
                // with blank keys or values, or with the separator inside them, are lost on read.
                if (mapData.length == 2
                        && StringUtils.isNotBlank(mapData[0])
                        && StringUtils.isNotBlank(mapData[1])) {
                    mapItem.put(mapData[0], mapData[1]);
                }
            }
        }
        return mapItem;
    }

    /**
     * 保存列表
     *
     * @param configKey
     * @param stringList
     */
    public static void saveStringItemList(String configKey, List<String> stringList) {
        deleteByConfigKey(configKey);
        for (String configValue : stringList) {
            addItem(configKey, configValue);
        }
    }

    /**
     * 获取列表
     *
     * @param configKey
     * @return
     */
    public static List<String> getStringList(String configKey) {
        List<String> stringList = new ArrayList<String>();
        List<ConfigData> configDataList = getItemList(configKey);
        if (configDataList != null && configDataList.size() > 0) {
            for (ConfigData configData : configDataList) {
                stringList.add(configData.getConfigValue());
            }
        }
        return stringList;
    }

    /**
     * 保存列表
     *
     * @param configKey
     * @param longList
     */
    public static void saveLongItemList(String configKey, List<Long> longList) {
        deleteByConfigKey(configKey);
        for (Long configValue : longList) {
            addItem(configKey, String.valueOf(configValue));
        }
    }

    /**
     * 获取列表
     *
     * @param configKey
     * @return
     */
    public static List<Long> getLongList(String configKey) {
        List<Long> stringList = new ArrayList<Long>();
        List<ConfigData> configDataList = getItemList(configKey);
        if (configDataList != null && configDataList.size() > 0) {
            for (ConfigData configData : configDataList) {
                try {
                    // Rows whose value does not parse as a long are skipped without notice.
                    stringList.add(Long.parseLong(configData.getConfigValue()));
                } catch (Exception e) {
                }
            }
        }
        return stringList;
    }

    /**
     * 保存Long类型数据
     *
     * @param configKey
     * @param configValue
     */
    public static void saveLongItem(String configKey, Long configValue) {
        // A null value is stored as the text null, which getLongValue later reads as 0.
        saveItem(configKey, String.valueOf(configValue));
    }

    /**
     * 获取Long类型数据
     *
     * @param configKey
     * @return
     */
    public static Long getLongValue(String configKey) {
        // It returns 0 both when no row exists and when the stored text is not a number, so
        // callers cannot tell either case apart from a saved 0.
        long longValue = 0;
        ConfigData configData = getItem(configKey);
        if (configData != null) {
            try {
                longValue = Long.parseLong(configData.getConfigValue());
            } catch (Exception e) {
            }
        }
        return longValue;
    }

    /**
     * 获取Boolean类型数据
     *
     * @param configKey
     * @return
     */
    public static boolean getBooleanValue(String configKey) {
        boolean boolValue = false;
        ConfigData configData = getItem(configKey);
        if (configData != null) {
            try {
                // parseBoolean returns true only for the text true in any letter case, and
                // anything else, including a missing row, yields false.
                boolValue = Boolean.parseBoolean(configData.getConfigValue());
            } catch (Exception e) {
            }
        }
        return boolValue;
    }

    /**
     * 保存数据
     *
     * @param configKey
     * @param configValue
     */
    public static void saveItem(String configKey, String configValue) {
        // It updates the first matching row if one exists and otherwise inserts, leaving any extra
        // rows from a list save for the same key untouched.
        ConfigData configData = getItem(configKey);
        if (configData != null) {// 更新
            configData.setConfigValue(configValue);
            updateItem(configData);
        } else {// 保存
            addItem(configKey, configValue);
        }
    }

    /**
     * 保存数据
     *
     * @param configKey
     * @param configValue
     */
    public static void addItem(String configKey, String configValue) {
        ConfigData configData = new ConfigData();
        configData.setConfigKey(configKey);
        configData.setConfigValue(configValue);
        configData.setOwnerId(ACacheUtils.getUserId());
        SqliteUtils.getLiteOrmInstance().insert(configData);
    }

    /**
     * 更新数据
     *
     * @param itemData
     */
    public static void updateItem(ConfigData itemData) {
        SqliteUtils.getLiteOrmInstance().update(itemData);
    }

    /**
     * 获取配置数据
     *
     * @param configKey
     * @return
     */
    public static ConfigData getItem(String configKey) {
        ConfigData configData = null;
        List<ConfigData> configDataList = getItemList(configKey);
        if (configDataList != null && configDataList.size() > 0) {
            // It takes the first row the query returns, and the query sets no ordering.
            configData = configDataList.get(0);
        }
        return configData;
    }

    /**
     * 获取数据列表
     *
     * @param configKey
     * @return
     */
    public static List<ConfigData> getItemList(String configKey) {
        // Both the owner id and the key must match, so switching users changes which rows every
        // method here sees.
        QueryBuilder<ConfigData> qb = new QueryBuilder<ConfigData>(ConfigData.class).where("ownerId=? and configKey=?", ACacheUtils.getUserId(), configKey);
        return SqliteUtils.getLiteOrmInstance().query(qb);
    }
}
