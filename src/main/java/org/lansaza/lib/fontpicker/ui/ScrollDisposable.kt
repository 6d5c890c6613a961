/*
 * Serves as a DisposableEffect's disposal result, passing the list's first visible item index and
 * its pixel offset to the view model.
 */
package org.lansaza.lib.fontpicker.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.runBlocking

class ScrollDisposable(
    private val viewModel: FontPickerViewModel,
    private val listState: LazyListState
) : DisposableEffectResult {
    // Stores the current scroll position when the effect leaves the composition
    override fun dispose() {
        // Because dispose cannot suspend, runBlocking holds the calling thread until
        // saveScrollPosition finishes.
        runBlocking {
            this@ScrollDisposable.viewModel.saveScrollPosition(
                this@ScrollDisposable.listState.firstVisibleItemIndex,
                this@ScrollDisposable.listState.firstVisibleItemScrollOffset
            )
        }
    }
}
