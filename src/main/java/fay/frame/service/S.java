package fay.frame.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;

import com.frame.app.BaseApplication;
import com.frame.logic.BaseBean;

import java.io.File;
import java.security.MessageDigest;

import fay.frame.fast.F;
import fay.frame.fast.callback.AjaxCallback;
import fay.frame.fast.callback.AjaxStatus;

/**
 * The app's services, reachable from anywhere.
 */
public class S {

	/** An F on the application, for requests and for views that are handed to id(View). */
	public static F getF() {
		return new F(BaseApplication.getApplicationInstance());
	}

	/** The screen's size. */
	public static class DisplayService {

		/** The screen width in pixels. */
		public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	/** Opening screens and installing packages. */
	public static class AppService {

		public static void startAcvitity(Context context, Class<?> cls) {
			context.startActivity(new Intent(context, cls));
		}

		/** Hands the APK at the path to the system installer. */
		public static void installApk(Context context, String path) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** The logged-in user: the application's BaseBean (IMApplication keeps this field current). */
	public static class UserService {

		public static BaseBean bean = new BaseBean();
	}

	/** The device. */
	public static class PhoneService {

		/** The device's id, sent as macId on login; the Android id stands for the IMEI. */
		public static String IMEI = deviceId();

		private static String deviceId() {
			Context context = BaseApplication.getApplicationInstance();
			if (context == null) {
				return "";
			}
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		}
	}

	/** The external storage. */
	public static class SDCardService {

		public static String getSDPath() {
			return Environment.getExternalStorageDirectory().getPath();
		}
	}

	/** Bitmaps. */
	public static class ImgService {

		public static Bitmap drawable2Bitmap_cast(Drawable drawable) {
			if (drawable instanceof BitmapDrawable) {
				return ((BitmapDrawable) drawable).getBitmap();
			}
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
					Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		}

		/** A copy of src with the watermark drawn in its bottom right corner. */
		public static Bitmap addWatermark(Bitmap src, Bitmap watermark) {
			Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(result);
			canvas.drawBitmap(watermark, result.getWidth() - watermark.getWidth(),
					result.getHeight() - watermark.getHeight(), null);
			return result;
		}
	}

	/** Text helpers. */
	public static class StringService {

		public static boolean isNull(String str) {
			return str == null || str.trim().length() == 0 || "null".equals(str);
		}
	}

	/** Digests. */
	public static class EncryptService {

		/** The 16-character MD5: the middle 16 of the 32 lowercase hex digits. */
		public static String encryptByMD5_16(String text) {
			try {
				byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
				StringBuilder sb = new StringBuilder();
				for (byte b : digest) {
					sb.append(String.format("%02x", b & 0xff));
				}
				return sb.substring(8, 24);
			} catch (Exception e) {
				return text;
			}
		}
	}

	/**
	 * Downloads a file into a folder under the external storage; stopping this service ends
	 * nothing more than the service itself.
	 */
	public static class DownloadService extends Service {

		public interface IDownLoadFinish {
			/** dir is the folder as passed (under the external storage), fileName the file in it. */
			void downLoadFinish(String dir, String fileName);
		}

		/** Fetches url into SDPath + dir + "/" + fileName and then tells finish, on the main thread. */
		public static void startDownLoad(String url, final String dir, final String fileName,
				final IDownLoadFinish finish) {
			File folder = new File(SDCardService.getSDPath() + dir);
			folder.mkdirs();
			getF().download(url, new File(folder, fileName), new AjaxCallback<File>() {
				@Override
				public void callback(String url, File file, AjaxStatus status) {
					if (file != null && finish != null) {
						finish.downLoadFinish(dir, fileName);
					}
				}
			});
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}
}
