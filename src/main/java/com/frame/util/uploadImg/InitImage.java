package com.frame.util.uploadImg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.frame.bean.Setting;

import java.io.File;

/**
 * @ClassName: InitImage
 * @Description: 验证File 文件
 * 
 */
public class InitImage {

	/**
	 * 设置image背景
	 * 
	 * @param url
	 *            网络路径
	 * @param subUrl
	 *            用户ID，用于生成本地文件名
	 * @param iv
	 *            背景
	 */
	public static Bitmap setImageView(String url, String subUrl, ImageView iv) {
		// Returns null when subUrl is empty. Otherwise the cache file is subUrl plus
		// "_user_small.jpg", e.g. "42" gives "42_user_small.jpg", and the network is used only
		// when that file is missing.
		Bitmap bm = null;
		if (subUrl != null && subUrl.length() > 0) {
			String fileName = subUrl + "_user_small.jpg";
			String path = "/sdcard/talrorel/mic_manage/picture/userInfo/";
			File flie = new File(path + fileName);

			if (flie.exists() == false) {
				if (url != null) {
					// The console host is tried first. Setting.pictureHost is used only when the
					// console address fails the status check.
					String boPich = "https://www.campus-app.example/console/"
							+ url;
					if (!NetTool.isHttpStatusOk(boPich)) {
						boPich = Setting.pictureHost + url;
					}
					// The download is written only when the chosen address passes the status
					// check. Otherwise no file appears and null is returned.
					if (NetTool.isHttpStatusOk(boPich)) {// 网络图片是否能正常打开
						byte[] byteArray = IO.getByteByUrl(boPich);
						IO.sdCard_write(byteArray,
								"/sdcard/talrorel/mic_manage/picture/userInfo/",
								fileName);
					}
				}
			}
			// 将filePath变成位图返回
			if (flie.exists()) {
				// exists() reads the disk again, so a file written just above is found and
				// decoded.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				bm = BitmapFactory.decodeFile(path + fileName, opts);
				if (bm != null) {
					iv.setImageBitmap(bm);
				} else {
					bm = null;
				}
			}
		}
		return bm;
	}

	/**
	 * 设置image背景
	 */
	public static Bitmap setImageViewFromFileName(String path, String url,
			String fileName, ImageView iv) {
		Bitmap bm = null;
		File flie = new File(path + fileName);

		if (flie.exists() == false) {
			if (url != null && url.length() > 0) {
				String boPich = "https://www.campus-app.example/console"
						+ url;
				if (!NetTool.isHttpStatusOk(boPich)) {
					boPich = Setting.pictureHost + url;
				}
				if (NetTool.isHttpStatusOk(boPich)) {// 网络图片是否能正常打开
					byte[] byteArray = IO.getByteByUrl(boPich);
					IO.sdCard_write(byteArray, path, fileName);
				}
			}
		}
		// 将filePath变成位图返回
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes even when nothing was downloaded. A missing or undecodable file gives null, and
		// the view is then left unchanged.
		bm = BitmapFactory.decodeFile(path + fileName, opts);
		if (bm != null) {
			iv.setImageBitmap(bm);
		} else {
			bm = null;
		}

		return bm;
	}

	/**
	 * 设置image文件名
	 */
	public static String getFileNameFromURL(String url) {

		// Keeps the text after the last '/', e.g. "a/b/c.jpg" gives "c.jpg". With no '/' the whole
		// string is returned, and null gives null.
		String fileName = null;
		if (url != null) {
			int start = url.lastIndexOf("/");
			fileName = url.substring(start + 1, url.length());
		}
		return fileName;
	}

	// 取得名称 大 get method
	public static String getBigFileNameFromURL(String url) {
		String fileName = null;
		int start = url.lastIndexOf("/");
		// url must not be null, e.g. "x/y.png" gives "big_y.png".
		fileName = "big_" + url.substring(start + 1, url.length());
		return fileName;
	}

	// 取得名称 小 get method
	public static String getSmallFileNameFromURL(String url) {
		String fileName = null;
		int start = url.lastIndexOf("/");
		fileName = "small_" + url.substring(start + 1, url.length());
		return fileName;
	}

	// 取得名称 中 get method
	public static String getMiddleFileNameFromURL(String url) {
		String fileName = null;
		int start = url.lastIndexOf("/");
		fileName = "middle_" + url.substring(start + 1, url.length());
		return fileName;
	}

	// 图片格式
	public static String getFileTypeFromURL(String url) {
		String fileName = null;
		int start = url.lastIndexOf(".");
		// Keeps the dot, e.g. "a/b.jpg" gives ".jpg". url must contain a '.', or substring(-1)
		// throws.
		fileName = url.substring(start, url.length());
		return fileName;
	}

