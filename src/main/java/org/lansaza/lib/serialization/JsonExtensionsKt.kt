/*
 * Extension helpers that read and write JSON through the shared GsonProvider.gson instance. The
 * fromJson variants return null on JsonSyntaxException, while fromJsonStrict and readJson let it
 * propagate. listFromJson and stringArrayFromJson parse a top-level array through fromJsonOrNull
 * and give an empty result when that fails. The typed property readers build on getJsonProperty
 * and yield null when the receiver is not an object, the key is absent or the value has the wrong
 * kind; getEnumProperty yields the first constant instead.
 */
@file:JvmName("JsonExtensionsKt")

package org.lansaza.lib.serialization

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import kotlin.reflect.KClass

fun JsonObject.setJsonValue(key: String, value: Any?) {
    when (value) {
        // Null removes the key rather than storing JsonNull.
        null -> {
            remove(key)
        }

        is JsonElement -> {
            add(key, value)
        }

        is Number -> {
            addProperty(key, value)
        }

        is Boolean -> {
            addProperty(key, value)
        }

        is String -> {
            addProperty(key, value)
        }

        else -> {
            // Any other type is stored as its toString text.
            addProperty(key, value.toString())
        }
    }
}

@Throws(JsonSyntaxException::class)
fun <T> String.fromJsonStrict(type: Class<T>): T? = GsonProvider.gson.fromJson(this, type)

fun <T> String.listFromJson(type: Class<T>): List<T> {
    val items = ArrayList<T>()
    val array = fromJsonOrNull(JsonArray::class.java)
    if (array != null) {
        for (i in 0 until array.size()) {
            try {
                // Elements are parsed one by one, so a malformed element is dropped without losing
                // the rest.
                items.add(GsonProvider.gson.fromJson(array.get(i), type))
            } catch (e: JsonSyntaxException) {
                // Skip items that cannot be parsed
            }
        }
    }
    return items
}

fun <T> JsonElement.fromJsonElement(type: Class<T>): T? = try {
    GsonProvider.gson.fromJson(this, type)
} catch (e: JsonSyntaxException) {
    null
}

fun <T> JsonObject.fromJsonObject(type: Class<T>): T? = try {
    GsonProvider.gson.fromJson(this, type)
} catch (e: JsonSyntaxException) {
    null
}

fun <T> String.fromJsonOrNull(type: Class<T>): T? = try {
    GsonProvider.gson.fromJson(this, type)
} catch (e: JsonSyntaxException) {
    null
}

fun <T> String.fromJsonType(type: Type): T? = try {
    GsonProvider.gson.fromJson<T>(this, type)
} catch (e: JsonSyntaxException) {
    null
}

fun String.stringArrayFromJson(): Array<String> {
    val items = ArrayList<String>()
    val array = fromJsonOrNull(JsonArray::class.java)
    if (array != null) {
        for (i in 0 until array.size()) {
            // Each element must be a primitive; asString throws on nested objects or arrays, and
            // no element is skipped.
            items.add(array.get(i).asString)
        }
    }
    return items.toTypedArray()
}

fun <T : Enum<T>> JsonElement.getEnumProperty(name: String, enumClass: KClass<T>): T {
    // A missing or non-primitive value passes null, so findEnumByName returns the first constant.
    return findEnumByName(getJsonProperty(name)?.takeIf { it.isJsonPrimitive }?.asString, enumClass)
}

fun JsonElement.getIntProperty(name: String): Int? = getJsonProperty(name)
    ?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()

fun JsonElement.getArrayProperty(name: String): JsonArray? = getJsonProperty(name)
    ?.takeIf { it.isJsonArray }?.asJsonArray

fun JsonElement.getJsonProperty(name: String): JsonElement? = this
    .takeIf { it.isJsonObject }
    ?.asJsonObject
    ?.takeIf { it.has(name) }
    ?.get(name)

fun JsonElement.getObjectProperty(name: String): JsonObject? =
    getJsonProperty(name)?.takeIf { it.isJsonObject }?.asJsonObject

fun JsonElement.getStringProperty(name: String): String? =
    getJsonProperty(name)?.takeIf { it.isJsonPrimitive }?.asString

fun JsonElement.toJsonString(): String = GsonProvider.gson
    .newBuilder()
    .setPrettyPrinting()
    .create()
    .toJson(this)

/**
 * use closes the reader and with it the stream.
 */
fun <T> InputStream.readJson(type: Class<T>): T = InputStreamReader(this, "UTF-8").use {
    GsonProvider.gson.fromJson(it, type)
}

fun Any.toJson(): String = GsonProvider.gson.toJson(this)

fun Any.toJsonTree(): JsonElement = GsonProvider.gson.toJsonTree(this)
