/*
 * Stores one article per author and article type in local SQLite, split into an ArticleData row
 * for the text content and one ArticleFileData row per attached file URL. Both tables are keyed by
 * authorId and articleType, so saving first clears that pair in both tables and then inserts.
 * Reading rebuilds an Article from two queries on the same key. Unlike the other helpers here,
 * rows are keyed by author id rather than by the cached user id.
 */
package com.velbefen.product.newk.common.sqlite.util;

import com.velbefen.product.newk.base.common.sqlite.SqliteUtils;
import com.velbefen.product.newk.common.sqlite.model.ArticleData;
import com.velbefen.product.newk.common.sqlite.model.ArticleFileData;
import com.velbefen.product.newk.model.Article;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子文章
 */

public class ArticleDataUtil {
    /**
     * Values passed as articleType, so the same author id can hold one plain article and one
     * circle post side by side.
     */
    public static int ARTICLE_TYPE_ARTICLE = 0;
    public static int ARTICLE_TYPE_CYCLE = 1;

    /**
     * Both tables are cleared for the pair so the file list never mixes entries from an older save
     * with new ones.
     */
    public static void deleteByAuthor(long authorId, int articleType) {
        SqliteUtils.getLiteOrmInstance().delete(WhereBuilder.create(ArticleData.class)
                .equals("authorId", authorId)
                .and()
                .equals("articleType", articleType));

        SqliteUtils.getLiteOrmInstance().delete(WhereBuilder.create(ArticleFileData.class)
                .equals("authorId", authorId)
                .and()
                .equals("articleType", articleType));
    }

    public static void saveArticle(Article article, int articleType) {
        // Deleting first keeps at most one content row per author and type, which matches
        // getArticle reading only the first row.
        deleteByAuthor(article.getAuthorId(), articleType);

        // 文章内容
        ArticleData articleData = new ArticleData();
        articleData.setAuthorId(article.getAuthorId());
        articleData.setArticleType(articleType);
        articleData.setFaceContent(article.getFaceContent());
        SqliteUtils.getLiteOrmInstance().insert(articleData);

        // 文章素材文件
        List<ArticleFileData> articleFileDataList = new ArrayList<>();
        // Each URL becomes its own row under the same key; an empty list produces an empty batch
        // and no file rows.
        for (String articleFile: article.getFaceFiles()) {
            ArticleFileData articleFileData = new ArticleFileData();
            articleFileData.setAuthorId(article.getAuthorId());
            articleFileData.setFileUrl(articleFile);
            articleFileData.setArticleType(articleType);

            articleFileDataList.add(articleFileData);
        }
        SqliteUtils.getLiteOrmInstance().insert(articleFileDataList);
    }

    public static Article getArticle(long authorId, int articleType) {
        Article article = new Article();
        // Any exception in either query is caught, so the caller gets whatever was filled in
        // before the failure, possibly a blank Article.
        try {
            LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();

            // 文章内容
            QueryBuilder<ArticleData> qbContent = new QueryBuilder<>(ArticleData.class)
                    .where("authorId=?", authorId)
                    .whereAnd("articleType=?", articleType);
            List<ArticleData> dataList = liteOrm.query(qbContent);
            // With no stored row the face content keeps the new Article's default value.
            if (dataList.size() > 0)
                article.setFaceContent(dataList.get(0).getFaceContent());

            // 文章素材文件
            QueryBuilder<ArticleFileData> qbFile = new QueryBuilder<>(ArticleFileData.class)
                    .where("authorId=?", authorId)
                    .whereAnd("articleType=?", articleType);
            List<ArticleFileData> itemDataList = liteOrm.query(qbFile);
            if (itemDataList.size() > 0) {
                // URLs are appended, in query order, to the list returned by getFaceFiles on the
                // new Article.
                for (ArticleFileData fileData : itemDataList)
                    article.getFaceFiles().add(fileData.getFileUrl());
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }

        return article;
    }
}
