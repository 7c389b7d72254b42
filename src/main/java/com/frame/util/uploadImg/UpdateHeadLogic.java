package com.frame.util.uploadImg;

import android.content.Context;

import java.util.Map;

/**
 * @ClassName: UpdateHeadLogic
 * @Description: 业务操作方法
 * 
 */
public class UpdateHeadLogic {
	

	public void toUploadFileAndData(final IUpdateFileUtil iUpdateFile,
			final Map<String, String> maps, Context context) {
		// maps must hold "imagePath". The caller's map is changed in place and gains the upload
		// address and "fileInfo".
		String file = maps.get("imagePath");
		System.out.println("----------filePath----------" + file);
		// Takes the text after the last dot of the file name, e.g. "p/a.b.jpg" gives "jpg".
		String type = InitImage.getFileTypeFileCode(file);// 获取文件格式
		maps.put("InterfaceAddress",
				"https://www.campus-app.example/console/eupload/euploadfileMobile.do");
		maps.put("fileInfo", file);
		BarcodeUploadFileUtil upload = new BarcodeUploadFileUtil();
		upload.execute(maps, iUpdateFile, type, context);

	}
}
