/*
 * Runs the state behind an icon picker: it loads one icon collection from an IconRepository, pages
 * its icons into a flow for the UI, and reports the picked icon or a cancel. setCollection must be
 * called first, because it assigns iconService, and loadIcons then fills collectionInfo and
 * collectionIcons in the UI state. refreshIcons reads those fields and the search text to build a
 * fresh Pager. Search-text changes and a finished load both end in refreshIcons. A settings
 * collector keeps the toggles and saved scroll position in step with the stored settings.
 */
package org.lansaza.lib.iconpicker.icon.ui

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import errors.ErrorMessage
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.IconData
import org.lansaza.feature.icons.IconRepository
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.extensions.encodeBase64
import org.lansaza.lib.iconpicker.data.IconCollectionId
import org.lansaza.lib.iconpicker.icon.data.IconCache
import org.lansaza.lib.iconpicker.icon.data.CollectionIconPagingSource
import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings
import org.lansaza.lib.R
import unnamed.ToggleableSetting

@OptIn(FlowPreview::class)
@HiltViewModel
class IconPickerViewModel @Inject constructor(
    application: Application,
    private val settingsRepository: IconPickerSettings
) : AndroidViewModel(application) {

    /**
     * Assigned only in setCollection; reading it earlier throws
     * UninitializedPropertyAccessException, which refreshIcons avoids by returning while
     * collectionInfo is still null.
     */
    lateinit var iconService: IconRepository
    /**
     * One cache for the whole view model, handed to every paging source that refreshIcons builds,
     * so it outlives each search or refresh.
     */
    val iconCache = IconCache()

    /**
     * Null until the user picks an icon or cancels; holds the last picker event for the UI to
     * react to.
     */
    private val _selectedItem = MutableStateFlow<IconPickerEvent?>(null)
    val selectedItemFlow = _selectedItem.asStateFlow()

    /**
     * Starts as loading so the UI shows progress before any collection is set; loadIcons or the
     * first paged result clears it.
     */
    private val _uiState = MutableStateFlow(IconPickerUIState(loading = true))
    val uiStateFlow: StateFlow<IconPickerUIState> = _uiState.asStateFlow()

    private val _icons = MutableStateFlow<PagingData<IconData>>(PagingData.empty())
    val iconsFlow: StateFlow<PagingData<IconData>> = _icons.asStateFlow()

    /**
     * Raw query used only to drive the debounced reload in init; refreshIcons reads the query from
     * uiState.searchText, which setSearchQuery updates together with this.
     */
    private val searchQuery = MutableStateFlow("")
    private val searchQueryFlow = searchQuery.asStateFlow()

    /**
     * The collector of the current pager, kept so the next refresh can cancel it before starting
     * its own.
     */
    private var iconsJob: Job? = null

    init {
        AppLog.i(this.logTag(), "Init view model")
        observeSettings()
        // Reloads only after typing pauses for 300 ms and the text has changed. The initial empty
        // query also arrives here, but refreshIcons returns early until a collection is loaded.
        viewModelScope.launch {
            searchQueryFlow
                .debounce(300.milliseconds)
                .distinctUntilChanged()
                .collect {
                    // Search query changed, reload icons
                    viewModelScope.launch(Dispatchers.IO) {
                        refreshIcons()
                    }
                }
        }
    }

    /**
     * With a collection, the result is the item id, a '#' and the Base64 of the collection string;
     * without one, the bare item id is emitted.
     */
    fun selectItem(itemId: String, selectedCollection: String?): Job =
        viewModelScope.launch(Dispatchers.IO) {
            val resultItem = if (selectedCollection != null) {
                "$itemId#${selectedCollection.encodeBase64()}"
            } else {
                itemId
            }
            _selectedItem.emit(IconPickerEvent.OnIconSelected(resultItem))
        }

    fun showSettings(show: Boolean): Job = viewModelScope.launch {
        _uiState.update { it.copy(showBottomSheet = show) }
    }

    /**
     * iconService is set before loadIcons runs, because loadIcons and every later refresh call
     * through it.
     */
    fun setCollection(collectionId: IconCollectionId, service: IconRepository): Job =
        viewModelScope.launch(Dispatchers.IO) {
            iconService = service
            loadIcons(collectionId)
        }

    private fun loadIcons(collectionId: IconCollectionId) {
        AppLog.i(this.logTag(), "Loading fonts")
        // Loading is set at once on the caller's thread, before the background fetch starts.
        _uiState.update { it.copy(loading = true) }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val setInfo = iconService.getIconSet(collectionId.id)
                // An unknown collection id records an error and stops, leaving collectionIcons
                // unchanged and skipping the refresh.
                if (setInfo == null) {
                    _uiState.update {
                        it.copy(
                            loading = false,
                            errorMessages = it.errorMessages + ErrorMessage(
                                message = "Collection $collectionId not found"
                            )
                        )
                    }
                    return@launch
                }

                val collectionIcons = iconService.loadIconSet(collectionId.id)
                AppLog.i(
                    this.logTag(),
                    "Loaded ${collectionIcons.prefix} icons with ${collectionIcons.total} icons"
                )
                // Reads the stored settings once; the saved scroll position is reused only if it
                // was saved for this same collection, else the list starts at index 0, offset 0.
                val settings = settingsRepository.getSettingsFlow().first()
                val sameCollection = settings.collectionId == setInfo.id
                _uiState.update {
                    it.copy(
                        loading = false,
                        collectionInfo = setInfo,
                        collectionIcons = collectionIcons,
                        initialFirstVisibleItemIndex = if (sameCollection) settings.scrollIndex else 0,
                        initialFirstVisibleItemScrollOffset = if (sameCollection) settings.scrollOffset else 0
                    )
                }
                // Must come after the state update above, since refreshIcons reads collectionInfo
                // and collectionIcons from the state.
                refreshIcons()
            } catch (e: Exception) {
                AppLog.e(this.logTag(), "Error loading icons", e)
                _uiState.update {
                    it.copy(
                        loading = false,
                        errorMessages = it.errorMessages + ErrorMessage(
                            message = e.localizedMessage ?: "Error"
                        )
                    )
                }
            }
        }
    }

    suspend fun saveLastPosition(index: Int, offset: Int) {
        // Nothing is saved while no collection is loaded, because the position is stored against
        // the collection id.
        val setId = uiStateFlow.value.collectionInfo?.id ?: return

        settingsRepository.saveScrollPosition(index, offset, setId)
    }

    fun setSearchQuery(query: String?): Job = viewModelScope.launch {
        // Null clears the search: both the query flow and the text field become "".
        searchQuery.value = query.orEmpty()
        _uiState.update {
            it.copy(searchText = TextFieldValue(query.orEmpty()))
        }
    }

    fun setCompactMode(compact: Boolean): Job = viewModelScope.launch {
        settingsRepository.setCompactView(compact)
    }

    fun setShowLabels(show: Boolean): Job = viewModelScope.launch {
        settingsRepository.setShowLabels(show)
    }

    /**
     * Removes every error whose id matches; an unknown id leaves the list as it is.
     */
    fun dismissError(id: Long) {
        _uiState.update { state ->
            state.copy(errorMessages = state.errorMessages.filter { it.id != id })
        }
    }

    /**
     * Runs on the caller's thread, not in a coroutine; any failure is logged and shown as a toast
     * with the exception message.
     */
    fun copyItemId(itemId: String) {
        try {
            val context = getApplication<Application>()
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("item_id", itemId)
            clipboard.setPrimaryClip(clip)

            context.postToast(textResId = R.string.action_copied)
        } catch (e: Exception) {
            AppLog.e(this.logTag(), "Error copying item ID", e)
            getApplication<Application>().postToast(e.message)
        }
    }

    fun dismiss(): Job = viewModelScope.launch {
        _selectedItem.emit(IconPickerEvent.OnCancel)
    }

    /**
     * Each time the stored settings change, both the scroll position and the two toggles are
     * rebuilt from them.
     */
    private fun observeSettings() {
        viewModelScope.launch(Dispatchers.IO) {
            settingsRepository.getSettingsFlow().collect { settings ->
                val setId = settings.collectionId
                // Restore the scroll position only for the collection currently shown
                val sameCollection =
                    setId != null && setId == _uiState.value.collectionInfo?.id
                // No stored collection, or a different one from the one shown, resets to index 0
                // and offset 0.
                val firstVisibleItemIndex =
                    if (sameCollection) settings.scrollIndex else 0
                val firstVisibleItemScrollOffset =
                    if (sameCollection) settings.scrollOffset else 0
                _uiState.update {
                    it.copy(
                        initialFirstVisibleItemIndex = firstVisibleItemIndex,
                        initialFirstVisibleItemScrollOffset = firstVisibleItemScrollOffset,
                        settings = listOf(
                            ToggleableSetting(
                                id = IconPickerSettings.ShowLabelsKey.name,
                                titleResId = R.string.icon_picker_settings_show_labels,
                                iconResId = R.drawable.ic_label,
                                checked = settings.showLabels
                            ),
                            ToggleableSetting(
                                id = IconPickerSettings.CompactViewKey.name,
                                titleResId = R.string.icon_picker_settings_compact_view,
                                iconResId = R.drawable.ic_compact_view,
                                checked = settings.compactView
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Takes a snapshot of the collection and query when it runs; later state changes need another
     * call to take effect.
     */
    private fun refreshIcons() {
        viewModelScope.launch(Dispatchers.IO) {
            val collectionInfo = uiStateFlow.value.collectionInfo
            val currentQuery = uiStateFlow.value.searchText.text
            // Returns without paging until loadIcons has filled both collectionInfo and
            // collectionIcons.
            if (collectionInfo == null) return@launch
            val collectionIcons = uiStateFlow.value.collectionIcons ?: return@launch

            // Pages of 50 icons without placeholders; the factory makes a new paging source, with
            // the snapshot query, each time the pager needs one.
            val pager = Pager(
                config = PagingConfig(pageSize = 50, initialLoadSize = 50, enablePlaceholders = false),
                pagingSourceFactory = {
                    CollectionIconPagingSource(
                        service = iconService,
                        collectionId = collectionInfo.id,
                        collectionIcons = collectionIcons,
                        searchQuery = currentQuery,
                        iconCache = iconCache,
                        configuration = IconConfiguration(defaultColor = Color.WHITE)
                    )
                }
            )
            // Cancelling the old collector first means only the newest query's data is written to
            // _icons, so a slow earlier pager cannot overwrite newer results.
            iconsJob?.cancel()
            // cachedIn ties the paging cache to this job, so it is dropped when the next refresh
            // cancels the job.
            iconsJob = viewModelScope.launch {
                pager.flow
                    .cachedIn(this)
                    .collectLatest { pagingData ->
                        _icons.value = pagingData
                        // Loading is cleared as soon as the first paging data arrives, and set
                        // false again on each later emission.
                        _uiState.update { it.copy(loading = false) }
                    }
            }
        }
    }

}
