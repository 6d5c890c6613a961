/*
 * Refreshes the address and weather of up to four stored locations in the background and publishes
 * each step's progress as an UpdateStatus on LiveData. update cancels any running refresh and
 * starts a new IO coroutine. For each index that has a location, it posts an active status, waits
 * a second, then loads the address and then the weather through the location broker. Each result
 * is copied into the status and posted on the main thread, and the whole run stops at the first
 * failure. UpdateStatus derives its pending and failure flags and its display texts from the two
 * results it holds.
 */
package org.lansaza.lib.appsettings.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.lansaza.config.LocaleConfig
import org.lansaza.config.WeatherConfig
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationBroker
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.options.LocationOption
import org.lansaza.lib.R

class WeatherSettingsViewModel : ViewModel() {
    /**
     * Holds the running refresh so that the next update call can cancel it before starting
     * another.
     */
    private var job: Job? = null
    /**
     * Latest progress of the refresh; it stays null until the first status is posted.
     */
    val status = MutableLiveData<UpdateStatus?>(null)


    private fun getLocationBroker(context: Context): LocationBroker {
        return BrokerManager.getInstance(context).getService(BrokerType.LOCATION) as LocationBroker
    }

    private fun loadWeatherResult(context: Context, index: Int): UpdateResult {
        // The broker returns error text, so a blank result counts as success and the stored
        // location is read afterwards.
        val error = getLocationBroker(context).getWeather(index).nullIfBlank()
        return if (error != null) {
            UpdateResult(false, error)
        } else {
            val weather = getLocationBroker(context).getLocation(index).weather.current
            val unitSystem = LocaleConfig.getInstance(context).unitSystem
            // The message joins the condition, the temperature, the unit system and a degree sign.
            UpdateResult(true, "${weather?.condition}, ${weather?.temperature}$unitSystem°")
        }
    }


    private fun loadAddressResult(context: Context, index: Int): UpdateResult {
        val error = getLocationBroker(context).getAddress(index).nullIfBlank()
        return if (error != null) {
            UpdateResult(false, error)

        } else {
            val address = getLocationBroker(context).getLocation(index).address
            UpdateResult(true, "${address.locality} (${address.country})")
        }
    }


    private fun postStatus(newStatus: UpdateStatus) {
        // Setting LiveData.value needs the main thread, so the IO coroutine posts each status
        // through a Main launch.
        viewModelScope.launch(Dispatchers.Main) {
            status.value = newStatus
        }
    }

    fun update(context: Context) {
        job?.takeIf { it.isActive }?.cancel()
        job = viewModelScope.launch(Dispatchers.IO) {
            val weatherConfig = WeatherConfig.getInstance(context)
            // Sources that need a plugin get location updates switched on before any lookup.
            if (weatherConfig.getWeatherSource().requiresPlugin()) {
                getLocationBroker(context).setLocationUpdates(true)
            }
            (0..3).filter { getLocationBroker(context).hasLocation(it) }
                .forEach { index ->
                    val locationOption = weatherConfig.getLocation(index)
                    // Index 2 first posts a status with both results null, so isPending is true
                    // and hasFailure is false.
                    val baseStatus = UpdateStatus(index, locationOption,true)
                    postStatus(baseStatus)
                    runBlocking { delay(1000) }

                    val addressResult = loadAddressResult(context, index)
                    val pendingStatus = baseStatus.copy(addressUpdateResult = addressResult)
                    postStatus(pendingStatus)
                    // return@launch ends the whole job, not just this index. An address failure at
                    // index 1 skips its weather lookup and indices 2 and 3.
                    if (pendingStatus.hasFailure){
                        return@launch
                    }

                    val weatherResult = loadWeatherResult(context, index)
                    val resultStatus = pendingStatus.copy(weatherUpdateResult = weatherResult)
                    postStatus(resultStatus)
                    if (resultStatus.hasFailure){
                        return@launch
                    }
                }
        }
    }

    companion object {
        data class UpdateResult(
            val success: Boolean,
            val message: String? = null
        )
        data class UpdateStatus(
            val index: Int,
            val locationOption: LocationOption,
            val active: Boolean,
            val addressUpdateResult: UpdateResult? = null,
            val weatherUpdateResult: UpdateResult? = null
        ) {
            /**
             * With a successful address and no weather yet, this is true. With a failed address,
             * it is false.
             */
            val isPending: Boolean
                get() = !hasFailure && (addressUpdateResult == null || weatherUpdateResult == null)

            val hasFailure: Boolean
                get() = (addressUpdateResult != null && !addressUpdateResult.success) || (weatherUpdateResult != null && !weatherUpdateResult.success)

            // Message of the first failed result, or a generic error text
            fun getDisplayTitle(context: Context): String {
                return addressUpdateResult?.takeIf { !it.success }?.message?.nullIfBlank()
                    ?: weatherUpdateResult?.takeIf { !it.success }?.message?.nullIfBlank() ?: context.getString(R.string.error)
            }
            fun getLocationLabel(context: Context): String {
                // This takes the address message first, whether that result succeeded or failed.
                // It then falls back to the weather message, the option label and the generic
                // automatic-location text.
                return addressUpdateResult?.message?.nullIfBlank()
                    ?: weatherUpdateResult?.message?.nullIfBlank()
                    ?: locationOption.label
                    ?: context.getString(R.string.settings_location_automatic)
            }
            /**
             * This is true for the indices 0 to 3 that update walks.
             */
            val isIndexInRange: Boolean
                get() = 3 >= index
        }
    }
}
