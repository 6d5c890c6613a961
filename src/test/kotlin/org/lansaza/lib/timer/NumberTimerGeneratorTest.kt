/*
 * Tests NumberTimerGenerator, which is built from an interval, a mode and an inclusive range, and
 * whose refreshIfDue gives a new value only once the interval has passed.
 */
package org.lansaza.lib.timer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NumberTimerGeneratorTest {

    @Test
    fun sequenceWrapsInsideTheRange() {
        val generator = NumberTimerGenerator(0, NumberTimerGenerator.NumberMode.SEQ, 5, 7)
        val values = (1..4).map { generator.refreshIfDue(null); generator.getValue() }
        // With the range 5 to 7, the first refresh gives 6, and after 7 the value wraps to 5.
        assertEquals(listOf(6L, 7L, 5L, 6L), values)
    }

    @Test
    fun randomGivesEachValueOncePerRound() {
        val generator = NumberTimerGenerator(0, NumberTimerGenerator.NumberMode.RANDOM, 1, 10)
        val values = (1..9).map { generator.refreshIfDue(null); generator.getValue() }
        assertTrue(values.all { it in 1L..10L })
        // Nine draws from the ten values are all distinct.
        assertEquals(9, values.toSet().size)
    }

    @Test
    fun valueHoldsUntilTheIntervalPasses() {
        val generator = NumberTimerGenerator(3600, NumberTimerGenerator.NumberMode.SEQ, 0, 100)
        generator.refreshIfDue(null)
        val first = generator.getValue()
        // With an interval of 3600, the second call comes too soon to change the value.
        generator.refreshIfDue(null)
        assertEquals(first, generator.getValue())
    }
}
