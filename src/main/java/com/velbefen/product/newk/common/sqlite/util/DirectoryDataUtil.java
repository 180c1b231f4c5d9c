/*
 * Caches the current user's directory entries in local SQLite through LiteOrm, converting
 * Directory objects to DirectoryData rows stamped with the cached user id and back. Unlike the
 * other list helpers here, saveList clears only the current owner's rows before inserting, so
 * other users' entries remain. getItemList returns the owner's rows as Directory objects, copying
 * id, status, name, noteNum, parentId, pathId and roleId.
 */
package com.velbefen.product.newk.common.sqlite.util;

import com.velbefen.product.newk.base.common.sqlite.SqliteUtils;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.common.sqlite.model.DirectoryData;
import com.velbefen.product.newk.model.Directory;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

public class DirectoryDataUtil {
    public static void deleteByOwner() {
        SqliteUtils.getLiteOrmInstance().delete(WhereBuilder.create(DirectoryData.class)
                .equals("ownerId", ACacheUtils.getUserId()));
    }


    /**
     * 目录
     * @param itemList
     */
    public static void saveList(List<Directory> itemList) {
        // Clearing only this owner's rows makes the save a replace for the current user alone.
        deleteByOwner();

        List<DirectoryData> itemDataList = transferToDBModel(itemList);
        SqliteUtils.getLiteOrmInstance().insert(itemDataList);
    }

    /**
     * 目录
     * @return
     */
    public static List<Directory> getItemList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Only rows stamped with the currently cached user id are read back.
        QueryBuilder<DirectoryData> qb = new QueryBuilder<>(DirectoryData.class).where("ownerId=?", ACacheUtils.getUserId());
        List<DirectoryData> itemDataList = liteOrm.query(qb);

        return transferToAppModel(itemDataList);
    }

    private static Directory transferToAppModel(DirectoryData itemData) {
        Directory item = new Directory();
        item.setId(itemData.getId());
        item.setStatus(itemData.getStatus());
        item.setName(itemData.getName());
        item.setNoteNum(itemData.getNoteNum());
        // parentId and pathId are copied as stored; no tree is built here, so callers see a flat
        // list.
        item.setParentId(itemData.getParentId());
        item.setPathId(itemData.getPathId());
        item.setRoleId(itemData.getRoleId());
        return item;
    }

    private static List<Directory> transferToAppModel(List<DirectoryData> itemDataList) {
        List<Directory> itemList = new ArrayList<>();
        for (DirectoryData itemData: itemDataList) {
            itemList.add(transferToAppModel(itemData));
        }
        return itemList;
    }

    private static DirectoryData transferToDBModel(Directory item) {
        DirectoryData itemData = new DirectoryData();
        itemData.setId(item.getId());
        // The owner is stamped from the cache, so rows saved under one cached id are not returned
        // after that id changes.
        itemData.setOwnerId(ACacheUtils.getUserId());
        itemData.setStatus(item.getStatus());
        itemData.setName(item.getName());
        itemData.setNoteNum(item.getNoteNum());
        itemData.setParentId(item.getParentId());
        itemData.setPathId(item.getPathId());
        itemData.setRoleId(item.getRoleId());
        return itemData;
    }

    /**
     * Output keeps the input order and size; a null list throws NullPointerException in the
     * for-each.
     */
    private static List<DirectoryData> transferToDBModel(List<Directory> itemList) {
        List<DirectoryData> itemDataList = new ArrayList<>();
        for (Directory item: itemList) {
            itemDataList.add(transferToDBModel(item));
        }
        return itemDataList;
    }
}
