package org.lansaza.lib.fontpicker.ui

import androidx.compose.ui.text.input.TextFieldValue
import errors.ErrorMessage
import org.lansaza.lib.fontpicker.data.FontFilters
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontPickerFilterGroup

/**
 * Immutable state whose defaults describe the first display: no fonts, no selection or search,
 * list at the top, not loading and no errors. Filter groups start as FontFilters.allFilters.
 */
data class FontPickerUiState(
        val sampleText: String = "A brown quick fox jumps over the lazy dog",
        val fontGroups: List<FontGroup> = emptyList(),
        val filteredFontGroups: List<FontGroup> = emptyList(),
        val fontGroupSelection: FontGroup? = null,
        val fontFilterGroups: List<FontPickerFilterGroup> = FontFilters.allFilters,
        val fontFilterSelection: Map<String, String> = emptyMap(),
        val searchText: TextFieldValue = TextFieldValue(""),
        val initialFirstVisibleItemIndex: Int = 0,
        val initialFirstVisibleItemScrollOffset: Int = 0,
        val loading: Boolean = false,
        val errorMessages: List<ErrorMessage> = emptyList()
)
