/*
 * Stores one moment as a single flat LiteOrm row: the poster's profile, the article, an optional
 * source, an optional book, counters, times and a status, so a feed can be rebuilt from one table
 * without joins. Picture lists are kept as JSON array text, and readers must parse them. Every
 * column has a getter and a setter except ownerId, which can only be set.
 */
package com.velbefen.product.newk.common.sqlite.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Local copy of a CycleItem (a moment): the poster and the article in one row. The row id is the
 * article id.
 */
@Table("cycle")
public class CycleData {
    /**
     * The ORM does not assign this key (BY_MYSELF), so set it to the article id before saving;
     * saving the same moment again then targets the same key.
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
     * The poster: id, type, name, level name and header picture.
     */
    @Column("userId")
    private long userId;
    @Column("type")
    private int type;
    @Column("name")
    private String name;
    @Column("levelName")
    private String levelName;
    @Column("headerImgUrl")
    private String headerImgUrl;
    /**
     * Stored apart from id; the class does not keep the two equal, so callers must set both.
     */
    @Column("articleId")
    private long articleId;
    /**
     * The author columns are stored independently of the poster columns above, and nothing here
     * checks that they agree.
     */
    @Column("authorId")
    private long authorId;
    @Column("authorType")
    private int authorType;
    /**
     * The five source columns are plain values; the class does not relate them to each other or to
     * the article columns.
     */
    @Column("source")
    private int source;
    @Column("sourceId")
    private long sourceId;
    @Column("sourceData")
    private String sourceData;
    @Column("sourceImgUrl")
    private String sourceImgUrl;
    @Column("sourceType")
    private int sourceType;
    @Column("faceContent")
    private String faceContent;
    /**
     * JSON array text of the picture URLs (also bookFiles).
     */
    @Column("faceFiles")
    private String faceFiles;
    /**
     * The book columns are independent of the face columns; bookFiles holds the same kind of JSON
     * array text as faceFiles, so one parser serves both.
     */
    @Column("bookId")
    private long bookId;
    @Column("bookName")
    private String bookName;
    @Column("bookAuthor")
    private String bookAuthor;
    @Column("bookFiles")
    private String bookFiles;
    /**
     * Counters are copied from the server and never changed by this class; a count changed locally
     * must be set here and the row saved again, or the cache keeps the old value.
     */
    @Column("commentNum")
    private int commentNum;
    @Column("forwardNum")
    private int forwardNum;
    @Column("readNum")
    private int readNum;
    @Column("upVoteNum")
    private int upVoteNum;
    /**
     * Stored in an int column, not a boolean; the class gives its values no meaning.
     */
    @Column("isUpVote")
    private int isUpVote;
    /**
     * createTime keeps the server's time text unparsed, and timePoint is a separate long; neither
     * is derived from the other, so a caller that changes one must change both.
     */
    @Column("createTime")
    private String createTime;
    @Column("timePoint")
    private long timePoint;
    /**
     * Stored as given, with no check on its range.
     */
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getHeaderImgUrl() {
        return headerImgUrl;
    }

    public void setHeaderImgUrl(String headerImgUrl) {
        this.headerImgUrl = headerImgUrl;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public int getAuthorType() {
        return authorType;
    }

    public void setAuthorType(int authorType) {
        this.authorType = authorType;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceData() {
        return sourceData;
    }

    public void setSourceData(String sourceData) {
        this.sourceData = sourceData;
    }

    public String getSourceImgUrl() {
        return sourceImgUrl;
    }

    public void setSourceImgUrl(String sourceImgUrl) {
        this.sourceImgUrl = sourceImgUrl;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getFaceContent() {
        return faceContent;
    }

    public void setFaceContent(String faceContent) {
        this.faceContent = faceContent;
    }

    public String getFaceFiles() {
        return faceFiles;
    }

    public void setFaceFiles(String faceFiles) {
        this.faceFiles = faceFiles;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getBookFiles() {
        return bookFiles;
    }

    public void setBookFiles(String bookFiles) {
        this.bookFiles = bookFiles;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public int getUpVoteNum() {
        return upVoteNum;
    }

    public void setUpVoteNum(int upVoteNum) {
        this.upVoteNum = upVoteNum;
    }

    public int getIsUpVote() {
        return isUpVote;
    }

    public void setIsUpVote(int isUpVote) {
        this.isUpVote = isUpVote;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getTimePoint() {
        return timePoint;
    }

    public void setTimePoint(long timePoint) {
        this.timePoint = timePoint;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
