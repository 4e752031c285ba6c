/*
 * Stores one flag in a private SharedPreferences file: whether the manual notification settings
 * screen may still be shown.
 */
package com.cytetra.dorvotix

import android.content.Context
import android.content.SharedPreferences

class AppPrefs(context: Context) {
    private val PREFS_FILE = "AppPrefs"
    private val KEY_SHOW_MANUAL_NOTIFICATION_SETTINGS_SCREEN = "show_manual_notification_settings_screen"

    private var prefs: SharedPreferences =
            context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)

    /**
     * Reads true until something stores false; apply writes in the background, so reads see the
     * new value at once but it reaches disk later.
     */
    var showManualNotificationSettingsScreen: Boolean
        get() = prefs.getBoolean(KEY_SHOW_MANUAL_NOTIFICATION_SETTINGS_SCREEN, true)
        set(showManualNotificationSettingsScreen) {
            prefs.edit()
                    .putBoolean(KEY_SHOW_MANUAL_NOTIFICATION_SETTINGS_SCREEN, showManualNotificationSettingsScreen)
                    .apply()
        }

}
