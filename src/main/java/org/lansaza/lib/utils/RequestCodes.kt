package org.lansaza.lib.utils

import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands out unique request codes (activity results, permissions, notifications) for the process.
 * Codes stay in the lower 16 bits, as fragment results require.
 */
object RequestCodes {
    private val counter = AtomicInteger(1000)

    @JvmStatic
    fun next(): Int = counter.getAndIncrement() and 0xFFFF

    @JvmStatic
    fun nextId(): Int = next()

    @JvmStatic
    fun nextCode(): Int = next()

    @JvmStatic
    fun nextRequestCode(): Int = next()

    @JvmStatic
    fun newRequestCode(): Int = next()

    @JvmStatic
    fun generate(): Int = next()
}
