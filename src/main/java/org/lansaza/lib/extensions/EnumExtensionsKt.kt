package org.lansaza.lib.extensions

import annotations.RemoveFlag

/**
 * Filters the values of an Iterable<Enum> class.
 * @param showRemoved if set to false, will exclude all values annotated with [RemoveFlag]
 */
inline fun <reified T : Enum<T>> Iterable<T>.filterEnumValues(showRemoved: Boolean): List<T> {
    return this.filter {
        // Enum constants are static fields named after the constant; the annotation is seen only
        // if it is retained at runtime.
        val isRemoved = T::class.java.getField(it.name).getAnnotation(RemoveFlag::class.java) != null
        if (showRemoved || !isRemoved) {
            return@filter true
        }
        return@filter false
    }
}
