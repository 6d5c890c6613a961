/*
 * Evaluates the "mu" template function. The first argument names an operation, matched
 * case-insensitively, and the remaining arguments are read as operands through
 * nextSanitizedString, nextInt and nextDouble. h2d and d2h convert between hex text and Int. Every
 * other operation first reads one Double. Operations not handled with that single operand read a
 * second one, and min and max keep folding any further operands. Every exception, including an
 * unknown operation, is rethrown as FunctionException carrying the original message.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.lib.parser.ParseState
import org.lansaza.lib.utils.MathUtils
import org.lansaza.lib.R
import java.util.Locale
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Provides the following actions:
 * - [CEIL]
 * - [FLOOR]
 * - [SQRT]
 * - [ROUND]
 * - [ABS]
 * - Cos, Sin, Tan, ACos, ASin, ATan
 * - Log, Ln, Pow
 * - Rnd, Min, Max
 * Examples:
 * ceil, 2.34
 */
class MathFunction : DocumentedFunction(
    "mu",
    R.string.function_math_title, R.string.function_math_desc,
    1, 99
) {
    /**
     * The upper bound of 99 arguments is what lets min and max accept long operand lists.
     */
    init {
        addArg(ArgType.TEXT, "var", R.string.function_math_arg_mode, false)
        addArg(ArgType.TEXT, "default", R.string.function_math_arg_values, true)
        addExample("$CEIL, 3.14", R.string.function_math_arg_example_ceil)
        addExample("$FLOOR, 3.80", R.string.function_math_arg_example_floor)
        addExample("$SQRT, 2", R.string.function_math_arg_example_sqrt)
        addExample("$ROUND, 2.80", R.string.function_math_arg_example_round)
        addExample("$ROUND, 2.858284, 2", R.string.function_math_arg_example_round2)
        addExample("$MIN, 1, 3", R.string.function_math_arg_example_min)
        addExample("$MAX, 1, 3", R.string.function_math_arg_example_max)
        addExample("$ABS, -1", R.string.function_math_arg_example_abs)
        addExample("$COS, 90", R.string.function_math_arg_example_cos)
        addExample("$SIN, 90", R.string.function_math_arg_example_sin)
        addExample("$TAN, 45", R.string.function_math_arg_example_tan)
        addExample("$ACOS, 1", R.string.function_math_arg_example_acos)
        addExample("$ASIN, 1", R.string.function_math_arg_example_asin)
        addExample("$ATAN, 45", R.string.function_math_arg_example_atan)
        addExample("$LOG, 5", R.string.function_math_arg_example_log)
        addExample("$POW, 2, 3", R.string.function_math_arg_example_pow)
        addExample("$LN, 5", R.string.function_math_arg_example_ln)
        addExample("$RND, 10, 100", R.string.function_math_arg_example_rnd)
        addExample("$HTOD, 5F", R.string.function_math_arg_example_h2d)
        addExample("$DTOH, 123", R.string.function_math_arg_example_d2h)
    }

    override fun evaluate(arguments: Iterator<Any?>, c: ParseState): Any {
        try {
            val operation = arguments.next().toString().trim()
            if (HTOD.equals(operation, true)) {
                // Radix 16 parsing maps "5F" to 95. Text beyond Int range or with non-hex
                // characters throws NumberFormatException, which becomes a FunctionException.
                return Integer.parseInt(nextSanitizedString(arguments), 16)
            } else if (DTOH.equals(operation, true)) {
                // 123 becomes "7B". Negative values print their two's-complement form, so -1
                // becomes "FFFFFFFF".
                return Integer.toHexString(nextInt(arguments)).uppercase(Locale.ROOT)
            } else {
                val base = nextDouble(arguments)
                return when {
                    CEIL.equals(operation, true) -> ceil(base)
                    FLOOR.equals(operation, true) -> floor(base)
                    SQRT.equals(operation, true) -> sqrt(base)
                    ABS.equals(operation, true) -> abs(base)
                    // Trig inputs are taken in degrees, so cos(90) yields a tiny floating-point
                    // value near 0 rather than exactly 0.
                    COS.equals(operation, true) -> cos(Math.toRadians(base))
                    SIN.equals(operation, true) -> sin(Math.toRadians(base))
                    TAN.equals(operation, true) -> tan(Math.toRadians(base))
                    // The inverse functions return degrees: acos(1) gives 0.0 and asin(1) gives
                    // 90.0. Inputs outside -1..1 give NaN.
                    ACOS.equals(operation, true) -> Math.toDegrees(acos(base))
                    ASIN.equals(operation, true) -> Math.toDegrees(asin(base))
                    ATAN.equals(operation, true) -> Math.toDegrees(atan(base))
                    // log is base 10, so log of 5 is about 0.699, while ln of 5 is about 1.609.
                    // Zero gives negative infinity and negative input gives NaN.
                    LOG.equals(operation, true) -> log10(base)
                    LN.equals(operation, true) -> ln(base)
                    // Without a digit count the result is an Int, so 2.80 becomes 3. With one it
                    // is a String, so 2.858284 with 2 digits becomes "2.86". A NaN base makes
                    // roundToInt throw.
                    ROUND.equals(operation, true) -> when {
                        arguments.hasNext() -> {
                            // Number of digits after decimal point
                            val digits = nextInt(arguments)
                            // The format keeps trailing zeros, so 2.5 with 2 digits prints "2.50".
                            // Locale.US fixes the decimal separator to a dot. A negative digit
                            // count yields an invalid format string and throws.
                            String.format(Locale.US, "%." + digits + "f", MathUtils.roundTo(base, digits))
                        }
                        else -> base.roundToInt()
                    }
                    else -> {
                        // A second operand is read before the operation name is checked, so an
                        // unknown name only reports "Unsupported operation" after this read.
                        val base2 = nextDouble(arguments)
                        return when {
                            POW.equals(operation, true) -> base.pow(base2)
                            RND.equals(operation, true) ->
                                (base + Math.random() * (base2 - base)).roundToInt()
                            MIN.equals(operation, true) -> {
                                var min = min(base, base2)
                                // Extra operands are folded in order: min with 5, 3, 8, 1 returns
                                // 1.0 as a Double.
                                while (arguments.hasNext()) min = min.coerceAtMost(nextDouble(arguments))
                                return min
                            }
                            MAX.equals(operation, true) -> {
                                var max = max(base, base2)
                                while (arguments.hasNext()) max = max.coerceAtLeast(nextDouble(arguments))
                                return max
                            }
                            else -> throw FunctionException("Unsupported operation: " + operation)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The message may be null for exceptions thrown without one.
            throw FunctionException(e.message)
        }

    }

    override fun getIconRes(): Int = R.drawable.ic_function_mu

    companion object {
        // Common math functions
        private const val CEIL = "ceil"
        private const val FLOOR = "floor"
        private const val SQRT = "sqrt"
        private const val ROUND = "round"
        private const val ABS = "abs"

        // Hex conversion functions
        private const val HTOD = "h2d"
        private const val DTOH = "d2h"

        // Trig functions
        private const val SIN = "sin"
        private const val COS = "cos"
        private const val TAN = "tan"
        private const val ASIN = "asin"
        private const val ACOS = "acos"
        private const val ATAN = "atan"

        // Log functions
        private const val LOG = "log"
        private const val LN = "ln"
        private const val POW = "pow"

        // Advanced functions
        private const val RND = "rnd"
        private const val MIN = "min"
        private const val MAX = "max"
    }
}
