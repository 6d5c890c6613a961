/*
 * Holds one immutable snapshot of the picker screen: collection info and icons, search text, the
 * grid position to restore, the settings sheet and its toggles, and loading state.
 */
package org.lansaza.lib.iconpicker.icon.ui

import androidx.compose.ui.text.input.TextFieldValue
import errors.ErrorMessage
import errors.ErrorSource
import org.lansaza.feature.icons.IconCollectionIcons
import org.lansaza.feature.icons.IconCollectionInfo
import unnamed.ToggleableSetting

/**
 * Starts as loading, with nothing loaded and the position at zero; errorMessages overrides
 * ErrorSource, so this state can report errors itself.
 */
data class IconPickerUIState(
    val collectionInfo: IconCollectionInfo? = null,
    val collectionIcons: IconCollectionIcons? = null,
    val searchText: TextFieldValue = TextFieldValue(""),
    val initialFirstVisibleItemIndex: Int = 0,
    val initialFirstVisibleItemScrollOffset: Int = 0,
    val showBottomSheet: Boolean = false,
    val settings: List<ToggleableSetting> = emptyList(),
    val loading: Boolean = true,
    override val errorMessages: List<ErrorMessage> = emptyList(),
) : ErrorSource
