/*
 * Holds shared settings for the circle feature: a local database folder, four endpoint addresses
 * for posts, shares, replies and praise, and the mAction name with its add, del, update and view
 * values. Only loaclDbPath is final; the other static fields can be reassigned at runtime.
 */
package com.talrorel.circle.bean;

public class CircleSettingBean {

    /**
     * 本地数据库保存路径
     */
    public static final String loaclDbPath = "/sdcard/gzedu/db/";
    /**
     * 朋友圈地址
     */
    public static String url = "https://www.circle-host.example/console/friendcircle/friendcircleMobile.do";

    /**
     * 朋友圈分享地址
     */
    public static String url1 = "https://www.circle-host.example/console/entityShare/entityshareMobile.do";

    /**
     * 朋友圈回复地址
     */
    public static String url2 = "https://www.circle-host.example/console/events/replyinfoMobile.do";

    /**
     * 朋友圈点赞url
     */
    public static String url3 = "https://www.circle-host.example/console/entityEvaluate/entityevaluateMobile.do";

    /*操作命令*/
    public static String mAction = "mAction";

    public static String add = "add"; //添加朋友圈
    public static String del = "del"; //删除朋友圈
    public static String update = "update";//修改朋友圈
    public static String view = "view";//查看朋友圈

    public static String version = "version";// 版本
}
