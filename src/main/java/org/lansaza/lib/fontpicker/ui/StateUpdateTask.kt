/*
 * Stores the OnOpenFilterSheet event's groupId in filterText, then calls q on sheetState; other
 * event types make the cast throw.
 */
package org.lansaza.lib.fontpicker.ui

import androidx.compose.material.n1_2
import androidx.compose.runtime.MutableState

suspend fun stateUpdateTask(
    event: FilterSheetEvent,
    sheetState: n1_2,
    filterText: MutableState<String?>
) {
    filterText.value = (event as FilterSheetEvent.OnOpenFilterSheet).groupId
    sheetState.q()
}
