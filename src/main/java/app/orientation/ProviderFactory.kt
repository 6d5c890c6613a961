package app.orientation

import android.content.Context

/**
 * Creates the orientation source of a device
 */
interface ProviderFactory {
    fun getProvider(context: Context): OrientationSource
}
