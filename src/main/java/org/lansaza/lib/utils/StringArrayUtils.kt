package org.lansaza.lib.utils

/**
 * Comma separated lists of strings as stored in settings.
 */
object StringArrayUtils {

    /**
     * "a, b,,c" gives [a, b, c]; a null or blank value gives an empty list.
     */
    @JvmStatic
    fun splitCsv(value: String?): List<String> =
        value?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    @JvmStatic
    fun joinToCsv(values: Array<String>): String = values.joinToString(",")
}
