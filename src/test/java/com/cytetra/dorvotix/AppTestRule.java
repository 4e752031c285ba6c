package com.cytetra.dorvotix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cytetra.dorvotix.ui.LoginActivity;
import com.cytetra.dorvotix.ui.MainActivity;
import com.dorvotix.R;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

/**
 * Starts the stand-in server for a test and points the app at it; afterwards stops it and clears the
 * process-wide singletons (AppContext, User) that outlive one test's Application.
 */
public class AppTestRule extends ExternalResource {

    public static final String API_URL_PROPERTY = "dorvotix.api.url";

    private StubServer _server;

    @Override
    protected void before() {
        _server = StubServer.start(0);
        System.setProperty(API_URL_PROPERTY, _server.baseUrl());
    }

    /**
     * Robolectric makes each test's Application before the rules run, so the singletons are cleared after it.
     */
    @Override
    protected void after() {
        _server.stop();
        System.clearProperty(API_URL_PROPERTY);
        try {
            clear(AppContext.class, "instance");
            clear(User.class, "_user");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public StubServer server() {
        return _server;
    }

    /**
     * Runs the main looper until the condition holds: the app's requests run on background threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Counts the app's broadcasts of the given action from now on, as they are received.
     */
    public static int[] countBroadcasts(String action) {
        int[] count = {0};
        new BroadcastReceiverProxy() {
            @Override
            public void onReceived(Context context, Intent intent) {
                count[0]++;
            }
        }.register(AppContext.get(), action);
        return count;
    }

    /**
     * Fills the login form and presses login; returns the intent of the next activity the login screen starts.
     */
    public static Intent submitLogin(LoginActivity activity, String username, String password) {
        ((EditText) activity.findViewById(R.id.editText_username)).setText(username);
        ((EditText) activity.findViewById(R.id.editText_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                || activity.getSupportFragmentManager().findFragmentByTag("login_error_dialog") != null);
        return next[0];
    }

    /**
     * Logs in through the login screen and starts the main screen it opens.
     */
    public static ActivityController<MainActivity> login(String username, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        Intent intent = submitLogin(activity, username, password);
        assertTrue("login failed", intent != null);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
