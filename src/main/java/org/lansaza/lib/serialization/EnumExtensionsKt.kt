/*
 * Extension helpers that look up, filter and label enum constants by name, ordinal or annotation.
 * getEnumValues uses getEnumAnnotation to drop constants marked Hidden. findEnumByName,
 * enumValueOrDefault and enumFromName turn strings into constants with different fallbacks: the
 * first constant, the caller's default, or null.
 */
package org.lansaza.lib.serialization

import android.annotation.SuppressLint
import android.content.Context
import annotations.Hidden
import kotlin.reflect.KClass

// Constants with a body are subclasses of the enum, so fall back to the parent's constants
fun Enum<*>.getEnumValues(includeHidden: Boolean = false): Array<Enum<*>> {
    return (javaClass.enumConstants ?: javaClass.superclass?.enumConstants as Array<Enum<*>>).filter { enum ->
        if (!includeHidden) {
            /**
             * The annotation is read from the constant's static field, so Hidden must sit on the
             * constant's declaration.
             */
            enum.getEnumAnnotation(Hidden::class) == null
        } else {
            true
        }
    }.toTypedArray()
}

/**
 * declaringJavaClass is the enum class itself even for constants with bodies, so getField finds
 * the constant's field by its name.
 */
fun <T : Annotation> Enum<*>.getEnumAnnotation(annotationClass: KClass<T>): T? =
    declaringJavaClass.getField(name).getAnnotation(annotationClass.java)

@SuppressLint("DefaultLocale")
fun Enum<*>.getEnumLabel(context: Context): String = if (this is LabelProvider) {
    label(context)
} else {
    // The fallback label comes from the name, e.g. DARK_MODE becomes "dark mode" and then "Dark
    // mode".
    val output = name.lowercase().replace("_", " ")
    if (output.isNotEmpty()) {
        "${output[0].toString().uppercase()}${output.substring(1)}"
    } else {
        output
    }
}

fun Enum<*>.getLowerCaseName(): String = toString().lowercase()

fun <T : Enum<T>> String.enumValueOf(enumClass: Class<out T>): T {
    // Walk up to the class that directly extends Enum
    var superClass: Class<*> = enumClass
    // Enum.valueOf only accepts that class, not a constant's body subclass; an unknown name throws
    // IllegalArgumentException.
    while (superClass.superclass != Enum::class.java) {
        superClass = superClass.superclass
    }
    return java.lang.Enum.valueOf(superClass as Class<T>, this)
}

fun <T : Enum<T>> findEnumByName(s: String?, enumClass: KClass<T>, default: T? = null): T {
    val values = enumClass.java.enumConstants!!
    if (!s.isNullOrEmpty()) {
        // Matches on toString ignoring case, so "red" finds RED; with no match it falls back to
        // default, then to the first constant.
        return values
            .firstOrNull { it.toString().equals(s, ignoreCase = true) }
            ?: default ?: values[0]
    }
    return default ?: values[0]
}

inline fun <reified T : Enum<T>> enumValueOrDefault(s: String?, default: T): T {
    if (s != null) {
        return try {
            enumValueOf<T>(s)
        } catch (e: IllegalArgumentException) {
            default
        }
    }
    return default
}

inline fun <reified T : Enum<T>> enumFromOrdinal(ordinal: Int?): T? {
    if (ordinal == null) {
        return null
    }
    return try {
        // A negative or too large ordinal raises an index exception, which becomes null.
        enumValues<T>()[ordinal]
    } catch (e: IndexOutOfBoundsException) {
        null
    }
}

inline fun <reified T : Enum<T>> enumFromName(name: String?): T? {
    if (name == null) {
        return null
    }
    return try {
        enumValueOf<T>(name)
    } catch (e: IllegalArgumentException) {
        null
    }
}
