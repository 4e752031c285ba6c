/*
 * Drives the main screen after login. It checks the four tabs and the fragment class each one
 * shows, and the alert badge fed by the GetAlerts broadcast. It checks back presses through the
 * alerts tab's fragment stack to an exit confirmation, and the offline dialog and request restart
 * on reconnection. It also checks opening the alerts tab from intent extras, both at creation and
 * on a new intent. Connectivity changes are simulated by setting shadow network info and sending
 * the connectivity broadcast by hand.
 */
package com.cytetra.dorvotix.ui;

import static com.cytetra.dorvotix.AppTestRule.login;
import static com.cytetra.dorvotix.AppTestRule.submitLogin;
import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static com.cytetra.dorvotix.ui.AlertsFragmentTest.list;
import static com.cytetra.dorvotix.ui.AlertsFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.cytetra.dorvotix.AppTestRule;
import com.dorvotix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void tabsBadgeAndBackThroughTabStack() {
        MainActivity activity = login("anna", "anna-pass1").get();
        FragmentTabHost host = activity.findViewById(android.R.id.tabhost);
        TextView badge = host.getTabWidget().getChildAt(1).findViewById(R.id.tab_badge);

        assertEquals(4, host.getTabWidget().getTabCount());
        // Each Tab value's ordinal is its position in the tab widget. Clicking it must put a
        // fragment of that tab's class into the support fragment manager under the tab's tag.
        for (Tab tab : Tab.values()) {
            host.getTabWidget().getChildTabViewAt(tab.ordinal()).performClick();
            waitFor(() -> tab.getFragmentClass().isInstance(activity.getSupportFragmentManager().findFragmentByTag(tab.getTag())));
        }
        // The badge follows the GetAlerts broadcast: anna sees all seven alerts.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // The badge shows the alert count as plain text.
        assertEquals("7", badge.getText().toString());

        host.getTabWidget().getChildTabViewAt(1).performClick();
        waitFor(() -> list(activity) != null && list(activity).getCount() == 7);
        // The map button on a row must push a map fragment into the alerts tab's root container,
        // which the back presses then pop.
        row(activity, "Cargo too warm").findViewById(R.id.btn_map).performClick();
        waitFor(() -> activity.getTabFragmentManager().findFragmentById(R.id.root_fragment) instanceof MapFragment);

        // The first back press pops the map and shows no toast. The second, with nothing left to
        // pop, only shows the exit-confirm toast, and the third finishes the activity. This fixes
        // the order as pop, warn, then exit.
        activity.onBackPressed();
        waitFor(() -> activity.getTabFragmentManager().findFragmentById(R.id.root_fragment) instanceof AlertsFragment);
        assertNull(ShadowToast.getLatestToast());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.app_exit_confirm), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsDialogAndOnlineRestartsRequests() {
        MainActivity activity = login("anna", "anna-pass1").get();
        Application application = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = application.getSystemService(ConnectivityManager.class);
        // Waiting for the first GetAlerts broadcast ensures the request cycle is running before
        // connectivity is cut.
        waitFor(() -> shadowOf(application).getBroadcastIntents().stream().anyMatch(i -> "GetAlerts".equals(i.getAction())));

        // Disconnected Wi-Fi info followed by a connectivity broadcast must bring up a dialog
        // titled with the no-internet string.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.no_internet), shadowOf(dialog).getTitle().toString());

        // Clearing recorded broadcasts means the GetAlerts match below can only come from after
        // reconnection.
        shadowOf(application).clearBroadcastIntents();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The clock stands still, so a new GetAlerts answer comes only from the restart.
        waitFor(() -> shadowOf(application).getBroadcastIntents().stream().anyMatch(i -> "GetAlerts".equals(i.getAction())));
        // Once the connection returns, the offline dialog must no longer be showing.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notificationIntentOpensAlertsTab() {
        Intent start = submitLogin(Robolectric.setupActivity(LoginActivity.class), "anna", "anna-pass1");
        // The extras built by buildArgs must make the activity open on the alerts tab at creation.
        start.putExtras(MainActivity.buildArgs(Tab.ALERTS));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, start).setup();
        FragmentTabHost host = main.get().findViewById(android.R.id.tabhost);
        assertEquals(Tab.ALERTS.getTag(), host.getCurrentTabTag());

        // Switching to tab 0 first means only the new intent's extras can bring the host back to
        // the alerts tab.
        host.getTabWidget().getChildTabViewAt(0).performClick();
        main.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(MainActivity.buildArgs(Tab.ALERTS)));
        assertEquals(Tab.ALERTS.getTag(), host.getCurrentTabTag());
    }
}
