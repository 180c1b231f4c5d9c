/*
 * Caches the current user's top-level content categories in local SQLite via LiteOrm, mapping
 * ContentType objects to ContentTypeData rows and back. saveList wipes the table for all owners
 * and inserts the new list stamped with the cached user id. Both readers filter by that id; one
 * returns every category and the other only those with a positive id. The transfer methods copy
 * id, name, cssName and sn one field at a time.
 */
package com.velbefen.product.newk.common.sqlite.util;

import com.velbefen.product.newk.base.common.sqlite.SqliteUtils;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.common.sqlite.model.ContentTypeData;
import com.velbefen.product.newk.model.ContentType;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容的一级分类
 */

public class ContentTypeDataUtil {
    /**
     * Limited to the current user's rows; saveList uses deleteAll instead, which ignores the
     * owner.
     */
    public static void deleteByOwner() {
        SqliteUtils.getLiteOrmInstance().delete(WhereBuilder.create(ContentTypeData.class)
                .equals("ownerId", ACacheUtils.getUserId()));
    }

    /**
     * No condition, so every category row of every owner is removed.
     */
    public static void deleteAll() {
        SqliteUtils.getLiteOrmInstance().delete(WhereBuilder.create(ContentTypeData.class));
    }
    /**
     * 内容的一级分类
     * @param itemList
     */
    public static void saveList(List<ContentType> itemList) {
        // A full replace, so categories absent from the new list disappear from both readers.
        deleteAll();

        List<ContentTypeData> itemDataList = transferToDBModel(itemList);
        SqliteUtils.getLiteOrmInstance().insert(itemDataList);
    }

    /**
     * 读取内容的有效一级分类
     * @return
     */
    public static List<ContentType> getEffectiveItemList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // The id filter is part of the SQL text and only the owner is bound; with cached user id
        // 7, rows with ownerId 7 and id 1 or more match, while entries with id 0 or below are
        // dropped.
        QueryBuilder<ContentTypeData> qb = new QueryBuilder<>(ContentTypeData.class).
                where("ownerId=? and id>0", ACacheUtils.getUserId());
        List<ContentTypeData> itemDataList = liteOrm.query(qb);

        return transferToAppModel(itemDataList);
    }

    /**
     * 读取内容的一级分类
     * @return
     */
    public static List<ContentType> getItemList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Same owner filter without the id condition, so entries with id 0 or below are included.
        QueryBuilder<ContentTypeData> qb = new QueryBuilder<>(ContentTypeData.class).where("ownerId=?", ACacheUtils.getUserId());
        List<ContentTypeData> itemDataList = liteOrm.query(qb);

        return transferToAppModel(itemDataList);
    }

    private static ContentType transferToAppModel(ContentTypeData itemData) {
        ContentType item = new ContentType();
        item.setId(itemData.getId());
        item.setName(itemData.getName());
        item.setCssName(itemData.getCssName());
        item.setSn(itemData.getSn());
        return item;
    }

    /**
     * One ContentType per row, in the order the query returned them.
     */
    private static List<ContentType> transferToAppModel(List<ContentTypeData> itemDataList) {
        List<ContentType> itemList = new ArrayList<>();
        for (ContentTypeData itemData: itemDataList) {
            itemList.add(transferToAppModel(itemData));
        }
        return itemList;
    }

    private static ContentTypeData transferToDBModel(ContentType item) {
        ContentTypeData itemData = new ContentTypeData();
        itemData.setId(item.getId());
        // The owner is stamped from the cache rather than taken from the item, matching the filter
        // both readers apply.
        itemData.setOwnerId(ACacheUtils.getUserId());
        itemData.setName(item.getName());
        itemData.setCssName(item.getCssName());
        itemData.setSn(item.getSn());
        return itemData;
    }

    private static List<ContentTypeData> transferToDBModel(List<ContentType> itemList) {
        List<ContentTypeData> itemDataList = new ArrayList<>();
        for (ContentType item: itemList) {
            itemDataList.add(transferToDBModel(item));
        }
        return itemDataList;
    }
}
