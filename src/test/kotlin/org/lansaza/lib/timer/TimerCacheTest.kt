/*
 * Evaluates tu formulas through ExpressionTemplate with the test render context. It checks the
 * sequence mode and the random mode of the timer function against their ranges.
 */
package org.lansaza.lib.timer

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.TestKContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TimerCacheTest {

    @Test
    fun sequenceAndRandomValuesComeFromTheTimerFunction() {
        val template = ExpressionTemplate(TestKContext(RuntimeEnvironment.getApplication()))
        // an interval of 0 moves the sequence on at every read, through the whole range
        template.setTemplate("\$tu(seq, 0, 5, 7)\$")
        val values = (1..3).map { template.evaluate().toInt() }
        assertEquals(setOf(5, 6, 7), values.toSet())
        // Each read either steps up by one or wraps back to 5, as in 6, 7, 5.
        assertEquals(true, values.zipWithNext().all { (a, b) -> b == a + 1 || b == 5 })
        // The random mode keeps its value within 10 to 12 inclusive.
        val random = template.setTemplate("\$tu(rnd, 1, 10, 12)\$").evaluate().toInt()
        assertEquals(true, random in 10..12)
    }
}
