package com.solreza.dev.controlSet.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.frame.app.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.solreza.dev.R;

import fay.frame.fast.F;

import java.util.Hashtable;

/**
 * 二维码展示: shows the text of the "qrcode" extra as a QR code, with the text under it
 * (opened by IntentAPI and by a meeting's QR code button).
 */
public class BarcodeShowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_show);
		F.id(R.id.public_title_name).text("二维码");
		F.id(R.id.public_btn_left).clicked(this);
		String qr = getIntent().getStringExtra("qrcode");
		F.id(R.id.barcode_show_text).text(qr);
		try {
			((ImageView) findViewById(R.id.barcode_show_image)).setImageBitmap(create2DCode(qr));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			finish();
		}
	}

	/** 生成二维码图片: black modules on a clear 300 x 300 bitmap, the text in utf-8. */
	private Bitmap create2DCode(String msg) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new MultiFormatWriter().encode(msg, BarcodeFormat.QR_CODE, 300, 300, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y))
					pixels[y * width + x] = 0xff000000;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
