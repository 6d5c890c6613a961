/*
 * Copies the list's current first visible item index and scroll offset into the view model.
 */
package org.lansaza.lib.iconpicker.pack.ui

import androidx.compose.foundation.lazy.LazyListState

internal class ScrollToItemCoroutine(
    private val viewModel: IconPickerViewModel,
    private val listState: LazyListState
) {
    suspend fun run() {
        // Both values are read when run is called, not at construction.
        viewModel.saveScrollPosition(listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset)
    }
}
