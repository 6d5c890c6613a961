/*
 * Stores editor preferences in a preferences DataStore named editor_settings, under three string
 * keys. The suspend getters and setters each read or write a single key. getSettingsFlow maps each
 * preferences snapshot into a Settings value, and any field that is missing or unreadable falls
 * back to its default. The companion exposes the keys so other code can address the same entries.
 */
package org.lansaza.lib.editor.settings

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import org.lansaza.lib.BaseSettingsRepository
import org.lansaza.lib.options.PreviewBGStyle

class PresetEditorSettings(context: Context) : BaseSettingsRepository(context.dataStore) {

    companion object {
        data class Settings(
            val previewBGStyle: PreviewBGStyle = PreviewBGStyle.SYSTEM_BACKGROUND,
            val defaultExportAction: String = "",
            val lastExportMode: String = ""
        )

        /**
         * Declared once as a Context extension delegate, so every instance shares the same
         * DataStore for this file name.
         */
        private val Context.dataStore by preferencesDataStore(name = "editor_settings")

        private val previewBgStyleKey = stringPreferencesKey("preview_bg_style")
        private val defaultExportActionKey = stringPreferencesKey("default_export_action")
        private val lastExportModeKey = stringPreferencesKey("last_export_mode")

        fun getPreviewBgStyleKey(): Preferences.Key<String> = previewBgStyleKey
        fun getDefaultExportActionKey(): Preferences.Key<String> = defaultExportActionKey
        fun getLastExportModeKey(): Preferences.Key<String> = lastExportModeKey
    }

    suspend fun getLastExportMode(): String? {
        return read(lastExportModeKey)
    }

    suspend fun shouldOverwriteOnExport(): Boolean? {
        // Only the exact strings "true" and "false" map to a Boolean; anything else, including a
        // missing value, gives null.
        return read(defaultExportActionKey)?.toBooleanStrictOrNull()
    }

    suspend fun setOverwriteOnExport(overwriteOnExport: Boolean?) {
        // A null argument is stored as the string "null", which shouldOverwriteOnExport then reads
        // back as null.
        write(defaultExportActionKey, overwriteOnExport.toString())
    }

    suspend fun setLastExportMode(mode: String) {
        write(lastExportModeKey, mode)
    }

    suspend fun getSettingsFlow(): Flow<Settings> = observe { preferences ->
        val defaults = Settings()
        Settings(
            previewBGStyle = preferences[previewBgStyleKey]?.let { value ->
                try {
                    // A stored name that matches no PreviewBGStyle constant yields null here and
                    // so falls back to SYSTEM_BACKGROUND.
                    PreviewBGStyle.valueOf(value)
                } catch (e: IllegalArgumentException) {
                    null
                }
            } ?: defaults.previewBGStyle,
            defaultExportAction = preferences[defaultExportActionKey]
                ?: defaults.defaultExportAction,
            lastExportMode = preferences[lastExportModeKey]
                ?: defaults.lastExportMode
        )
    }

}
