/*
 * Puts a single TextView in a non-focusable, untouchable popup with a transparent background. show
 * measures the text, sizes the popup to the text height plus TO_Y_DELTA, opens it over the anchor,
 * then runs a combined rise and fade on the text; the end of that animation dismisses the popup.
 */
package com.talrorel.lineAct.activityInfo.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 点赞: a short text (such as "+1") that rises DISTANCE above the tapped view and fades out over
 * DURATION, with the sizes and colour IGoodView sets.
 */
public class GoodView extends PopupWindow implements IGoodView {

    private final TextView textView;

    public GoodView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setText(TEXT);
        textView.setTextSize(TEXT_SIZE);
        textView.setTextColor(TEXT_COLOR);
        textView.setGravity(Gravity.BOTTOM);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Colour 0 is fully transparent, so only the text shows.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(false);
        // Taps pass to the views beneath, and the popup never takes key focus.
        setTouchable(false);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /** Shows the text just above v, then lets it rise and fade; the window closes at the end. */
    public void show(View v) {
        // Measured first because the popup height set next depends on the text's natural height.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        setHeight(textView.getMeasuredHeight() + TO_Y_DELTA);
        // showAsDropDown offsets from the anchor's bottom; subtracting twice the anchor height and
        // TO_Y_DELTA puts the popup's top one anchor height plus TO_Y_DELTA above the anchor's
        // top, e.g. 40 px plus TO_Y_DELTA above a 40 px anchor.
        showAsDropDown(v, 0, -v.getHeight() * 2 - TO_Y_DELTA);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, -FROM_Y_DELTA, -TO_Y_DELTA));
        set.addAnimation(new AlphaAnimation(FROM_ALPHA, TO_ALPHA));
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textView.startAnimation(set);
    }
}
