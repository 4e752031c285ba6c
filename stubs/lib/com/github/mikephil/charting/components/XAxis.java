// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the app calls.
package com.github.mikephil.charting.components;

/** The horizontal axis; its labels go above or below the content area. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition _position = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return _position;
    }

    public void setPosition(XAxisPosition position) {
        _position = position;
    }
}
