/*
 * Binds FitnessClient for the whole app to a HealthConnectProvider built from the application
 * context.
 */
package org.lansaza.feature.fitness

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
object FitnessModule {
    @Singleton
    @Provides
    fun provideFitnessClient(@ApplicationContext context: Context): FitnessClient = HealthConnectProvider(context)
}
