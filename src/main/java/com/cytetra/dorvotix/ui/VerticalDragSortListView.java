/*
 * A drag-sort list that leaves mostly horizontal gestures to its parent. It adds up the absolute x
 * and y movement since the last ACTION_DOWN. Once the horizontal total exceeds the vertical total,
 * it declines to intercept the move; otherwise DragSortListView decides.
 */
package com.cytetra.dorvotix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.mobeta.android.dslv.DragSortListView;

public class VerticalDragSortListView extends DragSortListView {

	private float _xDistance;
	private float _yDistance;
	private float _lastX;
	private float _lastY;

	public VerticalDragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch starts the totals from zero, so earlier gestures never bias the
			// comparison.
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
			// Totals are cumulative; for example, moves of (5,2) then (4,6) give x 9 and y 8, so
			// the second move still returns false.
			if (_xDistance > _yDistance) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(event);
	}
}
