/*
 * Holds an image URL together with a View, each read and written through its own getter and
 * setter, in a Serializable bean.
 */
package com.solreza.dev.controlSet.imageShow.view;

import android.view.View;

import java.io.Serializable;

public class ImageDataContainer implements Serializable{
	
	private String mImageUrl;
	
	private View v;

	public String getmImageUrl() {
		return mImageUrl;
	}

	public void setmImageUrl(String mImageUrl) {
		this.mImageUrl = mImageUrl;
	}

	public View getV() {
		return v;
	}

	public void setV(View v) {
		this.v = v;
	}
	
	

}
