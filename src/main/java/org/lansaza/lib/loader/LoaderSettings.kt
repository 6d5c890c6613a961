/*
 * Stores the loader's preview background and list view style as enum constant names in their own
 * DataStore file, separate from the preset settings file. mapSettings turns those names back into
 * a typed Settings. getSettings passes a lambda that applies toSettings to each Preferences to the
 * base repository's observe.
 */
package org.lansaza.lib.loader

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import org.lansaza.lib.BaseSettingsRepository
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.utils.LazyValue

class LoaderSettings private constructor(context: Context): BaseSettingsRepository(context.dataStore) {

    companion object : LazyValue<LoaderSettings, Context>({ ctx ->
        LoaderSettings(ctx)
    }) {
        // The file name differs from loader_preset_settings, so these keys never mix with the
        // preset repository's store.
        private val Context.dataStore by preferencesDataStore(
            name = "loader_settings"
        )

        val PREVIEW_BG_STYLE_KEY = stringPreferencesKey("preview_bg_style")
        val LIST_VIEW_STYLE_KEY = stringPreferencesKey("list_view_style")

        data class Settings(
            val previewBGStyle: PreviewBGStyle = PreviewBGStyle.SYSTEM_BACKGROUND,
            val listViewStyle: LoaderListViewStyle = LoaderListViewStyle.NORMAL,
        )

        // Unknown or missing stored values fall back to the defaults
        private fun mapSettings(preferences: Preferences): Settings = with(Settings()) {
            // The receiver is the default Settings, so the names after each ?: are the fallbacks
            // SYSTEM_BACKGROUND and NORMAL.
            Settings(
                previewBGStyle = preferences[PREVIEW_BG_STYLE_KEY]
                    ?.let { value ->
                        try {
                            // valueOf accepts only an exact, case-sensitive constant name. For
                            // example, a lowercase spelling of a valid constant throws
                            // IllegalArgumentException.
                            PreviewBGStyle.valueOf(value)
                        } catch (e: IllegalArgumentException) {
                            // Returning null here lets the elvis operator pick the default instead
                            // of failing the whole mapping.
                            null
                        }
                    } ?: previewBGStyle,
                listViewStyle = preferences[LIST_VIEW_STYLE_KEY]
                    ?.let { value ->
                        try {
                            // The same rule applies: any string that names no LoaderListViewStyle
                            // constant maps to null and then to NORMAL.
                            LoaderListViewStyle.valueOf(value)
                        } catch (e: IllegalArgumentException) {
                            null
                        }
                    } ?: listViewStyle,
            )
        }

        fun Preferences.toSettings() = mapSettings(this)
    }

    fun getSettings(): Flow<Settings> = observe { it.toSettings() }
}
