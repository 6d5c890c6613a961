/*
 * Holds the state behind the preset loader list (favorites, recents, scanned packs, the
 * discover-section flag, a stack of list filters and the last built list of rows) and exposes it
 * as LiveData. Preferences flow one way: toggleFavorite, addRecent and toggleShowDiscoverSection
 * only write settings, and the LiveData changes only when the settings flow collected by
 * loadPreferences emits. rescan scans storage for packs and posts them to packs. filter turns
 * packs and their entries into one ordered row list, diffs it against the previous list off the
 * main thread, and posts both together. pushFilter and popFilter edit the filter stack; custom
 * filters pushed are persisted so restoreFilter can rebuild them by name.
 */
package org.lansaza.lib.loader.viewmodel

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.annotation.StringRes
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import com.google.gson.JsonObject
import java.util.LinkedList
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.loader.LoaderPresetListSettings
import org.lansaza.lib.loader.LoaderPresetListSettings.Companion.FAVE_LIST_PREF
import org.lansaza.lib.loader.LoaderPresetListSettings.Companion.LAST_MAIN_FILTER_PREF
import org.lansaza.lib.loader.LoaderPresetListSettings.Companion.RECENTS_LIST_PREF
import org.lansaza.lib.loader.LoaderPresetListSettings.Companion.SHOW_DISCOVER_SECTION_PREF
import org.lansaza.lib.loader.LoaderSpaceFinder
import org.lansaza.lib.loader.PresetPackScanner
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.AdEntry
import org.lansaza.lib.loader.data.BasePreset
import org.lansaza.lib.loader.data.CategoryEntry
import org.lansaza.lib.loader.data.FeaturedEntry
import org.lansaza.lib.loader.data.FeaturedPresetPack
import org.lansaza.lib.loader.data.ListEntry
import org.lansaza.lib.loader.data.PackListEntry
import org.lansaza.lib.loader.data.PackSection
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetListFilterHeader
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.model.PresetListDiff
import org.lansaza.lib.loader.model.filter.CustomPresetFilter
import org.lansaza.lib.loader.model.filter.DefaultPresetFilter
import org.lansaza.lib.loader.model.filter.FeaturedSectionInfo
import org.lansaza.lib.loader.model.filter.PresetListEntryFilter
import org.lansaza.lib.utils.JsonUtils
import resources.R

class LoaderPresetListViewModel(application: Application) : AndroidViewModel(application) {

    // Init
    val settings: LoaderPresetListSettings by lazy { LoaderPresetListSettings(application) }

    // State Holders - LiveData
    val favorites = MutableLiveData<HashSet<Uri>>(hashSetOf())
    val recents = MutableLiveData<HashSet<Uri>>(hashSetOf())
    val packs = MutableLiveData<List<PresetPack>>(emptyList())
    val showDiscoverSection = MutableLiveData<Boolean>(true)
    val filterResult: MutableLiveData<Pair<DiffUtil.DiffResult?, List<ListEntry>>> =
        MutableLiveData(Pair(null, emptyList()))

    var filterStack: MutableLiveData<List<PresetListEntryFilter>> =
        MutableLiveData(listOf(DefaultPresetFilter()))

    /**
     * Kept so a new rescan call can cancel one still running.
     */
    private var rescanJob: Job? = null
    /**
     * Kept so a new filter call can cancel the pass still building rows.
     */
    private var filterJob: Job? = null

    /**
     * Apply the filter to the list of entries
     */
    private fun <T : BasePreset> applyFilter(
        list: List<T>,
        context: Context,
        filter: PresetListEntryFilter
    ): List<T> = filter.sort(context, list)

    /**
     * Decides which items pass the filter, while applyFilter only orders them through sort; filter
     * calls this one first and applyFilter on what remains.
     */
    private suspend fun <T : BasePreset> runFilterSuspend(
        list: List<T>,
        context: Context,
        filter: PresetListEntryFilter
    ): List<T> = filter.filter(context, list)

    /**
     * Helper function to get a formatted string resource
     */
    private fun getFormattedString(
        @StringRes
        stringResId: Int,
        vararg formatArgs: Any
    ): String {
        return getApplication<Application>().getString(stringResId, *formatArgs)
    }

