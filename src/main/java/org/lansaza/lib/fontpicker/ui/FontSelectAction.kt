/*
 * A reusable click callback that, when invoked, reports the stored variant of the stored group as
 * selected through onEvent.
 */
package org.lansaza.lib.fontpicker.ui

import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupVariant

class FontSelectAction(
    private val onEvent: (FontPickerEvent) -> Unit,
    private val fontGroup: FontGroup,
    private val variant: FontGroupVariant
) : () -> Unit {
    override fun invoke() = onEvent(
        FontPickerEvent.OnFontVariantSelected(fontGroup, variant)
    )
}
