/*
 * Reads app settings from config storage. isPreferEditorOnStart is true only when the stored
 * string is "true" in any letter case, so a missing value reads as false.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.utils.LazyValue

/**
 * Application settings
 */
class AppConfig private constructor(context: Context) : BaseConfigProvider(context, true) {

    override fun onChanged() {

    }

    /**
     * Check if the editor should be preferred on start
     */
    val isPreferEditorOnStart: Boolean
        get() = getString(preferEditorKey, null).equals("true", ignoreCase = true)

    companion object : LazyValue<AppConfig, Context>(::AppConfig) {
        const val preferEditorKey = "settings_on_start_prefer_editor"
    }


}
