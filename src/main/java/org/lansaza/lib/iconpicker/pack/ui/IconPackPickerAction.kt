package org.lansaza.lib.iconpicker.pack.ui

import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource

/**
 * Actions dispatched by the icon pack picker UI.
 */
sealed class IconPackPickerAction {
    /**
     * Emitted from the user selecting one of the available icon packs.
     *
     * @property collectionSource The collection's source type.
     * @property collectionInfo The collection info.
     */
    data class ItemSelected(val collectionSource: IconCollectionSource, val collectionInfo: IconCollectionInfo) : IconPackPickerAction()

    /**
     * Emitted from the user selecting one of the available filter types.
     *
     * @property filterId The filter's id.
     */
    data class FilterSelected(val filterId: String?) : IconPackPickerAction()

    /**
     * Emitted from the user selecting one of the available filter values.
     *
     * @property filterId The filter's id.
     * @property filterValue The value to apply to the filter, or null.
     */
    data class FilterValueSelected(val filterId: String, val filterValue: IconPackPickerUIFilterValue?) : IconPackPickerAction()

    /**
     * Emitted from the user typing a search query.
     *
     * @property text The query.
     */
    data class SearchTextChange(val text: String) : IconPackPickerAction()

    /**
     * Emitted from the user clicking back.
     */
    data object BackPressed : IconPackPickerAction()

    /**
     * Emitted from the user clicking on a help button.
     */
    data class HelpPressed(val url: String) : IconPackPickerAction()

    /**
     * Emitted when the displayed error, referenced by the error's id, should be removed.
     *
     * @property errorId The error's id.
     */
    data class ErrorDismiss(val errorId: Long) : IconPackPickerAction()
}
