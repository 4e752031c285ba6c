// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: label count and formatter, and a minimum and maximum set or taken from the data. */
public abstract class AxisBase extends ComponentBase {
    private ValueFormatter _formatter = new ValueFormatter();
    private int _labelCount = 6;
    private boolean _customMin;
    private boolean _customMax;
    private float _min;
    private float _max;

    public ValueFormatter getValueFormatter() {
        return _formatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        _formatter = formatter == null ? new ValueFormatter() : formatter;
    }

    public int getLabelCount() {
        return _labelCount;
    }

    public void setLabelCount(int count) {
        _labelCount = Math.max(2, Math.min(25, count));
    }

    public float getAxisMinimum() {
        return _min;
    }

    public void setAxisMinimum(float min) {
        _customMin = true;
        _min = min;
    }

    public void resetAxisMinimum() {
        _customMin = false;
    }

    public float getAxisMaximum() {
        return _max;
    }

    public void setAxisMaximum(float max) {
        _customMax = true;
        _max = max;
    }

    public void resetAxisMaximum() {
        _customMax = false;
    }

    /** Called by the chart: takes the data's range for the bounds that were not set. */
    public void calculate(float dataMin, float dataMax) {
        if (!_customMin) _min = dataMin;
        if (!_customMax) _max = dataMax;
    }
}
