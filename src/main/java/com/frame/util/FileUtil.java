package com.frame.util;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.bottom.frame.R;

import java.io.File;
import java.util.Locale;

/**
 * Local files: the storage root, a file's type and its icon, and the coloured label backgrounds
 * that the server's code tables name by their fontColor.
 */
public class FileUtil {

	/** The external storage root, without a trailing slash. */
	public static String getSdPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** The extension after the last dot of the name, lowercased; "" when there is none. */
	public static String getExtFilename(String fileName) {
		if (fileName == null) {
			return "";
		}
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
	}

	/** Shows the icon of a file of that extension (word, excel, powerpoint, pdf, picture, media, other). */
	public static void setImage(Context context, String ext, ImageView imageView) {
		imageView.setImageResource(fileIcon(ext));
	}

	private static int fileIcon(String ext) {
		if ("doc".equals(ext) || "docx".equals(ext)) {
			return R.drawable.frame_file_doc;
		} else if ("xls".equals(ext) || "xlsx".equals(ext)) {
			return R.drawable.frame_file_xls;
		} else if ("ppt".equals(ext) || "pptx".equals(ext)) {
			return R.drawable.frame_file_ppt;
		} else if ("pdf".equals(ext)) {
			return R.drawable.frame_file_pdf;
		} else if ("jpg".equals(ext) || "jpeg".equals(ext) || "png".equals(ext) || "gif".equals(ext)
				|| "bmp".equals(ext)) {
			return R.drawable.frame_file_image;
		} else if ("mp4".equals(ext) || "3gp".equals(ext) || "avi".equals(ext) || "rmvb".equals(ext)
				|| "mp3".equals(ext) || "amr".equals(ext) || "wav".equals(ext)) {
			return R.drawable.frame_file_media;
		}
		return R.drawable.frame_file_other;
	}

	/**
	 * The label background of a code's fontColor: red, orange, yellow, green, blue or purple;
	 * any other value, or none, is gray.
	 */
	public static int setBgIcon(String fontColor) {
		String color = fontColor == null ? "" : fontColor.trim().toLowerCase(Locale.ENGLISH);
		if ("red".equals(color)) {
			return R.drawable.frame_code_bg_red;
		} else if ("orange".equals(color)) {
			return R.drawable.frame_code_bg_orange;
		} else if ("yellow".equals(color)) {
			return R.drawable.frame_code_bg_yellow;
		} else if ("green".equals(color)) {
			return R.drawable.frame_code_bg_green;
		} else if ("blue".equals(color)) {
			return R.drawable.frame_code_bg_blue;
		} else if ("purple".equals(color)) {
			return R.drawable.frame_code_bg_purple;
		}
		return R.drawable.frame_code_bg_gray;
	}
}
