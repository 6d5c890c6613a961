/*
 * Calls l on the sheet state, then reports OnFilterSelected only when the close event carries both
 * a filter id and a group id.
 */
package org.lansaza.lib.fontpicker.ui

import androidx.compose.material.n1_2

suspend fun pendingSelectionTask(
    sheetState: n1_2,
    event: FilterSheetEvent,
    onEvent: (FontPickerEvent) -> Unit
) {
    sheetState.l()
    (event as FilterSheetEvent.OnCloseFilterSheet).filterId?.let { filterId ->
        event.filterGroupId?.let { groupId ->
            onEvent(FontPickerEvent.OnFilterSelected(groupId, filterId))
        }
    }
}
