/*
 * Builds themed Compose buttons. Four color factories map AppTheme colors onto Material
 * ButtonColors. A layered set of composables wraps the Material Button: AppToolbarButton and
 * AppIconButton pick padding, shape and size from AppTheme and delegate to AppBaseIconButton.
 * AppBaseIconButton draws a tinted Icon through AppButton, which forwards to Button with zero
 * elevation by default. LoginButton calls Button directly and lays out an icon and a label in a
 * row, and the preview renders it inside AppTheme.
 */
package org.lansaza.lib.theme.widgets

import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.R

/**
 * Neutral colors with a surface background and onSurface content; when disabled, the background is
 * the same surface color at ContentAlpha.disabled alpha.
 */
@Composable
fun activeButtonColors(
    backgroundColor: Color = AppTheme.colors.surface,
    contentColor: Color = AppTheme.colors.onSurface,
    disabledBackgroundColor: Color = AppTheme.colors.surface.copy(alpha = ContentAlpha.disabled),
    disabledContentColor: Color = AppTheme.colors.disabled,
): ButtonColors {
    // Arguments are positional, so their order must match buttonColors: background, content,
    // disabled background, disabled content. All four are Color, so a swap would still compile.
    return ButtonDefaults.buttonColors(
        backgroundColor,
        contentColor,
        disabledBackgroundColor,
        disabledContentColor
    )
}

/**
 * Same layout as activeButtonColors, but the background and its dimmed disabled variant come from
 * the accent color.
 */
@Composable
fun tintedButtonColors(
    backgroundColor: Color = AppTheme.colors.accent,
    contentColor: Color = AppTheme.colors.onSurface,
    disabledBackgroundColor: Color = AppTheme.colors.accent.copy(alpha = ContentAlpha.disabled),
    disabledContentColor: Color = AppTheme.colors.disabled,
): ButtonColors {
    return ButtonDefaults.buttonColors(
        backgroundColor,
        contentColor,
        disabledBackgroundColor,
        disabledContentColor
    )
}

/**
 * Keeps the surface background and draws content in the error color; the disabled state falls back
 * to the shared disabled color.
 */
@Composable
fun errorButtonColors(
    backgroundColor: Color = AppTheme.colors.surface,
    contentColor: Color = AppTheme.colors.error,
    disabledBackgroundColor: Color = AppTheme.colors.surface.copy(alpha = ContentAlpha.disabled),
    disabledContentColor: Color = AppTheme.colors.disabled,
): ButtonColors {
    return ButtonDefaults.buttonColors(
        backgroundColor,
        contentColor,
        disabledBackgroundColor,
        disabledContentColor
    )
}

/**
 * Defaults are evaluated in order, so the disabled default reads the caller's contentColor. For
 * example, passing the error color yields a dimmed error color when disabled.
 */
@Composable
fun transparentButtonColors(
    backgroundColor: Color = Color.Transparent,
    contentColor: Color = AppTheme.colors.onSurface,
    disabledBackgroundColor: Color = Color.Transparent,
    // Defaults to the content color, dimmed
    disabledContentColor: Color = contentColor.copy(alpha = ContentAlpha.disabled),
): ButtonColors {
    return ButtonDefaults.buttonColors(
        backgroundColor,
        contentColor,
        disabledBackgroundColor,
        disabledContentColor
    )
}

/**
 * Shared base for icon-only buttons: the caller supplies padding, and colors drive both the button
 * and the icon tint.
 */
@Composable
fun AppBaseIconButton(
    painter: Painter,
    contentDescription: String?,
    contentPadding: PaddingValues,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = AppTheme.shapes.buttonShape,
    colors: ButtonColors = transparentButtonColors(),
    enabled: Boolean = true,
) {
    // The caller's modifier comes first in the chain, so a size it already sets takes precedence
    // over this 28dp height. That is why AppToolbarButton's 44dp height survives.
    AppButton(
        onClick = { onClick() },
        modifier = modifier.height(28.dp),
        enabled = enabled,
        shape = shape,
        colors = colors,
        contentPadding = contentPadding,
    ) {
        // The tint is read from the same ButtonColors for the current enabled flag, so a disabled
        // icon switches to disabledContentColor.
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            tint = colors.contentColor(enabled).value
        )
    }
}

