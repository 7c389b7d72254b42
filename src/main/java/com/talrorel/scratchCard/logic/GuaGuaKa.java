/*
 * Draws an opaque grey bitmap over the view and erases it along the finger's path with a
 * CLEAR-mode stroke. onSizeChanged creates the cover at the view's size, onTouchEvent paints
 * strokes onto it, and on each finger lift scratchedPart samples its pixels. Once more than half
 * are clear, the view stops reacting and sends the ACTION_SCRATCHED broadcast once.
 */
package com.talrorel.scratchCard.logic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮卡的涂层：一层灰色盖住下面的奖品，手指划过的地方被擦掉；擦掉的部分过半时发出
 * ScratchCardActivity 所收的广播，由它收起整层涂层。
 */
public class GuaGuaKa extends View {
	/** ScratchCardActivity 注册的广播 */
	public static final String ACTION_SCRATCHED = "com.talrorel.ScratchCard.activity.ScratchCardActivity";

	private final Paint erasePaint = new Paint();
	private final Path path = new Path();
	private Bitmap cover;
	private Canvas coverCanvas;
	private boolean done;

	public GuaGuaKa(Context context) {
		super(context);
		erasePaint.setAntiAlias(true);
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeJoin(Paint.Join.ROUND);
		// Stroke width is 40 dp in pixels, for example 120 px at density 3.
		erasePaint.setStrokeWidth(40 * context.getResources().getDisplayMetrics().density);
		// CLEAR makes touched pixels fully transparent, which is what scratchedPart counts as
		// scratched.
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) return;
		// Each size change replaces the cover with a fresh all-grey bitmap, so earlier scratches
		// are lost.
		cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		coverCanvas = new Canvas(cover);
		coverCanvas.drawColor(Color.parseColor("#C0C0C0"));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (cover != null) canvas.drawBitmap(cover, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true even when ignoring input so the gesture stays with this view; done blocks
		// further scratching after the broadcast.
		if (coverCanvas == null || done) return true;
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(x, y);
				// The whole path since ACTION_DOWN is drawn again on each move; clearing already
				// cleared pixels changes nothing.
				coverCanvas.drawPath(path, erasePaint);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				coverCanvas.drawPath(path, erasePaint);
				// Reset so the next touch starts a new path instead of joining this one.
				path.reset();
				invalidate();
				if (scratchedPart() > 0.5f) {
					done = true;
					getContext().sendBroadcast(new Intent(ACTION_SCRATCHED));
				}
				break;
		}
		return true;
	}

	/** 已擦掉的像素占整层的比例（隔点取样） */
	private float scratchedPart() {
		// Samples every 4th column and row. A 400 by 200 view gives 100 by 50 = 5000 samples, and
		// 2600 clear samples give 0.52, just over the threshold.
		int w = cover.getWidth(), h = cover.getHeight(), step = 4, clear = 0, all = 0;
		for (int i = 0; i < w; i += step) {
			for (int j = 0; j < h; j += step) {
				all++;
				if (Color.alpha(cover.getPixel(i, j)) == 0) clear++;
			}
		}
		return all == 0 ? 0 : (float) clear / all;
	}
}
