/*
 * Reads two user settings from the store behind BaseConfigProvider and turns the stored strings
 * into typed values with defaults. The instance is handed out through the companion LazyValue,
 * which is built on the private constructor.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.options.GlobalPersistenceMode
import org.lansaza.lib.utils.LazyValue

class AppSettings private constructor(context: Context) : BaseConfigProvider(context, true) {

    /**
     * The stored text must match an enum constant name exactly, including case. A missing key or
     * an unknown name both yield IF_CHANGED.
     */
    val globalPersistenceMode
        get() = getString(persistenceModeKey, null)
            ?.let { str ->
                try {
                    GlobalPersistenceMode.valueOf(str)
                } catch (e: IllegalArgumentException) {
                    null
                }
            } ?: GlobalPersistenceMode.IF_CHANGED

    /**
     * Only a stored "true" in any letter case counts as on. A null from getString also reads as
     * false, because the nullable equals returns false for null.
     */
    val isPreferEditorOnStart
        get() = getString(preferEditorKey, null)
            .equals("true", ignoreCase = true)

    override fun onChanged() {
        // this intentionally left blank
    }

    companion object : LazyValue<AppSettings, Context>(::AppSettings) {
        const val preferEditorKey = "settings_on_start_prefer_editor"
        const val persistenceModeKey = "settings_global_persistence_mode"
    }

}
