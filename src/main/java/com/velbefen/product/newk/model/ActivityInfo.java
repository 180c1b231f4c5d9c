/*
 * Serializable data holder for an activity with no logic: each field has a getter and a setter
 * that store or return the value as it is. Every list and currentTask start as new empty objects,
 * so a fresh instance gives no null from those getters, though any setter can put null back.
 * Getters return the live lists, so adding to getTaskList changes this object. Java serialization
 * also needs every nested object, such as each task and task status, to be serializable.
 */
package com.velbefen.product.newk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A reading activity of a column (book club): the book, the fees, the sign-in rounds and the
 * totals. Times are text, "yyyy-MM-dd HH:mm:ss"; fees are yuan.
 */
public class ActivityInfo implements Serializable {
    private long id;
    private String name;
    private String note;
    /**
     * Kept as text beside the numeric id; nothing in this class ties the two together.
     */
    private String activityNoStr;
    /**
     * status and statusName are set separately, so the name can fall out of step with the code if
     * only one of them is updated.
     */
    private int status;
    private String statusName;
    /**
     * columnName and columnHeaderImgUrl are stored beside columnId and set on their own; nothing
     * here refreshes them from the id.
     */
    private long columnId;
    private String columnName;
    private String columnHeaderImgUrl;
    /**
     * Id of the ContentType.
     */
    private long contentType;
    private String contentTypeName;
    private String address;
    /**
     * Both coordinates stay 0.0 until set, which looks the same as a real point at latitude 0,
     * longitude 0.
     */
    private double latitude;
    private double longitude;
    /**
     * Metres from the current location.
     */
    private long distance;
    private String reason;
    /**
     * The other book fields are set one by one and are not checked against bookId.
     */
    private long bookId;
    private String bookName;
    private String bookIsbn;
    private String bookAuthorName;
    private String bookPublishingHouse;
    /**
     * Text like the other dates, and never parsed here.
     */
    private String bookPublishingDate;
    private List<String> bookFiles = new ArrayList<>();
    /**
     * Fees are float, which holds most decimal yuan amounts only approximately, so a sum of
     * several can be off by a tiny fraction; round before showing a total.
     */
    private float studyFee;
    private float bookFee;
    /**
     * No relation among studyFee, bookFee, selfFee and entryFee is enforced here; entryFee is not
     * the sum of the others unless the sender made it so.
     */
    private float selfFee;
    private float entryFee;
    /**
     * Stored apart from the offline fee, tea fee and start time, which keep whatever values they
     * hold, whatever this flag is.
     */
    private boolean hasOffLine;
    private float offLineEntryFee;
    private float offLineTeaFee;
    /**
     * Times stay as text; with the zero-padded format from the class comment, String.compareTo
     * orders them by time, but a value in any other format breaks that order.
     */
    private String offLineStartTime;
    private String registerEndTime;
    private String doBeginTime;
    private String doEndTime;
    /**
     * Starts empty, so an activity without rounds gives size 0 rather than null.
     */
    private List<ActivityTaskInfo> taskList = new ArrayList<>();
    /**
     * The current user's task; a new one (id 0) until it is known.
     */
    private ActivityTaskRecord currentTask = new ActivityTaskRecord();
    /**
     * Counts and amounts are stored as received; nothing here recomputes them from taskList or
     * taskStatusList.
     */
    private int memberNum;
    private int offLineMemberNum;
    private int taskCompleteNum;
    /**
     * These totals share the float rounding of the fees above.
     */
    private float entryFeeAmount;
    private float offLineEntryFeeAmount;
    private float catchFeeAmount;
    private float backedFeeAmount;
    private float backingFeeAmount;
    private List<ActivityTaskStatus> taskStatusList = new ArrayList<>();
    /**
     * Ids of the audio (rsAudio) and video (rsVideo) resources, looked up with getByIds.
     */
    private List<Long> rsAudio = new ArrayList<>();
    /**
     * Stored apart from rsAudio, so it need not equal rsAudio.size(); the same holds for
     * rsVideoNum and rsVideo.
     */
    private int rsAudioNum;
    private List<Long> rsVideo = new ArrayList<>();
    private int rsVideoNum;
    /**
     * Whether the current user has joined the activity.
     */
    private boolean member;

    public long getId() {
        return id;
    }

    /**
     * Changing the id does not reset any other field.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getActivityNoStr() {
        return activityNoStr;
    }

    public void setActivityNoStr(String activityNoStr) {
        this.activityNoStr = activityNoStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public long getColumnId() {
        return columnId;
    }

    public void setColumnId(long columnId) {
        this.columnId = columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnHeaderImgUrl() {
        return columnHeaderImgUrl;
    }

    public void setColumnHeaderImgUrl(String columnHeaderImgUrl) {
        this.columnHeaderImgUrl = columnHeaderImgUrl;
    }

    public long getContentType() {
        return contentType;
    }

    public void setContentType(long contentType) {
        this.contentType = contentType;
    }

    public String getContentTypeName() {
        return contentTypeName;
    }

    public void setContentTypeName(String contentTypeName) {
        this.contentTypeName = contentTypeName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Returned as stored; this class does not work it out from latitude and longitude.
     */
    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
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

    public String getBookIsbn() {
        return bookIsbn;
    }

    public void setBookIsbn(String bookIsbn) {
        this.bookIsbn = bookIsbn;
    }

    public String getBookAuthorName() {
        return bookAuthorName;
    }

    public void setBookAuthorName(String bookAuthorName) {
        this.bookAuthorName = bookAuthorName;
    }

    public String getBookPublishingHouse() {
        return bookPublishingHouse;
    }

