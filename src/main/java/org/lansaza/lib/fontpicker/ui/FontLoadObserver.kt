/*
 * Compose dispose handler that, once its effect leaves composition, launches a coroutine in the
 * given scope to create a PreloadTask from the provider and label.
 */
package org.lansaza.lib.fontpicker.ui

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.lansaza.lib.fontpicker.provider.FontProvider

private class FontLoadObserver(
        private val scope: CoroutineScope,
        private val provider: FontProvider,
        private val label: String
) : DisposableEffectResult {
    override fun dispose() {
        // launch returns at once, so dispose does not wait; the coroutine runs only while scope is
        // active.
        scope.launch { PreloadTask(provider, label) }
    }

}
