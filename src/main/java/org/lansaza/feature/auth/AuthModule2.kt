package org.lansaza.feature.auth

import android.app.Activity
import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn

@InstallIn(S3.a_2::class)
@Module
object AuthModule2 {
    /**
     * The injected Context is cast to Activity, so it must be an Activity instance.
     */
    @Provides
    @Z3.b_2
    fun provideAuthClient(
        @Y3.a_2 context: Context,
        authBackend: AuthBackend
    ): AuthClient = GoogleAuthClient(authBackend, context as Activity)
}
