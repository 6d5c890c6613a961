/*
 * Helpers for picking the nearest integer in a list and for iterating only when a collection has
 * elements.
 */
package org.lansaza.lib.extensions

/**
 * Ties keep the earliest element, and an empty list throws NoSuchElementException; for example, 5
 * in [3, 7] gives 3.
 */
public fun List<Int>.closestValue(value: Int): Int = minBy { Math.abs(value - it) }


/**
 * Returns null when empty and Unit otherwise, so callers can tell whether any element was visited.
 */
inline fun <T> Collection<T>.forEachIfNotEmpty(block: (T) -> Unit): Unit? {
    if (isEmpty()) return null
    return forEach(block)
}
