/*
 * Static helpers that scale bitmaps, either to a fixed size or to a width with the aspect ratio
 * kept, and write a bitmap to a file as JPEG.
 */
package com.frame.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {
	
	/**
	 * 使用指定宽高创建一个缩放图片
	 * @param bitmap   图片
	 * @param width    制定宽
	 * @param height   指定高
	 * @return 新的图片对象
	 */
	public static Bitmap zoomImage(Bitmap bitmap,int width,int height){
		Bitmap rbitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		return rbitmap;
	}
	
	/**
	 * 按指定宽缩放，保持原图宽高比
	 */
	public static Bitmap zoomImage(Bitmap bitmap,int width){
		// A null bitmap or a width below 1 returns the input unchanged.
		if(bitmap==null || width<1){
			return bitmap;
		}
		int _w = bitmap.getWidth();
		int _h = bitmap.getHeight();
		//原图比
		float _d = (float)_h/_w;
		// The height follows the original ratio: 400x300 scaled to width 200 gives _d 0.75 and
		// height 150.
		_h = (int)(width*_d);
		bitmap = BitmapUtil.zoomImage(bitmap, width, _h);
		return bitmap;
	}
	

	
	/**
	 * 存储一个图片到文件
	 */
	public static File saveFile(Bitmap bitmap,File file){
		if(file==null || bitmap==null){
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Compressed in memory at JPEG quality 60 before any file is opened.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos); 
			byte[] bytes = bos.toByteArray();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure gives null, as do null arguments.
			file = null;
		}
		return file;
	}
}
