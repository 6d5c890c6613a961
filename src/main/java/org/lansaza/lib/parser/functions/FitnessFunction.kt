/*
 * Evaluates the "fd" template function, which turns a metric name, an optional start and end date,
 * an optional activity name and an optional segment number into one value read from the fitness
 * broker. The start defaults to 00:00 of c.context.now and the end to 23:59. Both are turned into
 * epoch milliseconds and passed with the activity and segment to the broker call that the
 * parameter selects. Unit-sensitive results switch on isEnabled(c). When the ParseState has a
 * source, the call registers fitness and minute update flags. Number, missing-argument and
 * null-pointer failures surface as FunctionException.
 */
package org.lansaza.lib.parser.functions

import android.content.Context
import android.text.format.DateUtils
import org.lansaza.config.BuildEnv
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.FitnessBroker
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.parser.ParseState
import org.lansaza.lib.permission.FitnessPermission
import org.lansaza.lib.permission.Permission
import org.lansaza.lib.utils.MathUtils
import org.lansaza.lib.utils.UnitHelper
import org.lansaza.lib.R

/**
 * Provides the following actions:
 * - [TIME_PARAM]
 * - [ACTIVITY_PARAM]
 * - [START_PARAM]
 * - [STEPS_PARAM]
 * - [CALORIES_PARAM]
 * - [CALORIES_TOTAL_PARAM]
 * - [DISTANCE_PARAM]
 * - [DISTANCE_VALUE_PARAM]
 * - [DISTANCE_UNIT_PARAM]
 * - [COUNT_PARAM]
 * - [HR_MIN_PARAM]
 * - [HR_MAX_PARAM]
 * - [HR_AVG_PARAM]
 * - [SLEEP_TIME_PARAM]
 * - [ELEVATION_PARAM]
 * - [ELEVATION_AVG_PARAM]
 * - [FLOORS_PARAM]
 * - [ELEVATION_UNIT_PARAM]
 */
