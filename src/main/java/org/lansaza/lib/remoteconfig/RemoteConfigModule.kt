package org.lansaza.lib.remoteconfig

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn

@Module
@InstallIn(b4.a_2::class)
object RemoteConfigModule {
    /**
     * Delegates to RemoteConfigHolder so injected and static callers share one instance.
     */
    @Provides
    @y4.f_2
    fun provideRemoteConfig(
        @Y3.b_2 context: Context,
    ): RemoteConfig = RemoteConfigHolder.getRemoteConfig(context)
}
