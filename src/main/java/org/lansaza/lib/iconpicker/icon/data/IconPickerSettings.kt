/*
 * Persists the icon picker's scroll position, chosen collection, label toggle and compact-view
 * toggle in a preferences DataStore, and exposes them as a flow of Settings. Booleans are stored
 * as ints and read back as true when positive. Instances come from the companion, which passes the
 * private constructor to LazyValue.
 */
package org.lansaza.lib.iconpicker.icon.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import org.lansaza.lib.BaseSettingsRepository
import org.lansaza.lib.utils.LazyValue

class IconPickerSettings private constructor(context: Context) :
    BaseSettingsRepository(context.dataStore) {
    /**
     * Each emission maps the stored preferences to Settings, taking any missing key from a fresh
     * Settings(), so a first run yields index 0, offset 0, no collection and both toggles off.
     */
    fun getSettingsFlow(): Flow<Settings> =
        observe { preferences ->
            Settings().let { defaults ->
                Settings(
                    scrollIndex = preferences[ScrollIndexKey] ?: defaults.scrollIndex,
                    scrollOffset = preferences[ScrollOffsetKey] ?: defaults.scrollOffset,
                    collectionId = preferences[CollectionIdKey] ?: defaults.collectionId,
                    showLabels = preferences[ShowLabelsKey]?.let { it > 0 } ?: defaults.showLabels,
                    compactView = preferences[CompactViewKey]?.let { it > 0 } ?: defaults.compactView,
                )
            }
        }

    suspend fun setCompactView(isCompact: Boolean) {
        write(CompactViewKey, if (isCompact) 1 else 0)
    }

    /**
     * The index and offset only mean something for the collection they were taken in, so all three
     * are saved together, in separate writes.
     */
    suspend fun saveScrollPosition(
        index: Int,
        offset: Int,
        collectionId: String,
    ) {
        write(ScrollIndexKey, index)
        write(ScrollOffsetKey, offset)
        write(CollectionIdKey, collectionId)
    }

    suspend fun setShowLabels(show: Boolean) {
        write(ShowLabelsKey, if (show) 1 else 0)
    }

    companion object : LazyValue<IconPickerSettings, Context>(::IconPickerSettings) {
        /**
         * The DataStore file is found by this name, so renaming it would leave existing saved
         * settings unread.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
            name = "icon_picker_settings",
        )

        // Preference keys
        private val ScrollIndexKey = intPreferencesKey("scroll_index")
        private val ScrollOffsetKey = intPreferencesKey("scroll_offset")
        private val CollectionIdKey = stringPreferencesKey("scroll_collection_id")
        /**
         * These two keys are public, unlike the others; they hold 1 or 0, and any positive value
         * reads as true.
         */
        val ShowLabelsKey = intPreferencesKey("show_labels")
        val CompactViewKey = intPreferencesKey("compact_view")

        data class Settings(
            val scrollIndex: Int = 0,
            val scrollOffset: Int = 0,
            val collectionId: String? = null,
            val showLabels: Boolean = false,
            val compactView: Boolean = false,
        )
    }
}
