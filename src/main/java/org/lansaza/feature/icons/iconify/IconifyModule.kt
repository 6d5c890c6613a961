/*
 * Provides one app-wide IconifyRepository built from the shared HTTP client and remote config, so
 * every injection point shares the same repository and its in-memory caches.
 */
package org.lansaza.feature.icons.iconify

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import okhttp3.OkHttpClient
import org.lansaza.lib.remoteconfig.RemoteConfig
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object IconifyModule {
    @Provides
    @Singleton
    fun provideIconifyRepository(
        httpClient: OkHttpClient,
        remoteConfig: RemoteConfig
    ): IconifyRepository = IconifyRepository(httpClient, remoteConfig)
}
