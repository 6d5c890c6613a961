package org.lansaza.lib.fontpicker.ui

/**
 * A function object that discards any argument and always yields null.
 */
object NullMapper : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        return null
    }
}
