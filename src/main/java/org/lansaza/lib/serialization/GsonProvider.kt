/*
 * Holds one shared Gson, built on first access of gson, that parses leniently, writes null fields
 * and leaves HTML characters unescaped.
 */
package org.lansaza.lib.serialization

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.Strictness

object GsonProvider {

    private fun buildGson(): Gson = GsonBuilder()
        .setStrictness(Strictness.LENIENT)
        .serializeNulls()
        .disableHtmlEscaping()
        .create()

    private val gsonLazy: Lazy<Gson> = lazy {
        buildGson()
    }

    val gson: Gson by gsonLazy

}
