package org.lansaza.lib.appsettings.viewmodel

import android.content.ComponentName
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.options.WeatherSource
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WeatherProviderSettingsViewModelTest {

    @Test
    fun pluginSourceWithoutSubscriptionIsRefused() {
        // As on a device without the weather plugin: its service cannot be bound.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
            ComponentName("org.lansaza.weather", "org.lansaza.weather.KustomWeatherPluginService")
        )
        val viewModel = WeatherProviderSettingsViewModel()
        var result: Result<Boolean>? = null
        runBlocking {
            viewModel.validateProvider(RuntimeEnvironment.getApplication(), WeatherSource.ACCU) { result = it }
                .join()
        }
        ShadowLooper.idleMainLooper()

        // No plugin and no unlock seed here: the licence gate refuses the plugin source.
        assertTrue(result!!.isFailure)
        // Once the check is answered the source being validated is cleared.
        assertEquals(null, viewModel.sourceData.value)
    }
}
