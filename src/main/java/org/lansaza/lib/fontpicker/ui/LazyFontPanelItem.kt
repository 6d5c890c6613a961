/*
 * Renders one lazy-list row per font group, showing each group through its default variant.
 * drawItem checks the scope and index against the incoming change flags and either rebuilds the
 * row or skips to its group end. A rebuilt row pads from the theme's horizontal and vertical
 * dimensions and passes the family, the default variant's location and name, and the variantList
 * size to FontGroupListItem. Taps go through a remembered FontTapAction, rebuilt when onEvent, the
 * group or its default variant changes.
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
import org.lansaza.lib.fontpicker.provider.FontProvider
import org.lansaza.lib.theme.AppTheme

class LazyFontPanelItem(
    private val items: List<*>,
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
        var dirty = if (changed and 6 == 0) {
            changed or (if (composer.changed(scope)) 4 else 2)
        } else {
            changed
        }
        if (changed and 48 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // With changed at 0 the flags become 2 or 16, giving 18; 18 under mask 0x93 is not 146, so
        // the row still redraws.
        if (composer.shouldExecute(dirty and 0x93 != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }

            // Every entry in items must be a FontGroup, or this cast throws.
            val item = items[index] as FontGroup
            composer.startReplaceGroup(-1878628461)
            // Both replace groups opened here are closed by the two endReplaceGroup calls below,
            // and the opens and closes must stay paired.
            composer.startReplaceGroup(-2000262793)
            val firstFont = item.defaultVariant

            val bottom = AppTheme.dimensions(composer, AppTheme.stableFlags).verticalPadding
            val modifier = Modifier.padding(
                horizontal = AppTheme.dimensions(composer, AppTheme.stableFlags).horizontalPadding,
                vertical = bottom
            )
            val fontFamily = item.familyName
            val href = firstFont.location
            val displayName = firstFont.displayName
            val variantCount = item.variantList.size
            // Reuse the remembered click action unless one of its inputs changed
            val invalid = composer.changed(onEvent) or composer.changedInstance(item) or composer.changed(firstFont)
            var onClick = composer.rememberedValue()
            // Composer.Empty marks an unused slot, so the first composition always creates the
            // action.
            if (invalid || onClick == Composer.Empty) {
                onClick = FontTapAction(onEvent, item, firstFont)
                composer.updateRememberedValue(onClick)
            }
            FontGroupListItem(
                query,
                fontFamily,
                href,
                displayName,
                variantCount,
                fontProvider,
                modifier,
                onClick as () -> Unit,
                composer,
                0,
                0
            )
            composer.endReplaceGroup()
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
