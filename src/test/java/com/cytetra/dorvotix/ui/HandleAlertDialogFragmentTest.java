/*
 * Exercises the handle-alert dialog from the alerts list: it opens from a row's handle button,
 * saves a status and comment, and the result is checked in the row's status text and in the alert
 * history. The dialog is found by its fragment tag in the tab fragment manager, and the history by
 * the fragment in the root container. One test holds back background work by swapping the
 * AsyncTask executor for a list, so the save answer arrives only after another tab has been
 * selected.
 */
package com.cytetra.dorvotix.ui;

import static com.cytetra.dorvotix.AppTestRule.login;
import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static com.cytetra.dorvotix.ui.AlertsFragmentTest.openAlerts;
import static com.cytetra.dorvotix.ui.AlertsFragmentTest.row;
import static com.cytetra.dorvotix.ui.AlertsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.cytetra.dorvotix.AppTestRule;
import com.dorvotix.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HandleAlertDialogFragmentTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void savingHandlesAlertAndCommentShowsInHistory() {
        MainActivity activity = openAlerts(login("anna", "anna-pass1"), 7);
        View dialog = openDialog(activity, "Cargo too warm");
        ((Spinner) dialog.findViewById(R.id.status)).setSelection(0);
        ((EditText) dialog.findViewById(R.id.comment)).setText("Cooling unit fixed");
        // The save is answered asynchronously, as the third test shows by capturing it as a
        // background task, so the row status is waited for rather than asserted at once.
        dialog.findViewById(R.id.btn_save).performClick();

        waitFor(() -> "Handled".equals(text(row(activity, "Cargo too warm"), R.id.status)));
        row(activity, "Cargo too warm").findViewById(R.id.comment).performClick();
        // The history must hold two comments and the helper reads position 0, so these assertions
        // pass only if the list puts the newest comment first.
        View comment = newestComment(activity, 2);
        assertEquals("anna", text(comment, R.id.user));
        assertEquals("Cooling unit fixed", text(comment, R.id.comment));
        assertEquals("Handled", text(comment, R.id.status));
        // The date text must be two digits, a dot, two digits, a dot, four digits, a space, then
        // hours and minutes as two digits each around a colon.
        assertTrue(text(comment, R.id.date).matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
    }

    @Test
    public void commentRightsNeedACommentAndKeepTheStatus() {
        MainActivity activity = openAlerts(login("ville", "ville-pass2"), 5);
        View dialog = openDialog(activity, "Outside service area");
        // For this account the dialog hides the status selector and shows the comment-required
        // marker.
        assertEquals(View.GONE, dialog.findViewById(R.id.container_handle_status).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.comment_required).getVisibility());

        EditText comment = dialog.findViewById(R.id.comment);
        // Saving with an empty comment must set the required-comment error on the field and leave
        // the dialog showing.
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals(activity.getString(R.string.error_comment_required), comment.getError().toString());
        assertTrue(dialog.isShown());

        comment.setText("Checked the door");
        dialog.findViewById(R.id.btn_save).performClick();
        // Success is detected here by the tagged dialog fragment leaving the manager, not by the
        // row text.
        waitFor(() -> activity.getTabFragmentManager().findFragmentByTag("handle_alert_dialog") == null);
        row(activity, "Outside service area").findViewById(R.id.comment).performClick();
        View newest = newestComment(activity, 2);
        assertEquals("Checked the door", text(newest, R.id.comment));
        // Even with the status selector hidden, the saved comment is recorded with the Handled
        // status.
        assertEquals("Handled", text(newest, R.id.status));
    }

    @Test
    public void handlingAnsweredAfterLeavingTheAlertsTabStillShowsOnReturn() {
        MainActivity activity = openAlerts(login("anna", "anna-pass1"), 7);
        View dialog = openDialog(activity, "Cargo too warm");
        ((Spinner) dialog.findViewById(R.id.status)).setSelection(0);
        List<Runnable> requests = new ArrayList<>();
        // Background tasks are collected instead of run, so the save stays pending while tab 0 is
        // selected and the main looper is drained.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        dialog.findViewById(R.id.btn_save).performClick();
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();

        // The real executor is restored before the captured tasks run, so any work they start runs
        // normally. Running them only after the tab switch checks that the answer still reaches
        // the alerts list when tab 1 is shown again.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        requests.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setCurrentTab(1);
        waitFor(() -> "Handled".equals(text(row(activity, "Cargo too warm"), R.id.status)));
    }

    /**
     * Clicks the row's handle button and waits until the tagged dialog fragment exists and also
     * has a view. Checking both avoids reading a null view from a fragment that has been added but
     * not yet inflated.
     */
    private static View openDialog(MainActivity activity, String trigger) {
        row(activity, trigger).findViewById(R.id.btn_handle).performClick();
        waitFor(() -> activity.getTabFragmentManager().findFragmentByTag("handle_alert_dialog") != null
                && activity.getTabFragmentManager().findFragmentByTag("handle_alert_dialog").getView() != null);
        return activity.getTabFragmentManager().findFragmentByTag("handle_alert_dialog").getView();
    }

    private static View newestComment(MainActivity activity, int count) {
        // The one-element array lets the lambda keep the fragment it found, since a local captured
        // by a lambda must be effectively final.
        Fragment[] history = new Fragment[1];
        // The wait also requires the comments list to reach the given count, so the row read
        // afterwards comes from the updated history rather than an earlier one.
        waitFor(() -> (history[0] = activity.getTabFragmentManager().findFragmentById(R.id.root_fragment)) instanceof AlertHistoryFragment
                && history[0].getView() != null
                && ((ListView) history[0].getView().findViewById(R.id.comments_list)).getCount() == count);
        ListView list = history[0].getView().findViewById(R.id.comments_list);
        // Row 0 is inflated fresh from the adapter with a null convert view, independent of what
        // the list has laid out.
        return list.getAdapter().getView(0, null, list);
    }
}
