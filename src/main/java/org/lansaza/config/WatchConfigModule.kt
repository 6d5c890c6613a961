/*
 * Hilt module in the singleton component that provides three config objects, each taken from its
 * class's get with the application context and scoped so that Hilt creates it once.
 */
package org.lansaza.config

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object WatchConfigModule {

    @Provides
    @Singleton
    fun provideWatchConfig(
        @ApplicationContext context: Context
    ): WatchConfig {
        return WatchConfig.get(context)
    }

    /**
     * Hilt binds by return type, so this provides DebugLicenseSettings whatever the method is
     * named.
     */
    @Provides
    @Singleton
    fun provideLocalStore(
        @ApplicationContext context: Context
    ): DebugLicenseSettings {
        return DebugLicenseSettings.get(context)
    }

    @Provides
    @Singleton
    fun provideRemoteStore(
        @ApplicationContext context: Context
    ): DeviceConfig {
        return DeviceConfig.get(context)
    }

}
