package org.lansaza.lib.theme.painter

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.toPx

/**
 * A painter that fills its area with a checker pattern, the usual backdrop behind transparent
 * content. An unspecified size fills whatever area it is drawn in.
 */
@Composable
fun checkerPattern(
    size: Size = Size.Unspecified,
    cellSize: Int = 5.dp.toPx().toInt(),
    color1: Color = Color(0xFFBDBDBD),
    color2: Color = Color(0xFFEEEEEE),
): Painter = CheckerboardPainter(size, cellSize, color1, color2)
