/*
 * Draws a toggle switch: a rounded track with a circular icon thumb that slides between its ends.
 * The caller owns the checked state; a click only reports the inverted value through
 * onCheckedChange, and the switch moves once the caller passes the new value back. An animated
 * value from -1 to 1 becomes the thumb's horizontal alignment, while track and thumb colors come
 * from SwitchColors for the current enabled and checked flags. Two preview functions keep local
 * state so that clicks flip the switch.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.AppTheme

@Composable
public fun IconSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SwitchColors = SwitchDefaults.colors(),
    checkedIcon: Painter = rememberVectorPainter(z.q_2.a(t.a_2.b_2.a)),
    uncheckedIcon: Painter = rememberVectorPainter(z.m_2.a(t.a_2.b_2.a)),
    thumbPadding: Dp = 1.dp,
    trackWidth: Dp = 36.dp,
    trackCornerPercent: Int = 50,
    trackPadding: Dp = 4.dp,
    iconSize: Dp = 20.dp,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // Animates toward 1 when checked and -1 when not, passing through values in between, so
    // halfway through a toggle the value is 0 and the thumb sits centered.
    val progress by animateFloatAsState(if (checked) 1f else -1f)

    // Horizontal bias of the thumb: -1 is the start, 1 the end of the track
    val offsetState by
        remember {
            // Reading progress inside derivedStateOf rebuilds the alignment on every animation
            // frame, and remember keeps a single derived state across recompositions.
            derivedStateOf {
                BiasAlignment(progress, 0f)
            }
        }
    val trackColor by colors.trackColor(enabled, checked)
    val thumbColor by colors.thumbColor(enabled, checked)
    // Outer width is the track plus thumb padding on both sides, for example 36 + 2 × 1 = 38dp
    // with the defaults. With indication set to null, a click draws no ripple, and a null
    // onCheckedChange makes the click do nothing.
    Box(
        modifier =
        modifier
            .width(trackWidth + thumbPadding * 2)
            .clickable(
                interactionSource,
                indication = null,
                onClick = {
                    onCheckedChange?.invoke(!checked)
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Drawn before the thumb so the thumb paints over it. Its height equals iconSize, inset
        // 2dp on every side, and corner percent 50 gives fully rounded ends.
        Box(
            modifier =
            Modifier
                .fillMaxWidth()
                .height(iconSize)
                .padding(horizontal = 2.dp, vertical = 2.dp)
                .background(
                    trackColor,
                    shape = RoundedCornerShape(trackCornerPercent),
                ),
        )

        // Fills the width inside thumbPadding, so the bias from offsetState moves the icon across
        // that whole span.
        Box(
            modifier =
            Modifier
                .padding(thumbPadding)
                .fillMaxWidth(),
            contentAlignment = offsetState,
        ) {
            // The painter switches as soon as checked changes, while the position still animates.
            // trackPadding insets the glyph inside the circular thumb.
            Icon(
                painter = if (checked) checkedIcon else uncheckedIcon,
                contentDescription = if (checked) "ON" else "OFF",
                modifier =
                Modifier
                    .size(iconSize)
                    .shadow(2.dp, shape = CircleShape)
                    .background(thumbColor, shape = CircleShape)
                    .padding(trackPadding),
                tint = AppTheme.colors.iconTint,
            )
        }
    }
}

@V.c_2
@Composable
fun IconSwitchPreviewOff() {
    var checkedState by remember { mutableStateOf(false) }
    IconSwitch(
        checked = checkedState,
        onCheckedChange = { checkedState = it },
    )
}

@V.c_2
@Composable
fun IconSwitchPreviewOn() {
    // Starts checked and, unlike the other preview, is wrapped in AppTheme.
    var checkedState by remember { mutableStateOf(true) }
    AppTheme {
        Box {
            IconSwitch(
                checked = checkedState,
                onCheckedChange = { checkedState = it },
            )
        }
    }
}
