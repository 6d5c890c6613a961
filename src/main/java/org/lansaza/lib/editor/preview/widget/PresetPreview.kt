/*
 * Draws a scaled, device-style preview frame in Compose: a painted background fills the host, and
 * a bordered, clipped frame sized to fit inside the host is centred on it. Inside the frame a
 * wallpaper painter is drawn first, then either a radial-gradient placeholder when the state has
 * no root view or an embedded PresetPreviewView fed from the state. The host's measured size is
 * kept in remembered state and feeds the scale, so the frame size is recomputed once layout
 * reports the real host size. A night-mode preview composable builds an example state with a
 * checker background and a Penrose wallpaper whose colours are blended by index.
 */
package org.lansaza.lib.editor.preview.widget

import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.paint
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RadialGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.ColorUtils
import kotlin.math.min
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.toDp
import org.lansaza.lib.theme.toPx
import org.lansaza.lib.theme.painter.checkerPattern
import org.lansaza.lib.theme.painter.penroseTiling

/**
 * Compose wrapper for the preset preview
 */
@Composable
fun PresetPreview(
    state: PresetPreviewState,
    modifier: Modifier = Modifier
) {
    val configuration = LocalConfiguration.current
    // Host size starts at zero and is set by onGloballyPositioned below; writing it triggers
    // recomposition with the measured size.
    var hostWidth by remember { mutableStateOf(0f) }
    var hostHeight by remember { mutableStateOf(0f) }
    // The factory is called on every recomposition with the whole state, so each pass may build a
    // new painter.
    val backgroundPainter = state.backgroundPainterFactory(state)
    // Without an explicit width or height, the view falls back to the screen size, converted from
    // dp to pixels.
    val viewWith = state.width ?: configuration.screenWidthDp.dp.toPx()
    val viewHeight = state.height ?: configuration.screenHeightDp.dp.toPx()
    val padding = state.frameToBgPadding.toPx()
    // Fit the view into the host, keeping the frame padding on each side
    val widthScale = (1f / viewWith) * (hostWidth - 2 * padding)
    val heightScale = (1f / viewHeight) * (hostHeight - 2 * padding)
    // The smaller scale keeps the whole view inside the host. Example: host 1000x800 px, padding
    // 24 px, view 1080x1920 gives widthScale = 952/1080 ≈ 0.881 and heightScale = 752/1920 ≈
    // 0.392, so scale ≈ 0.392.
    val scale = min(widthScale, heightScale)

    // Frame size in pixels; with the example above this is about 423 by 752.
    val scaleX = viewWith * scale
    val scaleY = viewHeight * scale

    Box(
        modifier = modifier
            .fillMaxSize()
            .onGloballyPositioned { cords ->
                hostWidth = cords.size.width.toFloat()
                hostHeight = cords.size.height.toFloat()
            }
            .paint(backgroundPainter),
        contentAlignment = Alignment.Center
    ) {
        // The frame is composed only for a nonzero scale; with zero padding, this holds it back
        // until the host has been measured.
        if (scale != 0f) {
            // requiredWidth and requiredHeight ignore the incoming constraints, so the frame keeps
            // its computed size even when the parent offers a different one.
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .clip(state.frameShape)
                    .border(BorderStroke(state.frameBorderSize, state.frameBorderColor), state.frameShape)
                    .requiredWidth(scaleX.toInt().toDp())
                    .requiredHeight(scaleY.toInt().toDp())
            ) {
                // The wallpaper fills the whole frame beneath the preview content and is clipped
                // to its bounds.
                Box(
                    modifier = Modifier
                        .clipToBounds()
                        .matchParentSize()
                        .paint(state.wallpaperPainterFactory(state))
                )
                // A null root view shows the gradient placeholder in place of the embedded Android
                // view.
                if (state.rootView == null) {
                    PresetPreviewPlaceholder(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(state.previewToFramePadding)
                            .clipToBounds()
                            .aspectRatio(state.aspectRatio)
                            .matchParentSize()
                    )
                } else {
                    // The factory runs once when the view is created, so stroke settings are
                    // applied only then. Update runs on recomposition and pushes the root view,
                    // zoomed id, size, selection and a redraw.
                    AndroidView(
                        factory = { context ->
                            PresetPreviewView(context).apply {
                                // Width and height are truncated to Int, and null is passed
                                // through when the state has no explicit size.
                                updatePreview(
                                    state.rootView,
                                    state.zoomedViewId,
                                    state.width?.toInt(),
                                    state.height?.toInt()
                                )
                                selectionBoundsStrokeColor = state.selectionStrokeColor.toArgb()
                                selectionBoundsStrokeWidth = state.selectionStrokeSize
                            }
                        },
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(state.previewToFramePadding)
                            .aspectRatio(state.aspectRatio)
                            .clipToBounds()
                            .matchParentSize(),
                        update = { view ->
                            view.updatePreview(
                                state.rootView,
                                state.zoomedViewId,
                                state.width?.toInt(),
                                state.height?.toInt()
                            )
                            view.invalidate()
                            view.selectedViewId = state.selectedViewId
                        },
                    )
                }
            }
        }
    }
}

