/*
 * Full-screen overlay that animates the move from a list row into the column screen. init
 * snapshots the row into an image at the row's window position; show shrinks the root view to 95%
 * and dims the overlay, then after 500 ms stretches a line view vertically. When the stretch ends
 * it starts CmsMainIndexActivity with the row's bean fields, the adapter's list and the position,
 * restores the root view, then fades the line and removes itself from the given WindowManager.
 */
package com.solreza.dev.controlSet.cms.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solreza.dev.R;
import com.solreza.dev.controlSet.cms.article.activity.CmsMainIndexActivity;
import com.solreza.dev.controlSet.cms.column.bean.PublishcolumnBean;
import com.solreza.dev.controlSet.cms.column.logic.adapter.PublishcolumnIndexAdapter;

import java.io.Serializable;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ListViewTransferView extends LinearLayout {
    private static final String TAG = "ExpansionTemp";
    private View mHandleView;
    /**
     * Row position in its window, x then y, filled once in init and reused by expansion.
     */
    private int[] mLocation = new int[2];
    private View mTemp;
    private ImageView mImg;
    private WindowManager mWm;
    private View mRootView;
    Context context;
	PublishcolumnIndexAdapter publishcolumnindexadapter;
	int pos;
	PublishcolumnBean mCmsBean;
	
    /**
     * Only the programmatic constructor sets the views, bean and manager and calls init, so show()
     * on an instance made here would hit null fields.
     */
    public ListViewTransferView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ListViewTransferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    
    public ListViewTransferView(Context c, View rootView, View handleView, WindowManager wm, PublishcolumnBean cmsBean,int position,
    		PublishcolumnIndexAdapter adapter) {
        super(c, null);
        context = c;
        publishcolumnindexadapter = adapter;
        pos = position;
        mCmsBean = cmsBean;
        mHandleView = handleView;
        mRootView = rootView;
        mWm = wm;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.cms_common_listview_transfer, this);
        mImg = (ImageView) findViewById(R.id.img);
        mTemp = findViewById(R.id.line);
        mHandleView.getLocationInWindow(mLocation);
        int sbh = Util.getStatusBarHeight(getContext());
        mImg.setTranslationY(mLocation[1] - sbh);
        mTemp.setTranslationY(mLocation[1] + mImg.getMeasuredHeight() / 2 + sbh);
        
        Bitmap bm = getViewImg(mHandleView);
        if(bm != null){
        	mImg.setImageBitmap(getViewImg(mHandleView));
        }
    }

    private Drawable getDrawable(int drawable) {
        return getContext().getResources().getDrawable(drawable);
    }

    public void show() {
        handleRootView();
        setBackgroundColor(Color.parseColor("#7f000000"));
        // The 500 ms delay matches the root view's shrink duration, so the line starts once the
        // shrink ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTemp.setVisibility(View.VISIBLE);
                expansion();
            }
        }, 500);
    }

    private void handleRootView() {
        ObjectAnimator setScaleY = ObjectAnimator.ofFloat(mRootView, "scaleY", 1.0f, 0.95f);
        ObjectAnimator setScaleX = ObjectAnimator.ofFloat(mRootView, "scaleX", 1.0f, 0.95f);
        AnimatorSet set = new AnimatorSet();
        set.play(setScaleX).with(setScaleY);
        set.setDuration(500);
        set.start();
    }

    public Bitmap getViewImg(View view) {
        // The cache is enabled and built first so getDrawingCache has a rendering to return; it
        // can still come back null, handled below.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        int width = Util.getScreenParams(getContext())[0];
        Bitmap bmp = view.getDrawingCache();
        if (bmp == null){
        	return null;
        }
        // Crops to screen width from the left edge; createBitmap throws IllegalArgumentException
        // if the cached bitmap is narrower than the screen.
        Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, width, bmp.getHeight());
        view.destroyDrawingCache();
        return newbmp;
    }

    private void expansion() {
        int wh = Util.getScreenParams(getContext())[1];
        int sbh = Util.getStatusBarHeight(getContext());
        // h is the larger gap from the row to the top or the bottom of the screen, e.g. screen
        // height 1920 and row y 600 give max(600, 1320) = 1320, and a target scale of 1320 plus
        // the status bar height.
        int h = Math.max(mLocation[1], Math.abs(mLocation[1] - wh));
        ObjectAnimator animator = ObjectAnimator.ofFloat(mTemp, "scaleY", 1.0f, h + sbh);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mImg.setVisibility(GONE);
                Intent intent = new Intent();
    	    	intent.setClass(context,CmsMainIndexActivity.class);
    	    	intent.putExtra("columnId",mCmsBean.columnId);
    	    	intent.putExtra("columnName",mCmsBean.columnName);
    	    	intent.putExtra("columnImg",mCmsBean.imagePathFull);
    	    	// The cast requires the adapter's list to be Serializable, as the ArrayList from
    	    	// json2bean is; another List type throws ClassCastException here.
    	    	intent.putExtra("list",(Serializable)(publishcolumnindexadapter.getPublishcolumnIndexList()));
    	    	intent.putExtra("current", pos);
    	    	context.startActivity(intent);
                // The root view's scale and the overlay background are reset after the activity
                // starts, so the underlying screen is normal when the user returns.
                mRootView.setScaleY(1.0f);
                mRootView.setScaleX(1.0f);
                setBackgroundColor(0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fade();
                    }
                }, 350);
            }
        });
        animator.start();
    }

    private void fade() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mTemp, "alpha", 1.0f, 0.0f);
        animator.setDuration(650);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTemp.setVisibility(GONE);
                // Removing the overlay ends its life; it must be attached to mWm, or removeView
                // throws IllegalArgumentException.
                mWm.removeView(ListViewTransferView.this);
            }
        });
        animator.start();
    }
}