    /**
     * Get the custom filter from the given name and settings
     */
    private fun createCustomFilter(filterName: String, configData: String?): CustomPresetFilter? {
        // With no stored config every value below stays null, so the filter is created from its
        // name alone with an empty matcher list.
        val jsonObject = if (configData != null) JsonUtils.fromJson(configData, JsonObject::class.java) else null
        val customSorter = if (jsonObject != null) JsonUtils.getString(jsonObject, "custom_sorter") else null
        val customMatchers = if (jsonObject != null) JsonUtils.getJsonArray(jsonObject, "custom_matchers") else null
        val customMatchersList = customMatchers?.map { it.A() } ?: emptyList()

        // The safe cast yields null when create returns something other than a CustomPresetFilter,
        // and restoreFilter then leaves the stack as it is.
        return PresetListEntryFilter.create(
            filterName,
            customSorter,
            customMatchersList
        ) as? CustomPresetFilter
    }

    /**
     * Restore the last filter used
     */
    fun restoreFilter(filterName: String?) =
        viewModelScope.launch(Dispatchers.Default) {
            // Name priority is the argument, then the last main filter saved by pushFilter, then
            // "explore".
            val finalFilterName = filterName ?:
                settings.read(LAST_MAIN_FILTER_PREF) ?: "explore"

            // Same "filter_" + name key that pushFilter writes the filter's JSON under.
            val configData = settings.read(
                stringPreferencesKey("filter_" + finalFilterName)
            )

            val filter = createCustomFilter(finalFilterName, configData)

            if (filter != null) {
                // addToQueue false makes this filter the only entry on the stack instead of
                // stacking it on the current one.
                pushFilter(filter, false)
            }
        }

    /**
     * Toggle favorite on the given URI
     */
    fun toggleFavorite(uri: Uri) =
        viewModelScope.launch(Dispatchers.Default) {
            // Works from the current LiveData snapshot; the new favorite shows up in favorites
            // only once the settings flow re-emits.
            val faves = (favorites.value ?: emptySet()).toMutableList()
            if (faves.contains(uri)) {
                faves.remove(uri)
            } else {
                faves.add(0, uri)
            }
            // take(100) runs before toSet, so with 100 favorites a newly added one at index 0
            // pushes out whichever URI sits last in the HashSet's iteration order.
            val favUris = faves.map { it.toString() }.take(100).toSet()
            settings.write(FAVE_LIST_PREF, favUris)
        }

    /**
     * Toggle visibility of the discover section
     */
    fun toggleShowDiscoverSection() =
        viewModelScope.launch(Dispatchers.Default) {
            // A null value counts as shown, so the first toggle writes false.
            val value = !(showDiscoverSection.value ?: true)
            settings.write(SHOW_DISCOVER_SECTION_PREF, value)
        }

    /**
     * Add a URI to the recents list
     */
    fun addRecent(uri: Uri) =
        viewModelScope.launch(Dispatchers.Default) {
            val recentList = (recents.value ?: emptySet()).toMutableList()
            // The URI is not removed first; if it is already present, the duplicate still takes a
            // slot in take(100) and toSet then collapses it, so 100 recents can shrink to 99.
            recentList.add(0, uri)
            val recentUris = recentList.map { it.toString() }.take(100).toSet()
            settings.write(RECENTS_LIST_PREF, recentUris)
        }

