/*
 * Stand-in for com.thuytrinh.android.collageviews.MultiTouchListener, which no registry here
 * serves: a small working replacement written from its caller. One finger drags the view; two
 * fingers scale it (pinch) and rotate it (twist).
 */
package com.thuytrinh.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener
{
	private float lastX, lastY, lastSpan, lastAngle;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// In the parent's coordinates, which do not change as the view moves, turns or scales.
		MotionEvent e = MotionEvent.obtain(event);
		e.transform(view.getMatrix());
		int action = e.getActionMasked();
		// The finger that leads the drag: the first one still down.
		int lead = action == MotionEvent.ACTION_POINTER_UP && e.getActionIndex() == 0 ? 1 : 0;
		float span = 0, angle = 0;
		if (e.getPointerCount() > 1) {
			float dx = e.getX(1) - e.getX(0), dy = e.getY(1) - e.getY(0);
			span = (float) Math.hypot(dx, dy);
			angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		}
		if (action == MotionEvent.ACTION_MOVE) {
			view.setTranslationX(view.getTranslationX() + e.getX(0) - lastX);
			view.setTranslationY(view.getTranslationY() + e.getY(0) - lastY);
			if (lastSpan > 0 && span > 0) {
				// Scale has no bound here, whereas the library's listener clamps it between a
				// minimum and a maximum scale.
				view.setScaleX(view.getScaleX() * span / lastSpan);
				view.setScaleY(view.getScaleY() * span / lastSpan);
				view.setRotation(view.getRotation() + angle - lastAngle);
			}
		}
		lastX = e.getX(lead);
		lastY = e.getY(lead);
		// A finger going up starts a new pinch with the fingers left.
		lastSpan = action == MotionEvent.ACTION_POINTER_UP ? 0 : span;
		lastAngle = angle;
		e.recycle();
		return true;
	}
}
