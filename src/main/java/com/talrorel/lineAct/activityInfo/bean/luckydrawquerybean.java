package com.talrorel.lineAct.activityInfo.bean;

import java.io.Serializable;

/**
 * Lucky draw data. type and isuploadsuccess are integer codes as noted beside them, and the rest
 * are text.
 */
public class luckydrawquerybean implements Serializable {
    public String prodruleId; //id
    public int type;//0抽奖 1积分
    public String name; //抽奖名字
    public String prizeimage; //抽奖奖品图片
    public String prizename; //奖品名称
    public String prodTimes; // 抽奖次数
    public String prodTimesremain; // 剩余抽奖次数
    public String totalprodTimes; // 共抽奖次数
    public String userId;//抽奖的用户编号
    public String title; // 活动说明备注信息
    public String headPicture; // 用户头像

    //添加本地数据字段：是否上传成功 0：初始状态，1：上传成功，-1：上传失败，默认为未上传状态
    public int isuploadsuccess = 0;
}
