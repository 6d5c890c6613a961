/*
 * Reads and writes lock screen switches as preference strings through LocalConfigClient on every
 * call, so invalidateCache has nothing to reset. A switch counts as on only when its stored text
 * is "true", ignoring case.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.utils.LazyValue

/**
 * Lock screen specific configurations
 */
class LockScreenConfig private constructor(context: Context) : LocalConfigClient(context, true) {

    override fun invalidateCache() {
        // Nothing cached here
    }

    fun isLockEnabled(): Boolean {
        return getString(PREF_LOCK_ENABLED, "").equals("true", true)
    }

    fun setLockEnabled(value: Boolean) {
        // Turning it off stores "" rather than "false"; any value other than "true" reads as
        // disabled.
        setString(PREF_LOCK_ENABLED, if (value) "true" else "")
    }

    fun isWakeOnNotification(): Boolean {
        // Waking is on by default and is off only when the opt-out preference is "true".
        return !getString(PREF_NO_WAKE_ON_NOTIFICATION, "").equals("true", true)
    }

    companion object: LazyValue<LockScreenConfig, Context>(::LockScreenConfig) {

        private const val PREF_LOCK_ENABLED = "settings_lock_enabled"
        const val PREF_NO_WAKE_ON_NOTIFICATION = "settings_no_wake_on_notification"
    }

}
