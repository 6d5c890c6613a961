/*
 * Events for opening a filter sheet by group id, and for closing it with optional selected group
 * and filter ids.
 */
package org.lansaza.lib.fontpicker.ui

sealed class FilterSheetEvent {
    data class OnOpenFilterSheet(val filterGroupId: String) : FilterSheetEvent()
    data class OnCloseFilterSheet(
            val selectedFilterGroupId: String?,
            val selectedFilterId: String?
    ) : FilterSheetEvent()
}
