package com.photoselector.model;

import java.io.Serializable;

/**
 * 一张图片: its path on the device (or "add_image" for the screens' add tile), whether it is
 * checked in the picker, and the screen's own mark (flg, e.g. which product it belongs to).
 */
public class PhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String originalPath;
	private boolean isChecked;
	private String flg;

	public PhotoModel() {
	}

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public PhotoModel(String originalPath, String flg) {
		this.originalPath = originalPath;
		this.flg = flg;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getFlg() {
		return flg;
	}

	public void setFlg(String flg) {
		this.flg = flg;
	}
}
