package com.talrorel.activity.home.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Filled by AasubjectalbumLogic.json2bean, which never sets entityReplyNum or bitmap, so those
 * stay 0 and null unless set elsewhere.
 */
public class AasubjectalbumBean implements Serializable{
	public String albumId;//专辑ID
	public String intro;//描述
	public String imagePathMiddle;//中等头像路径
	public String userId;//用户ID
	public String userName;//用户名称
	public int sequnceNum;//课程节的数量
	public String imagePathFull;//全路径头像
	public String imagePathSmall;//小头像路径
	public String imagePath;
	public int entityReplyNum;//教学行为的数量
	public String imagePathBig;//大头像路径
	public Bitmap bitmap;
}
