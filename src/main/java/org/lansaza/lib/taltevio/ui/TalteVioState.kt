/*
 * Holds the immutable screen state: the render flow, the global variables, the open dialog or
 * bottom sheet, the target flag, and the error messages exposed through ErrorSource.
 */
package org.lansaza.lib.taltevio.ui

import taltevio.TalteVioBottomSheetData
import errors.ErrorMessage
import errors.ErrorSource
import org.lansaza.lib.render.GlobalVar
import org.lansaza.lib.render.flows.RenderFlow

data class TalteVioState(
    val flow: RenderFlow = RenderFlow.Builder("Loading...").build(),
    val globals: List<GlobalVar> = emptyList(),
    val shownDialog: GlobalVarDialogState? = null,
    val bottomSheetData: TalteVioBottomSheetData? = null,
    val showTarget: Boolean = false,
    override val errorMessages: List<ErrorMessage> = emptyList(),
) : ErrorSource {
    /**
     * True exactly when bottomSheetData is non-null.
     */
    fun hasBottomSheet() = bottomSheetData != null
}
