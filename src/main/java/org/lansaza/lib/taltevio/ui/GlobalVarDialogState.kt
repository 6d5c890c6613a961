package org.lansaza.lib.taltevio.ui

import org.lansaza.lib.render.GlobalVar

/**
 * Sealed, so a when over its cases can be exhaustive without an else branch.
 */
sealed class GlobalVarDialogState {

    /**
     * Dialog for picking a global variable as the value of parameter [paramId]
     */
    data class GlobalVarDialog(

        val paramId: String,

        val globals: List<GlobalVar>,

        /**
         * Current value of the parameter
         */
        val currentValue: String

    ) : GlobalVarDialogState()
}
