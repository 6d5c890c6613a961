package org.lansaza.lib.aqi

import android.content.Context
import org.lansaza.lib.remoteconfig.RemoteConfigValues

/**
 * Air quality provider
 */
interface AqProvider {
    fun fetch(context: Context, apiKeysProvider: RemoteConfigValues, request: AqUpdateRequest): AqData
}
