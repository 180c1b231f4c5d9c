/*
 * Stores one picture URL of a draft as a LiteOrm row, keyed by author id and article type; the
 * author and type are only written here, and the URL is the only value with a getter.
 */
package com.velbefen.product.newk.common.sqlite.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * One picture of an unsent article or moment draft.
 */
@Table("article_draft_file")
public class ArticleFileData {
    /**
     * AUTO_INCREMENT makes the ORM assign the id on insert, so there is no setter.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("id")
    private long id;
    @Column("authorId")
    private long authorId;
    @Column("articleType")
    private int articleType;
    @Column("fileUrl")
    private String fileUrl;

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
