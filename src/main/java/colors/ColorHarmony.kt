package colors

import android.graphics.Color

/**
 * Colours that go with a colour, found by turning its hue on the colour wheel; alpha is kept.
 */
object ColorHarmony {

    private fun rotate(color: Int, degrees: Float): Int {
        val hsv = color.toHsv()
        val hue = ((hsv.hue + degrees) % 360f + 360f) % 360f
        return Color.HSVToColor(Color.alpha(color), floatArrayOf(hue, hsv.saturation, hsv.value))
    }

    /**
     * The colour opposite on the wheel
     */
    fun complement(color: Int): Int = rotate(color, 180f)

    /**
     * The two colours a third of the wheel away
     */
    fun triadic(color: Int): List<Int> = listOf(rotate(color, 120f), rotate(color, 240f))

    /**
     * Neighbours on the left of the wheel, nearest first
     */
    fun analogousLeft(color: Int): List<Int> = listOf(rotate(color, -30f), rotate(color, -60f))

    /**
     * Neighbours on the right of the wheel, nearest first
     */
    fun analogousRight(color: Int): List<Int> = listOf(rotate(color, 30f), rotate(color, 60f))
}
