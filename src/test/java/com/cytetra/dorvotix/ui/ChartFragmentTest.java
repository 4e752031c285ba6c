/*
 * Robolectric tests of the measurement chart. The screen tests put a ChartFragment for sensor 111
 * into the assets tab's root container and move between days with the prev and next buttons. After
 * each load they wait for the progress view to hide and the header to show the day. The other
 * tests call ChartUtil directly on a bare LineChart with PlotData built from JSON. Each such plot
 * has two readings and a constraint covering one whole day with y bounds 0..8, and the tests check
 * axis bounds, x positions and tick labels.
 */
package com.cytetra.dorvotix.ui;

import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static com.cytetra.dorvotix.ui.AssetGroupsFragmentTest.assetsTab;
import static com.cytetra.dorvotix.ui.AssetGroupsFragmentTest.shown;
import static com.cytetra.dorvotix.ui.AssetGroupsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cytetra.dorvotix.AppTestRule;
import com.dorvotix.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import com.cytetra.dorvotix.model.PlotData;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChartFragmentTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    private static MainActivity chartOf(String assetId, String nodeId, String sensorId) {
        MainActivity activity = assetsTab("anna", "anna-pass1");
        // The chart fragment replaces the root fragment without a back-stack entry, and its header
        // names the node "Truck 12".
        activity.getTabFragmentManager().beginTransaction().replace(R.id.root_fragment,
                activity.getFragmentFactory().newChartFragmentInstance(assetId, nodeId, sensorId, "Truck 12")).commit();
        waitFor(() -> shown(activity) instanceof ChartFragment && shown(activity).getView() != null);
        return activity;
    }

    private static int entries(View root) {
        LineChart chart = root.findViewById(R.id.lineChart);
        // Returns -1 while the chart has no data, unlike a first data set with zero entries.
        return chart.getData() == null ? -1 : chart.getData().getDataSets().get(0).getEntries().size();
    }

    private static String day(int offset) {
        // Today's local date moved by offset days, with no leading zeros, such as "5.3.2024".
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("d.M.yyyy"));
    }

    @Test
    public void measurementChartShowsOneDayAndMovesByDays() {
        MainActivity activity = chartOf("1", "11", "111");
        View root = shown(activity).getView();
        // The prev button becomes visible once the first day has loaded.
        waitFor(() -> root.findViewById(R.id.prev).getVisibility() == View.VISIBLE);
        assertEquals(day(0), text(root, R.id.header));
        assertEquals("Truck 12", text(root, R.id.nodeName));
        assertEquals("°C", text(root, R.id.yAxisUnits));
        // Next stays disabled while today is shown.
        assertFalse(root.findViewById(R.id.next).isEnabled());
        // Today's axis reaches the day's end from the server's bounds, past the latest reading.
        LineChart chart = root.findViewById(R.id.lineChart);
        List<Entry> readings = chart.getData().getDataSets().get(0).getEntries();
        assertTrue(chart.getXAxis().getAxisMaximum() > readings.get(readings.size() - 1).getX());

        root.findViewById(R.id.prev).performClick();
        waitFor(() -> root.findViewById(R.id.progress).getVisibility() == View.GONE && day(-1).equals(text(root, R.id.header)));
        // Sensor 111 reads every 15 minutes: a whole past day has 96 readings (92 to 100 on DST days).
        assertTrue(entries(root) >= 92);
        // After stepping back one day, next is enabled.
        assertTrue(root.findViewById(R.id.next).isEnabled());

        root.findViewById(R.id.next).performClick();
        waitFor(() -> root.findViewById(R.id.progress).getVisibility() == View.GONE && day(0).equals(text(root, R.id.header)));
        assertFalse(root.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void dayOffsetsAddUpToADayWithoutReadings() {
        MainActivity activity = chartOf("1", "11", "111");
        View root = shown(activity).getView();
        waitFor(() -> root.findViewById(R.id.prev).getVisibility() == View.VISIBLE);
        // Thirty clicks are sent without waiting between them. The header must still reach day
        // -30, which has no readings and so shows the no-data view.
        for (int i = 0; i < 30; i++) {
            root.findViewById(R.id.prev).performClick();
        }
        waitFor(() -> root.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(day(-30), text(root, R.id.header));
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_no_data).getVisibility());
    }

    @Test
    public void constraintBoundsWidenTheAxesButNeverNarrowThem() throws Exception {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        // Readings 5.5 and 6.5 both lie inside the constraint's 0..8.
        ChartUtil.setChartData(chart, plot(5.5, 6.5));
        // x counts from the first reading, 10:00 Helsinki time.
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        long first = Instant.parse("2024-03-05T08:00:00Z").toEpochMilli();
        // The expected minimum is local midnight minus the first reading, in milliseconds.
        // SimpleDateFormat parses in the JVM's default zone, within a 10 ms tolerance.
        assertEquals(local.parse("2024-03-05 00:00").getTime() - first, chart.getXAxis().getAxisMinimum(), 10);
        // 2 × 3,600,000 = 7,200,000 ms, the gap from the 10:00 reading to the 12:00 one. The x
        // maximum stops at the last reading, not at the constraint's MaxX.
        assertEquals(2 * 3600000, chart.getXAxis().getAxisMaximum(), 10);
        // Both y bounds come from the constraint because the readings lie inside it.
        assertEquals(0f, chart.getAxisLeft().getAxisMinimum(), 0);
        assertEquals(8f, chart.getAxisLeft().getAxisMaximum(), 0);

        // Readings beyond the bounds keep their own range.
        ChartUtil.setChartData(chart, plot(-1.5, 9.5));
        assertEquals(-1.5f, chart.getAxisLeft().getAxisMinimum(), 0);
        assertEquals(9.5f, chart.getAxisLeft().getAxisMaximum(), 0);
    }

    @Test
    public void readingTimesAreTheApiZonesWallTimeWhateverTheDevicesZone() throws Exception {
        TimeZone device = TimeZone.getDefault();
        // The JVM default zone is set to UTC for this test and restored in finally, so later tests
        // keep the original zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
            ChartUtil.setupChartView(chart);
            ChartUtil.setChartData(chart, plot(5.5, 6.5));
            // 10:00 in Helsinki is 08:00 UTC in March.
            assertEquals("08:00:00", chart.getXAxis().getValueFormatter().getFormattedValue(entry(chart, 0).getX()));
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void readingsSecondsApartKeepTheirOwnPlaceAndLabel() throws Exception {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        ChartUtil.setupChartView(chart);
        ChartUtil.setChartData(chart, plot("2024-03-05T10:00:30.000Z", 5.5, 6.5));
        // The second reading is 30 s after the first, so the x gap is 30,000 ms within 1 ms, and
        // its tick label keeps the seconds.
        assertEquals(30000f, entry(chart, 1).getX() - entry(chart, 0).getX(), 1f);
        assertTrue(chart.getXAxis().getValueFormatter().getFormattedValue(entry(chart, 1).getX()).endsWith(":00:30"));
    }

    private static Entry entry(LineChart chart, int index) {
        return chart.getData().getDataSets().get(0).getEntries().get(index);
    }

    /** Readings at 10:00 and 12:00 of a day whose constraint is 0..8. */
    private static PlotData plot(double first, double second) throws Exception {
        return plot("2024-03-05T12:00:00.000Z", first, second);
    }

    /** Readings at 10:00 and at the given time of a day whose constraint is 0..8. */
    private static PlotData plot(String secondTime, double first, double second) throws Exception {
        JSONArray values = new JSONArray()
                .put(new JSONObject().put("X", "2024-03-05T10:00:00.000Z").put("Y", value(first)))
                .put(new JSONObject().put("X", secondTime).put("Y", value(second)));
        // The constraint spans one day at a +02:00 offset with y from 0 to 8. Both IsXSet and
        // IsYSet are true.
        JSONObject constraint = new JSONObject().put("MinX", "2024-03-05T00:00:00.000+02:00")
                .put("MaxX", "2024-03-05T23:59:59.999+02:00").put("MinY", value(0)).put("MaxY", value(8))
                .put("IsXSet", true).put("IsYSet", true);
        return new PlotData(new JSONObject().put("Values", values).put("Constraint", constraint));
    }

    private static JSONObject value(double v) throws Exception {
        // SiUnit and UnitLabel are both the HTML entity string "&deg;C".
        return new JSONObject().put("Value", v).put("SiUnit", "&deg;C").put("UnitLabel", "&deg;C");
    }
}
