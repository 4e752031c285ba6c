/*
 * Robolectric tests of the alerts tab. Each test logs a user in, taps the tab host's second tab
 * and waits until the alert list holds the expected number of rows. A row is found by its trigger
 * name: the list's adapter builds each row afresh, so assertions work whether or not a row is laid
 * out on screen. Button checks click a control in a row and wait for the expected fragment to fill
 * the tab's root container. They then read its arguments, press back and wait for the alerts list
 * before the next click.
 */
package com.cytetra.dorvotix.ui;

import static com.cytetra.dorvotix.AppTestRule.login;
import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.cytetra.dorvotix.AppTestRule;
import com.dorvotix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlertsFragmentTest {

    /**
     * Regex for a two-digit day and month, a four-digit year and hour:minute, such as "05.03.2024
     * 10:00". The dots are escaped so they match only literal dots.
     */
    private static final String DATE = "\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d";

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void alertRowsShowTheAlertAndTheirButtonsOpenItsScreens() {
        // openAlerts waits until the list reports exactly 7 rows before any row is looked up.
        MainActivity activity = openAlerts(login("anna", "anna-pass1"), 7);
        View poi = row(activity, "Arrived at harbour");
        assertEquals("Van 7", text(poi, R.id.asset_name));
        assertEquals("Cabin", text(poi, R.id.node_name));
        // A point-of-interest row shows a relative age. The "s?" accepts both "1 minute ago" and
        // "12 minutes ago".
        assertTrue(text(poi, R.id.date).matches("\\d+ minutes? ago"));
        assertEquals("Arrived", text(poi, R.id.poi));
        // Index 0 of getCompoundDrawables is the left drawable. The Robolectric shadow reports
        // which resource it was created from.
        assertEquals(R.drawable.arrived, shadowOf(((TextView) poi.findViewById(R.id.poi)).getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(View.GONE, poi.findViewById(R.id.btn_chart).getVisibility());

        View handled = row(activity, "Cabin too hot");
        // A handled alert shows two timestamps joined by " - ".
        assertTrue(text(handled, R.id.date).matches(DATE + " - " + DATE));
        assertEquals("Handled", text(handled, R.id.status));
        assertEquals(View.VISIBLE, handled.findViewById(R.id.comment).getVisibility());

        View measured = row(activity, "Cargo too warm");
        assertEquals("Truck 12 / Cargo hold", text(measured, R.id.asset_name) + " / " + text(measured, R.id.node_name));
        assertTrue(text(measured, R.id.date).matches(DATE));
        assertEquals(View.GONE, measured.findViewById(R.id.poi).getVisibility());
        assertEquals("Temperature", text(measured, R.id.sensor_type));
        // An optional minus sign, then digits, then an optional fraction, for example "7" or
        // "-3.5".
        assertTrue(text(measured, R.id.value).matches("-?\\d+(\\.\\d+)?"));
        assertEquals("\u00b0C", text(measured, R.id.unit_label));
        assertEquals("Not handled", text(measured, R.id.status));
        assertEquals("Update status", text(measured, R.id.btn_handle));

        // backFrom waits for a screen of the given class, then presses back and waits for the
        // alerts list, so each following click starts again from the list.
        measured.findViewById(R.id.btn_map).performClick();
        // The map screen receives its asset IDs as one string argument; this row's asset is "1".
        assertEquals("1", backFrom(activity, MapFragment.class).getArguments().getString("MapFragment.ASSET_IDS_ARGUMENT"));
        measured.findViewById(R.id.btn_chart).performClick();
        assertEquals("111", backFrom(activity, ChartFragment.class).getArguments().getString("ChartFragment.SENSOR_ID"));
        measured.findViewById(R.id.comment).performClick();
        backFrom(activity, AlertHistoryFragment.class);
        measured.findViewById(R.id.btn_handle).performClick();
        // The handle button shows a dialog instead of replacing the root fragment, so the test
        // looks the dialog up by its tag.
        waitFor(() -> activity.getTabFragmentManager().findFragmentByTag("handle_alert_dialog") instanceof HandleAlertDialogFragment);
    }

    @Test
    public void alertsForAnAssetOrASensorShowOnlyTheirs() {
        MainActivity activity = openAlerts(login("anna", "anna-pass1"), 7);

        // The long overload filters by asset ID and the String overload filters by sensor ID. Each
        // list is compared in adapter order.
        assertEquals(Arrays.asList("Arrived at harbour", "Cabin too hot"), triggers(push(activity, activity.getFragmentFactory().newAlertsFragmentInstance(2L))));
        assertEquals(Arrays.asList("Cargo too warm"), triggers(push(activity, activity.getFragmentFactory().newAlertsFragmentInstance("111"))));
    }

    @Test
    public void alertRightsDecideTheHandleButton() {
        // A second user, whose alert rights differ, sees 5 alerts.
        ActivityController<MainActivity> ville = login("ville", "ville-pass2");
        View commented = row(openAlerts(ville, 5), "Cargo too warm");
        assertEquals("Comment", text(commented, R.id.btn_handle));
        assertEquals(View.VISIBLE, commented.findViewById(R.id.btn_handle).getVisibility());
        assertEquals(View.VISIBLE, commented.findViewById(R.id.comment).getVisibility());
        // The first user's activity is taken through pause, stop and destroy before the next
        // login.
        ville.pause().stop().destroy();

        View viewOnly = row(openAlerts(login("pekka", "pekka-pass3"), 2), "Freezer too warm");
        assertEquals(View.GONE, viewOnly.findViewById(R.id.btn_handle).getVisibility());
        assertEquals("Not handled", text(viewOnly, R.id.status));
    }

    /**
     * Opens the alerts tab and waits for the user's alerts.
     */
    static MainActivity openAlerts(ActivityController<MainActivity> main, int count) {
        MainActivity activity = main.get();
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // list() returns null until the alerts fragment has a view, so the null check has to come
        // before getCount.
        waitFor(() -> list(activity) != null && list(activity).getCount() == count);
        return activity;
    }

    /**
     * Returns null unless the root fragment is an AlertsFragment whose view exists. The waits
     * treat null as not ready yet.
     */
    static ListView list(MainActivity activity) {
        Fragment fragment = activity.getTabFragmentManager().findFragmentById(R.id.root_fragment);
        return fragment instanceof AlertsFragment && fragment.getView() != null ? fragment.getView().findViewById(R.id.alerts_list) : null;
    }

    /**
     * getView with a null convertView inflates a new row for each position. The first row whose
     * trigger matches is returned, and a missing trigger fails the test.
     */
    static View row(MainActivity activity, String trigger) {
        ListView list = list(activity);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (trigger.equals(text(row, R.id.trigger_name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + trigger);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The fragment is captured before onBackPressed so the caller can still read its arguments
     * after it has left the screen.
     */
    private static <T extends Fragment> T backFrom(MainActivity activity, Class<T> type) {
        waitFor(() -> type.isInstance(activity.getTabFragmentManager().findFragmentById(R.id.root_fragment)));
        T fragment = type.cast(activity.getTabFragmentManager().findFragmentById(R.id.root_fragment));
        activity.onBackPressed();
        waitFor(() -> list(activity) != null);
        return fragment;
    }

    private static MainActivity push(MainActivity activity, Fragment fragment) {
        // addToBackStack lets back return to the previous fragment. The wait ends once the new
        // fragment has resumed.
        activity.getTabFragmentManager().beginTransaction().replace(R.id.root_fragment, fragment).addToBackStack(null).commit();
        waitFor(() -> fragment.isResumed());
        return activity;
    }

    /**
     * Trigger names in adapter order, read from freshly inflated rows as in row().
     */
    private static List<String> triggers(MainActivity activity) {
        ListView list = list(activity);
        List<String> triggers = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            triggers.add(text(list.getAdapter().getView(i, null, list), R.id.trigger_name));
        }
        return triggers;
    }
}
