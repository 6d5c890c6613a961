package org.lansaza.lib.iconpicker.pack.ui

import androidx.compose.ui.text.input.TextFieldValue
import errors.ErrorMessage
import resources.AppStringResources

/**
 * UI data class
 */
data class IconPackPickerUIState(
    val searchText: TextFieldValue = TextFieldValue(""),
    val filterState: List<IconPackPickerUIFilterState> = listOf(
        IconPackPickerUIFilterState(
            key = "source",
            label = AppStringResources.StringRes.action_source,
            filter = IconPackFilterBase.SourceFilter
        ),
        IconPackPickerUIFilterState(
            key = "category",
            label = AppStringResources.StringRes.icon_pack_filter_category,
            filter = IconPackFilterBase.CategoryFilter
        ),
        IconPackPickerUIFilterState(
            key = "sort",
            label = AppStringResources.StringRes.action_sort,
            filter = IconPackFilterBase.SortFilter
        ),
    ),
    val loading: Boolean = true,
    val initialFirstVisibleItemIndex: Int = 0,
    val initialFirstVisibleItemScrollOffset: Int = 0,
    val errorMessages: List<ErrorMessage> = emptyList(),
)
