/*
 * Holds one image entry's path strings; any key missing from the JSON stays null.
 */
package com.talrorel.circle.bean;

public class CircleItemImageUrls {

    public String filePath;
    public String filePathBig;
    public String filePathFull;
    public String filePathMiddle;
    public String filePathSmall;
    public String imagePathFull;


}
