/*
 * Stores font picker state in a Preferences DataStore named "font_picker_settings" and exposes it
 * as a Flow of Settings. The filter map is saved as a Gson JSON string, the recent fonts as a
 * string set capped at 50 entries, and the scroll position as two ints. The constructor is
 * private, so instances come through the companion's LazyValue.
 */
package org.lansaza.lib.fontpicker.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.Flow
import com.google.gson.Gson
import org.lansaza.lib.BaseSettingsRepository
import org.lansaza.lib.utils.LazyValue

/**
 * Data store for font picker settings, including recent fonts, selected filters
 * and scroll position.
 */
class FontPickerSettings private constructor(context: Context) :
    BaseSettingsRepository(context.dataStore) {

    /**
     * Observes changes in font picker settings.
     */
    fun observe(): Flow<Settings> = observe { preferences ->
        val defaults = Settings()
        // Each key that has never been written falls back to the matching default from Settings().
        Settings(
            selectedFilters = preferences[selectedFiltersKey]?.let { json ->
                val type = object : TypeToken<Map<String, String>>() {}.type
                // The TypeToken keeps the Map<String, String> type, which would otherwise be lost
                // to erasure at runtime.
                Gson().fromJson<Map<String, String>>(json, type)
            } ?: defaults.selectedFilters,
            recentFonts = preferences[recentFontsKey] ?: defaults.recentFonts,
            scrollIndex = preferences[scrollIndexKey] ?: defaults.scrollIndex,
            scrollOffset = preferences[scrollOffsetKey] ?: defaults.scrollOffset,
        )
    }

    /**
     * Sets the recent fonts (list of font file URIs) used in the font picker.
     */
    suspend fun setRecentFonts(recent: Set<String>) {
        // toMutableSet keeps iteration order, so take keeps the first 50 in the caller's order.
        // For example, a set of 60 URIs is saved as its first 50, and the last 10 are dropped.
        write(recentFontsKey, recent.toMutableSet().take(MAX_RECENT_FONTS).toSet())
    }

    /**
     * Sets the scroll position in the font list.
     */
    suspend fun setScrollPosition(index: Int, offset: Int) {
        // The index and offset are two separate writes, so an observer can receive the new index
        // before the new offset.
        write(scrollIndexKey, index)
        write(scrollOffsetKey, offset)
    }

    /**
     * Sets the selected filters for font filtering.
     */
    suspend fun setSelectedFilters(filters: Map<String, String>) {
        // Preferences have no map type, so the map is stored as JSON and decoded again in observe.
        write(selectedFiltersKey, Gson().toJson(filters))
    }

    /**
     * Retrieves the list of recent font file URIs.
     */
    suspend fun getRecentFonts(): Set<String> {
        // A missing key reads as an empty set rather than null.
        return read(recentFontsKey) ?: emptySet()
    }

    companion object : LazyValue<FontPickerSettings, Context>(::FontPickerSettings) {
        private const val MAX_RECENT_FONTS = 50

        /**
         * The delegate ties a single DataStore for this file name to the Context.
         */
        private val Context.dataStore: DataStore<Preferences> by
        preferencesDataStore(
            name = "font_picker_settings",
        )

        private val selectedFiltersKey = stringPreferencesKey("selected_filters")
        private val recentFontsKey = stringSetPreferencesKey("recent_fonts")
        private val scrollIndexKey = intPreferencesKey("scroll_index")
        private val scrollOffsetKey = intPreferencesKey("scroll_offset")

        /**
         * These defaults are what observe emits for any key that is absent.
         */
        data class Settings(
            val selectedFilters: Map<String, String> = emptyMap(),
            val recentFonts: Set<String> = emptySet(),
            val scrollIndex: Int = 0,
            val scrollOffset: Int = 0,
        )
    }
}
