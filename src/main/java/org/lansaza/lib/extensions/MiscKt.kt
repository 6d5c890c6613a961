/*
 * Number-parsing and random-value helpers.
 */
package org.lansaza.lib.extensions

import java.util.Random

fun String.toFloatNumber(): Float {
    return replace("[^\\d.-]".toRegex(), "").toFloat()
}

fun IntRange.randomInt(): Int {
    // Adding 1 makes endInclusive reachable: 3..5 yields 3, 4 or 5.
    return Random().nextInt(endInclusive + 1 - start) + start
}
