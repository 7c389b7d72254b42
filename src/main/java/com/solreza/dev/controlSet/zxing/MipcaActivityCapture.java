package com.solreza.dev.controlSet.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solreza.dev.R;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import device.camera.CameraPreview;

/**
 * 二维码/条码扫描: decodes the camera's preview frames with zxing until one holds a code. The text
 * goes to the screen that opened it both ways the screens wait for it: to iresult_capture (set by
 * the opener just before) and as the result extra "result" (RESULT_OK); then the scanner closes.
 */
public class MipcaActivityCapture extends Activity implements View.OnClickListener {

	/**
	 * The opener that wants the scanned text, set by it just before it opens the scanner; it is
	 * handed one text and then let go, so a later scan never reaches a screen that did not ask.
	 */
	public static IRESULT_CAPTURE iresult_capture;

	/** Time between two tries on the camera's frames. */
	private static final long FRAME_INTERVAL_MS = 200;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MultiFormatReader reader = new MultiFormatReader();
	private volatile boolean scanning;
	private Thread decodeThread;
	private CameraPreview camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mipca_capture);
		((TextView) findViewById(R.id.public_title_name)).setText(R.string.capture_title);
		findViewById(R.id.public_btn_left).setOnClickListener(this);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
				BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
				BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final CameraPreview camera = CameraPreview.open();
		this.camera = camera;
		TextView hint = (TextView) findViewById(R.id.capture_hint);
		if (camera == null) {
			hint.setText(R.string.capture_no_camera);
			return;
		}
		hint.setText(R.string.capture_hint);
		scanning = true;
		decodeThread = new Thread("decode") {
			@Override
			public void run() {
				while (scanning) {
					final String text = decode(camera.nextFrame());
					if (text != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								handleDecode(text);
							}
						});
						return;
					}
					try {
						Thread.sleep(FRAME_INTERVAL_MS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		decodeThread.start();
	}

	@Override
	protected void onPause() {
		scanning = false;
		if (decodeThread != null) {
			decodeThread.interrupt();
			decodeThread = null;
		}
		// The camera opened in onResume goes back while the screen is away; onResume opens it again.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	/** The text of the code in a frame, or null when the frame holds none. */
	private String decode(CameraPreview.Frame frame) {
		if (frame == null) {
			return null;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame.data, frame.width, frame.height,
				0, 0, frame.width, frame.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void handleDecode(String text) {
		if (isFinishing()) {
			return;
		}
		scanning = false;
		IRESULT_CAPTURE opener = iresult_capture;
		iresult_capture = null;
		if (opener != null) {
			opener.result_capture(text);
		}
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_btn_left) {
			iresult_capture = null;
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		iresult_capture = null;
		super.onBackPressed();
	}
}
