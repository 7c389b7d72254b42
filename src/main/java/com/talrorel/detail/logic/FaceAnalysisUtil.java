/*
 * Turns face markers into images. getFace builds a single marker whose whole text is covered by
 * one ImageSpan. handler scans text with FACE and puts an ImageSpan over each match, scaled to the
 * TextView's text size. Both use getBitmap, which decodes from the app's assets. When an asset is
 * missing, the marker stays as plain text.
 */
package com.talrorel.detail.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：文字中的表情写作 #[face/png/f_static_000.png]#，图片在 assets/face/png 下。
 * getFace 把一个表情文件名做成带图片的表情文字（回复输入框插入用），handler 把一段文字中的
 * 表情文字换成图片（帖子和回复显示用）。
 */
public class FaceAnalysisUtil {

	/** 与 PinglunActivity 删除表情时的写法一致 */
	private static final Pattern FACE = Pattern
			.compile("\\#\\[face/png/f_static_\\d{3}.png\\]\\#");

	/**
	 * 表情文件名（如 f_static_000.png）对应的表情文字，图片找不到时只有文字
	 */
	public SpannableStringBuilder getFace(Context context, String png) {
		// The marker string is the span's underlying text, so deleting, copying or sending the
		// input yields the marker rather than the image.
		String tempText = "#[face/png/" + png + "]#";
		SpannableStringBuilder sb = new SpannableStringBuilder(tempText);
		Bitmap bitmap = getBitmap(context, "face/png/" + png);
		if (bitmap != null) {
			// The span covers every character of the marker, so the whole marker draws as one
			// image.
			sb.setSpan(new ImageSpan(context, bitmap), 0, tempText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}

	/**
	 * 把 content 中的表情文字换成与 textView 字号同高的图片
	 */
	public SpannableStringBuilder handler(Context context, TextView textView,
			String content) {
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		// getTextSize is in pixels. The truncated value becomes both the width and the height of a
		// square bitmap. When it is 0, the bitmap keeps its decoded size.
		int size = (int) textView.getTextSize();
		Matcher m = FACE.matcher(content);
		while (m.find()) {
			String tempText = m.group();
			// 去掉前后的 #[ 和 ]#，得到 assets 中的路径
			Bitmap bitmap = getBitmap(context,
					tempText.substring(2, tempText.length() - 2));
			if (bitmap != null) {
				if (size > 0) {
					bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
				}
				// The matcher runs over content, and the builder holds the same characters
				// unchanged, so m.start() and m.end() are valid offsets into sb.
				sb.setSpan(new ImageSpan(context, bitmap), m.start(), m.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	/**
	 * Returns null when the asset cannot be opened. The stream is closed in finally, and any error
	 * on close is ignored.
	 */
	private Bitmap getBitmap(Context context, String path) {
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
