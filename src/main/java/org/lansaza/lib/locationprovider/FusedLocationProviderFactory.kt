/*
 * Creates a new FusedLocationProvider on each call, bound to the given context and listener.
 */
package org.lansaza.lib.locationprovider

import android.content.Context

object FusedLocationProviderFactory : LocationClientFactory {
    override fun create(context: Context, callback: LocationUpdateListener): LocationClient {
        return FusedLocationProvider(context, callback)
    }
}
