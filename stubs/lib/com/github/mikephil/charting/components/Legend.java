// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this project: only the
// members the app calls.
package com.github.mikephil.charting.components;

/** The chart's legend; this stand-in keeps only whether it is enabled and draws none. */
public class Legend extends ComponentBase {
}
