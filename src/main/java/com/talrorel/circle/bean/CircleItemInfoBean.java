/*
 * Holds one circle post parsed by CircleJsonTool.getItems, with counts, author ids, topic, publish
 * time and an optional list of image paths. Fields missing from the JSON keep their defaults, so
 * imgs may be null. getMonth derives a Chinese month name from the publish time string.
 */
package com.talrorel.circle.bean;

import java.util.List;

public class CircleItemInfoBean {
    public int openLevel;
    public String circleId;
    public String userName;
    public String userId;
    public int reportNum;
    public int readNum;
    public int shareNum;
    public int praiseNum;
    public int imageNum;
    public String localGps;
    public String publishedDtStr;
    public String circleTopic;
    public int entityReplyNum;
    public List<CircleItemImageUrls> imgs;
    /**
     * Defaults to false and is not set by the parsing code here.
     */
    public boolean isNil = false;

    public String getData() {

        return publishedDtStr;
    }

    public String getMonth() {

        // Requires publishedDtStr to be non-null and to have a dash-separated date before the
        // first space, or the split or the [1] index throws; for example "2015-03-07 10:20" gives
        // "2015-03-07", then "03", which returns 三月.
        String par = publishedDtStr.split(" ")[0].split("-")[1];
        String par1 = "";
        if (par.equals("01")) {
            par1 = "一月";
        } else if (par.equals("02")) {
            par1 = "二月";
        } else if (par.equals("03")) {
            par1 = "三月";
        } else if (par.equals("04")) {
            par1 = "四月";
        } else if (par.equals("05")) {
            par1 = "五月";
        } else if (par.equals("06")) {
            par1 = "六月";
        } else if (par.equals("07")) {
            par1 = "七月";
        } else if (par.equals("08")) {
            par1 = "八月";
        } else if (par.equals("09")) {
            par1 = "九月";
        } else if (par.equals("10")) {
            par1 = "十月";
        } else if (par.equals("11")) {
            par1 = "十一月";
        } else if (par.equals("12")) {
            par1 = "十二月";
        }
        return par1;
    }

}
