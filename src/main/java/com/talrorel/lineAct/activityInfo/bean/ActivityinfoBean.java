package com.talrorel.lineAct.activityInfo.bean;

import java.io.Serializable;

/**
 * One activity as read by ActivityinfoLogic.json2bean. Every field is text, and a field stays null
 * when its key is absent.
 */
public class ActivityinfoBean implements Serializable {
    public String id;
    public String topic;//活动主题
    public String mainContentStr;//活动详情
    public String imagePath;//活动图片path
    public String imagePathFull; //活动图片全路径
    public String initiator; //主办方
    public String userId; //活动发起人
    public String userName; //活动发起人
    public String publishedDtStr; //发布时间
    public String startDtStr; // 活动时间
    public String expiredDtStr; // 活动结束时间
    public String location; // 地点
    public String contactInfo; //联系方式
    public String invitedNum; // 邀请人数
    public String participatedNum; // 参与人数
    public String acstatusCode; //状态
    public String filePath; //活动附件path
    public String filePathFull;//活动附件全路径
    public String resourceName;//活动附件名称
}
