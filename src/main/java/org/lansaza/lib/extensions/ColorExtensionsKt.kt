package org.lansaza.lib.extensions

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import org.lansaza.lib.utils.UnitHelper
import kotlin.math.roundToInt

/**
 * Convert this string to pixels
 */
fun String.toPixels(defInDP: Int = 0): Int {
    return UnitHelper.toPixels(this, defInDP)
}

/**
 * Parses this string as a color, or null if the string not a hex color
 */
fun String.parseColorOrNull(): Int? {
    return try {
        // Color.parseColor needs a leading '#', so one is added when missing ("ff0000" becomes
        // "#ff0000"). Any parse failure, including an empty string, returns null instead of
        // throwing.
        Color.parseColor(if (this.getOrNull(0) != '#') "#$this" else this)
    } catch (e: Exception) {
        null
    }
}

/**
 * Blend current color with the provided one.
 * mode = 0 will return this color, mode = 1 will return color2. Value between 0 and 1 will blend the colors
 */
fun Int.blendColors(color2: Int, mode: Float): Int {
    // Clamped so values outside 0..1 never extrapolate past either color. With mode 0.25, an alpha
    // of 255 blended with 0 gives 191.25, which rounds to 191.
    val ratio = mode.coerceIn(0f, 1f)
    val iRatio = 1.0f - ratio
    val a = Color.alpha(this) * iRatio + Color.alpha(color2) * ratio
    val r = Color.red(this) * iRatio + Color.red(color2) * ratio
    val g = Color.green(this) * iRatio + Color.green(color2) * ratio
    val b = Color.blue(this) * iRatio + Color.blue(color2) * ratio
    return Color.argb(a.roundToInt(), r.roundToInt(), g.roundToInt(), b.roundToInt())
}

@ColorInt
fun Int.pickContrastingColor(
    @ColorInt dark: Int = Color.BLACK,
    @ColorInt light: Int = Color.WHITE,
    @ColorInt bg: Int = Color.BLACK
): Int {
    // Translucent colors are judged as they appear over bg, not by their raw channels.
    val fg = ColorUtils.compositeColors(this, bg)
    // The color that is actually dark is used on bright backgrounds, even if the arguments were
    // swapped.
    val firstColor = if(dark.isDark()) dark else light
    val secondColor = if(dark.isDark()) light else dark
    // Weighted brightness on a 0..255 scale. Above 149 counts as a bright background, so the dark
    // color is returned.
    val r = 0.299 * Color.red(fg) + 0.587 * Color.green(fg) + 0.114 * Color.blue(fg)
    return if ((r > 149)) firstColor else secondColor
}

/**
 * Converts this integer color to an argb string
 */
fun Int.toArgbString(): String {
    return UnitHelper.convertToARGB(this)
}

/**
 * Returns true if the luminance of this color is below 0.5
 */
fun Int.isDark(): Boolean {
    return ColorUtils.calculateLuminance(this) < 0.5
}

/**
 * Returns this color with its alpha component set to [alpha]
 */
@ColorInt
fun Int.compositeColor(alpha: Int): Int {
    return ColorUtils.setAlphaComponent(this, alpha)
}

/**
 * Returns true if this color is fully transparent
 */
val Int.isTransparent: Boolean
    get() {
        return (Color.alpha(this) == 0) 
    }
