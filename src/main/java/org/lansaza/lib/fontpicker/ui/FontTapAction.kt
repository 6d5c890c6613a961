/*
 * Click callback for a group row: groups with more than one variant send OnFontGroupSelected with
 * the group key, others send OnFontVariantSelected for the stored variant.
 */
package org.lansaza.lib.fontpicker.ui

import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupVariant

class FontTapAction(
    private val onEvent: (FontPickerEvent) -> Unit,
    private val fontGroup: FontGroup,
    private val variant: FontGroupVariant
) : () -> Unit {
    override fun invoke() = if (fontGroup.variants.size > 1) {
        onEvent(FontPickerEvent.OnFontGroupSelected(fontGroup.key))
    } else {
        onEvent(
            FontPickerEvent.OnFontVariantSelected(fontGroup, variant)
        )
    }
}