    /**
     * Filter the list of packs and entries
     */
    fun filter(
        packs: List<PresetPack>,
        filter: PresetListEntryFilter,
        variant: PresetVariant,
        spaceId: OnScreenSpaceId?,
        showDiscoverSection: Boolean,
        standalone: Boolean,
        hasAds: Boolean,
    ) {
        // Cancelling the older pass means it does not post once cancellation reaches it, so a
        // slower earlier filter run does not overwrite a newer result.
        val localFilterJob = filterJob
        if (localFilterJob?.isActive == true) {
            localFilterJob.cancel()
        }
        filterJob = viewModelScope.launch(Dispatchers.IO) {
            val result = ArrayList<ListEntry>()

            // installedPacks is null when nothing matched or the filter is not visible, and it
            // never contains FeaturedPresetPack items.
            val filteredPacks = runFilterSuspend(packs, getApplication(), filter)
            val installedPacks = if (filteredPacks.isNotEmpty() && filter.isVisible) {
                val installedPacks = filteredPacks.filter { it !is FeaturedPresetPack }
                applyFilter(installedPacks, getApplication(), filter)
            } else null

            // Entries come from every pack passed in, not only from the packs that passed the
            // filter.
            val entriesList = packs.flatMap { it.getEntries() }
            val filteredEntries = runFilterSuspend(entriesList, getApplication(), filter)
            var entries = if (filteredEntries.isNotEmpty()) {
                val finalEntries = applyFilter(filteredEntries, getApplication(), filter)
                if (hasAds) {
                    val finalList = mutableListOf<ListEntry>()
                    // An AdEntry follows items at indices 0, 4, 8 and so on, so 6 entries become 8
                    // rows.
                    finalEntries.forEachIndexed { index, item ->
                        finalList.add(item)
                        if (index % 4 == 0) {
                            finalList.add(AdEntry())
                        }
                    }
                    finalList
                } else finalEntries
            } else null
            // Ads are excluded, so the example above counts 6.
            val entriesCount = entries?.count { it !is AdEntry } ?: 0

            // Row order built below: footer, active space category, featured section, installed
            // packs header and packs, selectable packs, entries header, entries, empty state.
            filter.getFooter(getApplication())?.let { result.add(it) }

            // The category row appears only for a space found among the active spaces, on a
            // scrollable filter outside standalone mode.
            if (spaceId != null && filter.isScrollable && !standalone) {
                LoaderSpaceFinder.getSpaces(getApplication()).filterIsInstance<ActiveSpaceEntry>()
                    .firstOrNull { it.getSpaceId() == spaceId }?.let {
                        result.add(CategoryEntry(it))
                    }
            }

            // Featured packs are shown only when the discover section is on and the filter is
            // dismissible; the section title is added only if at least one FeaturedEntry survives
            // the filter.
            runFilterSuspend(packs, getApplication(), filter).let { it: List<PresetPack> ->
                if (showDiscoverSection && it.isNotEmpty() && filter.isDismissible) {
                    val featuredEntries = it.filterIsInstance<FeaturedEntry>()
                    if (featuredEntries.isNotEmpty()) {
                        val filteredFeatured = applyFilter(featuredEntries, getApplication(), filter)
                        result.add(PackSection(getFormattedString(R.string.loader_section_packs_featured), FeaturedSectionInfo()))
                        result.add(PackListEntry(filteredFeatured))
                    }
                } else null
            }

            installedPacks?.let { installed ->
                if(filter.isExpandable) {
                    // Given installed.size 3 and entriesCount 12, this yields "<packs label> 3 -
                    // <variant label> 12".
                    val packsFormat = "%s %d - %s %d".format(
                        getFormattedString(R.string.loader_section_packs),
                        installed.size,
                        getFormattedString(variant.getLabelResId()),
                        entriesCount
                    )
                    result.add(PresetListFilterHeader(packsFormat, getFormattedString(R.string.loader_section_installed_packs), true, true , filter.filterCount))
                }
                result.add(PackListEntry(installed))
            }

            // Selectable filters also list the matching packs themselves as rows, sorted by the
            // filter.
            if(filter.isSelectable) {
                runFilterSuspend(packs, getApplication(), filter).let { it: List<PresetPack> ->
                    if (it.isNotEmpty()) {
                        result.addAll(applyFilter(it, getApplication(), filter))
                    }
                }
            }

            // The count header stands in for the installed packs header when no installed packs
            // were added.
            if ((installedPacks?.isNotEmpty() != true) && filter.isExpandable) {
                val entriesFormat = getFormattedString(variant.getLabelResId())
                result.add(PresetListFilterHeader(getFormattedString(R.string.item_count, entriesCount), entriesFormat, false, false , filter.filterCount))
            }

            entries?.let { result.addAll(it) }

            // Ads exist only when entries are non-empty, so this tests for no real entries and no
            // installed packs.
            if ((entries?.size ?: 0) == 0 && (installedPacks?.size ?: 0) == 0) {
                filter.getEmptyState(getApplication())?.let { result.add(it) }
            }

            // The diff runs on the IO thread against the last posted list, and both are posted
            // together so observers apply the diff to the matching rows.
            val listUpdateCallback = filterResult.value?.let {
                DiffUtil.calculateDiff(PresetListDiff(it.second, result))
            }
            launch(Dispatchers.Main) {
                filterResult.value = Pair(listUpdateCallback, result)
            }
        }
    }

