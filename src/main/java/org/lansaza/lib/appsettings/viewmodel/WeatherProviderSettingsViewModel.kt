package org.lansaza.lib.appsettings.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.lansaza.lib.options.WeatherSource
import org.lansaza.lib.weather.WeatherPluginServiceClient

class WeatherProviderSettingsViewModel : ViewModel() {
    // Holds the source being validated, null when idle
    val sourceData = MutableLiveData<WeatherSource?>(null)

    /**
     * Validate the provider implementation and license status.
     *
     * If the license is not valid the callback receives a SecurityException.
     *
     * @param context the Context to be used
     * @param source the current weather source
     * @param onResult the callback to get the result
     */
    fun validateProvider(
        context: Context,
        source: WeatherSource,
        onResult: (Result<Boolean>) -> Unit
    ) = viewModelScope.launch(Dispatchers.Default) {
        viewModelScope.launch(Dispatchers.Main) {
            sourceData.value = source
        }
        val result = try {
            if (WeatherPluginServiceClient.obtain(context)
                .hasValidSubscription()
            ) {
                Result.success(true)
            } else {
                // A false license check becomes a SecurityException failure, distinct from errors
                // thrown while contacting the service.
                Result.failure(SecurityException("License invalid or expired"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
        // Invoked directly on the Default dispatcher, not the main thread, and before sourceData
        // is cleared.
        onResult(result)
        // Cleared on Main because LiveData.value must be set on the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            sourceData.value = null
        }
    }
}
