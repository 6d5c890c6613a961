package org.lansaza.http

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The app's one OkHttpClient; calls that need other settings derive from it with newBuilder().
 */
@Module
@InstallIn(SingletonComponent::class)
object HttpClientModule {
    @Volatile
    private var client: OkHttpClient? = null

    @Provides
    @Singleton
    fun provideClient(@ApplicationContext context: Context): OkHttpClient {
        return client ?: synchronized(this) {
            client ?: OkHttpClient.Builder().build().also { client = it }
        }
    }

    /**
     * Logs headers and bodies of the calls made through [builder].
     */
    fun addVerboseLogging(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
    }
}