    /**
     * Load preferences
     */
    fun loadPreferences(): Job =
        viewModelScope.launch(Dispatchers.Default) {
            // collect keeps running for as long as the flow emits; the returned Job lets the
            // caller stop it, and each emission is moved to the main thread before touching
            // LiveData.
            settings.getSettingsFlow().collect { data ->
                viewModelScope.launch(Dispatchers.Main) {
                    showDiscoverSection.value = data.isDiscoverVisible()
                    recents.value = data.recentUris()
                    favorites.value = data.faveUris()
                }
            }
        }

    /**
     * Pop the last filter
     */
    fun popFilter(): PresetListEntryFilter? {
        // A copy is edited and reassigned so observers see a new list rather than an in-place
        // change.
        val queue = LinkedList<PresetListEntryFilter>()
        filterStack.value?.let { queue.addAll(it) }
        // The bottom filter is never popped: for a stack of [default, A] this returns A and leaves
        // [default], and a single-entry stack returns null.
        if (queue.size > 1) {
            val filter = queue.pollLast()
            if (filter != null) {
                filterStack.value = queue
                return filter
            }
        }
        return null
    }

    /**
     * Push a new filter to the stack
     */
    fun pushFilter(filter: PresetListEntryFilter, addToQueue: Boolean = true): Job =
        viewModelScope.launch(Dispatchers.Main) {
            // This function is called on the main thread.
            val queue = LinkedList<PresetListEntryFilter>()
            // With addToQueue false the existing stack is dropped and only the new filter remains.
            filterStack.value?.let { if (addToQueue) { queue.addAll(it) }}
            queue.add(filter)
            filterStack.value = queue
            // Persistence runs off the main thread and only for custom filters, writing the keys
            // restoreFilter reads back.
            viewModelScope.launch(Dispatchers.Default){
                if (filter is CustomPresetFilter) {
                    settings.write(LAST_MAIN_FILTER_PREF, filter.name)
                    settings.write(
                        stringPreferencesKey("filter_" + filter.name),
                        filter.toJson()
                    )
                }
            }
        }

    /**
     * Rescan storage for preset packs
     */
    fun rescan(presetVariant: PresetVariant, isProUser: Boolean, externalStorageDirectory: DocumentFile?) {
        // Cancelling the previous scan keeps only the latest scan's packs from being posted.
        val localRescanJob = rescanJob
        if (localRescanJob?.isActive == true) {
            localRescanJob.cancel()
        }
        rescanJob = viewModelScope.launch(Dispatchers.Default) {
            val newPacks = PresetPackScanner(
                getApplication(),
                presetVariant,
                isProUser,
                externalStorageDirectory = externalStorageDirectory
            ).scan()
            // Skip the update if the same packs are already loaded
            if (packs.value?.size == newPacks.size
                && newPacks.map { it.getId() }.sorted() == packs.value?.map { it.getId() }?.sorted()) {
                return@launch
            }
            newPacks.forEach { pack ->
                pack.loadEntries(
                    getApplication(),
                    object : PresetEntry.NameFilter {
                        override fun accepts(name: String): Boolean {
                            // Example: "My.Preset.ZIP" lowercases to "my.preset.zip" and loses
                            // ".zip", leaving "my.preset" to be compared with getExtension() as
                            // returned.
                            val lowerName = name.lowercase(Locale.ROOT)
                            return lowerName.removeSuffix(".zip").endsWith(presetVariant.getExtension())
                        }
                    }
                )
            }
            // post task to main
            launch(Dispatchers.Main) {
                // packs is assigned on the main thread after every pack has loaded its entries.
                packs.value = newPacks
            }
        }
    }
}
