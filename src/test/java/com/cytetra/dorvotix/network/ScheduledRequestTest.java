/*
 * Checks that GetAlerts keeps polling when start is called while a run from makeRequestOnce is
 * still under way. Each run is counted by its broadcast, and a second run must follow after 30
 * seconds of main-looper time.
 */
package com.cytetra.dorvotix.network;

import static com.cytetra.dorvotix.AppTestRule.countBroadcasts;
import static com.cytetra.dorvotix.AppTestRule.submitLogin;
import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.AppTestRule;
import com.cytetra.dorvotix.network.scheduledrequest.GetAlerts;
import com.cytetra.dorvotix.ui.LoginActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduledRequestTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void startWhileAOneOffRunIsUnderWayStillPolls() {
        submitLogin(Robolectric.setupActivity(LoginActivity.class), "anna", "anna-pass1");
        int[] runs = countBroadcasts(GetAlerts.ID);
        GetAlerts alerts = new GetAlerts(AppContext.get());

        alerts.makeRequestOnce();
        alerts.start();
        waitFor(() -> runs[0] == 1);
        // Advancing the main looper by 30 s runs the work scheduled in that span. Without a
        // scheduled repeat, the count stays at 1 and waitFor fails after 20 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> runs[0] == 2);
        alerts.stop();
    }
}
