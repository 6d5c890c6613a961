/*
 * When the grid's effect is disposed, passes its first visible item index and scroll offset to the
 * view model for saving.
 */
package org.lansaza.lib.iconpicker.icon.ui

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.runBlocking

internal class ScrollPositionEffect(
    private val viewModel: IconPickerViewModel,
    private val gridState: LazyGridState
) : DisposableEffectResult {
    override fun dispose() {
        // runBlocking makes dispose wait until saveLastPosition has finished before it returns.
        runBlocking {
            viewModel.saveLastPosition(gridState.firstVisibleItemIndex, gridState.firstVisibleItemScrollOffset)
        }
    }
}
