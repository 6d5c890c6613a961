/*
 * Events the picker emits: an icon chosen by its string value, or cancellation.
 */
package org.lansaza.lib.iconpicker.icon.ui

sealed class IconPickerEvent {
    data class OnIconSelected(val iconValue: String) : IconPickerEvent()
    data object OnCancel : IconPickerEvent()
}
