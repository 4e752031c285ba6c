/*
 * Wraps a BroadcastReceiver so subclasses get onReceived only while registered through this class:
 * every register overload ends in ContextCompat.registerReceiver, defaulting to
 * RECEIVER_NOT_EXPORTED, and unregister clears the flag again.
 */
package com.cytetra.dorvotix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

abstract class BroadcastReceiverProxy : BroadcastReceiver() {

    private var isRegistered = false

    fun register(context: Context, action: String) {
        register(context, IntentFilter(action))
    }

    fun register(context: Context, action: String, flags: Int) {
        register(context, IntentFilter(action), flags)
    }

    fun register(context: Context, intentFilter: IntentFilter) {
        register(context, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    fun register(context: Context, intentFilter: IntentFilter, flags: Int) {
        ContextCompat.registerReceiver(context, this, intentFilter, flags)
        setIsRegistered(true)
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(this)
        setIsRegistered(false)
    }

    abstract fun onReceived(context: Context, intent: Intent)

    /**
     * A broadcast that arrives after unregister is dropped; onReceived runs while the lock is
     * held.
     */
    override fun onReceive(context: Context, intent: Intent) {
        synchronized(lock) {
            if (isRegistered) {
                onReceived(context, intent)
            }
        }
    }

    private fun setIsRegistered(value: Boolean) {
        synchronized(lock) {
            isRegistered = value
        }
    }

    companion object {

        /**
         * Lives in the companion, so one lock is shared by every instance and subclass, and all
         * their onReceived calls are serialized.
         */
        val lock = Any()

    }

}
