package com.talrorel.meetingInfo.bean;

import java.io.Serializable;

/**
 * 描    述：会议表
 *
 */
public class MeetinginfoBean implements Serializable {

    /**
     * json2bean fills these fields. A key missing from the JSON leaves its field null, or 0 for
     * participantsNum.
     */
    public String meetingId;//会议编号
    public String meetingTopic;//会议主题
    public String contentStr;//会议内容
    public String meetingBeginDtStr;//会议时间（开始）
    public String meetingEndDtStr;//会议时间（结束）
    public int participantsNum;//参会人数
    public String meetingStatusCode;//会议状态
    public String isOpening;//是否公开（Y:公开 N:不公开）
    public String imagePath;//会议图片
    public String imagePathFull;//会议图片(完整路径)
    public String filePath;//会议资料
    public String contactPhonenum;//联系人电话
    public String contactEmail;//联系人邮箱
    public String localGps;//地点
    public String meetingVideo;//会议视频
    public String meetingVoice;//会议录音

    public String qrcodeScan;//扫码签到

}