@Composable
fun AppToolbarButton(
    painter: Painter,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = transparentButtonColors(),
    enabled: Boolean = true,
    width: Dp = 28.dp,
    height: Dp = 44.dp,
) {
    // Toolbar variant: toolbar-specific horizontal padding, the shared icon vertical padding and a
    // default 28x44dp size. It keeps the default buttonShape.
    AppBaseIconButton(
        painter = painter,
        contentDescription = contentDescription,
        contentPadding = PaddingValues(
            AppTheme.dims.toolbarButtonPaddingHorizontal,
            AppTheme.dims.iconButtonPaddingVertical,
            AppTheme.dims.toolbarButtonPaddingHorizontal,
            AppTheme.dims.iconButtonPaddingVertical
        ),
        onClick = { onClick() },
        modifier = modifier.size(width, height),
        colors = colors,
        enabled = enabled,
    )
}

@Composable
fun AppIconButton(
    painter: Painter,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = transparentButtonColors(),
    enabled: Boolean = true,
    width: Dp = 28.dp,
    height: Dp = 28.dp,
) {
    // Square 28x28dp default with icon padding on both axes and iconButtonShape; width and height
    // are applied separately so either can be overridden alone.
    AppBaseIconButton(
        painter = painter,
        contentDescription = contentDescription,
        contentPadding = PaddingValues(
            AppTheme.dims.iconButtonPaddingHorizontal,
            AppTheme.dims.iconButtonPaddingVertical,
            AppTheme.dims.iconButtonPaddingHorizontal,
            AppTheme.dims.iconButtonPaddingVertical
        ),
        onClick = { onClick() },
        modifier = modifier.width(width).height(height),
        shape = AppTheme.shapes.iconButtonShape,
        colors = colors,
        enabled = enabled,
    )
}

/**
 * Thin pass-through to Material Button whose defaults differ only in elevation (0dp default and
 * pressed), the small theme shape and activeButtonColors.
 */
@Composable
fun AppButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = ButtonDefaults.elevation(0.dp, 0.dp),
    shape: Shape = MaterialTheme.shapes.small,
    border: BorderStroke? = null,
    colors: ButtonColors = activeButtonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit,
) {
    // Forwarded positionally, so the order must match Button's parameter list.
    Button(
        onClick,
        modifier,
        enabled,
        interactionSource,
        elevation,
        shape,
        border,
        colors,
        contentPadding,
        content
    )
}

/**
 * The label default is computed from login: true shows settings_login and false shows
 * settings_logout. Passing label overrides both.
 */
@Composable
fun LoginButton(
    onClick: () -> Unit,
    login: Boolean,
    modifier: Modifier = Modifier,
    label: String = stringResource(if (login) R.string.settings_login else R.string.settings_logout),
    painter: Painter = painterResource(R.drawable.ic_login),
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    elevation: ButtonElevation? = ButtonDefaults.elevation(0.dp, 0.dp),
    shape: Shape = MaterialTheme.shapes.small,
    border: BorderStroke? = null,
    colors: ButtonColors = activeButtonColors(),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
) {
    Button(
        onClick,
        modifier,
        enabled,
        interactionSource,
        elevation,
        shape,
        border,
        colors,
        contentPadding
    ) {
        Row(
            Modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon tint is fixed to onSurface rather than taken from colors, so it does not
            // follow the enabled state. Its description is null because the text label sits beside
            // it.
            Icon(painter, null, tint = AppTheme.colors.onSurface)
            // weight(1f) gives the label all width left after the icon and the 8dp spacing.
            Text(
                label,
                Modifier.weight(1f),
                style = AppTheme.typography.button
            )
        }
    }
}

/**
 * Renders the login state twice, in night and day modes, inside AppTheme so its color defaults
 * resolve.
 */
@Preview(name = "Dark", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Light", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun AppButtonPreview() {
    AppTheme {
        LoginButton(onClick = {}, login = true)
    }
}
