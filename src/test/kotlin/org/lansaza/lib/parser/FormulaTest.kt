/*
 * Evaluates template strings through ExpressionTemplate against a context whose date-time is
 * fixed, so date output is stable. Most tests go through eval, which builds a fresh template for
 * each call. The example test walks every enabled function whose data is local and runs each of
 * its own examples, collecting failures so that one run reports them all.
 */
package org.lansaza.lib.parser

import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.render.TestKContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Formulas in $...$ segments evaluated by ExpressionTemplate: operators, precedence, date
 * patterns and the local functions.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FormulaTest {

    /**
     * Every date expectation in this class depends on this fixed value, so changing it changes
     * them all.
     */
    private val ctx = TestKContext(RuntimeEnvironment.getApplication()).apply {
        date = DateTime(2024, 3, 5, 14, 7, 9)
    }

    /**
     * A new template per call, so no state carries over between evaluations.
     */
    private fun eval(text: String) = ExpressionTemplate(ctx).setTemplate(text).evaluate()

    @Test
    fun evaluatesTextWithFormulaSegments() {
        assertEquals("It is 14:07 on 05/03/2024", eval("It is \$df(HH:mm)$ on \$df(dd/MM/yyyy)$"))
        assertEquals("big", eval("\$if(3 > 2, big, small)$"))
        assertEquals("4", eval("\$mu(ceil, 3.14)$"))
        assertEquals("3.14", eval("\$mu(round, 3.14159, 2)$"))
        assertEquals("0 1 2", eval("\$fl(0, 2, \"i + 1\", \"i\", \" \")$"))
        assertEquals("1h 2m", eval("\$tf(3720, \"h'h' m'm'\")$"))
        // A doubled dollar sign is expected to give one literal dollar instead of opening a
        // formula.
        assertEquals("costs \$5", eval("costs $$5"))
    }

    @Test
    fun operatorsFollowPrecedence() {
        // Multiplication binds tighter: 2 * 3 = 6, then 1 + 6 = 7.
        assertEquals("7", eval("$1 + 2 * 3$"))
        assertEquals("9", eval("$(1 + 2) * 3$"))
        assertEquals("1", eval("$10 % 3$"))
        assertEquals("8", eval("$2 ^ 3$"))
        assertEquals("-1", eval("$-1$"))
        // Comparisons yield 1 or 0: 2 > 1 and 1 = 1 are both 1, so & gives 1.
        assertEquals("1", eval("$2 > 1 & 1 = 1$"))
        assertEquals("0", eval("$2 < 1 | 1 != 1$"))
        assertEquals("1", eval("$\"abc\" ~= \"b\"$"))
        // Division is not integer division: 5 / 2 gives 2.5.
        assertEquals("2.5", eval("$5 / 2$"))
    }

    @Test
    fun datePatternsAndParsing() {
        assertEquals("Tuesday 5 March", eval("\$df(EEEE d MMMM)$"))
        assertEquals("2:07 PM", eval("\$df(h:mm a)$"))
        // dp parses a date; df prints it back.
        assertEquals("2010-07-05", eval("\$df(yyyy-MM-dd, dp(\"05-07-2010\", dd-MM-yyyy))$"))
    }

    @Test
    fun everyRegisteredFunctionEvaluatesItsExamples() {
        val names = ExpressionEvaluator.getFunctionMap().keys
        // Checks that these names are registered; the filter below matches on class names, so it
        // could otherwise shrink without notice.
        assertTrue(names.containsAll(listOf("df", "tf", "dp", "if", "mu", "gv", "tu", "fl", "lv", "ce", "cm", "wg", "bi")))
        // Functions whose data is local; the others read brokers (data-providers issue).
        val local = ExpressionEvaluator.getEnabledFunctions().filter {
            // The match is on simple class names, so renaming one of these classes drops it from
            // the check without failing the test.
            it.javaClass.simpleName in setOf(
                "DateFormatFunction", "TimeFormatFunction", "DateParserFunction", "IfFunction", "MathFunction",
                "GlobalVarFunction", "TimerFunction", "ForLoopFunction", "LocalVarFunction", "ColorEditorFunction",
                "ColorMakerFunction"
            )
        }
        val localNames = local.map { it.name }.toSet()
        val failures = mutableListOf<String>()
        for (function in local) {
            // An example is kept only if every two-lowercase-letter name followed by an opening
            // parenthesis in it is a local function, so examples that nest any other function are
            // skipped.
            for (example in function.examples.filter { e ->
                Regex("([a-z]{2})\\(").findAll(e.expression).all { it.groupValues[1] in localNames }
            }) {
                try {
                    ExpressionTemplate(ctx).setTemplate(example.expression).evaluate()
                } catch (e: Throwable) {
                    // Failures are collected rather than thrown, so the final assertion lists
                    // every broken example; catching Throwable also catches errors, not only
                    // exceptions.
                    failures += "${example.expression}: $e"
                }
            }
        }
        assertEquals(emptyList<String>(), failures)
    }

    @Test
    fun wholeResultsBeyondIntAreNotClamped() {
        // 100000 * 100000 is 10000000000, above Int.MAX_VALUE (2147483647); the result is expected
        // as the exact whole number.
        assertEquals("10000000000", eval("$100000 * 100000$"))
    }

    @Test
    fun colorEditorReadsHexColor() {
        assertEquals("#FF00FFFF", eval("\$ce(#FF0000, invert)$"))
    }

    @Test
    fun dateValuePrintsSecondsOfMinute() {
        assertEquals("2024y03M05d14h07m09s", eval("\$dp()$"))
    }

    @Test
    fun weekOfMonthInJanuaryOfIsoWeek53() {
        assertEquals("2", eval("\$df(F, dp(\"05-01-2021\", dd-MM-yyyy))$"))
    }

    @Test
    fun evaluateFloatAfterEvaluationWithTheSameState() {
        val template = ExpressionTemplate(ctx).setTemplate("$1 + 2$")
        // The same state object is used for both calls below.
        val state = ParseState(ctx, null, null, null)
        assertEquals("3", template.evaluateWith(state))
        // With -1 as the fallback, evaluateFloat is still expected to return 3 after evaluateWith
        // has used this state.
        assertEquals(3f, template.evaluateFloat(state, -1f), 0f)
    }

    @Test
    fun localVarWithUpperCaseNameIsRead() {
        // The second call reads the value that the first call set, within the same template
        // evaluation.
        assertEquals("1", eval("\$lv(Foo, 1)$\$lv(Foo)$"))
    }
}
