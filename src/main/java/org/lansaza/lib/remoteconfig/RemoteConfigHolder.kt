/*
 * Creates the single remote config lazily under a lock and returns that same instance afterwards.
 * It is built from the application context, whatever context the first caller passes.
 */
package org.lansaza.lib.remoteconfig

import android.content.Context

object RemoteConfigHolder {

    private var remoteConfig: RemoteConfig? = null

    @JvmStatic
    fun getRemoteConfig(context: Context): RemoteConfig {
        synchronized(this) {
            var config: RemoteConfig? = remoteConfig
            if (config == null) {
                val applicationContext = context.applicationContext
                config = FirebaseRemoteConfigImpl(applicationContext)
                remoteConfig = config
            }
            return config
        }
    }
}
