/*
 * Holds the request addresses as public static, non-final strings shared by the course screens.
 * Both fragments post their form to url and differ only in the status value they send.
 */
package com.talrorel.mycoursemodule.bean;

public class CourseSettingBean {

    /*我的课程 请求地址*/
    public static String url = "https://www.learning-portal.example/console/mobile/course/viewListForStudent.yh";
    public static String url1 = "https://www.learning-portal.example/console/mobile/course/view.yh";

    /*课程 热门推荐*/
    public static String url2 = "https://www.learning-portal.example/console/mobile/bsGoodsInfo/viewList4Hot.yh";

    public static String url3 = "https://www.learning-portal.example/console/mobile/personDynamic/getUserLatestDynamic.yh";

}
