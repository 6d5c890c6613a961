/*
 * Draws a circle of fixed size filled with one color; size is applied before background, so after
 * the caller's modifier the circle fills exactly that size.
 */
package org.lansaza.lib.storagepicker.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * A filled circle of [size] in [color].
 */
@Composable
fun ColoredDot(modifier: Modifier, size: Dp, color: Color) {
    Box(modifier.size(size).background(color, CircleShape))
}