    public void setBookPublishingHouse(String bookPublishingHouse) {
        this.bookPublishingHouse = bookPublishingHouse;
    }

    public String getBookPublishingDate() {
        return bookPublishingDate;
    }

    public void setBookPublishingDate(String bookPublishingDate) {
        this.bookPublishingDate = bookPublishingDate;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<String> getBookFiles() {
        return bookFiles;
    }

    public void setBookFiles(List<String> bookFiles) {
        this.bookFiles = bookFiles;
    }

    public float getStudyFee() {
        return studyFee;
    }

    public void setStudyFee(float studyFee) {
        this.studyFee = studyFee;
    }

    public float getBookFee() {
        return bookFee;
    }

    public void setBookFee(float bookFee) {
        this.bookFee = bookFee;
    }

    public float getSelfFee() {
        return selfFee;
    }

    public void setSelfFee(float selfFee) {
        this.selfFee = selfFee;
    }

    public float getEntryFee() {
        return entryFee;
    }

    public void setEntryFee(float entryFee) {
        this.entryFee = entryFee;
    }

    /**
     * Bean naming reads isHasOffLine as a boolean property called hasOffLine.
     */
    public boolean isHasOffLine() {
        return hasOffLine;
    }

    public void setHasOffLine(boolean hasOffLine) {
        this.hasOffLine = hasOffLine;
    }

    public float getOffLineEntryFee() {
        return offLineEntryFee;
    }

    public void setOffLineEntryFee(float offLineEntryFee) {
        this.offLineEntryFee = offLineEntryFee;
    }

    public float getOffLineTeaFee() {
        return offLineTeaFee;
    }

    public void setOffLineTeaFee(float offLineTeaFee) {
        this.offLineTeaFee = offLineTeaFee;
    }

    public String getOffLineStartTime() {
        return offLineStartTime;
    }

    public void setOffLineStartTime(String offLineStartTime) {
        this.offLineStartTime = offLineStartTime;
    }

    public String getRegisterEndTime() {
        return registerEndTime;
    }

    public void setRegisterEndTime(String registerEndTime) {
        this.registerEndTime = registerEndTime;
    }

    public String getDoBeginTime() {
        return doBeginTime;
    }

    public void setDoBeginTime(String doBeginTime) {
        this.doBeginTime = doBeginTime;
    }

    public String getDoEndTime() {
        return doEndTime;
    }

    public void setDoEndTime(String doEndTime) {
        this.doEndTime = doEndTime;
    }

    public List<ActivityTaskInfo> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<ActivityTaskInfo> taskList) {
        this.taskList = taskList;
    }

    /**
     * Gives the default record with id 0 until setCurrentTask replaces it.
     */
    public ActivityTaskRecord getCurrentTask() {
        return currentTask;
    }

    /**
     * Accepts null; after that getCurrentTask no longer returns the id-0 record.
     */
    public void setCurrentTask(ActivityTaskRecord currentTask) {
        this.currentTask = currentTask;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getOffLineMemberNum() {
        return offLineMemberNum;
    }

    public void setOffLineMemberNum(int offLineMemberNum) {
        this.offLineMemberNum = offLineMemberNum;
    }

    public int getTaskCompleteNum() {
        return taskCompleteNum;
    }

    public void setTaskCompleteNum(int taskCompleteNum) {
        this.taskCompleteNum = taskCompleteNum;
    }

    public float getEntryFeeAmount() {
        return entryFeeAmount;
    }

    public void setEntryFeeAmount(float entryFeeAmount) {
        this.entryFeeAmount = entryFeeAmount;
    }

    public float getOffLineEntryFeeAmount() {
        return offLineEntryFeeAmount;
    }

    public void setOffLineEntryFeeAmount(float offLineEntryFeeAmount) {
        this.offLineEntryFeeAmount = offLineEntryFeeAmount;
    }

    public float getCatchFeeAmount() {
        return catchFeeAmount;
    }

    public void setCatchFeeAmount(float catchFeeAmount) {
        this.catchFeeAmount = catchFeeAmount;
    }

    public float getBackedFeeAmount() {
        return backedFeeAmount;
    }

    public void setBackedFeeAmount(float backedFeeAmount) {
        this.backedFeeAmount = backedFeeAmount;
    }

    public float getBackingFeeAmount() {
        return backingFeeAmount;
    }

    public void setBackingFeeAmount(float backingFeeAmount) {
        this.backingFeeAmount = backingFeeAmount;
    }

    /**
     * Live list, starting empty.
     */
    public List<ActivityTaskStatus> getTaskStatusList() {
        return taskStatusList;
    }

    public void setTaskStatusList(List<ActivityTaskStatus> taskStatusList) {
        this.taskStatusList = taskStatusList;
    }

    /**
     * Returns the live list of ids.
     */
    public List<Long> getRsAudio() {
        return rsAudio;
    }

    public void setRsAudio(List<Long> rsAudio) {
        this.rsAudio = rsAudio;
    }

    public int getRsAudioNum() {
        return rsAudioNum;
    }

    public void setRsAudioNum(int rsAudioNum) {
        this.rsAudioNum = rsAudioNum;
    }

    public List<Long> getRsVideo() {
        return rsVideo;
    }

    public void setRsVideo(List<Long> rsVideo) {
        this.rsVideo = rsVideo;
    }

    public int getRsVideoNum() {
        return rsVideoNum;
    }

    public void setRsVideoNum(int rsVideoNum) {
        this.rsVideoNum = rsVideoNum;
    }

    /**
     * Bean naming reads this as a boolean property called member.
     */
    public boolean isMember() {
        return member;
    }

    /**
     * Changes only this flag; memberNum is not adjusted.
     */
    public void setMember(boolean member) {
        this.member = member;
    }
}
