/*
 * Holds shared string constants naming fragments, plus an array of titles.
 */
package com.solreza.dev.controlSet.sysMessage.logic;

public class Constant {
    public static final String FRAGMENT_FLAG_CONTACTS = "联系人";
    public static final String FRAGMENT_FLAG_MESSAGE = "消息";
    public static final String FRAGMENT_FLAG_NEWS = "新闻";
    public static final String FRAGMENT_FLAG_SETTING = "设置";
    public static final String FRAGMENT_FLAG_SIMPLE = "simple";
    /**
     * Not final, so the array can be replaced or changed; it holds fourteen entries, which are the
     * first seven repeated in the same order.
     */
    public static String[] TITLES = new String[]{
            "业界", "移动", "研发", "程序员", "云计算", "大大", "萨迪克",
            "业界", "移动", "研发", "程序员", "云计算", "大大", "萨迪克"
    };
}
