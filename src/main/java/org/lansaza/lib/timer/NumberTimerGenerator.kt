/*
 * Produces the numbers from start to i inclusive, either in order or in shuffled passes. onRefresh
 * advances the position and getValue reads it.
 */
package org.lansaza.lib.timer

import android.content.Context

class NumberTimerGenerator(
    l: Long,
    private val numberMode: NumberMode,
    private val start: Int,
    i: Int,
) : ThrottledTask<Long>(l) {

    enum class NumberMode {
        RANDOM,
        SEQ,
    }

    /**
     * Counts the values: start 5 and i 9 give 5, and an i below start gives 0.
     */
    private val range = (i + 1 - start).coerceAtLeast(0)
    private var shuffledValues: ArrayList<Long>? = null
    private var currentIndex: Int = 0

    override fun onRefresh(context: Context?) {
        if (numberMode == NumberMode.RANDOM) {
            if (range <= MAX_CACHED_RANGE) {
                // Reshuffles when a pass is used up, so each value comes once per pass; the -1
                // start lets the step below reach index 0.
                if (shuffledValues == null || currentIndex + 1 >= range) {
                    if (shuffledValues == null) {
                        shuffledValues = ArrayList<Long>(range).apply { repeat(range) { add((start + it).toLong()) } }
                        currentIndex = -1
                    }
                    shuffledValues?.shuffle()
                }
            } else {
                // Range too large to shuffle ahead of time
                shuffledValues = null
            }
        }
        currentIndex = if (currentIndex + 1 < range) currentIndex + 1 else 0
    }

    override fun getValue(): Long = when (numberMode) {
            // Without a cached list, including before the first refresh, returns a random value
            // from start to start + range - 1.
            NumberMode.RANDOM -> shuffledValues?.getOrNull(currentIndex) ?: (start + Math.random() * range).toLong()
            NumberMode.SEQ -> start + currentIndex.toLong()
        }

    companion object {
        // Largest range for which shuffled values are kept in memory
        private const val MAX_CACHED_RANGE = 8192
    }
}
