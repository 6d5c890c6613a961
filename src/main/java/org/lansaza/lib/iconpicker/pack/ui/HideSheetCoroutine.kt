package org.lansaza.lib.iconpicker.pack.ui

import androidx.compose.material.ModalBottomSheetState

class HideSheetCoroutine(private val sheetState: ModalBottomSheetState) {
    /**
     * Suspends until sheetState.hide() returns, so it must be called from a coroutine.
     */
    suspend fun run() {
        sheetState.hide()
    }
}
