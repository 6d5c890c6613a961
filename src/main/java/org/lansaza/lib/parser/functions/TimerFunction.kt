/*
 * Evaluates the tu template function, which reads a mode and an interval in minutes and then
 * delegates to TimerCache. The modes give a random number, a sequence number, or a random image or
 * file name from a directory. Before dispatching, evaluate converts the interval to whole seconds
 * and registers tick update flags on the parse state. It then reads each mode's remaining
 * arguments.
 */
package org.lansaza.lib.parser.functions

import android.annotation.SuppressLint
import java.util.Locale
import kotlin.math.round
import kotlin.math.roundToLong
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.parser.ParseState
import org.lansaza.lib.timer.TimerCache
import org.lansaza.lib.R

@SuppressLint("SdCardPath")
class TimerFunction : DocumentedFunction(
    NAME,
    R.string.function_timer_title,
    R.string.function_timer_desc,
    1,
    4
) {

    init {
        addArg(ArgType.TEXT, "mode", R.string.function_timer_arg_mode, false)
        addArg(ArgType.TEXT, "timer", R.string.function_timer_arg_time, true)

        addExample("rnd, 1, 10, 20", R.string.function_timer_example_rnd)
        addExample("seq, 1/4, 1, 100", R.string.function_timer_example_seq)
        addExample("rndimg, 15, \"/sdcard/pictures\"", R.string.function_timer_example_img)
        addExample("rndimg, 5, \"/sdcard/pictures\", \"txt\"", R.string.function_timer_example_img_reg)
        addExample("rndfile, 15, \"/sdcard/foo\"", R.string.function_timer_example_file)
        addExample("rndfile, 5, \"/sdcard/foo\", \"txt\"", R.string.function_timer_example_file_reg)
    }

    @Throws(FunctionException::class)
    override fun evaluate(
        arguments: Iterator<Any>,
        c: ParseState
    ): Any {
        try {
            val timerMode = nextSanitizedString(arguments)
            val timerInMinutes = nextDouble(arguments)
            // Minutes are rounded to the nearest whole second, so 0.25 gives 15 and 1.5 gives 90.
            val timerInSeconds = (60 * timerInMinutes).roundToLong()
            if (c.hasSource()) {
                c.addUpdateFlags(UpdateFlags.TICK_MINUTE)
                // A fractional minute count such as 0.25, which round turns into 0, adds
                // per-second ticks on top of the minute ticks.
                if (timerInMinutes != round(timerInMinutes)) {
                    c.addUpdateFlags(UpdateFlags.TICK_SECOND)
                }
            }
            // Modes are matched without regard to case using Locale.ROOT. A null or unknown mode
            // falls through to the throw below.
            when (timerMode?.lowercase(Locale.ROOT)) {
                "rnd" -> {
                    // rnd reads start and then end, and seq reads increase and then base. In the
                    // example seq, 1/4, 1, 100 the increase is 1 and the base is 100.
                    val start = nextInt(arguments)
                    val end = nextInt(arguments)
                    return TimerCache.nextRandomNumber(timerInSeconds, start, end)
                }

                "seq" -> {
                    val increase = nextInt(arguments)
                    val base = nextInt(arguments)
                    return TimerCache.nextSequenceNumber(timerInSeconds, increase, base)
                }

                "rndimg" -> {
                    val dir = nextSanitizedString(arguments)
                    // The regex argument is optional and defaults to an empty string.
                    val regex = if (arguments.hasNext()) {
                        arguments.next().toString()
                    } else ""
                    return TimerCache.randomImageName(c.androidContext, timerInSeconds, dir!!, regex)
                }

                "rndfile" -> {
                    val dir = nextSanitizedString(arguments)
                    val regex = if (arguments.hasNext()) {
                        arguments.next().toString()
                    } else ""
                    return TimerCache.randomFileName(c.androidContext, timerInSeconds, dir!!, regex)
                }
            }
            throw FunctionException("Unsupported operation: $timerMode")
        } catch (e: Exception) {
            // Every exception is rewrapped as a FunctionException that carries only the original
            // message. This includes the unsupported-mode FunctionException and running out of
            // arguments.
            throw FunctionException(e.message)
        }
    }

    override fun getIconRes(): Int = R.drawable.ic_function_tu

    companion object {
        private const val NAME = "tu"
    }
}
