/*
 * Serializable record of one picked picture with an id, thumbnail path, full-size source path and
 * a selected flag.
 */
package com.talrorel.create.logic;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = -7188270558443739436L;

	/**
	 * GridView图片的ID
	 */
	public String imageId;

	/**
	 * GridView图片的路径
	 */

	public String thumbnailPath;
	/**
	 * 被选中图片需显示的大图
	 */

	public String sourcePath;
	/**
	 * GridView图片是否被选中。true为选中，false为没选中
	 */
	public boolean isSelected = false;

}
