package org.lansaza.app

import android.os.Bundle
import java.util.Locale
import org.lansaza.config.ApiKeySettings

abstract class LocaleAwareActivity : SettingsActivityBase() {

    private var currentLocale: Locale? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This keeps the locale in force at creation, so later checks can tell when the stored
        // setting has diverged.
        currentLocale = ApiKeySettings.settingsLazy.get(this).loadLocale(this)
        // Also apply the locale to the application context
        ApiKeySettings.settingsLazy.get(this).loadLocale(applicationContext)
    }

    override fun onResume() {
        super.onResume()
        // The locale may have been changed while this activity was in the background; recreating
        // applies it.
        if (currentLocale != ApiKeySettings.settingsLazy.get(this).locale) {
            recreate()
        }
    }

    override fun onSettingsChanged() {
        super.onSettingsChanged()
        if (currentLocale != ApiKeySettings.settingsLazy.get(this).locale) {
            recreate()
        }
    }
}
