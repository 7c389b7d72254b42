/*
 * Serializable holder for one album entry: text fields, image path variants, counters, and an
 * optional in-memory Bitmap.
 */
package com.solreza.dev.controlSet.setting.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class AasubjectalbumBean implements Serializable {
	public String albumId;
	public String intro;
	public String imagePathFull;// 全路径
	public String imagePathSmall;
	public String imagePath;
	public String imagePathBig;
	public String imagePathMiddle;
	public String userId;
	public String userName;
	public int sequnceNum;
	public int entityReplyNum;
	
	public Bitmap bitmap;
}
