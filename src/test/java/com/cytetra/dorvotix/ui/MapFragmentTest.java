/*
 * Drives the map screen under Robolectric in two ways. The first test logs in, opens the first
 * asset group and its map, and steps back one day so that the routes shown are complete. It then
 * checks the two pins, taps one so that its route polyline is drawn, and centres the map on that
 * route. The second test calls fromGeoPoints directly and checks its bounds arithmetic for two
 * points, one point and no points. The helpers pins and tap find the pin overlay and send a touch
 * to a map position.
 */
package com.cytetra.dorvotix.ui;

import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static com.cytetra.dorvotix.ui.AssetGroupsFragmentTest.assetsTab;
import static com.cytetra.dorvotix.ui.AssetGroupsFragmentTest.rows;
import static com.cytetra.dorvotix.ui.AssetGroupsFragmentTest.shown;
import static com.cytetra.dorvotix.ui.AssetGroupsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cytetra.dorvotix.AppTestRule;
import com.dorvotix.R;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * Scans the map's overlays and returns the first pin overlay. It returns null while the
     * fragment has not added one yet, so any wait on it must check for null before asking its
     * size.
     */
    private static MapFragment.CustomOverlayWithFocus pins(MapView map) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof MapFragment.CustomOverlayWithFocus) {
                return (MapFragment.CustomOverlayWithFocus) overlay;
            }
        }
        return null;
    }

    private static void tap(MapView map, org.osmdroid.api.IGeoPoint point) {
        // The projection only gives usable pixels once the map has been laid out, which is why the
        // test waits for a non-zero map width before tapping.
        Point pixel = map.getProjection().toPixels(point, null);
        long now = SystemClock.uptimeMillis();
        // Sends a down and an up event 50 ms apart at the same spot, 10 pixels above the projected
        // point of the pin.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, pixel.x, pixel.y - 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, pixel.x, pixel.y - 10, 0));
        // Advances the main looper by one second of simulated time, so that the tap's handling and
        // any redraw finish before the test asserts on the overlays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void groupMapShowsPinsOfItsAssetsAndATapDrawsThatRoute() {
        MainActivity activity = assetsTab("anna", "anna-pass1");
        ListView groups = rows(activity, R.id.listView_asset_groups, 2);
        // Clicks the first group row, at position 0 with id 1, so that the group's assets open.
        groups.performItemClick(groups.getChildAt(0), 0, 1);
        // Waits for the group's asset list to show its rows before the map button in that screen
        // is clicked.
        rows(activity, R.id.listView_assets_list, 2);
        shown(activity).getView().findViewById(R.id.map_button).performClick();
        waitFor(() -> shown(activity) instanceof MapFragment && shown(activity).getView() != null);
        View root = shown(activity).getView();
        MapView map = root.findViewById(R.id.mapview);

        // Yesterday's routes are whole, whatever the time of day.
        root.findViewById(R.id.prev).performClick();
        // The header shows the date as day.month.year without zero padding, and it must match
        // yesterday's date after one click on prev.
        assertEquals(LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("d.M.yyyy")), text(root, R.id.header));
        // After stepping back from today, next becomes enabled so that the user can return.
        assertTrue(root.findViewById(R.id.next).isEnabled());
        // Waits for both pins and for a laid-out map, because tap needs a real projection.
        waitFor(() -> pins(map) != null && pins(map).size() == 2 && map.getWidth() > 0);
        MapFragment.CustomOverlayWithFocus pins = pins(map);
        assertEquals(Arrays.asList("Truck 12", "Van 7"), Arrays.asList(pins.getItem(0).getTitle(), pins.getItem(1).getTitle()));
        MapFragment.AssetItem truck = pins.getItem(0);
        ArrayList<GeoPoint> route = truck.getPoints();
        // A pin is drawn at the last point of its asset's route.
        assertEquals(route.get(route.size() - 1), truck.getPoint());
        // Before any tap, the pin overlay is the only overlay and no route is drawn.
        assertEquals(1, map.getOverlays().size());

        tap(map, truck.getPoint());
        MapFragment.AssetItem focused = pins(map).getFocusedItem();
        assertTrue(focused != null);
        // After the tap, the route polyline is at overlay index 0, below the pins, and holds
        // exactly the focused item's points.
        Polyline path = (Polyline) map.getOverlays().get(0);
        assertEquals(focused.getPoints(), path.getActualPoints());

        root.findViewById(R.id.center).performClick();
        BoundingBox box = focused.getBoundingBox();
        // Centring is checked against the centre of the focused route's bounding box, with a
        // tolerance of 0.05 degrees.
        assertEquals(box.getCenterLatitude(), map.getMapCenter().getLatitude(), 0.05);
        assertEquals(box.getCenterLongitude(), map.getMapCenter().getLongitude(), 0.05);
    }

    @Test
    public void boundsGrowByAThirdAroundThePoints() {
        // Each side moves out by 15% of the span. For latitude 10 to 12 the span is 2, which gives
        // 0.3 per side: 12.3 north and 9.7 south. For longitude 20 to 24 the span is 4, which
        // gives 0.6 per side: 24.6 east and 19.4 west.
        BoundingBox two = MapFragment.fromGeoPoints(new ArrayList<>(Arrays.asList(new GeoPoint(10.0, 20.0), new GeoPoint(12.0, 24.0))));
        assertEquals(12.3, two.getLatNorth(), 1e-6);
        assertEquals(9.7, two.getLatSouth(), 1e-6);
        assertEquals(24.6, two.getLonEast(), 1e-6);
        assertEquals(19.4, two.getLonWest(), 1e-6);

        // One point gets a span of 0.04 degrees before the growth.
        BoundingBox one = MapFragment.fromGeoPoints(new ArrayList<>(Arrays.asList(new GeoPoint(60.0, 25.0))));
        // With a span of 0.04, each side moves 0.02 and then a further 15% of 0.04, which is
        // 0.006. That gives north 60 + 0.026 = 60.026 and west 25 − 0.026 = 24.974.
        assertEquals(60.026, one.getLatNorth(), 1e-5);
        assertEquals(24.974, one.getLonWest(), 1e-5);

        // No points: the whole map.
        assertEquals(-85.0, MapFragment.fromGeoPoints(new ArrayList<GeoPoint>()).getLatSouth(), 0);
    }
}
