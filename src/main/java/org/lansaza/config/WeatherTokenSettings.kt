/*
 * Stores one messaging token string through BaseConfigProvider, with the instance served by the
 * companion LazyValue.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.utils.LazyValue

class WeatherTokenSettings private constructor(context: Context) :
    BaseConfigProvider(context, true) {

    /**
     * The getter reads the store on every call instead of the backing field. A value written under
     * the key by other code is therefore seen at once.
     */
    var weatherMessagingToken: String? = null
        get() = getString(weatherTokenKey, null)
        set(value) {
            setString(weatherTokenKey, value)
            field = value
        }

    public override fun onChanged() {
        // this intentionally left blank
    }

    companion object : LazyValue<WeatherTokenSettings, Context>(::WeatherTokenSettings) {
        const val weatherTokenKey = "settings_weather_messaging_token"
    }

}
