/*
 * Covers the login screen and the ways a session ends. It checks the application class from the
 * manifest, the form widgets, a good login handing over to the main screen, and each failure
 * message in the tagged error dialog. It also checks logout by button, logout answered after
 * recreation, and an unauthorized answer. Several tests capture AsyncTask work in a list through
 * the shadow executor, so requests run one at a time between looper idles. That lets a test change
 * conditions between the login answer and the follow-up user-info request.
 */
package com.cytetra.dorvotix.ui;

import static com.cytetra.dorvotix.AppTestRule.login;
import static com.cytetra.dorvotix.AppTestRule.submitLogin;
import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cytetra.dorvotix.App;
import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.AppTestRule;
import com.cytetra.dorvotix.AppUtils;
import com.cytetra.dorvotix.User;
import com.cytetra.dorvotix.network.request.LogoutRequest;
import com.dorvotix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void appStartsFromManifestAndShowsLoginForm() {
        // The running application must be the app's own class, which Robolectric takes from the
        // manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        EditText username = activity.findViewById(R.id.editText_username);
        EditText password = activity.findViewById(R.id.editText_password);
        CheckBox rememberMe = activity.findViewById(R.id.checkBox_remember_me);
        Button login = activity.findViewById(R.id.button_login);
        assertTrue(username.isShown() && password.isShown() && rememberMe.isShown());
        assertEquals(activity.getString(R.string.login), login.getText().toString());
    }

    @Test
    public void goodLoginOpensMainScreen() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // submitLogin yields the next started intent on success and null on failure, which
        // errorAfterLogin relies on.
        Intent next = submitLogin(activity, "anna", "anna-pass1");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The contact person id shows that the user info for this account was loaded into the
        // shared user object.
        assertEquals("1001", User.get().getUserInfo().getContactPersonId());
    }

    @Test
    public void failedLoginsShowTheirMessage() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

        // Each call dismisses its dialog before returning, so every lookup by tag finds the dialog
        // of the latest attempt. An empty password gets the enter-both prompt and a wrong password
        // gets the message built from a null error. One account gets the locked message, and
        // another gets a message containing a renewal address for that user.
        assertEquals(activity.getString(R.string.login_error_enter_username_and_password), errorAfterLogin(activity, "anna", ""));
        assertEquals(AppUtils.getLoginErrorMessage(activity, null).toString(), errorAfterLogin(activity, "anna", "wrong"));
        assertEquals(activity.getString(R.string.login_error_account_locked), errorAfterLogin(activity, "lotta", "lotta-pass4"));
        assertTrue(errorAfterLogin(activity, "eero", "eero-pass5").contains("https://password.example/renew?user=eero"));
    }

    @Test
    public void userInfoFailureStaysOnLoginWithTheError() {
        List<Runnable> requests = new ArrayList<>();
        // With tasks captured, the login request and then the user-info request run only when the
        // test removes them from the list, in that order.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.editText_username)).setText("anna");
        ((EditText) activity.findViewById(R.id.editText_password)).setText("anna-pass1");
        activity.findViewById(R.id.button_login).performClick();
        // The first captured task is the login request, run while the API base still points at the
        // working service.
        requests.remove(0).run();
        // The user-info request is made after the login answer, at a base where the server has no service.
        System.setProperty(AppTestRule.API_URL_PROPERTY, app.server().baseUrl() + "gone/");
        shadowOf(Looper.getMainLooper()).idle();

        requests.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // No screen is started and the error dialog is shown, so a failed user-info request keeps
        // the user on the login screen even though the login itself was accepted.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("login_error_dialog"));
    }

    @Test
    public void logoutThroughUserTabEndsSessionAndReturnsToLogin() {
        ActivityController<MainActivity> main = login("anna", "anna-pass1");
        MainActivity activity = main.get();
        ((android.widget.TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitFor(() -> activity.findViewById(R.id.button_logout) != null);

        activity.findViewById(R.id.button_logout).performClick();
        waitFor(activity::isFinishing);

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // After logout the stored username is empty, and a fresh request with the old session must
        // be answered with 401.
        assertTrue(User.get().getUsername().isEmpty());
        assertEquals(401, sessionStatusAfterRequest());
    }

    @Test
    public void logoutAnsweredAfterTheScreenWasRecreatedStillEndsTheSession() {
        ActivityController<MainActivity> main = login("anna", "anna-pass1");
        ((android.widget.TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitFor(() -> main.get().findViewById(R.id.button_logout) != null);
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);

        main.get().findViewById(R.id.button_logout).performClick();
        // The activity is recreated while the logout request is still held, so the answer arrives
        // after the original instance is gone. main.get() then returns the new instance, which
        // must be the one that finishes.
        main.recreate();
        requests.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void unauthorizedAnswerEndsSession() {
        ActivityController<MainActivity> main = login("anna", "anna-pass1");
        MainActivity activity = main.get();
        // The server forgets the session; the next scheduled request gets 401.
        AppContext.get().getRequestManager().makeRequest(LogoutRequest.request());

        // Starting the scheduler sends a request with the session the server has forgotten; its
        // 401 answer must finish the main activity and start the login screen.
        AppContext.get().getRequestScheduler().startAll();
        waitFor(activity::isFinishing);

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Submits the credentials and asserts that no screen follows. It then reads the message text
     * from the tagged error dialog and dismisses it at once, so the next attempt's dialog is the
     * only one under that tag.
     */
    private static String errorAfterLogin(LoginActivity activity, String username, String password) {
        assertNull(submitLogin(activity, username, password));
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("login_error_dialog");
        Dialog dialog = fragment.getDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        fragment.dismissNow();
        return message;
    }

    /**
     * Makes an asset-groups request with the current session and turns its result into a status
     * number. A failed result carries the status code as its exception string, which is parsed,
     * and any other result counts as 200. A non-numeric exception string makes parseInt throw and
     * fails the test.
     */
    private static int sessionStatusAfterRequest() {
        core.network.RequestResult result = AppContext.get().getRequestManager().getRequestResult(
                AppContext.get().getRequestManager().makeRequest(com.cytetra.dorvotix.network.request.GetAssetGroupsRequest.request()));
        return result.isException() ? Integer.parseInt(result.exception()) : 200;
    }
}
