/*
 * Lists the location slots as rows. Each row is keyed by its slot's config key, and its suffix
 * shows the stored place's label. A click opens LocationPickerSettingsActivity with the slot index
 * in the intent, and that activity writes the slot's value under the same key.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.options.LocationOption

/**
 * The four location slots; each row opens the location picker for its slot.
 */
class LocationSettingsActivity : BaseSettingsActivity() {

    override val settingsName: String
        get() = "settings_location"

    /**
     * Indices 0 to 3 give the keys settings_location0 through settings_location3, which match the
     * keys that the picker writes.
     */
    override suspend fun loadEntries(): List<AppSettingsEntry> = (0 until LOCATION_COUNT).map { index ->
        AppSettingsEntry(LocationPickerSettingsActivity.getLocationKey(index)) {
            titleString = "${getString(R.string.settings_location)} ${index + 1}"
            // When the stored option has no label, the row shows the automatic text.
            textSuffix = LocationOption.fromString(configProvider.getString(key)).label
                ?: getString(R.string.settings_location_automatic)
            iconDrawableRes = R.drawable.ic_settings_icon_location
            clickCallback = {
                startActivity(
                    Intent(this@LocationSettingsActivity, LocationPickerSettingsActivity::class.java)
                        .putExtra(LocationPickerSettingsActivity.EXTRA_LOCATION_INDEX, index)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.settings_location))
    }

    companion object {
        const val LOCATION_COUNT = 4
    }
}
