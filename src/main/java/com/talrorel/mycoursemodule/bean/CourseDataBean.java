/*
 * Holds one course's fields with no checks or conversion: each setter stores its argument as
 * given, and an unset field reads as null, false, 0 or 0.0 by Java's defaults. Most fields have
 * both accessors; catId and catName have only setters and entityName only a getter.
 */
package com.talrorel.mycoursemodule.bean;

/**
 * 一门课程（我的课程在学/结训列表、热门推荐列表的一行），由 CourseJsonUtils 从 JSON 填入。
 */
public class CourseDataBean {

    /**
     * Several ids sit side by side (course, goods info, goods, product, class, cat); all are
     * strings and none is derived from another here.
     */
    private String courseId;
    private String goodsInfoId;
    /**
     * False until setCanEvaluate(true) is called.
     */
    private boolean canEvaluate;
    private String courseName;
    private String chapterName;
    /**
     * Kept apart from chapterName, with its own accessors.
     */
    private String chapterName4Z;
    private String entityName;
    /**
     * Hours are text, so values pass through unparsed and must be converted before any sum.
     */
    private String courseHour;
    private String creditHour;
    private String filePath;
    private String classId;
    private String className;
    private String goodsName;
    private String productName;
    private String productId;
    private String goodsId;
    private String catId;
    private String catName;
    private String imagePathMiddle;
    /**
     * The study count is text as well, kept exactly as given.
     */
    private String studyNum;
    /**
     * Prices are binary doubles, so some decimals are not exact: 0.1 plus 0.2 prints
     * 0.30000000000000004, so format them for display instead of printing raw.
     */
    private double priceOrg;
    private double nowPrice;
    /**
     * setPercent has no range check; a negative value or one over 100 is stored as given.
     */
    private int percent;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getGoodsInfoId() {
        return goodsInfoId;
    }

    public void setGoodsInfoId(String goodsInfoId) {
        this.goodsInfoId = goodsInfoId;
    }

    public boolean isCanEvaluate() {
        return canEvaluate;
    }

    public void setCanEvaluate(boolean canEvaluate) {
        this.canEvaluate = canEvaluate;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getChapterName4Z() {
        return chapterName4Z;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChapterName4Z(String chapterName4Z) {
        this.chapterName4Z = chapterName4Z;
    }

    public String getCourseHour() {
        return courseHour;
    }

    public void setCourseHour(String courseHour) {
        this.courseHour = courseHour;
    }

    public String getCreditHour() {
        return creditHour;
    }

    public void setCreditHour(String creditHour) {
        this.creditHour = creditHour;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getImagePathMiddle() {
        return imagePathMiddle;
    }

    public void setImagePathMiddle(String imagePathMiddle) {
        this.imagePathMiddle = imagePathMiddle;
    }

    public String getStudyNum() {
        return studyNum;
    }

    public void setStudyNum(String studyNum) {
        this.studyNum = studyNum;
    }

    public double getPriceOrg() {
        return priceOrg;
    }

    public void setPriceOrg(double priceOrg) {
        this.priceOrg = priceOrg;
    }

    public double getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(double nowPrice) {
        this.nowPrice = nowPrice;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
