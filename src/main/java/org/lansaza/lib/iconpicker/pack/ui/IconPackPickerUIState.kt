package org.lansaza.lib.iconpicker.pack.ui

import androidx.compose.ui.text.input.TextFieldValue
import errors.ErrorMessage
import errors.ErrorSource
import org.lansaza.lib.R

/**
 * UI data class
 */
data class IconPackPickerUIState(
    val searchText: TextFieldValue = TextFieldValue(""),
    val filterState: List<IconPackPickerUIFilterState> = listOf(
        IconPackPickerUIFilterState(
            id = "source",
            titleResId = R.string.action_source,
            filter = IconPackFilterBase.SourceFilter
        ),
        IconPackPickerUIFilterState(
            id = "category",
            titleResId = R.string.icon_pack_filter_category,
            filter = IconPackFilterBase.CategoryFilter
        ),
        IconPackPickerUIFilterState(
            id = "sort",
            titleResId = R.string.action_sort,
            filter = IconPackFilterBase.SortFilter
        ),
    ),
    val loading: Boolean = true,
    val initialFirstVisibleItemIndex: Int = 0,
    val initialFirstVisibleItemScrollOffset: Int = 0,
    override val errorMessages: List<ErrorMessage> = emptyList(),
) : ErrorSource
