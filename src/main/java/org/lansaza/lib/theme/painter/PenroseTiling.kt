package org.lansaza.lib.theme.painter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.painter.Painter

/**
 * A painter that draws a Penrose tiling of the given size; tileColor gives each tile its fill and
 * stroke colour from (total colours, tile index). The tiles are built once per size.
 */
@Composable
fun penroseTiling(
    size: Size,
    tileCount: Int = 5,
    scale: Float = 1f,
    tileColor: (Int, Int) -> Int,
): Painter = remember(size, tileCount, scale, tileColor) {
    PenrosePainter(size, tileCount, scale, tileColor, tileColor)
}
