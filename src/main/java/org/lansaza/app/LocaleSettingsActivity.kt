/*
 * Builds the locale settings screen as a flat list of entries: a translation entry, a divider,
 * Auto and English, another divider, then every other language in enum order. Each language is a
 * radio entry, checked only when it equals the language stored under settingsName. Tapping one
 * stores that language, reloads settings and closes the screen.
 */
package org.lansaza.app

import android.os.Bundle
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntry.Companion.createTranslationEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.options.Language
import org.lansaza.lib.R

class LocaleSettingsActivity : BaseSettingsActivity() {

    override val settingsName: String
        get() = "settings_locale"

    override suspend fun loadEntries(): List<AppSettingsEntry> {
        val currentLanguage = configProvider.getEnum(settingsName, Language::class)
        val entries = ArrayList<AppSettingsEntry>()
        // When remote config has no translation_provider constant, an empty string is passed
        // instead.
        entries.add(createTranslationEntry(remoteConfig.getConstant("translation_provider") ?: "", false))
        entries.add(AppSettingsEntry.create(type = AppSettingsEntryType.SETTINGS_DIVIDER))
        entries.add(createLanguageEntry(currentLanguage, Language.AUTO))
        entries.add(createLanguageEntry(currentLanguage, Language.ENGLISH))
        entries.add(AppSettingsEntry.create(type = AppSettingsEntryType.SETTINGS_DIVIDER))
        // Auto and English are listed first, the remaining languages follow
        Language.entries.forEach {
            if (it != Language.AUTO && it != Language.ENGLISH) {
                entries.add(createLanguageEntry(currentLanguage, it))
            }
        }

        return entries
    }

    private fun createLanguageEntry(currentLanguage: Language, language: Language): AppSettingsEntry {
        return AppSettingsEntry.create {
            titleString = language.label(this@LocaleSettingsActivity)
            // At most one entry is checked, because each language appears once in the list.
            isRadioButtonChecked = currentLanguage == language
            isRadioButton = true
            // The choice is stored before reloadSettings runs, so the reload sees the new
            // language, and finish comes last.
            clickCallback = {
                configProvider.setString(settingsName, language.toString())
                reloadSettings()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.settings_locale))
    }

}
