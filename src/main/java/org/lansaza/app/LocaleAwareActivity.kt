/*
 * Recreates the activity whenever the configured locale no longer matches the one applied in
 * onCreate. This is checked both on resume and on a settings change.
 */
package org.lansaza.app

import android.os.Bundle
import java.util.Locale
import org.lansaza.config.LocaleConfig

abstract class LocaleAwareActivity : SettingsActivityBase() {

    private var currentLocale: Locale? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentLocale = LocaleConfig.getInstance(this).applyLocale(this)
        // Also apply the locale to the application context
        LocaleConfig.getInstance(this).applyLocale(applicationContext)
    }

    override fun onResume() {
        super.onResume()
        // A locale changed elsewhere while paused triggers recreate, which runs onCreate again and
        // reapplies the locale.
        if (currentLocale != LocaleConfig.getInstance(this).locale) {
            recreate()
        }
    }

    override fun onSettingsChanged() {
        super.onSettingsChanged()
        if (currentLocale != LocaleConfig.getInstance(this).locale) {
            recreate()
        }
    }
}
