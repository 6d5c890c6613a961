package org.lansaza.lib.extensions

import kotlin.math.abs

/**
 * The element closest to [value]; on a tie the first of them. Throws on an empty list.
 */
fun List<Int>.nearestValue(value: Int): Int = minBy { abs(it - value) }
