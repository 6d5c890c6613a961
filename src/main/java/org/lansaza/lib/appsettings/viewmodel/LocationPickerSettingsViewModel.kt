package org.lansaza.lib.appsettings.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.lansaza.lib.appsettings.utils.TimeZoneLookup
import org.lansaza.lib.remoteconfig.RemoteConfigHolder
import org.lansaza.lib.options.LocationOption
import java.util.TimeZone

class LocationPickerSettingsViewModel : ViewModel() {

    // Holds the option whose timezone is being computed, null when idle
    val optionData = MutableLiveData<LocationOption?>(null)

    /**
     * Compute the timezone of the given location in background.
     *
     * @param context the Context to be used
     * @param option the current option, providing the location coordinates
     * @param onResult the callback to get the result, invoked on the main thread
     */
    fun computeTimeZone(
        context: Context,
        option: LocationOption,
        onResult: (Result<TimeZone>) -> Unit
    ) = viewModelScope.launch(Dispatchers.Default) {
        // LiveData.value may only be set on the main thread, while this body runs on
        // Dispatchers.Default.
        viewModelScope.launch(Dispatchers.Main) {
            optionData.value = option
        }
        val result = try {
            Result.success(
                TimeZoneLookup.resolve(
                    context,
                    RemoteConfigHolder.getRemoteConfig(context).getProvider(),
                    option.latitude,
                    option.longitude
                )
            )
        } catch (e: Exception) {
            // Any lookup error reaches onResult as a failure instead of propagating out of the
            // coroutine.
            Result.failure(e)
        }
        // Clearing and the callback both run on Main, so onResult observes optionData already
        // null.
        viewModelScope.launch(Dispatchers.Main) {
            optionData.value = null
            onResult(result)
        }
    }
}
