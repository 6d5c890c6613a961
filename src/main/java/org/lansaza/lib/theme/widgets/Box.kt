/*
 * Two column containers: one paints a checker backdrop behind its children, and the other shows a
 * caption header whose content can be toggled by tapping it.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.AppTheme

/**
 * A column drawn over a checker pattern of the theme's surface and background colours.
 */
@Composable
fun CheckerPatternBox(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    val light = AppTheme.colors.surface
    val dark = AppTheme.colors.background
    Column(
        modifier = modifier.drawBehind {
            // Cells are 10 dp, converted with the draw scope's density; at density 2 a cell is 20
            // px.
            val cell = 10.dp.toPx()
            // The surface colour fills the whole area, and only the dark cells are drawn on top.
            drawRect(light)
            var row = 0
            var y = 0f
            while (y < size.height) {
                // Odd rows start one cell in, so dark cells alternate: with 20 px cells, row 0
                // draws at x 0, 40 and 80 px, and row 1 at 20 and 60 px.
                var x = if (row % 2 == 0) 0f else cell
                while (x < size.width) {
                    drawRect(dark, Offset(x, y), Size(cell, cell))
                    x += cell * 2
                }
                y += cell
                row++
            }
        },
        content = content
    )
}

/**
 * A header text above its content; a collapsible box shows the content once the header is tapped.
 */
@Composable
fun HeaderBox(
    text: String,
    modifier: Modifier = Modifier,
    collapsible: Boolean = true,
    content: @Composable ColumnScope.() -> Unit
) {
    // A collapsible box starts collapsed. A non-collapsible one starts expanded and stays that
    // way, since its header gets no click handler.
    var expanded by remember { mutableStateOf(!collapsible) }
    Column(modifier = modifier.padding(vertical = 4.dp)) {
        Text(
            text = text,
            color = AppTheme.colors.label,
            style = AppTheme.typography.caption,
            modifier = if (collapsible) Modifier.clickable { expanded = !expanded } else Modifier
        )
        if (expanded) {
            content()
        }
    }
}
