package org.lansaza.lib.extensions

import org.lansaza.lib.AppLog

/**
 * Uses the runtime class, so subclasses get their own tag.
 */
val Any.typeName: String
    get() = AppLog.tagFor(this::class.java)

/**
 * Log tag of the runtime class
 */
val Any.logTag: String
    get() = typeName

fun Any.logTag(): String = typeName
