/*
 * Reads one JSONPath query result and turns it into a string.
 */
@file:JvmName("JsonPathExtensions")

package org.lansaza.lib.extensions

import com.jayway.jsonpath.ReadContext
import org.lansaza.lib.AppUtils

fun ReadContext.readString(query: String): String {
    return when (val o = limit(1).read<Any>(query)) {
        is String -> o
        is List<*> -> when {
            // A one-item list gives that item's text, a longer list gives the list's text, and an
            // empty list gives an empty string.
            o.size == 1 -> o.get(0).toString()
            o.size > 1 -> o.toString()
            else -> ""
        }
        else -> AppUtils.getGson().toJson(o)

    }
}
