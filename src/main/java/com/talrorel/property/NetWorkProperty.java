/*
 * Holds the fixed server addresses used for network requests as public static constants; no
 * instance is needed. Two of them, the forum action and the forum section detail, hold the same
 * address.
 */
package com.talrorel.property;

public class NetWorkProperty {
    public static final String URL_entityEvaluate = "https://www.campus-portal.example/console/entityEvaluate/entityevaluateMobile.do";//实体卡评价
    public static final String URL_forumAct = "https://www.campus-portal.example/console/forum/forumAct.do";//管理访问所有与论坛相关请求
    public static final String questionnaire_vote_list = "https://www.campus-portal.example/console/survey/surveyMobile.do";
    public static final String bbs_list = "https://www.campus-portal.example/console/ParentAssistant/api/bbs_list.json";// 家长助手 论坛列表
    public static final String bbs_dashboard_section_section_detail = "https://www.campus-portal.example/console/forum/forumAct.do";// 论坛列表
}
