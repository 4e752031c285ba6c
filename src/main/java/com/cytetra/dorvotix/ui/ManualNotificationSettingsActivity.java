package com.cytetra.dorvotix.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.IntentCompat;
import androidx.core.content.PackageManagerCompat;
import androidx.core.content.UnusedAppRestrictionsConstants;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.AppUtils;
import com.dorvotix.R;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Opened by AppUtils.startManualNotificationSettingsActivityIfNecessary when battery optimisation
 * or unused-app restrictions can stop alerts from arriving. For each of the two it offers the
 * system setting and a tutorial video, and marks it done once it no longer restricts the app.
 * Each check runs again in onResume, so a change made in the settings shows on return.
 */
public class ManualNotificationSettingsActivity extends AppCompatActivity {

	private static final float TUTORIAL_PLAYBACK_SPEED = 1.0f;

	private View _batteryOptimizationDone;
	private View _unusedAppRestrictionsDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_notification_settings);

		// The toolbar is used as a plain view rather than as the support action bar, so the screen
		// works with or without an action bar in its theme.
		((Toolbar) findViewById(R.id.toolbar)).setLogo(R.drawable.logo_white);

		_batteryOptimizationDone = findViewById(R.id.img_battery_optimization_done);
		_unusedAppRestrictionsDone = findViewById(R.id.img_unused_app_restrictions_done);

		findViewById(R.id.btn_manage_battery_optimization).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBatteryOptimizationSettings();
			}
		});
		findViewById(R.id.btn_tutorial_battery_optimization).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTutorial(R.raw.tutorial_disable_battery_optimization);
			}
		});
		findViewById(R.id.btn_manage_unused_app_restrictions).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUnusedAppRestrictionsSettings();
			}
		});
		findViewById(R.id.btn_tutorial_unused_app_restrictions).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTutorial(R.raw.tutorial_unpause_app_activity);
			}
		});
		findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmCancelAndDontAskAgain();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateBatteryOptimizationState();
		updateUnusedAppRestrictionsState();
	}

	private void updateBatteryOptimizationState() {
		_batteryOptimizationDone.setVisibility(isBatteryOptimizationRestricting() ? View.GONE : View.VISIBLE);
	}

	private boolean isBatteryOptimizationRestricting() {
		return !AppUtils.isIgnoringBatteryOptimizations(this);
	}

	/**
	 * The status arrives asynchronously, on the main thread. The same three values count as
	 * restricting as in AppUtils.startManualNotificationSettingsActivityIfNecessary.
	 */
	private void updateUnusedAppRestrictionsState() {
		final ListenableFuture<Integer> future = PackageManagerCompat.getUnusedAppRestrictionsStatus(this);
		future.addListener(new Runnable() {
			@Override
			public void run() {
				if (isFinishing() || isDestroyed()) {
					return;
				}
				boolean isRestricted;
				try {
					int status = future.get();
					isRestricted = status == UnusedAppRestrictionsConstants.API_30_BACKPORT
							|| status == UnusedAppRestrictionsConstants.API_30
							|| status == UnusedAppRestrictionsConstants.API_31;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				_unusedAppRestrictionsDone.setVisibility(isRestricted ? View.GONE : View.VISIBLE);
			}
		}, ContextCompat.getMainExecutor(this));
	}

	/**
	 * Asks the system to exempt the app from battery optimisation.
	 */
	private void openBatteryOptimizationSettings() {
		startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.fromParts("package", getPackageName(), null)));
	}

	private void openUnusedAppRestrictionsSettings() {
		startActivity(IntentCompat.createManageUnusedAppRestrictionsIntent(this, getPackageName()));
	}

	private void showTutorial(int videoResourceId) {
		int[] size = getVideoSize(videoResourceId);
		Intent intent = new Intent(this, VideoViewActivity.class);
		intent.putExtras(VideoViewActivity.Companion.buildArgs(videoResourceId, size[0], size[1], TUTORIAL_PLAYBACK_SPEED));
		startActivity(intent);
	}

	/**
	 * Width and height of a raw video, or -1 and -1 when they cannot be read; VideoViewActivity
	 * then fits the video to its container.
	 */
	private int[] getVideoSize(int videoResourceId) {
		int[] size = {-1, -1};
		// Released in finally: MediaMetadataRetriever is AutoCloseable only from API 29.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + videoResourceId));
			String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			if (width != null && height != null) {
				size[0] = Integer.parseInt(width);
				size[1] = Integer.parseInt(height);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return size;
	}

	private void confirmCancelAndDontAskAgain() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.confirmation)
				.setMessage(R.string.warning_cancel_and_dont_ask_again)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppContext.get().getAppPrefs().setShowManualNotificationSettingsScreen(false);
						finish();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}
}
