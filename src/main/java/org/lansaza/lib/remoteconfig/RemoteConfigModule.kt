/*
 * Registers the remote config as a Hilt singleton by delegating to the holder, so injected users
 * and direct holder callers get the same instance.
 */
package org.lansaza.lib.remoteconfig

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object RemoteConfigModule {
    @Provides
    @Singleton
    fun provideRemoteConfig(
        @ApplicationContext context: Context,
    ): RemoteConfig = RemoteConfigHolder.getRemoteConfig(context)
}
