/*
 * Contract for a touch handler that consumes MotionEvents, reports whether a scale gesture is in
 * progress and sends gestures to an OnGestureListener.
 */
package com.solreza.dev.controlSet.imageShow.view.gestures;

import android.view.MotionEvent;

public interface GestureDetector
{
	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract boolean isScaling();

	public abstract void setOnGestureListener(
			OnGestureListener listener);
}
