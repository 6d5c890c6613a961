/*
 * Tells Hilt how to build an IcomoonFontSource from the application context and a FileScanner;
 * without a scope annotation, each injection gets a new instance.
 */
package org.lansaza.feature.icons.icomoon

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import org.lansaza.storage.FileScanner

@Module
@InstallIn(SingletonComponent::class)
object IcomoonModule {
    @Provides
    fun provideIconLoader(
        @ApplicationContext context: Context,
        scanner: FileScanner,
    ): IcomoonFontSource = IcomoonFontSource(context, scanner)
}
