/*
 * Edits one location slot, chosen by the intent's index extra. loadEntries rebuilds the list on
 * every reload: a search row that shows the last query, an automatic row, and one row for each
 * search result. The search dialog calls search, which runs the lookup off the main thread, keeps
 * the results and reloads the list. Picking a result first asks the view model for its time zone.
 * The result is then stored as a LocationOption string under the slot's key, and the screen
 * closes. The automatic row stores its option in the same way, with no lookup.
 */
package org.lansaza.app

import android.os.Bundle
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.utils.LocationSearch
import org.lansaza.lib.appsettings.viewmodel.LocationPickerSettingsViewModel
import org.lansaza.lib.extensions.alertDialogBuilder
import org.lansaza.lib.options.LocationOption

/**
 * Picks the place of one location slot: search a place by name, pick a result, find its time
 * zone, then store it; or go back to the device location.
 */
@AndroidEntryPoint(BaseSettingsActivity::class)
class LocationPickerSettingsActivity : LocationPickerSettingsActivityHiltBase() {

    @Inject
    lateinit var placeFinder: LocationSearch

    /**
     * The query and the results live only in the activity, so each reload can rebuild the rows
     * from them.
     */
    private var query: String = ""
    private var results: List<LocationOption> = emptyList()

    /**
     * A missing extra, or a missing intent, selects slot 0.
     */
    private val locationIndex: Int
        get() = intent?.getIntExtra(EXTRA_LOCATION_INDEX, 0) ?: 0

    override val settingsName: String
        get() = "settings_location_picker"

    override suspend fun loadEntries(): List<AppSettingsEntry> {
        val entries = mutableListOf(
            AppSettingsEntry {
                titleString = getString(android.R.string.search_go)
                textSuffix = query
                iconDrawableRes = R.drawable.ic_action_search
                clickCallback = { showSearchDialog() }
            },
            AppSettingsEntry {
                titleRes = R.string.settings_location_automatic
                iconDrawableRes = R.drawable.ic_settings_icon_location
                clickCallback = { storeLocation(LocationOption.fromString(null)) }
            }
        )
        results.forEach { option ->
            entries += AppSettingsEntry {
                titleString = option.displayName
                // Locale.US keeps a dot as the decimal mark. Coordinates 48.85661 and 2.35222 show
                // as "48.8566, 2.3522".
                textSuffix = String.format(Locale.US, "%.4f, %.4f", option.latitude, option.longitude)
                iconDrawableRes = R.drawable.ic_settings_icon_location
                clickCallback = { pickLocation(option) }
            }
        }
        return entries
    }

    private fun showSearchDialog() {
        // The field starts with the last query, so a search can be corrected instead of retyped.
        val input = EditText(this).apply { setText(query) }
        alertDialogBuilder()
            .setTitle(R.string.settings_location)
            .setView(input)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> search(input.text.toString()) }
            .show()
    }

    /**
     * Searches the place off the main thread and lists the results.
     */
    fun search(text: String) {
        query = text.trim()
        // An empty or blank entry returns before any lookup, and the earlier results stay listed.
        if (query.isEmpty()) return
        runLongCall({ placeFinder.search(query) }) {
            results = it
            // The list is rebuilt after the results are stored, so that loadEntries sees them.
            reloadSettings()
        }
    }

    private fun pickLocation(option: LocationOption) {
        // ViewModelProvider(this) returns the view model kept for this activity. If the time zone
        // lookup fails, the zone id is stored as an empty string, and a missing display name
        // becomes an empty name.
        ViewModelProvider(this)[LocationPickerSettingsViewModel::class.java]
            .computeTimeZone(this, option) { result ->
                storeLocation(
                    LocationOption.create(
                        option.displayName ?: "",
                        option.latitude,
                        option.longitude,
                        result.getOrNull()?.id ?: ""
                    )
                )
            }
    }

    private fun storeLocation(option: LocationOption) {
        // For slot 2 the key is "settings_location2". Finishing returns to the slot list, which
        // can then read the new value.
        configProvider.setString(getLocationKey(locationIndex), option.toString())
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title shows the slot counted from 1, so index 0 reads as location 1.
        setToolBarTitle("${getString(R.string.settings_location)} ${locationIndex + 1}")
    }

    companion object {
        const val EXTRA_LOCATION_INDEX = "org.lansaza.extra.LOCATION_INDEX"

        /**
         * Key of location slot index, as WeatherConfig.getLocationKey names it.
         */
        fun getLocationKey(index: Int): String = "settings_location$index"
    }
}
