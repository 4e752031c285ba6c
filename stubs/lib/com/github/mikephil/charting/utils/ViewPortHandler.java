// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The content area of a chart, in view pixels: the view less the offsets around it. */
public class ViewPortHandler {
    private final RectF _content = new RectF();

    /** Set by the chart when it lays out its offsets. */
    public void setContentRect(float left, float top, float right, float bottom) {
        _content.set(left, top, right, bottom);
    }

    public float contentLeft() {
        return _content.left;
    }

    public float contentTop() {
        return _content.top;
    }

    public float contentRight() {
        return _content.right;
    }

    public float contentBottom() {
        return _content.bottom;
    }
}
