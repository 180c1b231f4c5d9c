/*
 * Caches advert image records in the local SQLite database through LiteOrm, converting between the
 * app-side AdvertImg model and the AdvertImgData row model. Each write stamps every row with the
 * user id currently returned by ACacheUtils.getUserId(), and reads return only rows whose ownerId
 * matches that id. saveList replaces the whole table rather than only the current user's rows, so
 * saving for one user also removes rows stored for others. Conversion is field by field, so a
 * field added to either model has to be added to both transfer methods.
 */
package com.velbefen.product.newk.common.sqlite.util;

import com.velbefen.product.newk.base.common.sqlite.SqliteUtils;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.common.sqlite.model.AdvertImgData;
import com.velbefen.product.newk.model.AdvertImg;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告图
 */

public class AdvertImgDataUtil {
    /**
     * Removes only the rows owned by the user id cached at the moment of the call.
     */
    public static void deleteByOwner() {
        SqliteUtils.getLiteOrmInstance().delete(WhereBuilder.create(AdvertImgData.class)
                .equals("ownerId", ACacheUtils.getUserId()));
    }

    /**
     * A WhereBuilder with no condition matches every row, so advert images of all owners are
     * removed.
     */
    public static void deleteAll() {
        SqliteUtils.getLiteOrmInstance().delete(WhereBuilder.create(AdvertImgData.class));
    }

    /**
     * 广告图
     * @param itemList
     */
    public static void saveList(List<AdvertImg> itemList) {
        // Clearing first makes the save a full replace, so adverts missing from the new list are
        // no longer returned by getItemList.
        deleteAll();

        List<AdvertImgData> itemDataList = transferToDBModel(itemList);
        SqliteUtils.getLiteOrmInstance().insert(itemDataList);
    }

    /**
     * 广告图
     * @return
     */
    public static List<AdvertImg> getItemList() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // ownerId is bound as a parameter, so rows written while a different user id was cached
        // are not returned.
        QueryBuilder<AdvertImgData> qb = new QueryBuilder<>(AdvertImgData.class).where("ownerId=?", ACacheUtils.getUserId());
        List<AdvertImgData> itemDataList = liteOrm.query(qb);

        return transferToAppModel(itemDataList);
    }

    private static AdvertImg transferToAppModel(AdvertImgData itemData) {
        AdvertImg item = new AdvertImg();
        item.setId(itemData.getId());
        item.setType(itemData.getType());
        item.setCreateTime(itemData.getCreateTime());
        item.setData(itemData.getData());
        item.setEndTime(itemData.getEndTime());
        item.setPicHeight(itemData.getPicHeight());
        item.setPicUrl(itemData.getPicUrl());
        item.setPicWidth(itemData.getPicWidth());
        return item;
    }

    private static List<AdvertImg> transferToAppModel(List<AdvertImgData> itemDataList) {
        List<AdvertImg> itemList = new ArrayList<>();
        for (AdvertImgData itemData: itemDataList) {
            itemList.add(transferToAppModel(itemData));
        }
        return itemList;
    }

    /**
     * The owner comes from the cached user id at save time, not from the item, which is what ties
     * these rows to getItemList's filter.
     */
    private static AdvertImgData transferToDBModel(AdvertImg item) {
        AdvertImgData itemData = new AdvertImgData();
        itemData.setId(item.getId());
        itemData.setOwnerId(ACacheUtils.getUserId());
        itemData.setType(item.getType());
        itemData.setCreateTime(item.getCreateTime());
        itemData.setData(item.getData());
        itemData.setEndTime(item.getEndTime());
        itemData.setPicHeight(item.getPicHeight());
        itemData.setPicUrl(item.getPicUrl());
        itemData.setPicWidth(item.getPicWidth());
        return itemData;
    }

    /**
     * Output keeps the input order and size; a null list throws NullPointerException in the
     * for-each.
     */
    private static List<AdvertImgData> transferToDBModel(List<AdvertImg> itemList) {
        List<AdvertImgData> itemDataList = new ArrayList<>();
        for (AdvertImg item: itemList) {
            itemDataList.add(transferToDBModel(item));
        }
        return itemDataList;
    }
}
