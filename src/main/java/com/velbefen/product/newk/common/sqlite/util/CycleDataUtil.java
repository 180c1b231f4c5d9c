/*
 * Keeps a local copy of personal circle feed items, flattening each CycleItem's user and article
 * parts into a single CycleData row and rebuilding them on read. Rows are keyed by the article's
 * id and tagged with the cached user id as owner, and the face and book file lists are stored as
 * JSON strings through fastjson. Single items are written through LiteOrm save, insert, update or
 * delete by id. getItemList pages through the owner's rows newest timePoint first, using a
 * timePoint passed by the caller as the cursor. getFirstDataId returns the largest stored id for
 * the owner, or 0 when there is none.
 */
package com.velbefen.product.newk.common.sqlite.util;

import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.sqlite.SqliteUtils;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.common.sqlite.model.CycleData;
import com.velbefen.product.newk.model.CycleItem;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人圈
 */

public class CycleDataUtil {
    /**
     * Uses LiteOrm save rather than insert, so the same article id can be written again.
     */
    public static void addOrUpdateItem(CycleItem item) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        CycleData itemData = transferToDBModel(item);
        liteOrm.save(itemData);
    }
    /**
     * Plain insert of the converted row; addOrUpdateItem is the variant that goes through save.
     */
    public static void addItem(CycleItem item) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        CycleData itemData = transferToDBModel(item);
        liteOrm.insert(itemData);
    }

    /**
     * Matches on id alone, with no owner condition.
     */
    public static void deleteItem(long id) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        liteOrm.delete(WhereBuilder.create(CycleData.class).equals("id", id));
    }

    /**
     * The update finds its row through the id copied from the article in transferToDBModel.
     */
    public static void updateItem(CycleItem item) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        CycleData itemData = transferToDBModel(item);
        liteOrm.update(itemData);
    }

    /**
     * A positive lastTimePoint continues after an earlier page; 0 or a negative value loads the
     * first page.
     */
    public static List<CycleItem> getItemList(long lastTimePoint) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        List<CycleItem> itemList = new ArrayList<>();
        List<CycleData> itemDataList = new ArrayList<>();
        if (lastTimePoint > 0L) {
            // Strictly less than excludes the cursor item itself; with a cursor of 1000, rows at
            // 999 and below come back highest first, up to PAGE_LOAD_DATA_COUNT of them.
            QueryBuilder<CycleData> qb = new QueryBuilder<>(CycleData.class)
                    .where("timePoint<? and ownerId=?", lastTimePoint, ACacheUtils.getUserId())
                    .appendOrderDescBy("timePoint")
                    .limit(String.valueOf(BaseConstant.PAGE_LOAD_DATA_COUNT));
            itemDataList = liteOrm.query(qb);
        } else {
            // First page: the owner's newest rows by timePoint, with the same page size.
            QueryBuilder<CycleData> qb = new QueryBuilder<>(CycleData.class)
                    .where("ownerId=?", ACacheUtils.getUserId())
                    .appendOrderDescBy("timePoint")
                    .limit(String.valueOf(BaseConstant.PAGE_LOAD_DATA_COUNT));
            itemDataList = liteOrm.query(qb);
        }

        // Rows are converted in query order, so the descending timePoint order carries over to the
        // result.
        for (CycleData circleData: itemDataList) {
            itemList.add(transferToAppModel(circleData));
        }

        return itemList;
    }

    public static CycleItem getItem(long dataId) {
        CycleData dataItem = SqliteUtils.getLiteOrmInstance().queryById(dataId, CycleData.class);
        return transferToAppModel(dataItem);
    }

    private static CycleData transferToDBModel(CycleItem item) {
        CycleData itemData = new CycleData();
        // The article's id becomes the row's primary key, so two items with the same article id
        // map to one row.
        itemData.setId(item.getArticle().getId());
        // The owner comes from the cached user id, not from the item's user, and is what the page
        // queries filter on.
        itemData.setOwnerId(ACacheUtils.getUserId());

        itemData.setUserId(item.getUser().getId());
        itemData.setType(item.getUser().getType());
        itemData.setName(item.getUser().getName());
        itemData.setLevelName(item.getUser().getLevelName());
        itemData.setHeaderImgUrl(item.getUser().getHeaderImgUrl());

        itemData.setArticleId(item.getArticle().getArticleId());
        itemData.setAuthorId(item.getArticle().getAuthorId());
        itemData.setAuthorType(item.getArticle().getAuthorType());
        itemData.setSource(item.getArticle().getSource());
        itemData.setSourceId(item.getArticle().getSourceId());
        itemData.setSourceData(item.getArticle().getSourceData());
        itemData.setSourceImgUrl(item.getArticle().getSourceImgUrl());
        itemData.setSourceType(item.getArticle().getSourceType());

        itemData.setFaceContent(item.getArticle().getFaceContent());
        // The file list is written as a JSON array string; transferToAppModel parses it back as a
        // list of strings.
        itemData.setFaceFiles(JSONObject.toJSONString(item.getArticle().getFaceFiles()));

        itemData.setBookId(item.getArticle().getBookId());
        itemData.setBookName(item.getArticle().getBookName());
        itemData.setBookAuthor(item.getArticle().getBookAuthor());
        // Book files use the same JSON string encoding as the face files.
        itemData.setBookFiles(JSONObject.toJSONString(item.getArticle().getBookFiles()));

        itemData.setCommentNum(item.getArticle().getCommentNum());
        itemData.setForwardNum(item.getArticle().getForwardNum());
        itemData.setReadNum(item.getArticle().getReadNum());
        itemData.setUpVoteNum(item.getArticle().getUpVoteNum());
        itemData.setIsUpVote(item.getArticle().getIsUpVote());

        itemData.setCreateTime(item.getArticle().getCreateTime());
        // timePoint is taken from the item, not the article, and is the column that getItemList
        // sorts and pages on.
        itemData.setTimePoint(item.getTimePoint());
        itemData.setStatus(item.getStatus());
        return itemData;
    }

    private static CycleItem transferToAppModel(CycleData itemData) {
        // The fields below are written through getUser() and getArticle() on the new item, so this
        // relies on both returning non-null objects.
        CycleItem item = new CycleItem();
        item.setStatus(itemData.getStatus());
        item.setTimePoint(itemData.getTimePoint());

        item.getUser().setId(itemData.getUserId());
        item.getUser().setHeaderImgUrl(itemData.getHeaderImgUrl());
        item.getUser().setName(itemData.getName());
        item.getUser().setLevelName(itemData.getLevelName());
        item.getUser().setType(itemData.getType());

        // The row id goes back into the article's id, mirroring how transferToDBModel keys the
        // row.
        item.getArticle().setId(itemData.getId());
        item.getArticle().setArticleId(itemData.getArticleId());
        item.getArticle().setAuthorId(itemData.getAuthorId());
        item.getArticle().setAuthorType(itemData.getAuthorType());
        item.getArticle().setSource(itemData.getSource());
        item.getArticle().setSourceId(itemData.getSourceId());
        item.getArticle().setSourceData(itemData.getSourceData());
        item.getArticle().setSourceImgUrl(itemData.getSourceImgUrl());
        item.getArticle().setSourceType(itemData.getSourceType());

        item.getArticle().setFaceContent(itemData.getFaceContent());
        // Reverses the JSON encoding done in transferToDBModel for the face files.
        item.getArticle().setFaceFiles(JSONArray.parseArray(itemData.getFaceFiles(), String.class));

        item.getArticle().setBookId(itemData.getBookId());
        item.getArticle().setBookName(itemData.getBookName());
        item.getArticle().setBookAuthor(itemData.getBookAuthor());
        item.getArticle().setBookFiles(JSONArray.parseArray(itemData.getBookFiles(), String.class));

        item.getArticle().setCommentNum(itemData.getCommentNum());
        item.getArticle().setForwardNum(itemData.getForwardNum());
        item.getArticle().setReadNum(itemData.getReadNum());
        item.getArticle().setUpVoteNum(itemData.getUpVoteNum());
        item.getArticle().setIsUpVote(itemData.getIsUpVote());

        item.getArticle().setCreateTime(itemData.getCreateTime());
        return item;
    }


    /**
     * Descending id order with a limit of 1 picks the largest id, e.g. ids 3, 8 and 5 give 8; if
     * the owner has no rows the result stays 0.
     */
    public static long getFirstDataId() {
        long firstDataId = 0L;
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        QueryBuilder<CycleData> qb = new QueryBuilder<>(CycleData.class)
                .where("ownerId=?", ACacheUtils.getUserId())
                .appendOrderDescBy("id")
                .limit("1");

        List<CycleData> itemDataList = liteOrm.query(qb);
        if (itemDataList.size() > 0)
            firstDataId = itemDataList.get(0).getId();

        return firstDataId;
    }
}
