/*
 * Sets up process-wide services when the application starts: the AppContext singleton first, then
 * state saving, the shared image loader and push notifications. Tapping any push notification
 * reopens MainActivity on its alerts tab, and the notification permission request runs in the
 * background.
 */
package com.cytetra.dorvotix

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import androidx.multidex.MultiDexApplication
import com.cytetra.dorvotix.Config.ONE_SIGNAL_APP_ID
import com.cytetra.dorvotix.ui.MainActivity
import com.cytetra.dorvotix.ui.Tab
import com.evernote.android.state.StateSaver
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.onesignal.OneSignal
import com.onesignal.debug.LogLevel
import com.onesignal.notifications.INotificationClickEvent
import com.onesignal.notifications.INotificationClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class App : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()

        // Must run before anything calls AppContext.get(), which throws until then; calling init a
        // second time also throws.
        AppContext.init(this)

        StateSaver.setEnabledForAllActivitiesAndSupportFragments(this, true)

        ImageLoader.getInstance().init(ImageLoaderConfiguration.Builder(applicationContext)
                .imageDownloader(DorvoTixImageDownloader(applicationContext))
                .build()
        )

        setupOneSignal()
    }

    private fun setupOneSignal() {
        OneSignal.Debug.logLevel = LogLevel.NONE
        // OneSignal Initialization
        OneSignal.initWithContext(this, ONE_SIGNAL_APP_ID)

        OneSignal.Notifications.addClickListener(object : INotificationClickListener {
            override fun onClick(event: INotificationClickEvent) {
                // FLAG_ACTIVITY_NEW_TASK is needed because this starts an activity from the
                // application context rather than from an activity; CLEAR_TOP drops anything
                // stacked above an existing MainActivity.
                val intent = Intent(this@App, MainActivity::class.java)
                        .addFlags(FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtras(MainActivity.buildArgs(Tab.ALERTS))
                startActivity(intent)
            }
        })

        // requestPermission suspends, so it runs in a coroutine on the IO dispatcher; this scope
        // is not tied to any lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            OneSignal.Notifications.requestPermission(false)
        }
    }

}
