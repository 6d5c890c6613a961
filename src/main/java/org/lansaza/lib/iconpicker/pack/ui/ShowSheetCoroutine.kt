package org.lansaza.lib.iconpicker.pack.ui

import androidx.compose.material.ModalBottomSheetState

class ShowSheetCoroutine(private val sheetState: ModalBottomSheetState) {
    /**
     * Suspends until sheetState.show() returns, so it must be called from a coroutine.
     */
    suspend fun run() {
        sheetState.show()
    }
}
