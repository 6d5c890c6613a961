/*
 * Renders one lazy-list row per variant of a single font group, deciding from the scope, index and
 * incoming change flags whether to rebuild or skip the row. A rebuilt row pads the shared item
 * modifier horizontally from the theme and passes query, family, location and name to
 * FontGroupListItem with a count of 1. Its click handler is a FontSelectAction kept in the
 * composer's remembered slot, rebuilt only when onEvent, the group or the variant changes.
 */
package org.lansaza.lib.fontpicker.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import org.lansaza.lib.fontpicker.model.FontGroup
import org.lansaza.lib.fontpicker.model.FontGroupVariant
import org.lansaza.lib.fontpicker.provider.FontProvider
import org.lansaza.lib.theme.AppTheme

class LazyFontItemContent(
    private val items: List<*>,
    private val itemModifier: Modifier,
    private val fontGroup: FontGroup,
    private val query: String,
    private val fontProvider: FontProvider,
    private val onEvent: (FontPickerEvent) -> Unit
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    fun drawItem(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // When the caller left the scope bits (mask 6) empty, the scope is compared here: 4 marks
        // it changed, 2 unchanged.
        var dirty = if (changed and 6 == 0) {
            (if (composer.changed(scope)) 4 else 2) or changed
        } else {
            changed
        }
        // The index is handled the same way under mask 48, with 32 for changed and 16 for
        // unchanged.
        if (changed and 48 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The body is skipped only when the bits under 0x93 equal 146, for example scope flag 2,
        // index flag 16 and bit 128 with bit 1 clear.
        if (composer.shouldExecute(dirty and 0x93 != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            // Every rendered index must hold a FontGroupVariant, or this cast throws
            // ClassCastException.
            val item = items[index] as FontGroupVariant
            composer.startReplaceGroup(327377510)
            val padding = itemModifier.padding(
                horizontal = AppTheme.dimensions(composer, AppTheme.stableFlags).horizontalPadding
            )
            val fontFamily = fontGroup.familyName
            val location = item.location
            val displayName = item.displayName
            // Reuse the remembered click action unless one of its inputs changed
            val invalid = composer.changed(onEvent) or composer.changedInstance(fontGroup) or composer.changed(item)
            var onClick = composer.rememberedValue()
            // A fresh slot holds Composer.Empty, so the first pass always builds the action.
            if (invalid || onClick == Composer.Empty) {
                onClick = FontSelectAction(onEvent, fontGroup, item)
                composer.updateRememberedValue(onClick)
            }
            FontGroupListItem(
                query,
                fontFamily,
                location,
                displayName,
                1,
                fontProvider,
                padding,
                onClick as () -> Unit,
                composer,
                24576,
                0
            )
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        drawItem(scope, index, composer, changed)
    }
}
