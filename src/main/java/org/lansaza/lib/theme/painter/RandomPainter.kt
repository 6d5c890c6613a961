/*
 * Fills a bitmap of the given size with random pixels and wraps it in a BitmapPainter. Nothing is
 * remembered, so each call builds a new bitmap.
 */
package org.lansaza.lib.theme.painter

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import kotlin.random.Random

@Composable
fun randomPainter(size: Size): Painter {
    val width = size.width.toInt()
    val height = size.height.toInt()
    // Each pixel packs four random bytes in ARGB_8888 order, so alpha varies as well. nextInt's
    // upper bound is exclusive, so every channel ranges from 0 to 254. A size under one pixel in
    // either dimension truncates to 0, which createBitmap rejects.
    val randomPixels = IntArray(width * height) {
        (Random.nextInt(0, 255) shl 24) or
                (Random.nextInt(0, 255) shl 16) or
                (Random.nextInt(0, 255) shl 8) or
                Random.nextInt(0, 255)
    }
    val bitmap = Bitmap.createBitmap(randomPixels, width, height, Bitmap.Config.ARGB_8888)

    return BitmapPainter(bitmap.asImageBitmap())
}
