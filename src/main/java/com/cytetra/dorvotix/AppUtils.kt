/*
 * Static helpers for screens: deciding whether to send the user to the manual notification
 * settings screen, turning a login result into a displayable message with a link, and showing or
 * dismissing tagged dialogs without duplicates or state-loss crashes.
 */
package com.cytetra.dorvotix

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.os.Build
import android.os.PowerManager
import android.text.Html
import androidx.core.content.ContextCompat
import androidx.core.content.PackageManagerCompat
import androidx.core.content.UnusedAppRestrictionsConstants
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.cytetra.dorvotix.model.LoginModel
import com.cytetra.dorvotix.ui.ManualNotificationSettingsActivity
import com.dorvotix.R

object AppUtils {

    @JvmStatic
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    @JvmStatic
    fun startManualNotificationSettingsActivityIfNecessary(context: Context) {
        // AppContext must be initialized; a stored false skips everything below.
        if (!AppContext.get().appPrefs.showManualNotificationSettingsScreen) {
            return
        }

        // The screen opens when the app is still under battery optimization, or when the status is
        // one of API_30_BACKPORT, API_30 or API_31; other statuses alone do not trigger it.
        val onResult: (Int) -> Unit = {
            val isRestricted = it == UnusedAppRestrictionsConstants.API_30_BACKPORT
                    || it == UnusedAppRestrictionsConstants.API_30
                    || it == UnusedAppRestrictionsConstants.API_31
            if (!isIgnoringBatteryOptimizations(context) || isRestricted) {
                val intent = Intent(context, ManualNotificationSettingsActivity::class.java)
                        .addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(FLAG_ACTIVITY_SINGLE_TOP)
                context.startActivity(intent)
            }
        }

        val future = PackageManagerCompat.getUnusedAppRestrictionsStatus(context)
        // The listener runs on the main thread after the future completes, so get() returns
        // without blocking and startActivity happens on the main thread.
        future.addListener({
            onResult(future.get())
        }, ContextCompat.getMainExecutor(context))
    }

    @JvmStatic
    fun getLoginErrorMessage(context: Context, model: LoginModel?): CharSequence {
        // A null model is treated as error code 0, which falls to the default branch unless one of
        // the LoginModel constants equals 0.
        return when (model?.errorCode ?: 0) {
            LoginModel.ERROR_PASSWORD_EXPIRED -> {
                val link = """
                    <a href=${model?.loginURL}>${model?.loginURL}</a>
                """.trimIndent()
                // The anchor is passed as a format argument to the string resource and the result
                // is parsed as HTML; the flags overload of fromHtml exists only from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                    context.getString(R.string.login_error_password_expired, link), Html.FROM_HTML_MODE_LEGACY)
                else Html.fromHtml(
                    context.getString(R.string.login_error_password_expired, link))
            }

            LoginModel.ERROR_ACCOUNT_LOCKED -> context.getString(R.string.login_error_account_locked)
            else -> {
                val link = """
                    <a href=mailto:help@vendor.example>help@vendor.example</a>
                """.trimIndent()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                    context.getString(R.string.login_error_default_msg, link), Html.FROM_HTML_MODE_LEGACY)
                else Html.fromHtml(
                    context.getString(R.string.login_error_default_msg, link))
            }
        }
    }

    @JvmStatic
    fun showDialog(activity: FragmentActivity, dialog: DialogFragment, fragmentTag: String?) {
        // Dismissing any dialog already under this tag first keeps at most one such dialog
        // showing.
        dismissDialog(activity, fragmentTag)
        try {
            dialog.showNow(activity.supportFragmentManager, fragmentTag)
        } catch (e: IllegalStateException) {
            // Only the exact state-loss message is swallowed, so the dialog is silently not shown
            // once state is saved; any other IllegalStateException is rethrown.
            if (!(("Can not perform this action after onSaveInstanceState" == e.message))) {
                throw e
            }
        }
    }

    @JvmStatic
    fun dismissDialog(activity: FragmentActivity, fragmentTag: String?) {
        (activity.supportFragmentManager.findFragmentByTag(fragmentTag) as? DialogFragment)
            ?.dismissAllowingStateLoss()
    }

}
