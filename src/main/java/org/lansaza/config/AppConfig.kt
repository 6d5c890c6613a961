package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.utils.SingletonHolder

/**
 * Application settings
 */
class AppConfig private constructor(context: Context) : LocalConfigClient(context, true) {

    override fun onReset() {

    }

    /**
     * Check if the editor should be preferred on start
     */
    val isPreferEditorOnStart: Boolean
        get() = getString(preferEditorKey, null).equals("true", ignoreCase = true)

    companion object : SingletonHolder<AppConfig, Context>(::AppConfig) {
        const val preferEditorKey = "settings_on_start_prefer_editor"
    }


}
