/*
 * Converts packed colour ints to and from hue, saturation and value through Android's Color
 * helpers.
 */
package colors

import android.graphics.Color

/**
 * A colour as hue (0..360), saturation and value (0..1).
 */
data class HsvColor(
    val hue: Float = 0f,
    val saturation: Float = 0f,
    val value: Float = 0f,
)

fun Int.toHsv(): HsvColor {
    val hsv = FloatArray(3)
    Color.colorToHSV(this, hsv)
    return HsvColor(hsv[0], hsv[1], hsv[2])
}

/**
 * Alpha is not carried over, so the result is always fully opaque.
 */
fun HsvColor.toColorInt(): Int = Color.HSVToColor(floatArrayOf(hue, saturation, value))
