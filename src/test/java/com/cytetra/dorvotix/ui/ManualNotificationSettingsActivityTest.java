/*
 * Checks the manual notification settings screen that the main screen starts after login. Its
 * tutorial button plays a raw video in a separate activity sized to the video's aspect ratio.
 * Continue and cancel both finish the screen, and confirming the cancel warning stops the main
 * screen from opening it again. A second test shows the screen is opened while unused-app
 * restrictions apply and is not opened once the app is exempt and battery optimisation is ignored.
 * settingsIntent reads the started screen from the shadow application's queue.
 */
package com.cytetra.dorvotix.ui;

import static com.cytetra.dorvotix.AppTestRule.login;
import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.cytetra.dorvotix.AppTestRule;
import com.dorvotix.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ManualNotificationSettingsActivityTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void restrictedStartOpensSettingsWithTutorialUntilDontAskAgain() {
        Application application = RuntimeEnvironment.getApplication();
        // The video is addressed by its raw resource URI, and the metadata shadow is given a 1280
        // by 720 size for that exact source so the player can work out the aspect ratio.
        Uri video = Uri.parse("android.resource://" + application.getPackageName() + "/" + R.raw.tutorial_disable_battery_optimization);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(application, video), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(application, video), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ActivityController<MainActivity> main = login("anna", "anna-pass1");
        ManualNotificationSettingsActivity settings = Robolectric.buildActivity(ManualNotificationSettingsActivity.class, settingsIntent()).setup().get();

        settings.findViewById(R.id.btn_tutorial_battery_optimization).performClick();
        Intent tutorial = shadowOf(application).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial intent must name the video activity and carry the raw resource id under
        // video_resource_id.
        assertEquals(R.raw.tutorial_disable_battery_optimization, tutorial.getIntExtra("video_resource_id", 0));
        ActivityController<VideoViewActivity> player = Robolectric.buildActivity(VideoViewActivity.class, tutorial).setup();
        ViewGroup container = player.get().findViewById(R.id.container_video_view);
        // Advancing the main looper by 100 ms lets posted work run before the container's first
        // child is read as the VideoView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        VideoView videoView = (VideoView) container.getChildAt(0);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        // The height must follow from the width by the 720/1280 ratio with integer division; for
        // example a width of 640 gives 640 * 720 / 1280 = 360. The width must also stay below the
        // container's width.
        assertEquals(videoView.getLayoutParams().width * 720 / 1280, videoView.getLayoutParams().height);
        assertTrue(videoView.getLayoutParams().width < container.getWidth());
        assertTrue(shadowVideo.getVideoURIString().endsWith("/" + R.raw.tutorial_disable_battery_optimization));
        // Signalling that the media is prepared must start playback, and the home menu item must
        // then finish the player.
        shadowVideo.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());
        shadowOf(player.get()).clickMenuItem(android.R.id.home);
        assertTrue(player.get().isFinishing());

        settings.findViewById(R.id.btn_continue).performClick();
        assertTrue(settings.isFinishing());

        // Continue did not suppress the screen, so a new intent to the main screen must open it
        // again.
        main.newIntent(new Intent(application, MainActivity.class));
        settings = Robolectric.buildActivity(ManualNotificationSettingsActivity.class, settingsIntent()).setup().get();
        settings.findViewById(R.id.btn_cancel).performClick();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the cancel warning finishes the screen and must suppress later launches, so
        // the next new intent starts nothing.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        main.newIntent(new Intent(application, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void settingsOpenOnlyWhileBatteryOptimisedOrAppRestricted() {
        Application application = RuntimeEnvironment.getApplication();
        // Battery optimisation is already ignored here, so the screen opened after login can only
        // be due to unused-app restrictions; the intent returned is not needed.
        shadowOf(application.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(application.getPackageName(), true);
        ActivityController<MainActivity> main = login("anna", "anna-pass1");
        // Unused-app restrictions are on by default.
        settingsIntent();

        // Exempting the app from unused-app restrictions removes the remaining reason, so a new
        // intent must start nothing.
        shadowOf(application.getPackageManager()).setAutoRevokeWhitelisted(true);
        main.newIntent(new Intent(application, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    /**
     * Waits for the settings screen the main screen opens.
     */
    private static Intent settingsIntent() {
        // The array lets the lambda keep the intent it pulled, because getNextStartedActivity
        // removes that intent from the queue and a second read would miss it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ManualNotificationSettingsActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
