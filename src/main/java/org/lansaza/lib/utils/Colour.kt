package org.lansaza.lib.utils

import android.graphics.Color

object Colour {

    /**
     * The colour opposite on the hue wheel (hue + 180), same saturation, value and alpha.
     */
    @JvmStatic
    fun getComplementary(color: Int): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[0] = (hsv[0] + 180f) % 360f
        return Color.HSVToColor(Color.alpha(color), hsv)
    }
}
