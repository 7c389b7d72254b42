/*
 * Callbacks that receive gestures: a drag by an offset, a fling with its start point and velocity,
 * and a scale by a factor about a focus point.
 */
package com.solreza.dev.controlSet.imageShow.view.gestures;

public interface OnGestureListener
{
	public abstract void onDrag(float dx, float dy);

	public abstract void onFling(float startX, float startY, float velocityX,
			float velocityY);

	public abstract void onScale(float scaleFactor, float focusX, float focusY);
}
