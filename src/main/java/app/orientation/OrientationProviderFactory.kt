/*
 * Hands out one shared OrientationProvider, built with the context of the first call; later calls
 * reuse it and ignore their context.
 */
package app.orientation

import android.content.Context

object OrientationProviderFactory : ProviderFactory {
    private var instance: OrientationSource? = null

    override fun getProvider(context: Context): OrientationSource {
        var provider = instance
        if (provider == null) {
            provider = OrientationProvider(context)
            instance = provider
        }
        return provider
    }
}
