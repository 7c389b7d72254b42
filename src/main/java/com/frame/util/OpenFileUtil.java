package com.frame.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * The Intent that opens a downloaded file in an app for its type.
 */
public class OpenFileUtil {

	/** ACTION_VIEW on the file with the MIME type of its extension; null when the file is not there. */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtil.getExtFilename(filePath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		return intent;
	}
}
