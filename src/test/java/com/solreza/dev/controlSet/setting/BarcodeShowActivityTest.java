/*
 * Opens BarcodeShowActivity with a "qrcode" extra and checks that the text is shown as given and
 * that the drawn bitmap decodes back to exactly that text with ZXing, non-ASCII characters
 * included.
 */
package com.solreza.dev.controlSet.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solreza.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The QR code screen as a meeting's QR button opens it: the code it draws reads back as the text. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeShowActivityTest {

	@Test
	public void drawsTheTextAsAQrCodeThatReadsBack() throws Exception {
		String qr = "https://www.meet.example/meeting/9f1e?签到";
		BarcodeShowActivity show = Robolectric.buildActivity(BarcodeShowActivity.class, new Intent().putExtra("qrcode", qr)).setup().get();
		assertEquals(qr, ((TextView) show.findViewById(R.id.barcode_show_text)).getText().toString());
		Bitmap code = ((BitmapDrawable) ((ImageView) show.findViewById(R.id.barcode_show_image)).getDrawable()).getBitmap();
		// One ARGB int per pixel, row by row, with stride equal to the width.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// Clear pixels read as white.
		for (int i = 0; i < pixels.length; i++) {
			// A fully transparent pixel is 0, whose colour channels read as black to
			// RGBLuminanceSource; turning it opaque white keeps the light modules light, so the
			// code can be decoded.
			if (pixels[i] == 0) pixels[i] = 0xffffffff;
		}
		RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
		// HybridBinarizer turns luminance into black and white, and QRCodeReader throws if no code
		// is found, which fails the test.
		assertEquals(qr, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}
}
