/*
 * Draws a tappable rounded box with a 2 dp outline, holding a body1 title above a caption-style
 * value, and sends each tap to onClick. The enabled flag changes only the border color: primary
 * when true, outline when false. The click handler is attached either way.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.AppTheme

@Composable
fun ListFilterBox(
    modifier: Modifier = Modifier,
    title: String,
    value: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    val colors = AppTheme.colors
    val shapes = AppTheme.shapes
    val dimens = AppTheme.dims
    val typography = AppTheme.typography
    // Clip comes first so the clickable ripple and the transparent background stay inside the
    // medium shape rather than spilling past the rounded corners.
    Box(
        modifier = modifier
            .clip(shapes.medium)
            .background(
                color = Color.Transparent,
                shapes.medium
            )
            .border(
                2.dp,
                if (enabled) colors.primary else colors.outline,
                shapes.medium
            )
            .clickable {
                onClick()
            },
    ) {
        // Padding sits on the inner column, so the outline hugs the box edge while the text keeps
        // the theme's spacing.
        Column(
            modifier = Modifier
                .padding(
                    horizontal = dimens.paddingHorizontal,
                    vertical = dimens.paddingVertical
                )
        ) {
            Text(
                text = title,
                color = colors.onSurface,
                style = typography.body1
            )
            Text(
                text = value,
                color = colors.onSurfaceVariant,
                style = typography.caption
            )
        }
    }
}
