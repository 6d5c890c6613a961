/*
 * Adds an element if it is absent, or removes it if it is present.
 */
package org.lansaza.lib.extensions

internal fun <E> MutableSet<E>.toggle(element: E) {
    if (!add(element)) {
        remove(element)
    }
}
