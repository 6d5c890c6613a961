/*
 * Hilt module in the singleton component that supplies LocationSearch and the provider set it
 * walks. setOf keeps insertion order, so search tries Nominatim, then Komoot, then Google.
 */
package org.lansaza.lib.appsettings.utils

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import org.lansaza.lib.appsettings.utils.LocationSearch.GoogleLocationProvider
import org.lansaza.lib.appsettings.utils.LocationSearch.KomootLocationProvider
import org.lansaza.lib.appsettings.utils.LocationSearch.LocationProvider
import org.lansaza.lib.appsettings.utils.LocationSearch.NominatimLocationProvider

@Module
@InstallIn(SingletonComponent::class)
public object LocationSearchModule {

    @Provides
    @Singleton
    fun provideLocationSearch(
        @ApplicationContext context: Context,
        providers: Set<@JvmSuppressWildcards LocationProvider>,
    ): LocationSearch {
        return LocationSearch(
            context,
            providers,
        )
    }

    @Provides
    @Singleton
    fun provideProviders(
        providerGoogle: GoogleLocationProvider,
        providerKomoot: KomootLocationProvider,
        providerNominatim: NominatimLocationProvider,
    ): Set<LocationProvider> {
        // Google comes last, so its remote-configured key is used only when both GeoJSON providers
        // return nothing or fail.
        return setOf(
            providerNominatim,
            providerKomoot,
            providerGoogle,
        )
    }
}
