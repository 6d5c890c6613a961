package org.lansaza.lib.iconpicker.pack.ui

import org.lansaza.feature.icons.IconCollectionSource

/**
 * Actions emitted by the collection picker.
 */
sealed class CollectionPickerAction {
    /**
     * User selected a collection.
     *
     * @property source The collection source.
     * @property uri The collection URI string.
     */
    data class OnCollectionSelected(val source: IconCollectionSource, val uri: String) : CollectionPickerAction()

    /**
     * Collection picker was cancelled.
     */
    data object OnCancel : CollectionPickerAction()

    /**
     * Error occurred during collection operations.
     *
     * @property error The error message.
     */
    data class OnError(val error: String) : CollectionPickerAction()

    /**
     * The pack list should be loaded again.
     */
    data object RefreshIcons : CollectionPickerAction()
}
