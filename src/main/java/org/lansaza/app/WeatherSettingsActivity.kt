/*
 * Builds the weather settings list from three rows. The first row opens the weather source screen
 * through a dialog action. The second row binds the refresh rate enum to its config key. The third
 * row opens the per-slot location list. The toolbar title is set after the base activity has been
 * created.
 */
package org.lansaza.app

import android.os.Bundle
import org.lansaza.config.KustomConstants
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.extensions.startActivityForAction
import org.lansaza.lib.options.WeatherRefreshRate

/**
 * Weather settings: the weather source screen, the refresh rate and the locations.
 */
class WeatherSettingsActivity : BaseSettingsActivity() {

    override val settingsName: String
        get() = "settings_weather"

    override suspend fun loadEntries(): List<AppSettingsEntry> = listOf(
        AppSettingsEntry {
            titleRes = R.string.settings_weather_provider
            iconDrawableRes = R.drawable.ic_settings_icon_weather
            clickCallback = {
                startActivityForAction(KustomConstants.DialogActions.appSettingsWeatherAction)
            }
        },
        AppSettingsEntry("settings_weather_refresh") {
            titleRes = R.string.settings_weather_refresh
            textPrefixRes = R.string.settings_weather_refresh_desc
            iconDrawableRes = R.drawable.ic_settings_icon_network_refresh_rate
            // The stored value is read as a WeatherRefreshRate, and key here is the entry's own
            // key given above.
            value = configProvider.getEnum(key, WeatherRefreshRate::class)
        },
        AppSettingsEntry {
            titleRes = R.string.settings_location
            iconDrawableRes = R.drawable.ic_settings_icon_location
            // The location list opens as a new screen and writes its own keys, so this list has no
            // value to show for it.
            clickCallback = { openActivity(LocationSettingsActivity::class) }
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.settings_weather))
    }
}
