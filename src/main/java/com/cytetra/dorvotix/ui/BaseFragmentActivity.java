/*
 * Base activity that blocks the UI with a modal "no internet" dialog while the device is offline
 * and watches connectivity broadcasts while resumed. On an offline-to-online change it restarts
 * every scheduled request and calls onOnline; on the reverse change it calls onOffline. Subclasses
 * can opt into a confirm-before-exit behaviour, where a single Back press only shows a toast.
 */
package com.cytetra.dorvotix.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.dorvotix.R;

import core.network.Network;

public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * A second Back press within 2000 ms exits.
     */
    private static final int BACK_TIMEOUT_IN_MS = 2000;
    private static final int BACK_TIMEOUT_MSG = 0;

    private Handler _backHandler = null;
    private boolean _doubleBackEnabled = false;
    private boolean _backPressedOnce;
    private Boolean _lastConnectionState;
    private ProgressDialog _noInternetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Clears the pending-exit flag when the delayed message fires.
        _backHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                _backPressedOnce = false;
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checks connectivity directly on resume, because broadcasts sent while paused were not
        // received.
        onConnectionChange();

        _onConnectionChanged.register(this, ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    protected void onPause() {
        super.onPause();

        _onConnectionChanged.unregister(this);
        // onResume shows it again while still offline, so it never outlives the activity's window.
        if (_noInternetDialog != null)
            _noInternetDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The first press arms the flag and the timer; a second press before the timer clears the
        // flag falls through to the normal Back handling.
        if (_doubleBackEnabled && !_backPressedOnce) {
            _backPressedOnce = true;
            Toast.makeText(this, R.string.app_exit_confirm, Toast.LENGTH_SHORT).show();
            _backHandler.sendEmptyMessageDelayed(BACK_TIMEOUT_MSG, BACK_TIMEOUT_IN_MS);
        }
        else
            super.onBackPressed();
    }

    private BroadcastReceiverProxy _onConnectionChanged = new BroadcastReceiverProxy() {
        @Override
        public void onReceived(Context context, Intent intent) {
            onConnectionChange();
        }
    };

    private void onConnectionChange() {
        boolean online = Network.isOnline(AppContext.get());

        if (online) {
            if (_noInternetDialog != null)
                _noInternetDialog.dismiss();

            // _lastConnectionState is null until the first check, so the first call never fires
            // onOnline or onOffline; only real transitions do.
            if (_lastConnectionState != null && !_lastConnectionState) {
                AppContext.get().getRequestScheduler().startAll();
                onOnline();
            }
        }
        else {
            if (_noInternetDialog == null) {
                // The dialog is indeterminate and not cancelable; the key listener forwards Back
                // key-up events to onBackPressed so the user can still leave while offline.
                _noInternetDialog = ProgressDialog.show(this, getString(R.string.no_internet), getString(R.string.connect_to_the_internet), true, false, null);
                _noInternetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                            onBackPressed();

                        return false;
                    }
                });
            }
            else
                _noInternetDialog.show();

            if (_lastConnectionState != null && _lastConnectionState) {
                onOffline();
            }
        }

        _lastConnectionState = online;
    }

    /**
     * Empty hooks for subclasses.
     */
    protected void onOffline() {
    }

    protected void onOnline() {
    }

    public final void setDoubleBackFeatureEnabled(boolean enabled) {
        _doubleBackEnabled = enabled;
    }
}
