/*
 * Exposes the loader's preset-list preferences, kept in a Preferences DataStore named
 * loader_preset_settings, both as a flow of Settings values and as single-key reads. Each emitted
 * snapshot is mapped key by key into Settings, and any key that is absent falls back to the
 * default from Settings. The constructor is private, so instances are created through the
 * companion, which passes the constructor reference to LazyValue.
 */
package org.lansaza.lib.loader

import android.content.Context
import android.net.Uri
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import org.lansaza.lib.BaseSettingsRepository
import org.lansaza.lib.utils.LazyValue

/**
 * Holds settings to customize the behavior of the Loader features
 *
 */
class LoaderPresetListSettings private constructor(context: Context) :
    BaseSettingsRepository(context.dataStore) {

    /**
     * The settings flow routine
     */
    fun getSettingsFlow(): Flow<Settings> = observe {
        // A default instance supplies the fallback for each missing key, so an empty store yields
        // the discover section shown and two empty Uri sets.
        val defaultSettings = Settings()
        // Stored string sets are parsed to Uri and capped at 100 entries before becoming hash
        // sets; with 150 stored strings, only the first 100 in the set's iteration order are kept.
        Settings(
            shouldShowDiscoverSection = it[showDiscoverKey]
                ?: defaultSettings.shouldShowDiscoverSection,
            recentUriList = it[recentListKey]?.map { uri -> Uri.parse(uri) }?.take(100)?.toHashSet()
                ?: defaultSettings.recentUriList,
            faveUriSet = it[faveListKey]?.map { uri -> Uri.parse(uri) }?.take(100)?.toHashSet()
                ?: defaultSettings.faveUriSet
        )
    }

    /**
     * Reads one key through the base repository, so it can also fetch lastMainFilterKey, which the
     * flow does not map.
     */
    suspend fun <T> get(key: Preferences.Key<T>): T? = read(key)

    companion object :
        LazyValue<LoaderPresetListSettings, Context>(::LoaderPresetListSettings) {

        // The file name decides where these values persist, so changing it starts from an empty
        // store.
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "loader_preset_settings")

        val lastMainFilterKey = stringPreferencesKey("last_main_filter")
        val recentListKey = stringSetPreferencesKey("recent_list")
        val faveListKey = stringSetPreferencesKey("fave_list")
        val showDiscoverKey = booleanPreferencesKey("show_discover")
        // These aliases return the same key objects as recentListKey and faveListKey.
        val keyRecents get() = recentListKey
        val keyFaves get() = faveListKey

        data class Settings(
            val shouldShowDiscoverSection: Boolean = true,
            val recentUriList: HashSet<Uri> = HashSet(),
            val faveUriSet: HashSet<Uri> = HashSet()
        )
    }
}
