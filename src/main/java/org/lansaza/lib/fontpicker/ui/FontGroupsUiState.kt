/*
 * Holds the state for the font group list screen as one immutable value. Every field has a
 * default, so an empty screen can be built without arguments. from() copies the list-related
 * fields out of a FontPickerUiState so the list can be drawn from it alone.
 */
package org.lansaza.lib.fontpicker.ui

import androidx.compose.ui.text.input.TextFieldValue
import errors.ErrorMessage
import org.lansaza.lib.fontpicker.data.FontFilters
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontPickerFilterGroup

/**
 * What [FontGroupsListUI] shows: [fontGroups] is the filtered list.
 */
data class FontGroupsUiState(
    val sampleText: String = "",
    val fontGroups: List<FontGroup> = emptyList(),
    val selectedGroup: FontGroup? = null,
    val filters: List<FontPickerFilterGroup> = FontFilters.allFilters,
    val selectedFilters: Map<String, String> = emptyMap(),
    val searchFieldValue: TextFieldValue = TextFieldValue(""),
    val scrollIndex: Int = 0,
    val scrollOffset: Int = 0,
    val errors: List<ErrorMessage> = emptyList(),
) {
    /**
     * The scroll fields come from the picker's initial position, so a rebuilt list reopens where
     * it was left.
     */
    companion object {
        /**
         * Each field is taken straight across, with no filtering here. filteredFontGroups must
         * already have the chosen filters applied.
         */
        fun from(state: FontPickerUiState) = FontGroupsUiState(
            sampleText = state.sampleText,
            fontGroups = state.filteredFontGroups,
            selectedGroup = state.fontGroupSelection,
            filters = state.fontFilterGroups,
            selectedFilters = state.fontFilterSelection,
            searchFieldValue = state.searchText,
            scrollIndex = state.initialFirstVisibleItemIndex,
            scrollOffset = state.initialFirstVisibleItemScrollOffset,
            errors = state.errorMessages,
        )
    }
}
