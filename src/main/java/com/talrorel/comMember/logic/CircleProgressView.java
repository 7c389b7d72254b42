/*
 * Draws a circular progress ring in three layers: a pale full circle, then a coloured arc from
 * twelve o'clock clockwise over mProgress/mMaxProgress of 360 degrees, then a bitmap centred
 * horizontally against the top edge. setProgress and setProgressNotInUiThread store the value and
 * request a redraw, which re-runs onDraw with the new sweep.
 */
package com.talrorel.comMember.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.palmla.university.student.R;

public class CircleProgressView extends View {

    /**
     * Denominator of the sweep; with the default 100, progress reads as a percentage.
     */
    private int mMaxProgress = 100;
    private final RectF mRectF;
    private final Paint mPaint;
    private int mProgress = 0;
    private String mTxtHint1;
    private String mTxtHint2;
    private Resources mResources;
    // 自定义圆环的宽度
    private final int mCircleLineStrokeWidth = 10;
    // 自定义中央文字的大小
    private final int mTxtStrokeWidth = 2;
    private Context context;
    private Rect mSrcRect;
    private Rect mDestRect;

    private Rect mSrcRectGrade;
    private Rect mDestRectGrade;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
         mResources = getResources();
        mRectF = new RectF();
        mPaint = new Paint();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 得到控件大小并设定区域
        int width = getWidth();
        int height = getHeight();
        // Uses the shorter side for both dimensions so the oval is a circle. A 200x150 view draws
        // in a 150x150 square anchored at the top-left.
        if (width != height) {
            int min = Math.min(width, height);
            width = height = min;
        }

        // 设置画笔相关属性
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.rgb(224, 235, 241));
        canvas.drawColor(Color.TRANSPARENT);
        mPaint.setStrokeWidth(mCircleLineStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        // 位置
        mRectF.left = mCircleLineStrokeWidth / 2 + 4; // 左上角x
        mRectF.top = mCircleLineStrokeWidth / 2 + 4; // 左上角y
        mRectF.right = width - mCircleLineStrokeWidth / 2 - 4; // 右下角x
        mRectF.bottom = height - mCircleLineStrokeWidth / 2 - 4; // 右下角y
        // 绘制圆圈，进度条背景
        canvas.drawArc(mRectF, -90, 360, false, mPaint);
        mPaint.setColor(Color.rgb(101, 229, 236));
        // The float cast keeps the fraction: 30 of 100 gives 0.3*360 = 108 degrees, where integer
        // division would give 0. Progress is not clamped, so values above the maximum sweep past a
        // full turn.
        canvas.drawArc(mRectF, -90, ((float) mProgress / mMaxProgress) * 360, false, mPaint);

        // Decoded on every draw and placed at its natural size. With a 150 px width and a 40 px
        // bitmap, left is 75-20 = 55.
        Bitmap mBitmap = BitmapFactory.decodeResource(mResources, R.drawable.subjectextrafield_circle);
        mSrcRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        int left=width/2-mBitmap.getWidth()/2;
        mDestRect = new Rect(left, 0, left+mBitmap.getWidth(), mBitmap.getHeight());
        canvas.drawBitmap(mBitmap, mSrcRect, mDestRect, mPaint);
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * Does not request a redraw, so the new maximum shows only on the next onDraw.
     */
    public void setMaxProgress(int mMaxProgress) {
        this.mMaxProgress = mMaxProgress;
    }

    /**
     * 设置当前进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        // 重新绘制
        invalidate();
    }

    /**
     * 不在UI线程中更新进度额,避免卡顿
     *
     * @param progress
     */
    public void setProgressNotInUiThread(int progress) {
        this.mProgress = progress;
        // postInvalidate queues the redraw onto the UI thread, so this setter can be called from a
        // worker thread.
        this.postInvalidate(); // 主要是为了不阻塞主线程
    }

    public String getmTxtHint1() {
        return mTxtHint1;
    }

    public void setmTxtHint1(String mTxtHint1) {
        this.mTxtHint1 = mTxtHint1;
    }

    public String getmTxtHint2() {
        return mTxtHint2;
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.mTxtHint2 = mTxtHint2;
    }


    /**
     * Converts dp to pixels using the display density; at density 2.0, 10 dp becomes 20 px.
     */
    public float getRawSize(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
