// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** Entries drawn as one line, in the order given, in getColor(). */
public class LineDataSet {
    private final List<Entry> _entries;
    private int _color = Color.rgb(140, 234, 255);
    private boolean _drawValues = true;
    private boolean _drawCircles = true;

    public LineDataSet(List<Entry> entries, String label) {
        _entries = entries == null ? new ArrayList<Entry>() : new ArrayList<>(entries);
    }

    public List<Entry> getEntries() {
        return _entries;
    }

    public int getColor() {
        return _color;
    }

    public void setColor(int color) {
        _color = color;
    }

    public boolean isDrawValuesEnabled() {
        return _drawValues;
    }

    public void setDrawValues(boolean enabled) {
        _drawValues = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return _drawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        _drawCircles = enabled;
    }
}