	/**
	 * 
	 * @Title: getFile
	 * @param @param path 存放的文件路径
	 * @param @param url 网络路径
	 * @param @return
	 * @return File 返回类型
	 */
	public static File getFile(String path, String url, String name) {
		File file = null;
		if (url != null && url.length() > 0) {
			String filePath = path + name; // 存放的文件路径
			file = new File(filePath); // 存放的文件路径
			if (file.exists() == false) {
				if (url != null) {
					String boPich = "https://www.campus-app.example/console"
							+ url;
					if (!NetTool.isHttpStatusOk(boPich)) {
						boPich = Setting.pictureHost + url;
					}
					// Unlike the other loaders, this one downloads without checking the fallback
					// address. The File is returned whether or not the write produced it, and null
					// only when url is empty.
					byte[] byteArray = IO.getByteByUrl(boPich);// 网络图片路径
					IO.sdCard_write(byteArray, path, name);
					file = new File(filePath);
				}
			}
		}
		return file;
	}

	/**
	 * 
	 * @Title: getImageView
	 * @param @param path 存放的文件路径
	 * @param @param url 网络URL
	 * @param @return
	 * @return Bitmap 返回类型
	 */
	public static Bitmap getImageView(String path, String url, String name) {
		Bitmap bm = null;
		if (url != null && url.length() > 0) {
			File filePath = new File(path);// 存放的文件路径
			// Creates the folder before any write into it.
			if (!filePath.exists())
				filePath.mkdirs();// 存放的文件路径
			File file = new File(path + name); // 存放的文件路径
			if (file.exists() == false) {
				if (url != null) {
					String boPich = "https://www.campus-app.example/console"
							+ url;
					if (!NetTool.isHttpStatusOk(boPich)) {
						boPich = Setting.pictureHost + url;
					}
					if (NetTool.isHttpStatusOk(boPich)) {// 网络图片是否能正常打开
						byte[] byteArray = IO.getByteByUrl(boPich);// 网络图片路径
						IO.sdCard_write(byteArray, path, name);
					}
				}
			}
			// 将filePath变成位图返回
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Only returns the bitmap and sets no view.
			bm = BitmapFactory.decodeFile(path + name, opts);
			if (bm != null) {

			} else {
				bm = null;
			}
		}
		return bm;
	}

	/**
	 * 
	 * @Title: getFileType
	 * @Description: 获取文件格式
	 * @param @param code
	 * @param @return
	 * @return String 返回类型
	 */
	public static String getFileType(String code) {
		String fileType = null;
		if (code != null && code.length() > 0 && code.indexOf(".") != -1) {
			// Splits at the last dot, so "a.b.png" gives "png". Only lowercase
			// png, bmp, jpg and gif are recognised.
			int start = code.lastIndexOf('.');
			String type = code.substring(start + 1);
			if ("png".equals(type)) {
				fileType = "png";
			} else if ("bmp".equals(type)) {
				fileType = "bmp";
			} else if ("jpg".equals(type)) {
				fileType = "jpg";
			} else if ("gif".equals(type)) {
				fileType = "gif";
			}
		}
		return fileType;
	}

	/**
	 * 
	 * @Title: getFileTypeCode
	 * @param @param code
	 * @param @return
	 * @return String 返回类型
	 */

	public static String getFileTypeCode(String code) {
		String fileType = "";
		// objectIsNull is true for a non-empty string, so this runs only then. For "h/p/a.jpg" it
		// gives ".jpg". A name with no dot throws.
		if (ObjectIsNull.objectIsNull(code)) {
			String c = getFileNameFromURL(code);
			int start = c.lastIndexOf('.');
			fileType = c.substring(start);
		}
		return fileType;
	}

	/**
	 * 
	 * @Title: getFileTypeFileCode
	 * @Description: 首先获取文件名
	 * @param @param code
	 * @param @return
	 * @return String 返回类型
	 */
	public static String getFileTypeFileCode(String stempUrl) {
		// stempUrl must not be null. A name with no dot gives back the whole name, because start +
		// 1 is 0.
		String c = getFileNameFromURL(stempUrl);
		int start = c.lastIndexOf('.');
		String fileType = c.substring(start + 1);
		return fileType;
	}

	/**
	 * 
	 * @Title: getFileCode
	 * @Description: 是否是URL地址
	 * @param @param code
	 * @param @return
	 * @return boolean 返回类型
	 */
	public static boolean getFileCode(String code) {
		boolean b = false;
		// code must not be null. True whenever the console host appears anywhere in it.
		if (code.indexOf("https://www.campus-app.example/console") != -1) {
			b = true;
		}
		return b;

	}

	/**
	 * 
	 * @Title: isExist
	 * @Description: 文件是否存在
	 * @param @param FilePath
	 * @param @return
	 * @return boolean 返回类型
	 */
	public static boolean isExist(String FilePaths) {
		// Builds the same path setImageView caches to, so true means setImageView will skip the
		// download.
		String fileUrl = "/sdcard/talrorel/mic_manage/picture/userInfo/"
				+ FilePaths + "_user_small.jpg";
		System.out.println("文件名：" + fileUrl);
		File fl = new File(fileUrl);
		return fl.exists();
	}

	/**
	 * 
	 * @Title: isExistFile
	 * @param @param FilePath
	 * @param @return
	 * @return boolean 返回类型
	 */

	public static boolean isExistFile(String FilePath) {
		File fl = new File(FilePath);
		return fl.exists();
	}

}
