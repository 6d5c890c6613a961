/*
 * Holds the app's shape set: four app-specific corner shapes with fixed defaults, plus a Material
 * Shapes value for the small, medium and large sizes. The secondary constructor and copyWithSizes
 * build that Shapes value from three separate sizes. The getters below read back from it, so the
 * size getters and role aliases always match materialShapes.
 */
package org.lansaza.lib.theme

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.dp

/**
 * Marked immutable so Compose may skip recomposing readers when the same instance is passed again.
 * Every field is a val, and the generated copy can replace materialShapes only as a whole.
 */
@Immutable
data class AppShapes constructor(
    val dialog: CornerBasedShape = RoundedCornerShape(16.dp),
    val roundedBox: CornerBasedShape = RoundedCornerShape(8.dp),
    val toolbarButton: CornerBasedShape = RoundedCornerShape(18.dp),
    val bottomSheetCard: CornerBasedShape = RoundedCornerShape(8.dp, 8.dp, 0.dp, 0.dp),
    val materialShapes: Shapes = Shapes(),
) {
    // Builds the material shapes from separate small, medium and large shapes
    constructor(
        dialog: CornerBasedShape,
        roundedBox: CornerBasedShape,
        toolbarButton: CornerBasedShape,
        bottomSheetCard: CornerBasedShape,
        small: CornerBasedShape,
        medium: CornerBasedShape,
        large: CornerBasedShape
    ) : this(
        dialog = dialog,
        roundedBox = roundedBox,
        toolbarButton = toolbarButton,
        bottomSheetCard = bottomSheetCard,
        materialShapes = Shapes(small = small, medium = medium, large = large)
    )

    // Shortcuts to the material shapes
    val small: CornerBasedShape get() = materialShapes.small
    val medium: CornerBasedShape get() = materialShapes.medium
    val large: CornerBasedShape get() = materialShapes.large

    // Role names the widgets read
    val input: CornerBasedShape get() = roundedBox
    /**
     * Buttons follow the small Material size, so copyWithSizes(small = RoundedCornerShape(4.dp))
     * also gives buttons 4dp corners.
     */
    val buttonShape: CornerBasedShape get() = materialShapes.small
    /**
     * Icon buttons share the toolbar button shape, which has 18dp corners by default.
     */
    val iconButtonShape: CornerBasedShape get() = toolbarButton

    // Copy that takes the small, medium and large shapes instead of a Shapes instance
    fun copyWithSizes(
        dialog: CornerBasedShape = this.dialog,
        roundedBox: CornerBasedShape = this.roundedBox,
        toolbarButton: CornerBasedShape = this.toolbarButton,
        bottomSheetCard: CornerBasedShape = this.bottomSheetCard,
        small: CornerBasedShape = this.small,
        medium: CornerBasedShape = this.medium,
        large: CornerBasedShape = this.large,
    ): AppShapes = AppShapes(
        dialog = dialog,
        roundedBox = roundedBox,
        toolbarButton = toolbarButton,
        bottomSheetCard = bottomSheetCard,
        small = small,
        medium = medium,
        large = large
    )
}
