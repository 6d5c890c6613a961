/*
 * Resolves the app theme from the stored preference, mapping SYSTEM to DARK or LIGHT by the
 * current night mode and DEFAULT to ThemeDefaults, and caches the result until onReset or a
 * skipCache call.
 */
package org.lansaza.config

import android.content.Context
import android.content.res.Configuration
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.options.Theme
import org.lansaza.lib.utils.LazyValue

class ThemeConfig private constructor(context: Context) : LocalConfigClient(context, true) {
    private var theme: Theme? = null

    private fun resolveSystemTheme(): Theme {
        return if (isNightMode(getContext()))
            Theme.DARK
        else
            Theme.LIGHT
    }

    override fun onReset() {
        theme = null
    }

    fun getTheme(skipCache: Boolean = false): Theme {
        // SYSTEM is resolved at read time, so the cached value does not follow later night mode
        // changes; pass skipCache to recompute.
        if (theme == null || skipCache) {
            theme = try {
                val prefValue = getString(THEME_KEY, ThemeDefaults.defaultTheme().toString())
                when (Theme.valueOf(prefValue)) {
                    Theme.SYSTEM -> resolveSystemTheme()
                    Theme.DEFAULT -> ThemeDefaults.defaultTheme()
                    else -> Theme.valueOf(prefValue)
                }
            } catch (e: IllegalArgumentException) {
                ThemeDefaults.defaultTheme()
            }
        }
        return theme ?: ThemeDefaults.defaultTheme()
    }

    companion object : LazyValue<ThemeConfig, Context>(::ThemeConfig) {

        const val THEME_KEY = "settings_theme"

        /**
         * Returns true when the device is in night mode
         */
        fun isNightMode(context: Context): Boolean {
            // Null resources or configuration give null, which is not UI_MODE_NIGHT_YES, so the
            // result is false.
            return context.resources?.configuration?.uiMode
                ?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        }
    }
}
