/*
 * Sends a FilterSelected action carrying null through the supplied callback when run.
 */
package org.lansaza.lib.iconpicker.pack.ui

internal class SheetStateCoroutine(
    private val onAction: (IconPackPickerAction) -> Unit,
) {
    suspend fun run() {
        onAction(IconPackPickerAction.FilterSelected(null))
    }
}
