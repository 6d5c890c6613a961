/*
 * Hilt module that makes PresetEditorSettings an application-wide singleton built from the
 * application context, so every injected user shares one repository and DataStore.
 */
package org.lansaza.lib.editor.settings

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object PresetEditorSettingsModule {
    @Provides
    @Singleton
    fun providePresetEditorSettings(@ApplicationContext context: Context): PresetEditorSettings {
        return PresetEditorSettings(context)
    }
}
