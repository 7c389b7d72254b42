/*
 * One discussion post held as public String fields, with user info, shared-link info and the reply
 * list also kept as plain text; both fragments get lists of these from
 * TopicDiscussionLogic.json2bean and hand them to TopicDiscussionContentAdapter.
 */
package com.talrorel.lineAct.topicdiscussion.bean;

public class DiscussionBean
{
    /*
     * 讨论主题id
     */
    public String discussionId;
    /*
     * 讨论内容
     */
    public String content;
    /*
     * 文件路径
     */
    public String filePath;
    /*
     * 文件完整路径
     */
    public String filePathFull;
    /*
     * 文件类型
     */
    public String fileType;
    /*
     * 发布时间
     */
    public String publishedDtStr;
    /*
     * 用户信息
     */
    public String userInfo;
    /*
     * 共享链接信息
     */
    public String entityImageInfos;
    /*
     * 回复列表
     */
    public String replyList;
    /*
     * 用户名
     */
    public String userName;
}
