/*
 * Decides which presets a list shows and in what order. Each subclass supplies its own `matches`
 * test, and optional matchers and a sorter, chosen by name, narrow and reorder the result.
 * `filter` keeps an entry only if the subclass test and every named matcher accept it. `sort`
 * applies the named sorter and then sorts by each entry's `order`. The companion builds filters
 * from a type name and resolves the matcher and sorter names into objects.
 */
package org.lansaza.lib.loader.model.filter

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale
import org.lansaza.config.PermissionRequest
import org.lansaza.lib.R
import org.lansaza.lib.loader.LoaderPresetListSettings
import org.lansaza.lib.loader.data.BasePreset
import org.lansaza.lib.loader.data.EmptyListItemEntry
import org.lansaza.lib.loader.data.ListEntry
import org.lansaza.lib.loader.options.LoaderListMatchMode
import org.lansaza.lib.loader.options.LoaderListSortMode
import org.lansaza.lib.utils.GsonUtils

abstract class PresetListEntryFilter(

    @SerializedName("name")
    @Expose
    val name: String,

    @SerializedName("custom_sorter")
    @Expose
    val customSorterName: String? = null,

    @SerializedName("custom_matchers")
    @Expose
    val customMatcherNames: List<String> = emptyList(),

    ) {

    /**
     * Counts the sorter as one unless it is absent or DEFAULT, plus one per matcher name,
     * resolvable or not; sorter "AZ" with matchers ["RECENT","FAVES"] gives 3.
     */
    val filterCount: Int
        get() = (if (customSorterName == null || customSorterName == LoaderListSortMode.DEFAULT.toString()) 0 else 1) +
                customMatcherNames.size

    /**
     * Transient keeps these display flags out of Gson output; subclasses override them as needed.
     */
    @Transient
    open val isDismissible = false

    @Transient
    open val permissionRequest: PermissionRequest? = null

    @Transient
    open val isScrollable = false

    @Transient
    open val isVisible = true

    @Transient
    open val isSelectable = false

    @Transient
    open val isExpandable = false

    @Transient
    open val isEditable: Boolean = false

    /**
     * Resolved on first use; names that do not resolve are dropped by mapNotNull, so they never
     * reject an entry.
     */
    private val customMatchers: List<EntryMatcher> by lazy {
        customMatcherNames.mapNotNull { getMatcherByName(it) }
    }

    /**
     * Null when no sorter name is set or the name does not resolve, in which case sort keeps the
     * incoming order.
     */
    private val customSorter: EntrySorter<*>? by lazy {
        customSorterName?.let { createSorter(it) }
    }

    open fun getSubtitle(context: Context): String? = null

    open fun getEmptyState(context: Context): ListEntry? = EmptyListItemEntry(
        R.drawable.ic_action_search,
        R.string.load_preset_search_empty,
        R.string.load_preset_search_empty_desc
    )

    open fun getFooter(context: Context): ListEntry? = null

    protected abstract fun matches(context: Context, entry: BasePreset): Boolean

    /**
     * With no custom matchers, `all` returns true, so only the subclass test decides; the matchers
     * run only for entries the subclass accepts.
     */
    suspend fun <T : BasePreset> filter(context: Context, list: List<T>): List<T> {
        return list.filter {
            matches(context, it)
                    && (customMatchers.all { m -> m.matches(context, it) })
        }
    }

    fun <T : BasePreset> sort(context: Context, list: List<T>): List<T> {
        // The final stable sortedBy on order wins over the sorter, which only breaks ties: orders
        // [1,0,1] with names B,C,A under AZ give A,B,C, then C,A,B.
        val sorted = (customSorter as? EntrySorter<T>)?.invoke(context, list) ?: list
        return sorted.sortedBy { it.order }
    }

    // Only @Expose annotated fields are serialized
    fun toJson(): String = GsonUtils.gson
        .newBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .create()
        .toJson(this)

    companion object {
        fun createFilter(
            name: String,
            customSorterName: String? = null,
            customMatcherNames: List<String> = emptyList()
        ): PresetListEntryFilter? = when (name) {
            // Only these three names yield a filter; any other name, including TYPE_CREATE and
            // TYPE_IMPORT, returns null.
            TYPE_EXPLORE -> DefaultPresetFilter(customSorterName, customMatcherNames)
            "backups" -> BackupsFilter(
                customSorterName,
                customMatcherNames
            )

            "library" -> LibraryFilter(
                customSorterName,
                customMatcherNames
            )

            else -> null
        }

        private fun getMatcherByName(name: String?): EntryMatcher? {
            return try {
                // A null or unknown name makes valueOf throw IllegalArgumentException, which the
                // catch below turns into null.
                when (LoaderListMatchMode.valueOf(name ?: "")) {
                    LoaderListMatchMode.RECENT -> object : EntryMatcher {
                        override suspend fun matches(context: Context, entry: BasePreset): Boolean {
                            // Reads the recents setting on every call and passes only when it
                            // holds the entry's URI string; a missing setting means no match.
                            return LoaderPresetListSettings.getInstance(context)
                                .get(LoaderPresetListSettings.keyRecents)
                                ?.contains(entry.uri.toString()) == true
                        }
                    }

                    // Same lookup as RECENT but against the favourites setting.
                    LoaderListMatchMode.FAVES -> object : EntryMatcher {
                        override suspend fun matches(context: Context, entry: BasePreset): Boolean {
                            return LoaderPresetListSettings.getInstance(context)
                                .get(LoaderPresetListSettings.keyFaves)
                                ?.contains(entry.uri.toString()) == true
                        }
                    }

                    else -> null
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        // Modes without a branch here give no sorter.
        private fun createSorter(name: String?): EntrySorter<*>? {
            return try {
                when (LoaderListSortMode.valueOf(name ?: "")) {
                    // DEFAULT keeps the incoming order and RANDOM shuffles it. The list is still
                    // sorted by order afterwards.
                    LoaderListSortMode.DEFAULT -> EntrySorter<BasePreset> { _, list -> list.toList() }
                    LoaderListSortMode.RANDOM -> EntrySorter<BasePreset> { _, list -> list.shuffled() }

                    // Lowercasing with the default locale makes the name order ignore case.
                    LoaderListSortMode.AZ -> EntrySorter<BasePreset> { context, list ->
                        list.sortedBy { it.getName(context).lowercase(Locale.getDefault()) }
                    }

                    // Reversing after the ascending sort also reverses entries whose names are
                    // equal.
                    LoaderListSortMode.ZA -> EntrySorter<BasePreset> { context, list ->
                        list.sortedBy { it.getName(context).lowercase(Locale.getDefault()) }.reversed()
                    }

                    // Entries without a timestamp count as the highest value before reversing
                    LoaderListSortMode.NEW -> EntrySorter<BasePreset> { context, list ->
                        list.sortedBy { it.getTimestamp(context).let { ts -> if (ts > 0) ts else Long.MAX_VALUE } }
                            .reversed()
                    }

                    else -> null
                }
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        // A matcher may suspend, which is why filter is a suspend function.
        interface EntryMatcher {
            suspend fun matches(context: Context, entry: BasePreset): Boolean
        }

        // As a fun interface it can be built from a lambda, and the invoke operator lets sort call
        // it like a function.
        fun interface EntrySorter<T> {
            operator fun invoke(context: Context, list: List<T>): List<T>
        }

        // Of these type names, only TYPE_EXPLORE is handled by createFilter.
        const val TYPE_CREATE = "create_preset"
        const val TYPE_IMPORT = "import_preset"
        const val TYPE_EXPLORE = "explore"
    }
}
