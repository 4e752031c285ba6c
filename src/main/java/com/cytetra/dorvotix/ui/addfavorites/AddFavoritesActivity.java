/*
 * Hosts the add-favorite flow: a fragment container that starts on the type list, a header that
 * the step fragments set, and a cancel button. The screen closes when the user cancels, when a
 * session-end broadcast is heard while resumed, or when a step finishes it after saving a
 * favorite.
 */
package com.cytetra.dorvotix.ui.addfavorites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytetra.dorvotix.BroadcastReceiverProxy;
import com.cytetra.dorvotix.User;
import com.cytetra.dorvotix.ui.BaseFragmentActivity;
import com.dorvotix.R;

public class AddFavoritesActivity extends BaseFragmentActivity {

    private TextView _header;
    /**
     * Closes the whole flow when the session ends. It is registered only between onResume and
     * onPause.
     */
    private BroadcastReceiverProxy _onSessionEnd = new BroadcastReceiverProxy() {
        @Override
        public void onReceived(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favorites);
        _header = (TextView) findViewById(R.id.header);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On a recreate the fragment manager puts back the step the user was on.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frag_container, new AddFavoritesFragment())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        _onSessionEnd.register(this, User.SESSION_END_ACTION);
    }

    @Override
    protected void onPause() {
        super.onPause();
        _onSessionEnd.unregister(this);
    }

    /**
     * The asset chooser calls this with a string resource. The node chooser passes the asset name
     * to the String overload, and both choosers pass null to clear the header when their view is
     * destroyed.
     */
    public void setHeader(int resId) {
        _header.setText(resId);
    }

    public void setHeader(String text) {
        _header.setText(text);
    }
}
