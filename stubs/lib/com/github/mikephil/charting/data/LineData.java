// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The data sets one chart shows. */
public class LineData {
    private final List<LineDataSet> _dataSets;

    public LineData(LineDataSet... dataSets) {
        _dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<LineDataSet> getDataSets() {
        return _dataSets;
    }

    /** Removes every data set. */
    public void clearValues() {
        _dataSets.clear();
    }
}
