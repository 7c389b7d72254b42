/*
 * Shared constants: a directory name, picture-count limits for picking pictures, and a preference
 * key name.
 */
package com.talrorel.create.logic;

public class CustomConstants {
	
	/**
     * 应用启动后，该目录作为应用默认目录使用，如缓存图片，异常日志等
     */
    public static final String APPLICATION_NAME = "bbs";
    public static final int MAX_IMAGE_SIZE =9 ;// 用户选择图片的最大数量
    public static final int MAX_PINGLUN_IMAGE_SIZE =1 ;// 用户选择图片的最大数量
    public static final String PREF_TEMP_IMAGES = "pref_temp_images"; 
}
