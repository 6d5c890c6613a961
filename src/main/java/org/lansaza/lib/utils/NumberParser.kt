package org.lansaza.lib.utils

/**
 * Numbers utility
 *
 */
object NumberParser {

    @JvmStatic
    fun parseDouble(input: String): Double {
        // Throws NumberFormatException on blank or malformed input; there is no fallback.
        return input.toDouble()
    }
}
