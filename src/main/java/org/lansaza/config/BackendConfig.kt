/*
 * Keeps a messaging token in local config storage through the instance built by the companion. The
 * getter reads storage on every access, so what the setter writes to storage, not the backing
 * field, decides what is returned.
 */
package org.lansaza.config

import android.content.Context
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.utils.LazyValue

class BackendConfig private constructor(context: Context) : LocalConfigClient(context, true) {

    override fun onReset() { }

    /////////////////////////////////////
    // Messaging token
    ////////////////////////////////////

    var messagingToken: String? = null // Backing Member cache
        get() = getString(messagingTokenKey, null)
        set(token) {
            setString(messagingTokenKey, token)
            field = token
        }

    companion object : LazyValue<BackendConfig, Context>(::BackendConfig) {
        const val messagingTokenKey = "settings_weather_messaging_token"
    }

}
