/*
 * Builds the weather-source picker as a list of radio-button entries and stores the chosen source.
 * loadEntries lists the built-in sources first, then, when plugins are enabled, a divider, an
 * install prompt or outdated-plugin warning, and the plugin-backed sources. Enum constants marked
 * @Hidden are left out unless the build is a debug build. Tapping a built-in source saves it at
 * once. Tapping a plugin source goes through selectSource, which asks the view model to validate
 * it; success saves and closes the screen, and failure opens the plugin's subscription screen,
 * whose reply returns through onActivityResult. The view model's sourceData is shared state: each
 * value it emits reloads the list, and bindInstalledSourceEntry reads it to set the enabled and
 * loading states.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import annotations.Hidden
import java.util.EnumSet
import kotlin.Result
import org.lansaza.config.BuildEnv
import org.lansaza.config.WeatherConfig
import org.lansaza.lib.AppLog
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.appsettings.viewmodel.WeatherProviderSettingsViewModel
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationBroker
import org.lansaza.lib.extensions.appendIf
import org.lansaza.lib.extensions.capitalizeWords
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.getVersionCode
import org.lansaza.lib.extensions.isPackageInstalled
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.options.WeatherSource
import org.lansaza.lib.utils.PermissionDialogs
import org.lansaza.lib.utils.RequestCodes

class WeatherProviderSettingsActivity : BaseSettingsActivity() {

    /**
     * Assigned in onCreate. While it is null, the safe calls skip validation, and
     * bindInstalledSourceEntry treats the missing sourceData as no validation running.
     */
    private var viewModel: WeatherProviderSettingsViewModel? = null

    override fun getShortAppName(): String {
        return getString(R.string.settings_weather)
    }

    public override suspend fun loadEntries(): List<AppSettingsEntry> {
        val entries = ArrayList<AppSettingsEntry>()
        // This id string is compared case-insensitively with each source's toString() to decide
        // which radio button is checked.
        val selectedIdx = WeatherConfig.getInstance(this).getSourceId()
        val isPluginInstalled = isPackageInstalled("org.lansaza.weather")

        // Add local sources
        val sources = EnumSet.allOf(WeatherSource::class.java)
            .filter {
                // PLUGIN and every plugin-dependent source are kept out of this first section;
                // plugin-dependent ones are listed after the divider instead.
                it != WeatherSource.PLUGIN && !it.requiresPlugin()
            }
            // Filter hidden sources
            .filter {
                // getField with the constant's name returns the enum constant's own Field, which
                // is where an annotation on that constant can be read.
                val enumField = WeatherSource::class.java.getField(it.name)
                val isHidden = enumField.getAnnotation(Hidden::class.java) != null
                BuildEnv.isDebugBuild() || !isHidden
            }
        sources.forEach { source ->
            entries.add(AppSettingsEntry.appSettingsEntry { bindSourceEntry(this, this@WeatherProviderSettingsActivity, selectedIdx, source) })
        }

        // Add plugin sources
        if (BuildEnv.isPluginEnabled()) {
            entries.add(AppSettingsEntry.appSettingsEntry(type = AppSettingsEntryType.SETTINGS_DIVIDER))
            if (!isPluginInstalled) {
                // Without the plugin, an install entry is shown, but the plugin sources below are
                // still listed; they are disabled because entryEnabled requires pluginInstalled.
                entries.add(AppSettingsEntry.appSettingsEntry(type = AppSettingsEntryType.SETTINGS_WEATHER_PLUGIN))
            } else if (getVersionCode("org.lansaza.weather") < 120019705) {
                // An installed plugin whose version code is below the threshold checked above gets
                // a warning entry that opens the store. Its sources are still listed and can be
                // enabled.
                entries.add(AppSettingsEntry.appSettingsEntry { bindPluginInvalidEntry(this@WeatherProviderSettingsActivity, this) })
            }
            val pluginSources = EnumSet.allOf(WeatherSource::class.java)
                .filter { it.requiresPlugin() }

                    // Filter hidden sources
                    .filter {
                        val enumField = WeatherSource::class.java.getField(it.name)
                        val isHidden = enumField.getAnnotation(Hidden::class.java) != null
                        BuildEnv.isDebugBuild() || !isHidden
                    }

            pluginSources.forEach { source ->
                entries.add(AppSettingsEntry.appSettingsEntry { bindInstalledSourceEntry(this, this@WeatherProviderSettingsActivity, selectedIdx, isPluginInstalled, source) })
            }
        }
        return entries
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SETTINGS_REQUEST_CODE) {
            // Only a successful reply that carries the service-name extra is handled; any other
            // result for this request code is ignored.
            if (resultCode == Activity.RESULT_OK && data?.hasExtra("org.lansaza.weather.extra.SERVICE_NAME") == true) {
                try {
                    val serviceName = data.getStringExtra("org.lansaza.weather.extra.SERVICE_NAME")
                        ?.replace("backend.", "")
                    // valueOf throws IllegalArgumentException for a name with no matching
                    // constant, including the empty string produced from a missing extra; the
                    // second catch logs that case.
                    selectSource(WeatherSource.valueOf(serviceName.orEmpty()))
                } catch (e: PackageManager.NameNotFoundException) {
                    AppLog.w(this.logTag(), "Unable to get info for selected service", e)
                    PermissionDialogs.showErrorDialog(this, e)
                } catch (e: IllegalArgumentException) {
                    AppLog.w(this.logTag(), "Unknown service returned by plugin", e)
                }

            }
        }
        // super still runs for every request code, including the one handled here.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override val settingsName: String get() {
        return "weatherprovider"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider hands back the same view model for this activity across configuration
        // changes. The observer is bound to this activity's lifecycle.
        viewModel = ViewModelProvider(this).get(WeatherProviderSettingsViewModel::class.java).apply {
            sourceData.observe(this@WeatherProviderSettingsActivity) { onSourceChanged(this@WeatherProviderSettingsActivity, it) }
        }
        setToolBarTitle(getString(R.string.settings_weather_provider))
    }

    /**
     * The hourly part is added only when hasHourly > 0. The extra info is appended in parentheses,
     * with no newline, after the last bullet.
     */
    @SuppressLint("DefaultLocale")
    private fun buildSourceSummary(
        forecasts: Int,
        hasHourly: Int,
        hourlyStep: Int,
        hasChanceOfRain: Boolean,
        hasPrecipitation: Boolean,
        extraInfo: String = ""
    ): String {
        val message = StringBuilder().apply {
            append("- ").apply {
                append(getString(R.string.settings_weather_forecast)).append(": ")
                append(forecasts).append(" ")
                append(getString(R.string.settings_weather_days)).append("\n")
            }
            appendIf(
                hasHourly > 0,
                String.format(
                    "- %s: %d/%d %s\n",
                    getString(R.string.settings_weather_forecast_hourly),
                    hasHourly,
                    hourlyStep,
                    getString(R.string.settings_weather_hours)
                )
            )
            appendIf(hasChanceOfRain, String.format("- %s\n", getString(R.string.settings_weather_chance_of_rain)))
            appendIf(hasPrecipitation, String.format("- %s\n", getString(R.string.settings_weather_precipitations)))
            appendIf(extraInfo.isNotBlank(), " ($extraInfo)")
        }.toString()
        // Worked example: forecasts 7, hasHourly 48, hourlyStep 1, chance of rain only gives "-
        // <forecast>: 7 <days>\n- <hourly>: 48/1 <hours>\n- <chance of rain>\n". Each newline then
        // becomes a space, so the summary stays on one line before capitalizeWords runs.
        return message.replace('\n', ' ').capitalizeWords()
    }

    private fun bindSourceEntry(itemView: AppSettingsEntry, activity: WeatherProviderSettingsActivity, selectedIdx: String?, source: WeatherSource) {
        itemView.titleString = source.label(activity.applicationContext)
        itemView.textSuffix = (
            buildSourceSummary(
                source.forecastDays,
                source.hourlyForecast,
                source.hourlyStep,
                source.hasChanceOfRain(),
                source.hasPrecipitations(),
                source.getExtraInfo(activity).orEmpty()
            )
        )
        itemView.isRadioButton = true
        // A null selectedIdx never matches, so no entry is checked.
        itemView.isRadioButtonChecked = selectedIdx.equals(source.toString(), true)
        // Built-in sources skip provider validation; a tap saves the source and closes the screen
        // directly.
        itemView.clickCallback = { saveSourceAndFinish(activity, source, it) }
    }

    private fun bindInstalledSourceEntry(itemView: AppSettingsEntry, activity: WeatherProviderSettingsActivity, selectedIdx: String?, pluginInstalled: Boolean, source: WeatherSource) {
        itemView.titleString = source.label(activity.applicationContext)
        itemView.textSuffix = (
            buildSourceSummary(
                source.forecastDays,
                source.hourlyForecast,
                source.hourlyStep,
                source.hasChanceOfRain(),
                source.hasPrecipitations(),
                source.getExtraInfo(activity).orEmpty()
            )
        )
        itemView.isRadioButton = true
        itemView.isRadioButtonChecked = selectedIdx.equals(source.toString(), true)
        // A plugin source is enabled only when the plugin is installed and either no source is in
        // sourceData or this entry is the source it holds. While one source is pending, every
        // other plugin entry is disabled.
        itemView.entryEnabled =
            pluginInstalled && (activity.viewModel?.sourceData?.value == null || activity.viewModel?.sourceData?.value === source)
        // The loading indicator shows only on the entry that matches the source held in
        // sourceData.
        itemView.isLoading = activity.viewModel?.sourceData?.value === source
        itemView.clickCallback = { onSourceEntryClicked(activity, source, it) }
    }

    private fun bindPluginInvalidEntry(activity: WeatherProviderSettingsActivity, itemView: AppSettingsEntry) {
        itemView.titleRes = R.string.settings_weather_plugin_invalid
        itemView.textPrefixRes = R.string.settings_weather_plugin_outdated
        itemView.clickCallback = { openWeatherPluginStore(activity, it) }
        itemView.iconDrawableRes = R.drawable.ic_action_warning
    }

    /**
     * The source argument is not used. Reloading recomputes the enabled and loading states from
     * the view model's current sourceData.
     */
    private fun onSourceChanged(activity: WeatherProviderSettingsActivity, source: WeatherSource?) {
        activity.reloadSettings()
    }

    private fun onSourceEntryClicked(activity: WeatherProviderSettingsActivity, source: WeatherSource, itemView: AppSettingsEntry) {
        activity.selectSource(source)
    }

    private fun saveSourceAndFinish(activity: WeatherProviderSettingsActivity, source: WeatherSource, itemView: AppSettingsEntry) {
        WeatherConfig.getInstance(activity.applicationContext).setWeatherSource(source)
        activity.finish()
    }

    private fun openWeatherPluginStore(activity: WeatherProviderSettingsActivity, itemView: AppSettingsEntry) {
        BuildEnv.openStoreListing(activity.applicationContext, "org.lansaza.weather")
    }

    private fun selectSource(source: WeatherSource) {
        (BrokerManager.getInstance(applicationContext).getService(BrokerType.LOCATION) as LocationBroker).notifySubscribersChanged()
        // The callback receives the validation Result, and onLicenseResult decides whether to save
        // or to open the subscription screen.
        viewModel?.validateProvider(this, source) {
            onLicenseResult(this, source, it)
        }
        // The list reloads immediately instead of waiting for the validation callback.
        reloadSettings()
    }

    private fun onLicenseResult(activity: WeatherProviderSettingsActivity, source: WeatherSource, result: Result<Boolean>) {
        // A successful Result saves the source and closes the screen, whatever Boolean it carries.
        // A failure logs the error and hands off to the plugin's subscription screen.
        result.fold({
            WeatherConfig.getInstance(activity.applicationContext).setWeatherSource(source)
            activity.finish()
        }, {
            AppLog.w(activity.logTag(), "License invalid", it)
            activity.openPluginSettings(source)
        })
    }

    private fun openPluginSettings(source: WeatherSource) {
        val intent = Intent()
        // The explicit component targets the plugin package's subscription activity directly.
        intent.setComponent(ComponentName("org.lansaza.weather", "org.lansaza.weather.SubscriptionSettingsActivity"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // The "backend." prefix added here is stripped again in onActivityResult when the plugin
        // returns the service name.
        intent.putExtra("org.lansaza.weather.extra.SERVICE_NAME", "backend.$source")
        intent.putExtra(
            "org.lansaza.weather.extra.THEME",
            if (currentTheme?.isDark == true) "DARK" else "LIGHT"
        )
        intent.putExtra("org.lansaza.weather.extra.ACCENT_COLOR", getThemeColor(R.color.colorAccent))
        // In debug builds the EXPLICIT extra is true; in other builds it is false.
        intent.putExtra("org.lansaza.weather.extra.EXPLICIT", BuildEnv.isDebugBuild())
        // The reply arrives in onActivityResult under SETTINGS_REQUEST_CODE.
        startActivityForResult(intent, SETTINGS_REQUEST_CODE)
    }

    companion object {

        /**
         * Exposes the request code so other classes can recognise results that belong to this
         * screen.
         */
        val requestCode: Int
            get() = SETTINGS_REQUEST_CODE

        /**
         * RequestCodes.next() runs once, when the companion object is initialised, and the value
         * is then reused for every launch.
         */
        private val SETTINGS_REQUEST_CODE = RequestCodes.next()


    }
}
