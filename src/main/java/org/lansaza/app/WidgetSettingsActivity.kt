/*
 * Shows one switch row that binds the "update while the screen is off" flag to its config key,
 * with the widget variant name as the toolbar title.
 */
package org.lansaza.app

import android.os.Bundle
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType

/**
 * Widget settings (widget flavor): update the widgets while the screen is off.
 */
class WidgetSettingsActivity : BaseSettingsActivity() {

    override val settingsName: String
        get() = "settings_widget"

    override suspend fun loadEntries(): List<AppSettingsEntry> = listOf(
        AppSettingsEntry("settings_updatewhenoff", AppSettingsEntryType.SETTINGS_SWITCH) {
            titleRes = R.string.settings_updatewhenoff
            textPrefixRes = R.string.settings_updatewhenoff_desc
            iconDrawableRes = R.drawable.ic_settings_icon_widget_update_when_off
            // The switch starts from the boolean stored under the entry's own key.
            value = configProvider.getBoolean(key)
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.preset_variant_widget_name))
    }
}
