/*
 * Converts between temperature scales, speed units and compass points; each Float version widens
 * to Double, reuses the Double formula and narrows back.
 */
package org.lansaza.lib.extensions

fun Double.celsiusToFahrenheit(): Double {
    // E.g. 20 °C gives 20 * 1.8 + 32 = 68 °F.
    return this * 1.8 + 32.0
}

fun Float.celsiusToFahrenheit() = toDouble().celsiusToFahrenheit().toFloat()

fun String.compassDirectionToDegrees(): Int {
    // Only the eight uppercase points match; any other string, lowercase or empty, gives 0 like
    // "N".
    return when (this) {
        "N" -> 0
        "NE" -> 45
        "E" -> 90
        "SE" -> 135
        "S" -> 180
        "SW" -> 225
        "W" -> 270
        "NW" -> 315
        else -> 0
    }
}

fun Double.fahrenheitToCelsius(): Double {
    // Multiplying by 5/9 undoes the 1.8 factor, e.g. 68 °F gives 36 * 5/9 = 20 °C.
    return (this - 32.0) * 0.5555555555555556
}

fun Float.fahrenheitToCelsius() = toDouble().fahrenheitToCelsius().toFloat()

fun Double.kmhToMetersPerSecond(): Double {
    return this / 3.6
}

fun Float.kmhToMetersPerSecond() = toDouble().kmhToMetersPerSecond().toFloat()

fun Double.mphToMetersPerSecond(): Double {
    return this / 2.2369362920544
}

fun Double.metersPerSecondToMph(): Double {
    return this * 2.2369362920544
}

fun Float.metersPerSecondToMph() = toDouble().metersPerSecondToMph().toFloat()

/**
 * Converts a float in [0,1] range to a int percent
 */
fun Float.toPercent(): Int = (this.coerceIn(0f, 1f) * 100f).toInt()
