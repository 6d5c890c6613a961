/*
 * Defines the closed set of user actions the font picker UI emits, so a `when` over them can be
 * exhaustive; each action carries just the ids or model objects it needs.
 */
package org.lansaza.lib.fontpicker.ui

import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupVariant

sealed class FontPickerEvent {
    data class OnFontGroupSelected(val fontGroupId: String) : FontPickerEvent()
    data class OnFontVariantSelected(
        val fontGroup: FontGroup,
        val fontGroupVariant: FontGroupVariant
    ) : FontPickerEvent()

    data class OnSearchTextChanged(val text: String?) : FontPickerEvent()
    data class OnFilterSelected(val filterGroupId: String, val filterId: String) :
        FontPickerEvent()

    data class OnErrorDismiss(val errorId: Long) : FontPickerEvent()
    /**
     * With eventId left at its null default, two instances are equal under data class equality.
     */
    data class OnImportFont(val eventId: Int? = null) : FontPickerEvent()
    data class OnBackPressed(val eventId: Int? = null) : FontPickerEvent()
}
