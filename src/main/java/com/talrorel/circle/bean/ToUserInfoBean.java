/*
 * Holds one user's profile as copied by CircleJsonTool.getToUserInfo, one field per JSON key of
 * the same name. Keys absent from the JSON leave null strings, 0 for districtNums, and 0.0 for
 * latitude and longitude, so a zero coordinate cannot be told apart from a missing one.
 */
package com.talrorel.circle.bean;

public class ToUserInfoBean {
    public double latitude;
    public String cityNums;
    public int districtNums;
    public String headPictureMiddle;
    public String subjectId;
    public String email;
    public String mobilePhone;
    public String districtName;
    public String netTypeCode;
    public String localGps;
    public String headPictureBig;
    public String gpsInfo;
    public String lastName;
    public String firstName;
    public double longitude;
    public String gender;
    public String subjectType;
    public String lastLoginDtStr;
    public String lastLoginIp;
    public String mobileModel;
    public String headPictureFull;
    public String onlineStatus;
    public String isAnonymous;
    public String macAddress;
    public String headPictureSmall;
    public String cityName;
    public String headPicture;


}
