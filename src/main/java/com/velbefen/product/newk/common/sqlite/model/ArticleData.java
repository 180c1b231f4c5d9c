/*
 * Maps a draft's text to a row of the article_draft table through lite-orm annotations, keyed by
 * author and article type.
 */
package com.velbefen.product.newk.common.sqlite.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Text of an unsent article or moment draft, one per author and type.
 */
@Table("article_draft")
public class ArticleData {
    /**
     * AUTO_INCREMENT lets the database assign the id when the row is inserted.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("id")
    private long id;
    @Column("authorId")
    private long authorId;
    /**
     * ArticleDataUtil.ARTICLE_TYPE_ARTICLE or ARTICLE_TYPE_CYCLE.
     */
    @Column("articleType")
    private int articleType;
    @Column("faceContent")
    private String faceContent;

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public String getFaceContent() {
        return faceContent;
    }

    public void setFaceContent(String faceContent) {
        this.faceContent = faceContent;
    }
}
