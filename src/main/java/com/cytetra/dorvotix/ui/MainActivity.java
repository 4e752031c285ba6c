/*
 * Hosts the main screen as four tabs in a FragmentTabHost, each tab with its own fragment and
 * child fragment manager, and shows the alert count as a badge on the second tab. A GetAlerts
 * request is added to the app's request scheduler in onCreate and removed in onDestroy. A
 * "GetAlerts" broadcast, received only while the activity is resumed, refreshes the badge from the
 * scheduler's request. A session-end broadcast resets the alerts response and sends the user back
 * to LoginActivity in a fresh task. Intents with a selected-tab extra, the key buildArgs also
 * writes, switch tabs, and NFC NDEF intents are forwarded to AssetByNFCActivity.
 */
package com.cytetra.dorvotix.ui;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.AppUtils;
import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.User;
import com.cytetra.dorvotix.model.Alert;
import com.cytetra.dorvotix.network.scheduledrequest.GetAlerts;
import com.dorvotix.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements ITabActivity, IFactoryActivity {

	private static final String KEY_SELECTED_TAB = "selected_tab";

	/**
	 * The order sets tab positions. ALERTS sits at index 1, which the badge code reads with
	 * getChildAt(1), and setCurrentTab and buildArgs look tabs up by index in this list.
	 */
	private static final List<Tab> TABS = Arrays.asList(Tab.FAVORITES, Tab.ALERTS, Tab.ASSETS, Tab.USER);

	private GetAlerts _alertsRequest;

	private IFragmentFactory _fragmentFactory;

	private FragmentTabHost _tabHost;

	private BroadcastReceiverProxy _onSessionEnd = new BroadcastReceiverProxy() {

		@Override
		public void onReceived(Context context, Intent intent) {
			// Clears the response flag on the alerts request before the badge refresh and the
			// restart.
			_alertsRequest.setHasResponse(false);
			updateAlertsCountInBadge();
			restartApp();
		}
	};

	private BroadcastReceiverProxy _onGetAlerts = new BroadcastReceiverProxy() {

		@Override
		public void onReceived(Context context, Intent intent) {
			// A null intent leaves the badge unchanged.
			if (intent != null) {
				updateAlertsCountInBadge();
			}
		}
	};


	/**
	 * With a response, the badge shows the list size and is visible only for a non-empty list;
	 * with no request or no response, it is cleared and hidden. Example: 3 alerts show "3", and an
	 * empty list hides the badge.
	 */
	private void updateAlertsCountInBadge() {
		GetAlerts alertsRequest = AppContext.get().getRequestScheduler().getRequest("GetAlerts");
		TextView alertsBadge = (TextView) _tabHost.getTabWidget().getChildAt(1).findViewById(R.id.tab_badge);
		if (alertsRequest != null && alertsRequest.hasResponse()) {
			ArrayList<Alert> alerts = alertsRequest.getData();
			if (alerts != null) {
				alertsBadge.setText(String.valueOf(alerts.size()));
			}
			alertsBadge.setVisibility(alerts == null || alerts.isEmpty() ? View.GONE : View.VISIBLE);
		} else {
			alertsBadge.setText(null);
			alertsBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * Lowers the badge number by one without refetching alerts; example: "3" becomes "2". If the
	 * text is not a number, for example after being cleared, the exception is swallowed and the
	 * badge stays as it is. Visibility is not changed.
	 */
	public void decrementAlertsCountInBadge() {
		try {
			TextView tv = (TextView) _tabHost.getTabWidget().getChildAt(1).findViewById(R.id.tab_badge);
			int count = Integer.valueOf(tv.getText().toString()) - 1;
			tv.setText(String.valueOf(count));
		} catch (Exception e) {
		}
	}

	/**
	 * The new-task and clear-task flags remove every activity in the task, so the login screen
	 * starts alone.
	 */
	private void restartApp() {
		finish();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDoubleBackFeatureEnabled(true);

		// Registered here and unregistered in onDestroy, so a session end is handled even while
		// paused, unlike the alerts receiver, which follows onResume and onPause.
		_onSessionEnd.register(this, User.SESSION_END_ACTION);
		_alertsRequest = new GetAlerts(this);

		setContentView(R.layout.activity_main_core);

		_tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab; R.id.realtabcontent holds the tab fragments.
		_tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		for (Tab tab : TABS) {
			TabHost.TabSpec tabSpec = createTabSpec(tab.getTag(), tab.getTitleId(), tab.getDrawableId());
			_tabHost.addTab(tabSpec, tab.getFragmentClass(), null);
		}

		// Applies a tab chosen by the launching intent; without one, the first tab, FAVORITES,
		// stays current.
		setCurrentTab(getIntent());

		AppContext.get().getRequestScheduler().add(_alertsRequest);

		// Only on a fresh start, not after recreation, may the notification settings screen open.
		if (savedInstanceState == null) {
			AppUtils.startManualNotificationSettingsActivityIfNecessary(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Devices without NFC return null and skip this step.
		if (NfcAdapter.getDefaultAdapter(this) != null) {
			NfcAdapter.getDefaultAdapter(this).disableForegroundDispatch(this);
		}
		// Refreshes on each resume, because alert broadcasts sent while paused were not received.
		updateAlertsCountInBadge();
		_onGetAlerts.register(this, "GetAlerts");
	}

	@Override
	protected void onPause() {
		super.onPause();
		_onGetAlerts.unregister(this);
	}

	protected TabHost.TabSpec createTabSpec(String tag, int titleId, int drawableId) {
		TabHost.TabSpec tabSpec = _tabHost.newTabSpec(tag);
		// Each indicator is a custom layout with the icon drawn above the title; the badge code
		// finds its tab_badge view inside this layout.
		View tabLayoutView = getLayoutInflater().inflate(R.layout.tab, null);
		TextView titleView = (TextView) tabLayoutView.findViewById(R.id.tab_title);
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
		titleView.setText(titleId);
		tabSpec.setIndicator(tabLayoutView);
		return tabSpec;
	}

	private void setCurrentTab(Intent intent) {
		// A missing tab, or one not in TABS, leaves the current tab unchanged.
		Tab tab = (Tab) intent.getSerializableExtra(KEY_SELECTED_TAB);
		if (tab != null) {
			int position = TABS.indexOf(tab);
			if (position >= 0) {
				_tabHost.setCurrentTab(position);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A tab request is checked before NFC. An NDEF intent is forwarded with its raw messages
		// to AssetByNFCActivity, with flags that bring a running instance to the front.
		if (intent.hasExtra(KEY_SELECTED_TAB)) {
			setCurrentTab(intent);
			AppUtils.startManualNotificationSettingsActivityIfNecessary(this);
		} else if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
			Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

			Intent assetByNFCIntent = new Intent(this, AssetByNFCActivity.class);

			assetByNFCIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			assetByNFCIntent.setAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
			assetByNFCIntent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, rawMessages);
			startActivity(assetByNFCIntent);
		} else {
			AppUtils.startManualNotificationSettingsActivityIfNecessary(this);
		}

	}

	@Override
	public void onBackPressed() {
		// Back first pops the current tab's own child back stack; the activity's default back
		// handling runs only when that stack is empty.
		FragmentManager fm = getSupportFragmentManager().findFragmentByTag(_tabHost.getCurrentTabTag()).getChildFragmentManager();
		boolean fragmentPopped = fm.popBackStackImmediate();
		if (!fragmentPopped) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the scheduled request and the session receiver that onCreate added.
		AppContext.get().getRequestScheduler().remove(_alertsRequest);
		_onSessionEnd.unregister(this);
		super.onDestroy();
	}

	@Override
	public FragmentManager getTabFragmentManager() {
		// Assumes the current tab's fragment has been added under its tag.
		return getSupportFragmentManager().findFragmentByTag(_tabHost.getCurrentTabTag()).getChildFragmentManager();
	}

	@Override
	public FragmentManager getTabFragmentManager(String tag) {
		return getSupportFragmentManager().findFragmentByTag(tag).getChildFragmentManager();
	}

	@Override
	public IFragmentFactory getFragmentFactory() {
		// Created on first use and reused afterwards.
		if (_fragmentFactory == null) {
			_fragmentFactory = new FragmentFactory();
		}
		return _fragmentFactory;
	}

	/**
	 * Stores the tab under the selected-tab key only if it is in TABS; for any other tab the
	 * Bundle comes back empty, and setCurrentTab then leaves the tab unchanged.
	 */
	public static Bundle buildArgs(final Tab tab) {
		Bundle args = new Bundle();
		int position = TABS.indexOf(tab);
		if (position >= 0) {
			args.putSerializable(KEY_SELECTED_TAB, TABS.get(position));
		}
		return args;
	}
}
