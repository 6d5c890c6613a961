package org.lansaza.lib.iconpicker.pack.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.runBlocking

/**
 * Saves the current scroll position of the list when disposed
 */
class ScrollToItemEffect(
    private val viewModel: IconPickerViewModel,
    private val listState: LazyListState
) : DisposableEffectResult {

    override fun dispose() {
        // dispose() cannot suspend, so runBlocking blocks the calling thread until the save has
        // returned.
        runBlocking {
            ScrollToItemCoroutine(viewModel, listState).run()
        }
    }
}
