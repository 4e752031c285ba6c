// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the app calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Turns an axis value into its label; by default the number with up to two decimals. */
public class ValueFormatter {
    private final DecimalFormat _format = new DecimalFormat("#.##");

    public String getFormattedValue(float value) {
        return _format.format(value);
    }
}
