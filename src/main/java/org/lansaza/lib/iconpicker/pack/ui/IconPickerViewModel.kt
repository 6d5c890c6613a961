/*
 * Runs an icon-collection picker: it loads collections from each repository into a shared map,
 * then filters and sorts them by the UI's filter state and the recent packs, and publishes paged
 * previews, UI state and one-shot actions as state flows. Loading starts with updateConfiguration.
 * Each successful repository load, each debounced query change and each applySettings rebuilds the
 * pager, and a newer rebuild cancels the older one. Choosing a collection either builds an iconify
 * URI, or copies the font and its .json companion into the space's icons folder, and then emits
 * OnCollectionSelected or OnError through events.
 */
package org.lansaza.lib.iconpicker.pack.ui

import android.app.Application
import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import javax.inject.Inject
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import errors.ErrorMessage
import org.lansaza.config.PresetSpace
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconRepository
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.iconpicker.pack.data.IconPackEntry
import org.lansaza.lib.iconpicker.pack.data.IconPackSettings
import org.lansaza.lib.iconpicker.pack.data.PackPreviewPagingSource
import org.lansaza.storage.DiskCache
import org.lansaza.storage.DataSourceRequest
import org.lansaza.storage.FileStorage
import org.lansaza.storage.StorageUri

@HiltViewModel
class IconPickerViewModel @Inject constructor(
    application: Application,
    private val savedStateHandle: SavedStateHandle,
    private val settings: IconPackSettings,
) : AndroidViewModel(application) {

    /**
     * Being a StateFlow, events holds only the latest action, and emitting an action equal to the
     * current value notifies no collector.
     */
    private val mutableEvents = MutableStateFlow<CollectionPickerAction?>(null)
    val events = mutableEvents.asStateFlow()

    /**
     * Starts as loading, so the UI shows progress until the first pager is published or a
     * repository load fails.
     */
    private val mutableUiState = MutableStateFlow(IconPackPickerUIState(loading = true))
    val uiState = mutableUiState.asStateFlow()

    private val mutableItems = MutableStateFlow<PagingData<IconPackEntry>>(PagingData.empty())
    val items = mutableItems.asStateFlow()

    /**
     * Written by setQuery, and read by the debounced collector in init and by every paging source
     * when it is created.
     */
    private val mutableQuery = MutableStateFlow<String>("")
    private val query = mutableQuery.asStateFlow()

    /**
     * Read only when a pager is built, so a new configuration shows up only after the next reload.
     */
    private var configuration: IconConfiguration = IconConfiguration()

    /**
     * Each repository's entry is replaced whole when it loads; every access locks the map, because
     * writers run on Dispatchers.Default while readers copy it.
     */
    private val iconsByService = mutableMapOf<IconRepository, List<IconCollectionInfo>>()

    private var reloadJob: Job? = null

    init {
        AppLog.info(logTag, "Init view model")

        // The StateFlow also delivers its initial empty string, so a first reload runs about 300
        // ms after init even before any service has loaded; typing "ab" then "abc" within 300 ms
        // reloads once, with "abc".
        viewModelScope.launch {
            query
                .debounce(300.milliseconds)
                .distinctUntilChanged()
                .collect {
                    // Launching separately means collect never waits on a reload.
                    viewModelScope.launch(Dispatchers.Default) {
                        reloadPagedIcons()
                    }
                }
        }
    }

    /**
     * The configuration is set before the loads start, so pagers built after them use it; calling
     * again reloads every given service and overwrites its entry.
     */
    fun updateConfiguration(configuration: IconConfiguration, services: List<IconRepository>) {
        this.configuration = configuration
        services.forEach { service -> loadService(service) }
    }

    /**
     * Emits an event to refresh the icon pack list.
     */
    fun requestRefresh(): Job = viewModelScope.launch {
        this@IconPickerViewModel.mutableEvents.emit(CollectionPickerAction.RefreshIcons)
    }

    /**
     * A reload replaces the one before it, so a list built from older collections cannot be
     * published after a newer one; its pager is cached in the reload's own scope, so a replaced
     * pager stops loading its previews with it.
     */
    @Synchronized
    private fun reloadPagedIcons(): Job = viewModelScope.launch(Dispatchers.Default) {
        // Recent pack ids are read on each reload, so a pack recorded by saveIconCollection
        // affects ordering from the next reload on.
        val ids = settings.recentPacks()
        val filters = uiState.value.filterState
        // Chain the sort order of every filter
        var comparator: Comparator<IconCollectionInfo>? = null
        // The first filter decides the order and later filters only break ties; with no filters
        // the comparator stays null and each list keeps the repository's order.
        for (filterState in filters) {
            val next = Comparator<IconCollectionInfo> { first, second ->
                filterState.filter.compare(filterState.selection?.value, ids, first, second)
            }
            // For filters A and B this yields A.thenComparing(B).
            comparator = comparator?.thenComparing(next) ?: next
        }
        // A snapshot copied under the lock lets loadService keep writing; a collection stays only
        // if every filter matches it, so with no filters all are kept.
        val collections = synchronized(iconsByService) { iconsByService.toMap() }.map { (service, infos) ->
            val visible = infos.filter { info ->
                filters.all { it.filter.matches(it.selection?.value, info) }
            }
            service to (comparator?.let { visible.sortedWith(it) } ?: visible)
        }.toMap()
        // The factory reads the current query each time it creates a paging source, ten previews
        // per page.
        val pager = Pager(PagingConfig(pageSize = 10, initialLoadSize = 10)) {
            PackPreviewPagingSource(
                collections,
                configuration,
                this@IconPickerViewModel.query.value,
            )
        }
        // This is a child of the reload job, so cancelling reloadJob also stops this collection
        // and the cachedIn scope tied to it.
        launch(Dispatchers.Main) {
            pager.flow.cachedIn(this).collectLatest {
                mutableItems.value = it
                // Loading is cleared once the paged data is published, before its first page has
                // loaded, or by the error path in loadService.
                mutableUiState.update { state -> state.copy(loading = false) }
            }
        }
    }.also { job ->
        reloadJob?.cancel()
        // The previous job was cancelled just before this one is stored; @Synchronized keeps two
        // concurrent callers from both cancelling the same old job and leaving one reload running.
        reloadJob = job
    }

    /**
     * Only the map's values are kept, and the keys are dropped; a failure for one repository
     * leaves the other entries as they were.
     */
    private fun loadService(service: IconRepository): Job =
        viewModelScope.launch(context = Dispatchers.Default) {
            try {
                val iconPacks = service.getIconSets()
                AppLog.info(logTag, "Loaded ${iconPacks.size} collections from $service")
                synchronized(iconsByService) { iconsByService[service] = iconPacks.values.toList() }
                reloadPagedIcons()
            } catch (e: Exception) {
                AppLog.e(logTag, "Error loading icon packs", e)
                // Every failure appends an ErrorMessage with id 1, so one dismissError(1) removes
                // them all.
                mutableUiState.update { state ->
                    state.copy(
                        loading = false,
                        errorMessages = state.errorMessages + ErrorMessage(id = 1L),
                    )
                }
            }
        }

    /**
     * Removes every message carrying the given id.
     */
    fun dismissError(id: Long) {
        mutableUiState.update { state ->
            state.copy(errorMessages = state.errorMessages.filter { it.id != id })
        }
    }

    fun saveIconCollection(
        collectionSource: IconCollectionSource,
        collectionInfo: IconCollectionInfo,
    ): Job = viewModelScope.launch(Dispatchers.Default) {
        // Without a space id nothing is saved, and OnError is emitted instead.
        val spaceId = savedStateHandle.get<String>("kustom.extra.SPACE_ID")
        if (spaceId == null) {
            AppLog.e(logTag, "No space ID found")
            mutableEvents.emit(CollectionPickerAction.OnError("No space ID found"))
            return@launch
        }
        val space = PresetSpace.parseUri(spaceId)
        when (collectionSource) {
            IconCollectionSource.ICONIFY -> {
                settings.addRecentPack(collectionInfo.id)
                val collectionId = Uri.Builder()
                    .scheme("iconify")
                    .authority(collectionInfo.id)
                    .appendQueryParameter("name", collectionInfo.name)
                    .build().toString()
                mutableEvents.emit(
                    CollectionPickerAction.OnCollectionSelected(collectionSource, collectionId)
                )
            }

            else -> {
                // The companion swaps every .ttf or .otf match for .json, so ".../abc.ttf" pairs
                // with ".../abc.json".
                val uri = StorageUri.parseUri(collectionInfo.id)
                val storage = FileStorage.create(space)
                try {
                    // Copy the font file together with its matching .json file
                    val uris = listOf(
                        uri,
                        uri.buildUpon()
                            .path(uri.path?.let { Regex("\\.(ttf|otf)").replace(it, ".json") })
                            // Archive and space uris keep the file in their path parameter
                            .encodedQuery(uri.encodedQuery?.let { Regex("\\.(ttf|otf)").replace(it, ".json") })
                            .build(),
                    )
                    // Each file is resolved through DiskCache and written over any file of the
                    // same name in the icons folder; a failure on the .json aborts with OnError
                    // after the font is already written.
                    for (fileUri in uris) {
                        // A null file path throws here and ends in the catch below as "Error
                        // saving file".
                        val fileName = StorageUri.filePath(fileUri)?.substringAfterLast('/')
                            ?: throw IllegalArgumentException("Invalid file name")
                        val file = File(storage.getIconsDir(getApplication<Application>()), fileName)
                        AppLog.info(logTag, "Storing file on $space storage/$fileName")
                        val cached = DiskCache.getInstance(getApplication<Application>())
                            .resolveFile(
                                getApplication<Application>(),
                                DataSourceRequest.builder(fileUri).build(),
                            )
                        // getOrThrow turns a failed resolve into an exception for the catch below.
                        val source = cached.getOrThrow()
                        FileOutputStream(file).use { output ->
                            FileInputStream(source).use { input ->
                                input.copyTo(output)
                            }
                        }
                    }
                    val collectionId = Uri.Builder()
                        .scheme("kfile")
                        .authority("org.lansaza.space." + space.folderName)
                        .encodedPath("icons/" + StorageUri.filePath(uri)?.substringAfterLast('/'))
                        .build().toString()
                    mutableEvents.emit(
                        CollectionPickerAction.OnCollectionSelected(collectionSource, collectionId)
                    )
                } catch (e: Exception) {
                    AppLog.e(logTag, "Error saving file", e)
                    mutableEvents.emit(CollectionPickerAction.OnError("Error saving file"))
                }
            }
        }
    }

    /**
     * Each filter takes its saved selection by id, and a filter with no saved entry gets a null
     * selection; the scroll values are kept for restoring the list position.
     */
    fun applySettings(settings: IconPackSettings.Companion.Settings): Job =
        viewModelScope.launch(Dispatchers.Default) {
            mutableUiState.update { state ->
                state.copy(
                    filterState = state.filterState.map {
                        it.copy(selection = settings.selectedFilters[it.id])
                    },
                    initialFirstVisibleItemIndex = settings.scrollIndex,
                    initialFirstVisibleItemScrollOffset = settings.scrollOffset,
                )
            }
            // Runs after the state update, so the reload reads the new filterState.
            this@IconPickerViewModel.reloadPagedIcons()
        }

    /**
     * A null query becomes empty; the search field updates at once, while the list reloads only
     * after the debounce.
     */
    fun setQuery(query: String?): Job {
        val newQuery = query.orEmpty()
        return viewModelScope.launch {
            mutableQuery.value = newQuery
            mutableUiState.update { it.copy(searchText = TextFieldValue(newQuery)) }
        }
    }

    suspend fun saveScrollPosition(scrollIndex: Int, scrollOffset: Int) {
        settings.setScrollPosition(scrollIndex, scrollOffset)
    }

    fun saveFilterValue(filterId: String, value: IconPackPickerUIFilterValue?): Job =
        viewModelScope.launch(Dispatchers.Default) {
            // Reset the scroll position before the list changes
            settings.setScrollPosition(0, 0)
            // The selection is only persisted here; the visible list changes when settings are
            // applied again and reloadPagedIcons reads the new filterState.
            settings.setSelectedFilter(filterId, value)
            selectFilter(null)
        }

    /**
     * A null id closes every filter's options; a given id builds options for that filter from the
     * collections of all loaded repositories and leaves the other filters unchanged.
     */
    fun selectFilter(filterId: String?): Job = viewModelScope.launch {
        mutableUiState.update { state ->
            state.copy(
                filterState = state.filterState.map { f ->
                    if (filterId == null) {
                        f.copy(options = null)
                    } else if (f.id == filterId) {
                        f.copy(
                            options = f.filter.buildOptions(
                                getApplication<Application>(),
                                synchronized(iconsByService) { iconsByService.values.flatten() }
                            )
                        )
                    } else {
                        f
                    }
                }
            )
        }
    }

}
