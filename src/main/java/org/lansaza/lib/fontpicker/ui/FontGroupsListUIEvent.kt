package org.lansaza.lib.fontpicker.ui

import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupVariant

/**
 * What the font list screen asks of its host.
 */
sealed class FontGroupsListUIEvent {
    data class SelectGroup(val groupId: String?) : FontGroupsListUIEvent()
    data class SelectVariant(val group: FontGroup, val variant: FontGroupVariant) : FontGroupsListUIEvent()
    data class SelectFilter(val groupId: String, val filterId: String) : FontGroupsListUIEvent()
    data class SearchChanged(val text: String) : FontGroupsListUIEvent()
    object ImportFont : FontGroupsListUIEvent()
    class Back : FontGroupsListUIEvent()
    data class DismissError(val id: Long) : FontGroupsListUIEvent()
}

/**
 * Filter sheet events: open a group's options, or pick one of them.
 */
sealed class FontGroupsBottomSheetEvent {
    data class ShowFilter(val filterGroupId: String) : FontGroupsBottomSheetEvent()
    data class FilterSelected(val filterGroupId: String, val filterId: String) : FontGroupsBottomSheetEvent()
}