class FitnessFunction : DocumentedFunction(
    "fd",
    R.string.function_fitness_title,
    R.string.function_fitness_desc,
        1, 5
) {
    /**
     * The five documented arguments match the 1..5 argument range given to the superclass.
     * addRawExample strings hold whole templates with escaped \$ delimiters, while addExample
     * strings hold only the argument list.
     */
    init {
        addArg(ArgType.OPTION, "type", R.string.function_fitness_arg_param, false)
        addArg(ArgType.DATE, "start", R.string.function_dateformat_arg_date, true)
        addArg(ArgType.DATE, "end", R.string.function_dateformat_arg_date, true)
        addArg(ArgType.OPTION, "activity/segment", R.string.function_fitness_arg_activity, true)
        addArg(ArgType.OPTION, "segment", R.string.function_fitness_arg_segment, true)

        addExample(STEPS_PARAM, R.string.function_fitness_example_stoday)
        addExample(CALORIES_PARAM, R.string.function_fitness_example_ctoday)
        addExample("$CALORIES_RESTING_PARAM, a0d, a0d", R.string.function_fitness_example_ctodayi)
        addRawExample("\$fd($DISTANCE_VALUE_PARAM)\$\$fd($DISTANCE_UNIT_PARAM)\$", R.string.function_fitness_example_dtoday)
        addExample(DISTANCE_PARAM, R.string.function_fitness_example_dtodaym)
        addDateExample("${FitnessFunction.TIME_PARAM}", R.string.function_fitness_example_atime)
        addExample("$STEPS_PARAM, r1d, r1d", R.string.function_fitness_example_syesterday)
        addExample(COUNT_PARAM, R.string.function_fitness_example_segcount)
        addRawExample("Last activity: \$fd($ACTIVITY_PARAM, r1d, r0d, -1)\$ for \$tf(fd($TIME_PARAM, r1d, r0d, -1))\$ \$df(\"hh:mma\", fd($START_PARAM, r1d, r0d, -1))\$", R.string.function_fitness_example_seglast)
        addRawExample("\$fd($STEPS_PARAM, 1w) / mu(abs, (tf(1w, D) + 1))\$", R.string.function_fitness_example_sweek)
        addRawExample("Active for \$tf(fd($TIME_PARAM), H)\$ hours and \$tf(fd($TIME_PARAM), m)\$ minutes", R.string.function_fitness_example_atime2)
        addRawExample("HR max:\$fd($HR_MAX_PARAM)\$, min: \$fd($HR_MIN_PARAM)\$, avg: \$fd($HR_AVG_PARAM)\$", R.string.function_fitness_example_hr)
        addRawExample("HR:\$fd($HR_MAX_PARAM, r60s, r0s)\$", R.string.function_fitness_example_hr2)
        addRawExample("Sleep:\$tf(fd($SLEEP_TIME_PARAM, 22hr1d, r0h))\$", R.string.function_fitness_example_sleep)
        addRawExample("Elevation:\$fd($ELEVATION_AVG_PARAM)\$\$fd($ELEVATION_UNIT_PARAM)\$", R.string.function_fitness_example_elevation)
        addRawExample("Floors:\$fd($FLOORS_PARAM)\$", R.string.function_fitness_example_floors)
    }

    override fun evaluate(arguments: Iterator<Any>, c: ParseState): Any {
        // Update flags are registered only when the state has a source, so evaluating without one
        // adds no refresh requirements.
        if (c.hasSource()) {
            c.addUpdateFlags(UpdateFlags.FITNESS)
            c.addUpdateFlags(UpdateFlags.TICK_MINUTE)
            c.addFeatureFlag(512)
        }
        try {
            val param = arguments.next().toString().trim()
            val broker = c.context.getBroker(BrokerType.FITNESS) as FitnessBroker

            // Only hour and minute are replaced, so the seconds and milliseconds of now carry over
            // into the default start; the same holds for the 23:59 default end.
            var startTime = c.context.now.withHourOfDay(0).withMinuteOfHour(0)
            if (arguments.hasNext()) {
                // The default start is passed as the base, so a relative date argument is resolved
                // against today's 00:00 rather than against now.
                startTime = parseDateWithBase(arguments.next(), c, startTime)
            }

            var endTime = c.context.now.withHourOfDay(23).withMinuteOfHour(59)
            if (arguments.hasNext()) {
                endTime = parseDateWithBase(arguments.next(), c, endTime)
            }

            // Ranges shorter than 2 minutes request an additional update flag
            if (endTime.millis - startTime.millis < DateUtils.MINUTE_IN_MILLIS * 2) {
                // A 60 000 ms range is under 2 × 60 000 = 120 000 ms and adds TICK_SECOND; a range
                // of exactly 120 000 ms does not.
                c.addUpdateFlags(UpdateFlags.TICK_SECOND)
            }

            var activity = if (arguments.hasNext()) arguments.next().toString().trim() else null
            // Int.MIN_VALUE marks "no segment". "-1" gives activityId -1 with no activity, and a
            // fifth argument is then never read. "walking", "2" gives activity "walking" with
            // segment 2. "walking" alone, or with a non-numeric segment, gives Int.MIN_VALUE.
            val activityId = MathUtils.parseIntOr(activity, Int.MIN_VALUE).let {
                if (it != Int.MIN_VALUE) {
                    // A numeric argument is a segment, not an activity
                    activity = null
                    return@let it
                }
                if (activity != null && arguments.hasNext()) {
                    val segment = arguments.next().toString().trim()
                    return@let MathUtils.parseIntOr(segment, Int.MIN_VALUE)
                }
                return@let Int.MIN_VALUE
            }

            // The range must be strictly positive; an end equal to the start is rejected just like
            // an earlier one.
            if (endTime.isBefore(startTime) || endTime.isEqual(startTime)) {
                throw FunctionException("End date cannot be before start")
            }

            val startTs = startTime.millis
            val endTs = endTime.millis

            when {
                // Every parameter name is matched case-insensitively, so "STEPS" and "steps"
                // behave the same.
                STEPS_PARAM.equals(param, true) -> {
                    return broker.getSteps(startTs, endTs, activity, activityId)
                }
                // The prefix match admits "cals", "calst", "calsr" and any other "cals…" name; the
                // others only fail later in the inner when.
                param.startsWith(CALORIES_PARAM, true) -> {
                    // The calorie keywords active, inactive, resting and total select a field
                    // rather than filter by activity, so they are sent to the broker as null; any
                    // other non-empty text is sent as the activity.
                    val type = activity?.lowercase()?.trim()?.takeIf {
                        it.isNotEmpty() &&
                                !setOf("active", "inactive", "resting", "total").contains(it)
                    }
                    // A null broker result short-circuits to 0f, whichever calorie field was
                    // requested.
                    val calories = broker.getCalories(startTs, endTs, type, activityId) ?: return 0f
                    val calType = activity?.lowercase()?.trim()
                    // A keyword in the activity slot overrides the parameter: fd(cals, a0d, a0d,
                    // total) returns total even though "cals" alone means active. "inactive" maps
                    // to the resting field.
                    return when (calType) {
                        "active" -> calories.active
                        "resting", "inactive" -> calories.resting
                        "total" -> calories.total
                        else -> {
                            when (param.lowercase()) {
                                CALORIES_PARAM -> calories.active
                                CALORIES_RESTING_PARAM -> calories.resting
                                CALORIES_TOTAL_PARAM -> calories.total
                                else -> throw FunctionException("Invalid calories parameter: $param")
                            }
                        }
                    }
                }
                DISTANCE_PARAM.equals(param, true) -> {
                    return broker.getDistance(startTs, endTs, activity, activityId)
                }
                DISTANCE_VALUE_PARAM.equals(param, true) -> {
                    // Dividing by 10 and then by 100 yields distance/1000, the same scaling handed
                    // to kmToMiles. The imperial branch truncates to two decimals: 7.6709 miles
                    // becomes 767 and then 7.67.
                    val distance = broker.getDistance(startTs, endTs, activity, activityId)
                    return (if (isEnabled(c)) {
                        (distance / 10).toFloat()
                    } else {
                        (UnitHelper.kmToMiles(distance / 1000f) * 100).toInt().toFloat()
                    }) / 100f
                }
                TIME_PARAM.equals(param, true) -> {
                    // The duration is narrowed to Int.
                    return broker.getDuration(startTs, endTs, activity, activityId).toInt()
                }
                START_PARAM.equals(param, true) -> {
                    // The broker receives the zone of c.context.now, so the returned start is
                    // expressed in the same zone as the default range.
                    return broker.getDateTime(startTs, endTs, activity, activityId, c.context.now.zone)
                }
                COUNT_PARAM.equals(param, true) -> {
                    // Segment count takes no segment index; only the range and activity filter
                    // apply.
                    return broker.getCount(startTs, endTs, activity)
                }
                ACTIVITY_PARAM.equals(param, true) -> {
                    // The activity filter is not passed here, only the segment, and a null type
                    // becomes an empty string so the template always gets text.
                    return broker.getActivityType(startTs, endTs, activityId) ?: ""
                }
                // Any "hr…" name enters this branch, and names other than hrmin, hrmax and hravg
                // throw. A null broker result yields 0.
                param.startsWith("hr", true) -> {
                    val hr = broker.getHeartRate(startTs, endTs, activity, activityId)
                    return when (param.lowercase()) {
                        HR_MIN_PARAM -> hr?.min ?: 0
                        HR_MAX_PARAM -> hr?.max ?: 0
                        HR_AVG_PARAM -> hr?.avg ?: 0
                        else -> throw FunctionException("Invalid HR parameter: $param")
                    }
                }
                param.startsWith("sleep", true) -> {
                    // Sleep is queried by range alone; the activity and segment arguments are
                    // ignored for this branch.
                    val sleep = broker.getSleep(startTs, endTs)
                    return when (param.lowercase()) {
                        SLEEP_TIME_PARAM -> sleep?.totalTime ?: 0L
                        else -> throw FunctionException("Invalid sleep parameter: $param")
                    }
                }
                ELEVATION_PARAM.equals(param, true) || ELEVATION_AVG_PARAM.equals(param, true) ||
                        param.equals(FLOORS_PARAM, true) -> {
                    val elevation = broker.getElevation(startTs, endTs, activity, activityId)
                    // elem and floors fall back to Int 0 while elea falls back to Float 0f. elea
                    // picks meters or feet with the same isEnabled(c) check that picks "m" in
                    // eleu.
                    return when (param.lowercase()) {
                        ELEVATION_PARAM -> elevation?.meters ?: 0
                        ELEVATION_AVG_PARAM -> if (isEnabled(c)) elevation?.meters ?: 0f else elevation?.feet ?: 0f
                        FLOORS_PARAM -> elevation?.floors ?: 0
                        else -> throw FunctionException("Invalid elevation parameter: $param")
                    }
                }
                DISTANCE_UNIT_PARAM.equals(param, true) -> {
                    // Only the label is chosen here; it follows the same isEnabled(c) switch as
                    // the dista conversion, so a value and its unit agree.
                    return if (isEnabled(c)) "km" else "mi"
                }
                ELEVATION_UNIT_PARAM.equals(param, true) -> {
                    return if (isEnabled(c)) "m" else "ft"
                }
                else -> throw FunctionException("Invalid fitness parameter: $param")
            }

        } catch (e: NumberFormatException) {
            // Number parsing failures from argument handling surface with their original message.
            throw FunctionException(e.message)
        } catch (e: NoSuchElementException) {
            // Raised by arguments.next() when even the first argument is missing, among other
            // cases.
            throw FunctionException("Invalid response: " + e.message)
        } catch (e: NullPointerException) {
            throw FunctionException("Invalid response: " + e.message)
        }
    }

    override fun getIconRes() = R.drawable.ic_google_fit

    override fun getPermission(context: Context): Permission? {
        // A FitnessBroker yields a permission built from its sources; any other service result
        // defers to the superclass permission.
        val broker = BrokerManager.getInstance(context).getService(BrokerType.FITNESS)
        if (broker is FitnessBroker) {
            return FitnessPermission(broker.sources)
        }
        return super.getPermission(context)
    }

    override fun requiresUpdate(): Boolean {
        // Whether the function needs updating is decided solely by BuildEnv.isPlayBuild().
        return BuildEnv.isPlayBuild()
    }

    /**
     * The hr and sleep names are dispatched by their prefix and then compared exactly, and the
     * cals names likewise. A new name sharing one of those prefixes must be added to the matching
     * inner when.
     */
    companion object {
        private const val STEPS_PARAM = "steps"

        private const val CALORIES_PARAM = "cals"
        private const val CALORIES_TOTAL_PARAM = "calst"
        private const val CALORIES_RESTING_PARAM = "calsr"

        private const val DISTANCE_PARAM = "dist"
        private const val DISTANCE_VALUE_PARAM = "dista"
        private const val DISTANCE_UNIT_PARAM = "distu"
        private const val TIME_PARAM = "time"
        private const val COUNT_PARAM = "count"
        private const val START_PARAM = "start"
        private const val ACTIVITY_PARAM = "activity"

        private const val HR_MIN_PARAM = "hrmin"
        private const val HR_MAX_PARAM = "hrmax"
        private const val HR_AVG_PARAM = "hravg"

        private const val SLEEP_TIME_PARAM = "sleept"

        private const val ELEVATION_PARAM = "elem"
        private const val ELEVATION_UNIT_PARAM = "eleu"
        private const val ELEVATION_AVG_PARAM = "elea"

        private const val FLOORS_PARAM = "floors"
    }
}
