/*
 * A ListView that leaves mostly horizontal gestures to its parent, with fading edges turned off in
 * both constructors. It accumulates absolute x and y travel from ACTION_DOWN. When the x total
 * exceeds the y total, a move is not intercepted; in every other case ListView's own logic
 * decides.
 */
package com.cytetra.dorvotix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class VerticalScrollListView extends ListView {

	private float _xDistance;
	private float _yDistance;
	private float _lastX;
	private float _lastY;

	public VerticalScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFadingEdgeLength(0);
	}

	public VerticalScrollListView(Context context) {
		super(context);
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The totals reset on each ACTION_DOWN, so each gesture is judged only by its own
			// movement.
			_xDistance = _yDistance = 0f;
			_lastX = event.getX();
			_lastY = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			final float curX = event.getX();
			final float curY = event.getY();
			_xDistance += Math.abs(curX - _lastX);
			_yDistance += Math.abs(curY - _lastY);
			_lastX = curX;
			_lastY = curY;
			// Ties go to vertical; for example, totals of x 6 and y 6 fall through to ListView,
			// which may then intercept and scroll.
			if (_xDistance > _yDistance) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(event);
	}
}
