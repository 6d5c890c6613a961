/*
 * ViewModel behind a font picker screen, holding one UI state flow that the list screen reads
 * through a mapped copy. Construction starts collecting font groups from the repository source,
 * appends each emitted batch to the state, then reruns filtering, which writes the filtered groups
 * back into the state. Search text and settings changes update the state and trigger the same
 * filtering. Fetching a variant downloads it, copies it into the space's fonts directory, records
 * the group as recent and posts the outcome to fetchResult; importing a content URI wraps it as a
 * one-variant local group and takes the same path.
 */
package org.lansaza.lib.fontpicker.ui

import android.app.Application
import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.lansaza.config.PresetSpace
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.fontpicker.data.FetchedFontVariant
import org.lansaza.lib.fontpicker.data.FontPickerSettings
import org.lansaza.lib.fontpicker.data.FontRepository
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupSource
import org.lansaza.lib.fontpicker.model.FontGroupVariant
import org.lansaza.lib.fontpicker.provider.ApplicationFontProvider
import org.lansaza.lib.fontpicker.provider.FontFamilyProvider
import org.lansaza.lib.fontpicker.provider.FontProvider
import org.lansaza.storage.FileStorage

class FontPickerViewModel(
    application: Application,
    private val fontPickerData: FontRepository,
    spaceId: PresetSpace,
) : AndroidViewModel(application) {
    /**
     * Starts as null and is only written from fetchVariant, always on the main thread.
     */
    val fetchResult = MutableLiveData<FetchedFontVariant?>()

    val catalog: FontPickerSettings by lazy { FontPickerSettings[application] }

    private val fileStorage = FileStorage.create(spaceId)

    /**
     * Starts with loading set, so the first frame shows loading before the source emits anything.
     */
    private val mutableUiState = MutableStateFlow(FontPickerUiState(loading = true))
    val uiState: StateFlow<FontPickerUiState> = mutableUiState.asStateFlow()

    /**
     * The state as the list screen reads it: the filtered groups are the ones it shows.
     */
    val state: StateFlow<FontGroupsUiState> =
        uiState.map { FontGroupsUiState.from(it) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, FontGroupsUiState.from(uiState.value))

    val fontProvider: FontProvider = ApplicationFontProvider(application)

    /**
     * Hands back the same instance as fontProvider, seen through the narrower type.
     */
    val fontFamilyProvider: FontFamilyProvider get() = fontProvider

    init {
        AppLog.info(logTag(), "Init view model")
        loadFonts()
    }

    // Puts the font first in the recently used list
    private fun addRecent(fontName: String) =
        viewModelScope.launch(Dispatchers.IO) {
            // Prepending and then calling toSet keeps the first occurrence in insertion order, so
            // a font already in the list moves to the front: recent [A, B] plus B gives [B, A, B],
            // stored as {B, A}.
            val fonts = catalog.getRecentFonts().toMutableList().apply { add(0, fontName) }
            catalog.setRecentFonts(fonts.toSet())
        }

    // Recomputes the filtered groups from the current state
    private suspend fun filterFonts() =
        viewModelScope.launch(Dispatchers.IO) {
            // Launched as its own coroutine, so callers get a Job back at once and do not wait;
            // the state read here is whatever is current when this coroutine runs.
            val state = uiState.value
            val filteredGroups =
                fontPickerData.filters.filterFonts(
                    fonts = state.fontGroups,
                    appliedFilters = state.fontFilterSelection,
                    text = state.searchText.text,
                    userFavorites = catalog.getRecentFonts(),
                )
            mutableUiState.update {
                it.copy(
                    filteredFontGroups = filteredGroups
                )
            }
        }

    private fun loadFonts() {
        AppLog.info(logTag(), "Loading fonts")
        mutableUiState.update { it.copy(loading = true) }
        viewModelScope.launch(Dispatchers.IO) {
            fontPickerData.source.observeFontGroups(getApplication()).collect { loadedGroups ->
                mutableUiState.update {
                    // New groups are appended to those already loaded, so later emissions add to
                    // the list rather than replace it.
                    val allGroups = it.fontGroups.toMutableList()
                    // Duplicates are removed only inside this batch, keyed by family and category
                    // joined as one string; groups from earlier batches are not compared.
                    val uniqueLoadedGroup =
                        loadedGroups
                            .distinctBy { fontGroup -> fontGroup.family + fontGroup.category }

                    allGroups.addAll(uniqueLoadedGroup)

                    it.copy(
                        fontGroups = allGroups,
                        loading = false,
                    )
                }
                // Filtering reruns after every emission so the shown list follows the loaded
                // groups.
                filterFonts()
            }
        }
    }

    suspend fun saveScrollPosition(
        firstVisibleItemIndex: Int,
        scrollOffset: Int,
    ) {
        catalog.setScrollPosition(firstVisibleItemIndex, scrollOffset)
    }

    fun setSearchText(text: String?) =
        viewModelScope.launch {
            // A null text becomes an empty field.
            mutableUiState.update { it.copy(searchText = TextFieldValue(text ?: "")) }
            filterFonts()
        }

    fun updateSettings(newSettings: FontPickerSettings.Companion.Settings) =
        viewModelScope.launch(Dispatchers.IO) {
            // Stored filters and scroll position are copied into the state before the list is
            // filtered again.
            mutableUiState.update {
                it.copy(
                    fontFilterSelection = newSettings.selectedFilters,
                    initialFirstVisibleItemIndex = newSettings.scrollIndex,
                    initialFirstVisibleItemScrollOffset = newSettings.scrollOffset,
                )
            }
            filterFonts()
        }

    fun dismissError(id: Long) {
        mutableUiState.update {
            // Removes every message with this id; an unknown id leaves the list unchanged.
            it.copy(errorMessages = it.errorMessages.filterNot { message -> message.id == id })
        }
    }

    fun setFilter(
        filterGroupId: String,
        filterId: String,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val selection = uiState.value.fontFilterSelection.toMutableMap()
            // The scroll position resets to the top only when the chosen filter actually changes;
            // picking the current one keeps it.
            if (selection[filterGroupId] != filterId) {
                selection[filterGroupId] = filterId
                saveScrollPosition(0, 0)
            }
            // Only the catalog is written here, with the whole map even when nothing changed;
            // uiState is not touched.
            catalog.setSelectedFilters(selection.toMap())
        }
    }

    fun importFont(contentUri: Uri) =
        viewModelScope.launch(Dispatchers.IO) {
            // Family and style both come from the URI path, with an empty string when the URI has
            // no path.
            val fontGroup =
                FontGroup(
                    family = FontGroup.nameFromPath(contentUri.path ?: ""),
                    source = FontGroupSource.LOCAL,
                    variants =
                        listOf(
                            FontGroupVariant(
                                name = FontGroup.styleFromPath(contentUri.path ?: ""),
                                uri = contentUri.toString(),
                            )
                        ),
                )
            fetchVariant(fontGroup, fontGroup.variants.first())
        }

    fun fetchVariant(
        fontGroup: FontGroup,
        fontGroupVariant: FontGroupVariant,
    ) = viewModelScope.launch(Dispatchers.IO) {
        // Loading is cleared afterwards whether the download succeeded or failed.
        mutableUiState.update { it.copy(loading = true) }
        val result = fontProvider.downloadFile(fontGroupVariant.uri)
        val name = fontGroup.buildFileName(fontGroupVariant)
        // The destination is worked out before the result is checked, so a failed fetch still
        // reports this path.
        val destination = File(fileStorage.getFontsDir(getApplication()), name)
        result.onSuccess {
            addRecent(fontGroup.key)
            // An existing file of the same name is replaced; addRecent runs in its own coroutine,
            // separate from this copy.
            it.copyTo(destination, overwrite = true)
        }
        mutableUiState.update { it.copy(loading = false) }
        // LiveData.value may only be set on the main thread, so the result is posted from there.
        launch(Dispatchers.Main) {
            fetchResult.value = FetchedFontVariant(result.isSuccess, name, destination, result.exceptionOrNull())
        }
    }

    fun selectFontGroup(key: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null key or a key with no match clears the selection; otherwise the first matching
            // group wins.
            val selectedGroup = key?.let { groupKey -> uiState.value.fontGroups.firstOrNull { it.key == groupKey } }

            mutableUiState.update { it.copy(fontGroupSelection = selectedGroup) }
        }
    }

    fun setSampleText(text: String) =
        viewModelScope.launch {
            mutableUiState.update { it.copy(sampleText = text) }
        }
}
