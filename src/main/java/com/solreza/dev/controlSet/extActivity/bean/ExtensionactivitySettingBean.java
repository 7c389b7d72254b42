/*
 * Pairs shared request settings, kept as static strings, with a richer per-activity record. The
 * record exposes each field both directly and through getter and setter pairs. The fragment in
 * this document posts its list requests to url. The other static values are plain string constants
 * with no logic around them. Instance fields have no validation or defaults, so each one starts
 * null until something sets it.
 */
package com.solreza.dev.controlSet.extActivity.bean;

import android.os.Environment;

public class ExtensionactivitySettingBean {
    /**
     * Endpoint that the list fragment passes to JsonTools.getJsonInfo for the first page and for
     * every later page. It is static but not final, so any code can reassign it, and each request
     * made after that uses the new value.
     */
    public static String url = "https://www.host.example/console/ExtActivity/extensionactivityMobile.do";
    /**
     * Built once when the class is first loaded, by appending a fixed subdirectory to the external
     * storage root. Because it is final, a later change of the storage root does not change this
     * path.
     */
    public static final String loaclDbPath = Environment.getExternalStorageDirectory().getPath() + "/gzedu/db/";
    /**
     * Each of these static strings holds text equal to its own field name; for example, mAction is
     * "mAction". The fragment here puts its own literal "mAction" key into its requests rather
     * than reading this field.
     */
    public static String mAction = "mAction";
    public static String add = "add";
    public static String del = "del";
    public static String update = "update";
    public static String view = "view";
    public static String version = "version";

    /**
     * The instance fields are public and also wrapped by accessors, so reads and writes through
     * either path touch the same storage. Getters return exactly what was last stored, including
     * null.
     */
    public String activityId;
    public String activityName;
    public String activityDescription;
    public String publishedDt;
    /**
     * Unlike the Serializable bean, sequnceNum and readTimes are Integer here. They may be null,
     * and unboxing a null into an int throws NullPointerException.
     */
    public Integer sequnceNum;
    public String isPrivate;
    public String cityList;
    public String appId;
    public String imagePath;
    public String imagePathBig;
    public String imagePathMiddle;
    public String imagePathSmall;
    public String imagePathFull;
    public String activityUrl;
    public String activityUrlDwz;
    public String extactTypeCode;
    public String extactStatusCode;
    public String effectiveDtStr;
    public String expiryDtStr;
    public String publishedDtStr;
    public Integer readTimes;
    /**
     * Also a boxed Integer, so it starts null and its getter can return null.
     */
    public Integer entityReplyNum;
    public String entityImageInfos;
    public String expiryDt;

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public String getPublishedDtStr() {
        return publishedDtStr;
    }

    public void setPublishedDtStr(String publishedDtStr) {
        this.publishedDtStr = publishedDtStr;
    }

    public String getCityList() {
        return cityList;
    }

    public void setCityList(String cityList) {
        this.cityList = cityList;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEntityImageInfos() {
        return entityImageInfos;
    }

    public void setEntityImageInfos(String entityImageInfos) {
        this.entityImageInfos = entityImageInfos;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getActivityDescription() {
        return activityDescription;
    }

    public void setActivityDescription(String activityDescription) {
        this.activityDescription = activityDescription;
    }

    public String getImagePathBig() {
        return imagePathBig;
    }

    public void setImagePathBig(String imagePathBig) {
        this.imagePathBig = imagePathBig;
    }

    public String getActivityUrlDwz() {
        return activityUrlDwz;
    }

    public void setActivityUrlDwz(String activityUrlDwz) {
        this.activityUrlDwz = activityUrlDwz;
    }

    public String getExtactStatusCode() {
        return extactStatusCode;
    }

    public void setExtactStatusCode(String extactStatusCode) {
        this.extactStatusCode = extactStatusCode;
    }

    public String getImagePathFull() {
        return imagePathFull;
    }

    public void setImagePathFull(String imagePathFull) {
        this.imagePathFull = imagePathFull;
    }

    public String getImagePathSmall() {
        return imagePathSmall;
    }

    public void setImagePathSmall(String imagePathSmall) {
        this.imagePathSmall = imagePathSmall;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Integer getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(Integer readTimes) {
        this.readTimes = readTimes;
    }

    public Integer getSequnceNum() {
        return sequnceNum;
    }

    public void setSequnceNum(Integer sequnceNum) {
        this.sequnceNum = sequnceNum;
    }

    public Integer getEntityReplyNum() {
        return entityReplyNum;
    }

    public void setEntityReplyNum(Integer entityReplyNum) {
        this.entityReplyNum = entityReplyNum;
    }

    public String getExtactTypeCode() {
        return extactTypeCode;
    }

    public void setExtactTypeCode(String extactTypeCode) {
        this.extactTypeCode = extactTypeCode;
    }

    public String getExpiryDtStr() {
        return expiryDtStr;
    }

    public void setExpiryDtStr(String expiryDtStr) {
        this.expiryDtStr = expiryDtStr;
    }

    public String getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(String isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getImagePathMiddle() {
        return imagePathMiddle;
    }

    public void setImagePathMiddle(String imagePathMiddle) {
        this.imagePathMiddle = imagePathMiddle;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getEffectiveDtStr() {
        return effectiveDtStr;
    }

    public void setEffectiveDtStr(String effectiveDtStr) {
        this.effectiveDtStr = effectiveDtStr;
    }

    public String getPublishedDt() {
        return publishedDt;
    }

    public void setPublishedDt(String publishedDt) {
        this.publishedDt = publishedDt;
    }

    public String getExpiryDt() {
        return expiryDt;
    }

    public void setExpiryDt(String expiryDt) {
        this.expiryDt = expiryDt;
    }
}