/**
 * Radial gradient shown when there is no view to preview
 */
@Composable
fun PresetPreviewPlaceholder(
    modifier: Modifier = Modifier
) {
    // The gradient centre and radius are fixed pixel values, so the gradient does not scale with
    // the placeholder; the first colour sits at the centre and fades to the second at a radius of
    // 500 px.
    Box(
        modifier = modifier.background(
            ShaderBrush(
                RadialGradientShader(
                    center = Offset(250f, 250f),
                    radius = 500f,
                    colors = listOf(Color(0xFFFE2E2E), Color(0xFF222200))
                )
            )
        )
    )
}

/**
 * The blend fraction is colorIndex divided by totalColors, so index 0 returns color1, and with 10
 * colours index 3 moves 30% toward color2. A total of zero or less returns color1 unchanged.
 */
private fun blendColorsInternal(
    color1: Int,
    color2: Int,
    totalColors: Int,
    colorIndex: Int
): Int = ColorUtils.blendARGB(
    color1, color2,
    if (totalColors > 0) (1f / totalColors) * colorIndex else 0f
)

@Preview(name = "Preset Preview", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun PresetPreviewPreview() {
    // The state is remembered so the same example state survives recomposition of the preview.
    val state = remember {
        mutableStateOf(
            PresetPreviewState(
                previewWidth = 1080,
                previewHeight = 1920,
                frameToBgPadding = 12.dp,
                previewToFramePadding = 32.dp,
                frameShape = RoundedCornerShape(32.dp),
                frameBorderSize = 4.dp,
                frameBorderColor = Color.Gray,
                backgroundPainterFactory = {
                    checkerPattern(
                        color1 = Color(0xFF1E1E1E),
                        color2 = Color(0xFF2E2E2E)
                    )
                },
                wallpaperPainterFactory = {
                    val size = Size(1080f, 1920f)
                    val startColor = Color.Yellow.toArgb()
                    val endColor = Color.Black.toArgb()
                    penroseTiling(
                        size,
                        10,
                        0f,
                        remember {
                            { totalColors: Int, colorIndex: Int ->
                                blendColorsInternal(startColor, endColor, totalColors, colorIndex)
                            }
                        }
                    )
                }
            )
        )
    }
    // AppTheme supplies the background colour used by the surrounding Box.
    AppTheme {
        Box(
            modifier = Modifier
                .padding(32.dp)
                .background(AppTheme.colors.background)
        ) {
            // The host is made square by aspectRatio(1f) inside 32 dp of padding, and the frame is
            // then scaled to fit that square.
            PresetPreview(
                state = state.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
            )
        }
    }
}
