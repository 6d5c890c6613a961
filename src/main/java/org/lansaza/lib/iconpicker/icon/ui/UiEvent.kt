package org.lansaza.lib.iconpicker.icon.ui

/**
 * UI events that can be triggered by the user.
 */
sealed class UiEvent {
    /**
     * Remove an error message.
     */
    data class ErrorDismiss(val errorId: Long) : UiEvent()

    /**
     * Toggle the visibility of settings.
     */
    data class ToggleSettings(val show: Boolean) : UiEvent()

    /**
     * Toggle the compact view setting.
     */
    data class ToggleCompactView(val compact: Boolean) : UiEvent()

    /**
     * Toggle the show labels setting.
     */
    data class ToggleShowLabels(val show: Boolean) : UiEvent()

    /**
     * Update the search text.
     */
    data class SearchTextChange(val text: String) : UiEvent()

    /**
     * Handle the back button press.
     */
    data object BackPressed : UiEvent()

    /**
     * Handle the item selection.
     */
    data class ItemSelected(val itemId: String, val itemData: String?) : UiEvent()

    /**
     * Handle item copy action
     */
    data class CopyItemId(val itemId: String) : UiEvent()
}
