/*
 * Builds the watch settings screen as a list of three entries, each created from a key and a
 * function that fills in its title, description, value and icon. The two sync entries read a
 * WatchSyncMode from configProvider using the entry's keyText. The pairing entry summarizes the
 * nodes stored in WatchConfig and starts the watch client action when clicked.
 */
package org.lansaza.app

import android.os.Bundle
import org.lansaza.config.WatchConfig
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.extensions.startActivityForAction
import org.lansaza.lib.options.WatchSyncMode

class WatchSettingsActivity : BaseSettingsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.preset_variant_watchface_name))
    }

    override suspend fun loadEntries(): List<AppSettingsEntry> {
        return listOf(
            AppSettingsEntry.appSettingsEntry("settings_sync_globals_mode", ::configureGlobalsSyncEntry),
            AppSettingsEntry.appSettingsEntry("settings_sync_data_mode", ::configureDataSyncEntry),
            AppSettingsEntry.appSettingsEntry("settings_pick_devices", ::configurePairingEntry)
        )
    }

    private fun configureGlobalsSyncEntry(entry: AppSettingsEntry) = with(entry) {
        titleRes = R.string.settings_watch_globals_sync
        textPrefixRes = R.string.settings_watch_globals_sync_desc
        value = configProvider.getEnum(keyText, WatchSyncMode::class)
        iconDrawableRes = R.drawable.ic_web_sync
    }

    private fun configureDataSyncEntry(entry: AppSettingsEntry) = with(entry) {
        titleRes = R.string.settings_watch_data_sync
        textPrefixRes = R.string.settings_watch_data_sync_desc
        value = configProvider.getEnum(keyText, WatchSyncMode::class)
        iconDrawableRes = R.drawable.ic_folder_sync
    }

    private fun configurePairingEntry(entry: AppSettingsEntry) = with(entry) {
        titleRes = R.string.settings_watch_pairing
        textPrefixRes = R.string.settings_watch_pairing_desc
        val pairedDevices = WatchConfig.getInstance(this@WatchSettingsActivity).getSyncNodes()
        // Keeps the text before the first comma of each node value and joins the results with ",
        // ". For example, values "Phone,x" and "Tab" give "Phone, Tab", and an empty map shows the
        // action_none string.
        this@with.textSuffix = pairedDevices.takeIf { it.isNotEmpty() }?.let { pairedDevices ->
            pairedDevices.entries.mapNotNull { (_, nodeValue) ->
                nodeValue.split(",").firstOrNull()
            }.joinToString(", ")
        } ?: getString(R.string.action_none)
        iconDrawableRes = R.drawable.ic_watch_import
        // The click opens the watch client through the WATCH_CLIENT_TAG action string rather than
        // an explicit activity class.
        clickCallback = ::openWatchClientDialog
    }


    private fun openWatchClientDialog(entry: AppSettingsEntry) {
        startActivityForAction(WATCH_CLIENT_TAG)
    }

    /**
     * Passed to the analytics tracker as this screen's name.
     */
    override val settingsName: String = "settings_watch"

    companion object {
        const val WATCH_CLIENT_TAG = "org.lansaza.DIALOG_WATCH_CLIENT"
    }
}
