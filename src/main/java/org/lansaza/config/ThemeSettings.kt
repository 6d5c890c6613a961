/*
 * Reads the theme setting, resolves SYSTEM against the device night mode and caches the result
 * until onChanged clears it or a caller forces a reread.
 */
package org.lansaza.config

import android.content.Context
import android.content.res.Configuration
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.options.Theme
import org.lansaza.lib.utils.LazyValue

class ThemeSettings private constructor(context: Context) : BaseConfigProvider(context, true) {

    private var theme: Theme? = null

    override fun onChanged() {
        theme = null
    }

    fun getTheme(forceUpdate: Boolean = false): Theme {
        if (theme == null || forceUpdate) {
            theme = try {
                // An unknown stored name throws IllegalArgumentException, and the catch falls back
                // to the default theme.
                val setting = Theme.valueOf(getString(THEME_KEY, KustomConstants.theme.toString()))
                when (setting) {
                    // SYSTEM is resolved once here, so a later night-mode switch shows up only
                    // after forceUpdate or onChanged.
                    Theme.SYSTEM -> resolveSystemTheme()
                    Theme.DEFAULT -> KustomConstants.theme
                    else -> setting
                }
            } catch (e: IllegalArgumentException) {
                KustomConstants.theme
            }
        }
        return theme ?: KustomConstants.theme
    }

    private fun resolveSystemTheme(): Theme {
        return if (isSystemDarkMode(context)) Theme.DARK else Theme.LIGHT
    }

    companion object : LazyValue<ThemeSettings, Context>(::ThemeSettings) {

        const val THEME_KEY = "settings_theme"

        fun isSystemDarkMode(context: Context): Boolean {
            // Null resources or configuration leave this null, which counts as not dark.
            val currentNightMode = context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK);
            return currentNightMode == Configuration.UI_MODE_NIGHT_YES
        }

    }
}
