// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the app calls.
package com.github.mikephil.charting.components;

/** A vertical axis, on the left or the right of the content area. */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency _side;

    public YAxis(AxisDependency side) {
        _side = side;
    }

    public AxisDependency getAxisDependency() {
        return _side;
    }
}
