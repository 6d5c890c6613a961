package org.lansaza.lib.iconpicker.pack.ui

import androidx.compose.material.n1_2

class ShowSheetCoroutine(private val sheetState: n1_2) {
    /**
     * Suspends until sheetState.q() returns, so it must be called from a coroutine.
     */
    suspend fun run() {
        sheetState.q()
    }
}
