package org.lansaza.lib.extensions

import kotlin.random.Random

/**
 * Random ids made of letters and digits, with an optional prefix.
 */
object RandomStringGenerator {
    private val ALPHABET: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')

    @JvmStatic
    @JvmOverloads
    fun generate(length: Int, prefix: String? = null): String {
        val result = (1..length).map { ALPHABET[Random.nextInt(0, ALPHABET.size)] }.joinToString("")
        return if (prefix != null) prefix + result else result
    }
}
