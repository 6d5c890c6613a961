/*
 * Paints Penrose tiles by passing the platform canvas to a PenroseTiles object. That object is
 * created once in the constructor, with the width and height truncated to Int, and every draw
 * reuses it. By default, both colour factories ignore their arguments and return
 * UnitHelper.randomColor().
 */
package org.lansaza.lib.theme.painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.drawscope.DrawScope
import org.lansaza.lib.utils.PenroseTiles
import org.lansaza.lib.utils.UnitHelper

internal class PenrosePainter(
    private val size: Size,
    tileCount: Int = 5,
    scale: Float = 1.0f,
    tileFillColorFactory: (index: Int, totalColors: Int) -> Int = { _, _ -> UnitHelper.randomColor() },
    tileStrokeColorFactory: (index: Int, totalColors: Int) -> Int = { _, _ -> UnitHelper.randomColor() },
) : Painter() {
    private val tiles = PenroseTiles(
        size.width.toInt(),
        size.height.toInt(),
        scale,
        tileFillColorFactory,
        tileStrokeColorFactory,
        tileCount
    )

    override val intrinsicSize: Size = size

    override fun DrawScope.onDraw() {
        // nativeCanvas exposes the android.graphics.Canvas behind the Compose canvas. No clip or
        // save is applied around this call.
        tiles.draw(drawContext.canvas.nativeCanvas)
    }

}
