/*
 * Reads preset-related loader preferences from a DataStore file and turns them into an immutable
 * Settings value. That value holds the discover-section flag plus recent and favourite URI sets.
 * mapSettings starts from a default Settings and replaces a field only when its key is present, so
 * an empty store yields the defaults. getSettings hands a LoaderPresetSettingsSource to the base
 * repository's readFlow.
 */
package org.lansaza.lib.loader

import android.content.Context
import android.net.Uri
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import org.lansaza.lib.BaseSettingsRepository
import org.lansaza.lib.utils.LazyValue

/**
 * The private constructor means instances can only come from the companion's LazyValue factory,
 * which supplies the Context.
 */
class LoaderPresetSettings private constructor(context: Context) : BaseSettingsRepository(context.dataStore) {

    companion object : LazyValue<LoaderPresetSettings, Context>({ ctx ->
        LoaderPresetSettings(ctx)
    }) {
        // The delegate gives one DataStore per process for this file name, and every instance of
        // this class shares it.
        private val Context.dataStore by preferencesDataStore(
            name = "loader_preset_settings"
        )

        val LAST_MAIN_FILTER_KEY = stringPreferencesKey("last_main_filter")
        val RECENT_LIST_KEY = stringSetPreferencesKey("recent_list")
        val FAVE_LIST_KEY = stringSetPreferencesKey("fave_list")
        val SHOW_DISCOVER_KEY = booleanPreferencesKey("show_discover")

        data class Settings(
            val shouldShowDiscoverSection: Boolean = true,
            val recentUriList: HashSet<Uri> = HashSet(),
            val faveUriSet: HashSet<Uri> = HashSet(),
        )

        private fun mapSettings(preferences: Preferences): Settings = with(Settings()) {
            // Stored sets are capped at 100 entries
            fun Set<String>?.toUriSet(default: HashSet<Uri>): HashSet<Uri> {
                // Every stored string is parsed first, then the first 100 in the set's iteration
                // order are kept. URIs that parse as equal merge in the HashSet, so fewer may
                // remain. A missing key returns the default, which is an empty set.
                return this?.map { Uri.parse(it) }?.take(100)?.toHashSet() ?: default
            }

            // Inside with(Settings()), bare names after ?: refer to the default instance, so a
            // missing discover flag stays true.
            Settings(
                shouldShowDiscoverSection = preferences[SHOW_DISCOVER_KEY] ?: shouldShowDiscoverSection,
                recentUriList = preferences[RECENT_LIST_KEY].toUriSet(recentUriList),
                faveUriSet = preferences[FAVE_LIST_KEY].toUriSet(faveUriSet),
            )
        }

        fun Preferences.toSettings() = mapSettings(this)
    }

    suspend fun getSettings(): Flow<Settings> = readFlow(LoaderPresetSettingsSource())
}
