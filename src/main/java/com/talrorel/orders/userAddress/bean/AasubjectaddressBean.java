/*
 * Plain data holder for one address record, with every field a public string; getAddress builds a
 * display text from them.
 */
package com.talrorel.orders.userAddress.bean;

import java.io.Serializable;

/**
 * tea_aasubjectaddressIndex的实体
 */
public class AasubjectaddressBean implements Serializable {

    public String addressId;
    public String addressName;
    public String userId;
    public String userName;
    public String contactName;
    public String contactPhoneNum;
    public String contactAddressGps;
    public String imagePath;
    public String imagePathFull;
    public String isCanUsed;
    public String isCurrent;
    public String addressStatusCode;
    public String sequnceNum;
    public String publishedDtStr;
    public String usedTimes;
    public String provinceName;
    public String cityName;
    public String districtName;
    public String streetName;

    /**
     * 获取完整的地址信息
     */
    public String getAddress(){
        // A tab separates the name from the phone, and CRLF starts a second line for the location;
        // a null field is joined in as the text "null".
        String address = contactName + "\t" + contactPhoneNum + "\r\n";
        address +=  provinceName + cityName + districtName + streetName + contactAddressGps;
        return address;
    }

}
