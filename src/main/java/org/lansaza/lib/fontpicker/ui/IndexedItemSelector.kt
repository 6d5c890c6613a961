/*
 * Yields transform(items[position]); a position outside the list throws IndexOutOfBoundsException.
 */
package org.lansaza.lib.fontpicker.ui

class IndexedItemSelector(
    private val transform: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(position: Int) = position.let { index ->
        transform(items[index])
    }
}
