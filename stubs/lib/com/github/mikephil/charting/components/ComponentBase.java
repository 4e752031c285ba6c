// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the app calls.
package com.github.mikephil.charting.components;

/** What every chart component has: whether it is drawn and its text size in dp. */
public abstract class ComponentBase {
    private boolean _enabled = true;
    private float _textSize = 10f;

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean enabled) {
        _enabled = enabled;
    }

    public float getTextSize() {
        return _textSize;
    }

    public void setTextSize(float size) {
        _textSize = size;
    }
}
