package org.lansaza.lib.editor.preview.widget

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.painter.checkerPattern

/**
 * Immutable preview settings. The previewHeight default is null, so the height is taken from the
 * views. The width and height getters read the views again on every access.
 */
@Immutable
public data class PresetPreviewState(
    val rootView: ViewGroup? = null,
    val zoomedViewId: Int? = null,
    val previewWidth: Int? = null,
    val previewHeight: Int? = null,
    val frameToBgPadding: Dp = 8.dp,
    val frameShape: Shape = RoundedCornerShape(8.dp),
    val frameBorderColor: Color = Color.Unspecified,
    val frameBorderSize: Dp = 1.dp,
    val previewToFramePadding: Dp = 0.dp,
    val selectedViewId: Int? = null,
    val selectionStrokeColor: Color = Color.Red,
    val selectionStrokeSize: Float = 2.0f,
    val backgroundPainterFactory: (@Composable PresetPreviewState.() -> Painter) = { checkerPattern() },
    val wallpaperPainterFactory: (@Composable PresetPreviewState.() -> Painter) = { ColorPainter(color = AppTheme.colors.background) },
    val timeStamp: Long? = null
) {

    /** Preview width in pixels: explicit width, else the zoomed view's width, else the root view's width. */
    val width: Float?
        get() = (previewWidth ?: zoomedViewId?.let { rootView?.findViewById<View>(it)?.width } ?: rootView?.width)
            ?.toFloat()

    /** Preview height in pixels: explicit height, else the zoomed view's height, else the root view's height. */
    val height: Float?
        get() = (previewHeight ?: zoomedViewId?.let { rootView?.findViewById<View>(it)?.height } ?: rootView?.height)
            ?.toFloat()

    // Falls back to 1 when the ratio is zero or NaN. For example, a missing width gives 0 / height
    // = 0, so the result is 1. A 1080 x 1920 preview gives 0.5625.
    val aspectRatio: Float
        get() {
            val widthPx = width ?: 0.0f
            val heightPx = height ?: 1.0f
            return (widthPx / heightPx).let { if (it > 0.0f) it else 1.0f }
        }
}
