package org.lansaza.lib.fontpicker.ui

/**
 * Ignores its argument and returns null for every input.
 */
object NullCallback : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        return null
    }
}
