package org.lansaza.lib.loader.model.filter

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale
import org.lansaza.config.PermissionRequest
import org.lansaza.lib.R
import org.lansaza.lib.loader.LoaderPresetListSettings
import org.lansaza.lib.loader.data.EmptyListItemEntry
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.data.PackBase
import org.lansaza.lib.loader.data.PresetFeatureEnum
import org.lansaza.lib.loader.options.LoaderListMatchMode
import org.lansaza.lib.loader.options.LoaderListSortMode
import org.lansaza.lib.serialization.GsonProvider

/**
 * A loader filter: picks the packs and entries it [matches], narrows them with the match modes
 * and orders them with the sort mode (both stored by name, so the filter can be saved as json).
 */
abstract class FilterChain(

    @SerializedName("name")
    @Expose
    val filterName: String,

    @SerializedName("custom_sorter")
    @Expose
    val sortMode: String? = null,

    @SerializedName("custom_matchers")
    @Expose
    val matchModes: List<String> = emptyList(),
) {

    /**
     * A DEFAULT sorter is not counted as an active filter. Every matcher name is counted.
     */
    val filterCount: Int
        get() = (if (sortMode == null || sortMode == LoaderListSortMode.DEFAULT.toString()) 0 else 1) +
                matchModes.size

    open val isFixed: Boolean get() = false
    open val isActive: Boolean get() = true
    open val isEnabled: Boolean get() = true
    open val isPinned: Boolean get() = false
    open val isLocked: Boolean get() = false
    open val isSearchable: Boolean get() = false
    open val permission: PermissionRequest? get() = null

    @Transient
    private var matchers: List<EntryMatcher>? = null

    open fun getHeader(context: Context): LoaderItem? = null

    open fun getEmptyItem(context: Context): LoaderItem? = EmptyListItemEntry(
        R.drawable.ic_action_search,
        R.string.load_preset_search_empty,
        R.string.load_preset_search_empty_desc
    )

    open fun getTitle(context: Context): String? = null

    protected abstract fun matches(context: Context, entry: PackBase): Boolean

    /**
     * An entry must pass the filter's own check and then every match mode; unknown match mode
     * names are dropped.
     */
    suspend fun <T : PackBase> filter(context: Context, list: List<T>): List<T> {
        val customMatchers = matchers ?: matchModes.mapNotNull { createMatcher(it) }.also { matchers = it }
        return list.filter {
            matches(context, it) && customMatchers.all { m -> m.matches(context, it) }
        }
    }

    /**
     * Orders by the sort mode, then (stable) by each entry's sort order.
     */
    fun <T : PackBase> sort(context: Context, list: List<T>): List<T> {
        val sorted = when (sortMode?.let { runCatching { LoaderListSortMode.valueOf(it) }.getOrNull() }) {
            LoaderListSortMode.AZ -> list.sortedBy { it.getTitle(context).lowercase(Locale.getDefault()) }
            LoaderListSortMode.ZA -> list.sortedBy { it.getTitle(context).lowercase(Locale.getDefault()) }.reversed()
            LoaderListSortMode.RANDOM -> list.shuffled()
            // Entries without a time count as the highest value before reversing
            LoaderListSortMode.NEW -> list.sortedBy {
                it.getLastModified(context).let { ts -> if (ts > 0) ts else Long.MAX_VALUE }
            }.reversed()
            else -> list
        }
        return sorted.sortedBy { it.getSortOrder() }
    }

    // Only @Expose annotated fields are serialized
    fun toJson(): String = GsonProvider.gson
        .newBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .create()
        .toJson(this)

    fun interface EntryMatcher {
        suspend fun matches(context: Context, entry: PackBase): Boolean
    }

    companion object {
        const val TYPE_CREATE = "create_preset"
        const val TYPE_IMPORT = "import_preset"

        /**
         * Creates the named filter with the given sort and match modes; unknown names give null.
         */
        @JvmStatic
        fun create(
            name: String,
            sortMode: String? = null,
            matchModes: List<String> = emptyList()
        ): FilterChain? = when (name) {
            ExploreFilter.NAME -> ExploreFilter(sortMode, matchModes)
            BackupsFilter.NAME -> BackupsFilter(sortMode, matchModes)
            LibraryFilter.NAME -> LibraryFilter(sortMode, matchModes)
            else -> null
        }

        private fun createMatcher(name: String): EntryMatcher? {
            return when (val mode = runCatching { LoaderListMatchMode.valueOf(name) }.getOrNull()) {
                null -> null
                // An entry counts as recent or fave only if its uri string is stored
                LoaderListMatchMode.RECENT -> EntryMatcher { context, entry ->
                    LoaderPresetListSettings.getInstance(context)
                        .get(LoaderPresetListSettings.keyRecents)
                        ?.contains(entry.uri.toString()) == true
                }
                LoaderListMatchMode.FAVES -> EntryMatcher { context, entry ->
                    LoaderPresetListSettings.getInstance(context)
                        .get(LoaderPresetListSettings.keyFaves)
                        ?.contains(entry.uri.toString()) == true
                }
                // FEATURE_* modes carry the names of PresetFeatureEnum
                else -> PresetFeatureEnum.valueOf(mode.name).let { feature ->
                    EntryMatcher { _, entry -> entry.getFeatures().contains(feature) }
                }
            }
        }
    }
}
