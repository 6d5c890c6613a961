package org.lansaza.lib.iconpicker.pack.data

import android.content.Context
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json
import org.lansaza.lib.BaseSettingsRepository
import org.lansaza.lib.iconpicker.pack.ui.IconPackPickerUIFilterValue
import org.lansaza.lib.utils.LazyValue

/**
 * [BaseSettingsRepository] to save progress and settings about icon packs.
 */
class IconPackSettings private constructor(
    context: Context,
) : BaseSettingsRepository(context.dataStore) {

    companion object :
        LazyValue<IconPackSettings, Context>(
            ::IconPackSettings,
        ) {
        /**
         * This caps the size of the recent packs set written by addRecentPack.
         */
        private const val MAX_RECENT_PACKS = 10

        /**
         * The delegate keeps one DataStore per process for this file name, and DataStore does not
         * allow two active instances on the same file.
         */
        private val Context.dataStore by preferencesDataStore("icon_pack_picker_settings")

        private val SELECTED_FILTERS_KEY = stringPreferencesKey("selected_filters")
        private val RECENT_PACKS_KEY = stringSetPreferencesKey("recent_packs")
        private val SCROLL_INDEX_KEY = intPreferencesKey("scroll_index")
        private val SCROLL_OFFSET_KEY = intPreferencesKey("scroll_offset")

        /**
         * Data class to hold all settings.
         */
        data class Settings(
            val selectedFilters: Map<String, IconPackPickerUIFilterValue> = emptyMap(),
            val recentPacks: Set<String> = emptySet(),
            val scrollIndex: Int = 0,
            val scrollOffset: Int = 0,
        )
    }

    /**
     * Adds a package name to the recent packs list, ensuring it remains unique and removing the oldest
     * entry if the list exceeds its maximum capacity.
     */
    suspend fun addRecentPack(packageName: String) {
        val currentPacks = read(RECENT_PACKS_KEY) ?: emptySet()
        // The new name goes first and the list is cut to MAX_RECENT_PACKS before duplicates are
        // dropped. With 10 stored names that include the one being added, the 11-item list is cut
        // to 10 and the repeat is then removed, which leaves 9 entries.
        val updatedPacks = currentPacks.toMutableList().apply {
            // Put it first; toSet() keeps the first occurrence, so an older duplicate is dropped.
            add(0, packageName)
        }.take(MAX_RECENT_PACKS).toSet()
        write(RECENT_PACKS_KEY, updatedPacks)
    }

    /**
     * Returns the set of recently used icon pack package names.
     */
    suspend fun recentPacks(): Set<String> {
        return read(RECENT_PACKS_KEY) ?: emptySet()
    }

    /**
     * Returns a flow of the full icon pack settings.
     */
    fun settingsFlow(): Flow<Settings> = observe { preferences ->
        val defaults = Settings()
        val recents = preferences[RECENT_PACKS_KEY] ?: defaults.recentPacks
        // A stored value that is not valid JSON for this map makes decodeFromString throw inside
        // the flow.
        val filters = preferences[SELECTED_FILTERS_KEY]?.let {
            Json.decodeFromString<Map<String, IconPackPickerUIFilterValue>>(it)
        } ?: defaults.selectedFilters
        val scrollIndex = preferences[SCROLL_INDEX_KEY] ?: defaults.scrollIndex
        val scrollOffset = preferences[SCROLL_OFFSET_KEY] ?: defaults.scrollOffset
        Settings(
            selectedFilters = filters,
            recentPacks = recents,
            scrollIndex = scrollIndex,
            scrollOffset = scrollOffset,
        )
    }

    /**
     * Sets the selected filter value for a given filter ID.
     */
    suspend fun setSelectedFilter(filterId: String, value: IconPackPickerUIFilterValue?) {
        val currentFilters = read(SELECTED_FILTERS_KEY)?.let { currentJson ->
            Json.decodeFromString<Map<String, IconPackPickerUIFilterValue>>(currentJson)
        }
        if (currentFilters != null) {
            val updatedFilters = currentFilters.toMutableMap()
            // A null value removes the filter's entry instead of storing null.
            if (value == null) {
                updatedFilters.remove(filterId)
            } else {
                updatedFilters[filterId] = value
            }
            write(SELECTED_FILTERS_KEY, Json.encodeToString(updatedFilters))
            return
        }

        // Nothing stored yet: a cleared filter is left out so the stored map never holds null values.
        val jsonToSave = Json.encodeToString<Map<String, IconPackPickerUIFilterValue?>>(
            if (value == null) emptyMap() else mapOf(filterId to value),
        )
        write(SELECTED_FILTERS_KEY, jsonToSave)
    }

    /**
     * Saves the current grid scroll position.
     */
    suspend fun setScrollPosition(scrollIndex: Int, scrollOffset: Int) {
        // These are two separate writes, so a settingsFlow collector may briefly see the new index
        // with the old offset.
        write(SCROLL_INDEX_KEY, scrollIndex)
        write(SCROLL_OFFSET_KEY, scrollOffset)
    }
}
