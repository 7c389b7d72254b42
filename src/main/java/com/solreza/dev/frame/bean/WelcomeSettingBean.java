/*
 * Holds two welcome-image endpoint URLs as mutable static strings. Both currently hold the same
 * address.
 */
package com.solreza.dev.frame.bean;

public class WelcomeSettingBean {
        //    静态(插件)
        public static String url1 = "https://www.learn-portal.example/console/appWelImgs/appwelcomethemeMobile.do";
        //    动态 (极速版)
        public static String url2 = "https://www.learn-portal.example/console/appWelImgs/appwelcomethemeMobile.do";


}
