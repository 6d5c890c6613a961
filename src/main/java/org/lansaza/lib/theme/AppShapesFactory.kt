package org.lansaza.lib.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

/**
 * Build AppShapes from AppDimens
 */
fun shapesFromDims(dims: AppDimens): AppShapes = AppShapes(
    // Bottom sheet card rounds only its top corners
    bottomSheetCard = RoundedCornerShape(dims.largeCornerRadius, dims.largeCornerRadius, 0.dp, 0.dp),
    // Material shapes from the corner radii in dims
    materialShapes = Shapes(
        small = RoundedCornerShape(dims.smallCornerRadius),
        medium = RoundedCornerShape(dims.mediumCornerRadius),
        large = RoundedCornerShape(dims.largeCornerRadius)
    )
)

/**
 * Default shapes derived from default dims
 */
fun defaultShapes(): AppShapes = shapesFromDims(getDefaultDims())
