/*
 * Gives Hilt one AuthClient per activity, built as a GoogleAuthClient from the injected
 * AuthBackend and the activity.
 */
package org.lansaza.feature.auth

import android.app.Activity
import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn

@InstallIn(dagger.hilt.android.components.ActivityComponent::class)
@Module
object AuthClientModule {
    /**
     * The cast to Activity works because Hilt's activity-scoped context is the activity itself.
     */
    @Provides
    @dagger.hilt.android.scopes.ActivityScoped
    fun provideAuthClient(
        @dagger.hilt.android.qualifiers.ActivityContext context: Context,
        authBackend: AuthBackend
    ): AuthClient = GoogleAuthClient(authBackend, context as Activity)
}
