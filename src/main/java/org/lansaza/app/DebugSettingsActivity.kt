/*
 * Builds the debug settings screen as one switch row per debug flag key. Each row shows the
 * boolean the config provider holds for that key, and rows appear in the order of the list.
 */
package org.lansaza.app

import android.os.Bundle
import org.lansaza.config.DebugFlagSettings
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType

/**
 * Debug switches (debug builds only): one switch row per DebugFlagSettings key.
 */
class DebugSettingsActivity : BaseSettingsActivity() {

    override val settingsName: String
        get() = "settings_debug"

    override suspend fun loadEntries(): List<AppSettingsEntry> = listOf(
        DebugFlagSettings.alwaysForegroundKey,
        DebugFlagSettings.lowMemoryKey,
        DebugFlagSettings.alwaysGeocodeKey,
        DebugFlagSettings.alwaysIntroKey,
        DebugFlagSettings.widgetSizeKey,
        DebugFlagSettings.autokillKey,
        DebugFlagSettings.noCacheOnPresetLoadKey,
        DebugFlagSettings.alwaysContentProviderKey,
        DebugFlagSettings.keepFilesAfterFlowKey,
        DebugFlagSettings.forcePlaypassSkuKey
    ).map { key ->
        AppSettingsEntry(key, AppSettingsEntryType.SETTINGS_SWITCH) {
            // The title comes from the key: a key like settings_debug_low_memory becomes "low
            // memory". Each prefix is removed at most once, and only at the start.
            titleString = key.removePrefix("settings_").removePrefix("debug_").replace('_', ' ')
            iconDrawableRes = R.drawable.ic_settings_icon_bug_report
            value = configProvider.getBoolean(key)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is a fixed string, not a string resource.
        setToolBarTitle("Debug")
    }
}
