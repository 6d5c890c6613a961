package org.lansaza.feature.fitness

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn

@InstallIn(b4.a_2::class)
@Module
object FitnessModule {
    /**
     * Always supplies a HealthConnectProvider built from the injected context.
     */
    @y4.f_2
    @Provides
    fun provideFitnessClient(@Y3.b_2 context: Context): FitnessClient = HealthConnectProvider(context)
}
