/*
 * Shows a QR code, with the app icon in its centre, for a path read from global data, and offers a
 * share action. On create, initView deletes any earlier code image and then calls inteCode.
 * inteCode scales the icon into mBitmap and then replaces mBitmap with the finished code from
 * cretaeBitmap, shows it and writes it to the SD card. initView then prepares a local share image
 * and requests article content with flag 0. logicFinish stores that response in mapData, which
 * onClick uses as share text, falling back to a string resource until it arrives.
 */
package com.talrorel.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bottom.frame.R;
import com.frame.app.BaseActivity;
import com.frame.logic.GlobalData;
import com.frame.util.FileTools;
import com.frame.util.HtmlUtil;
import com.frame.util.ICallBack;
import com.frame.util.JsonTools;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.solreza.dev.controlSet.shareSdk.ShareBean;
import com.solreza.dev.controlSet.shareSdk.ShareUtil;

import fay.frame.service.S;
import fay.frame.ui.View_Top;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：二维码扫描安装
 */

public class BarcodeInstallActivity extends BaseActivity implements View_Top.ILeftButton, View_Top.IRigthButton,
											ICallBack{
	private ImageView imageBarcode;
	/**
	 * The same folder and file name that writeBitmap uses, so initView deletes exactly the file
	 * that is about to be rewritten.
	 */
	private String codePath = S.SDCardService.getSDPath() + "/ikdy/code/code.png";
	private Bitmap mBitmap;
	/**
	 * Half the side of the square centre area that is replaced by the icon. inteCode scales the
	 * icon to 100x100, and cretaeBitmap reads icon pixels 1 to 99 in each direction, which stays
	 * in range.
	 */
	private static final int IMAGE_HALFWIDTH = 50;
	/**
	 * Path of the image handed to the share dialog; set by initImagePath and null if preparing it
	 * failed.
	 */
	private String SHARE_IMAGE;
	/**
	 * Filled from the flag 0 response. It stays null until then, or if parsing fails, and in that
	 * case sharing uses the string resource.
	 */
	Map<String, String> mapData;
	int[] pixels = new int[10000];
	
	public static Bitmap drawableChangeToBitmap(android.graphics.drawable.Drawable drawable) {
		int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		// RGB_565 has no alpha channel, so it is picked only for an opaque drawable.
		android.graphics.Bitmap.Config config = drawable.getOpacity() != android.graphics.PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565; // 取drawable的颜色格式
		android.graphics.Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应bitmap
		android.graphics.Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把drawable内容画到画布中
		return bitmap;
	}

	/**
	 * Decodes in two passes. The first, with inJustDecodeBounds, only reads the dimensions for
	 * logging and allocates no pixels. The second decodes from the stream with inSampleSize, so
	 * size 2 halves the width and height. It returns null when url is null or decoding fails.
	 */
	public static Bitmap getLoacalBitmap(String url, int size) {
		Bitmap bitmap = null;
		if (url != null) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(url);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(url, options);
				Log.e("BitmapTools", options.outWidth + "," + options.outHeight);

				options.inJustDecodeBounds = false;
				options.inSampleSize = size;

				// The bounds pass read the file by path rather than through fis, so the stream is
				// still at its start here.
				bitmap = BitmapFactory.decodeStream(fis, null, options);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null)
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return bitmap;
	}

	/**
	 * Compresses to memory first so FileTools receives the complete PNG bytes; the quality value
	 * 100 has no effect because PNG is lossless. Returns FileTools' result.
	 */
	public static boolean writeBitmap(Bitmap b) {
		String path = S.SDCardService.getSDPath() + "/ikdy/code/";
		String fn = "code.png";

		ByteArrayOutputStream by = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, by);
		byte[] stream = by.toByteArray();
		return FileTools.writeToSdcard(stream, path, fn);
	}

	/**
	 * 生成中间带图标的二维码图形
	 * @param content
	 * @return
	 * @throws WriterException
	 */
	public Bitmap cretaeBitmap(String content) throws WriterException {
		// ----------------------算二维码长、宽----------------------------
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// The QR side is the screen width minus 180 px; e.g. 1080 gives a 900x900 request.
		int width = dm.widthPixels; 
		// ----------------------生成二维码字符图形----------------------------
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// H is the highest error-correction level, which lets the code still scan with its centre
		// covered by the icon; UTF-8 allows non-ASCII content.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

		BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width - 180, width - 180,
				hints);
		// ---------------------取矩阵里的值进行二次处理-------------------------------
		int w = bitMatrix.getWidth();
		int h = bitMatrix.getHeight();
		int halfW = w / 2;
		int halfH = h / 2;

		// Row-major buffer, indexed y * w + x, matching the stride passed to setPixels.
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// The strict bounds select a 99x99 centre: for w 900, halfW is 450, x runs 401 to
				// 499, and that maps to icon column x - 400, i.e. 1 to 99. This needs mBitmap to
				// be at least 100 px on each side, so inteCode's scaling must run first.
				if (x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH && y > halfH - IMAGE_HALFWIDTH
						&& y < halfH + IMAGE_HALFWIDTH) {
					pixels[y * w + x] = mBitmap.getPixel(x - halfW + IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
				} else {

					if (bitMatrix.get(x, y)) {
						// Set modules become opaque black and all others opaque white (ARGB).
						pixels[y * w + x] = 0xff000000;
					} else {
						pixels[y * w + x] = 0xffffffff;
					}
				}
			}
		}
		// ---------------------通过像素数组生成bitmap-------------------------------
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Shows the top-right button with a share icon. Both that button and shared_layout lead to the
	 * same share handling in onClick, and the left button closes the screen.
	 */
	private void initTopView(){
		F.id(R.id.public_btn_right).visibility(View.VISIBLE);
		Button shared =  (Button) findViewById(R.id.public_btn_right);
		Drawable myImage = getResources().getDrawable(com.solreza.dev.R.drawable.about_share);
		myImage.setBounds(0, 0, myImage.getMinimumWidth(), myImage.getMinimumHeight());
		shared.setCompoundDrawables(myImage, null, null, null);
		shared.setBackgroundResource(com.solreza.dev.R.drawable.share_topright_bg);
		
		F.id(R.id.public_btn_right).clicked(this);
		
		F.id(com.example.bssframe.R.id.shared_layout).clicked(this);
		
		F.id(R.id.public_title_name).text("分享给好友");
		
		F.id(R.id.public_btn_left).clicked(this);
	}
	
	/**
	 * The layout is set first because the F.id lookups need the content view. The code is
	 * generated only when GlobalData.reInfos exists; if it lacks filePath, the JSONException is
	 * printed and no code is shown. The request at the end answers asynchronously through
	 * logicFinish with flag 0.
	 */
	private void initView() {
		setContentView(com.example.bssframe.R.layout.frame_activity_barcode_install);
		initTopView();
		imageBarcode = F.id(com.example.bssframe.R.id.barcode_install_imageView).getImageView();
		File file = new File(codePath);

		if (file.exists()) {
			file.delete();
		}

		try {
			if (GlobalData.reInfos != null) {
				inteCode(GlobalData.reInfos.getString("filePath"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		initImagePath();
		Map<String, String> companyMap = new HashMap<String, String>();
		companyMap.put("mAction", "view");
		companyMap.put("configKey", "aboutus");
		JsonTools.getJsonInfo(this, "https://www.app.example/console/cms/publisharticleMobile.do", companyMap, 0);
	}

	/**
	 * The scaling must come before cretaeBitmap, which reads the 100x100 icon from mBitmap before
	 * its result replaces mBitmap; e.g. a 72 px icon gets scale 100/72 ≈ 1.39. Any failure,
	 * including WriterException, is only logged, and the image view stays empty.
	 */
	private void inteCode(String s) {
		try {
			mBitmap = drawableChangeToBitmap(getResources().getDrawable(com.solreza.dev.R.drawable.icon));
			Matrix m = new Matrix();
			float sx = (float) 100 / mBitmap.getWidth();
			float sy = (float) 100 / mBitmap.getHeight();
			m.setScale(sx, sy);// 设置缩放比例
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);

			mBitmap = cretaeBitmap(s);
			imageBarcode.setImageBitmap(mBitmap);
			// The result is ignored; the displayed image does not depend on the write succeeding.
			writeBitmap(mBitmap);
		} catch (Exception e) {
			Log.e("TAG-->Error", e.toString());
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.public_btn_left:
			finish();
			break;
		// Builds the share payload. Content and comment come from the fetched article's
		// contentView HTML, converted to text, when mapData is present, and from the sharecontent
		// string otherwise. SHARE_IMAGE may be null if initImagePath failed.
		case R.id.public_btn_right:
				ShareBean bean = new ShareBean();
				bean.setAppName(getResources().getString(com.photoselector.R.string.app_name));
				bean.setTitle("示例互联网金融平台");
				bean.setImagePath(SHARE_IMAGE);//确保SDcard下面存在此张图片
				bean.setTitleUrl("https://www.app.example/palmres/entityView/aboutus/c46c3b37c0a82a39567b1d3e5bc774e5/Mobile.html?from=groupmessage&isappinstalled=1");	//当用户打开此url之后，可以转到指定页面去
				bean.setUrl("https://www.app.example/palmres/entityView/aboutus/c46c3b37c0a82a39567b1d3e5bc774e5/Mobile.html?from=groupmessage&isappinstalled=1");
				if(mapData!=null){
					bean.setContent(HtmlUtil.htmlToText(mapData.get("contentView")));
					bean.setComment(HtmlUtil.htmlToText(mapData.get("contentView")));
				}else{
					bean.setContent(getString(com.example.bssframe.R.string.sharecontent));
					bean.setComment(getString(com.example.bssframe.R.string.sharecontent));
				}
				bean.setAppName(getString(com.photoselector.R.string.app_name));
				ShareUtil.showShare(bean,this);
			break;	
		// Builds the same payload as the top-right button.
		case com.example.bssframe.R.id.shared_layout:
				bean = new ShareBean();
				bean.setAppName(getResources().getString(com.photoselector.R.string.app_name));
				bean.setTitle("示例互联网金融平台");
				bean.setImagePath(SHARE_IMAGE);//确保SDcard下面存在此张图片
				bean.setTitleUrl("https://www.app.example/palmres/entityView/aboutus/c46c3b37c0a82a39567b1d3e5bc774e5/Mobile.html?from=groupmessage&isappinstalled=1");	//当用户打开此url之后，可以转到指定页面去
				bean.setUrl("https://www.app.example/palmres/entityView/aboutus/c46c3b37c0a82a39567b1d3e5bc774e5/Mobile.html?from=groupmessage&isappinstalled=1");
				if(mapData!=null){
					bean.setContent(HtmlUtil.htmlToText(mapData.get("contentView")));
					bean.setComment(HtmlUtil.htmlToText(mapData.get("contentView")));
				}else{
					bean.setContent(getString(com.example.bssframe.R.string.sharecontent));
					bean.setComment(getString(com.example.bssframe.R.string.sharecontent));
				}
				bean.setAppName(getString(com.photoselector.R.string.app_name));
				ShareUtil.showShare(bean,this);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses the external storage root when it is mounted and exists, and the app's private files
	 * directory otherwise. The icon is written as JPEG only when pic.png is missing, so an
	 * existing file is reused as-is. Any Throwable clears SHARE_IMAGE.
	 */
	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				SHARE_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pic.png";
			} else {
				SHARE_IMAGE = getApplication().getFilesDir().getAbsolutePath() + "/pic.png";
			}
			File file = new File(SHARE_IMAGE);
			if(!file.exists()){
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), com.solreza.dev.R.drawable.icon);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	            fos.flush();
	            fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			SHARE_IMAGE = null;
		}
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initView();
	}

	@Override
	public void onLeftBtnClick() {
		finish();
	}
	@Override
	public void onRightBtnClick() {
		toOrderHistory();
	}
	private void toOrderHistory(){
		
	}

	@Override
    public void logicFinish(Object results, int flag){
		// Flag 0 matches the request sent from initView. A null or non-JSON result, or a parse
		// exception, leaves mapData unchanged.
		switch (flag) {
		case 0:
			JSONObject json;
			try {
				if(results!=null&&results instanceof JSONObject){
					json = (JSONObject)results;
					mapData = JsonTools.jsonToMap(json);
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
}
