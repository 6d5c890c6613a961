/*
 * Evaluates the aq template function: it reads one key argument and returns the matching field of
 * the current location's air-quality data, or a neutral default when the data or that field is
 * absent. The init block registers the argument and the documentation examples. evaluate marks the
 * parse state for AQI updates when it has a source, then picks the field by key.
 */
package org.lansaza.lib.parser.functions

import java.util.EnumSet
import org.joda.time.DateTime
import org.lansaza.lib.aqi.AqLevel
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.parser.ParseState
import org.lansaza.lib.R

class AirQualityFunction : DocumentedFunction(
    NAME,
    R.string.function_airquality_title,
    R.string.function_airquality_desc,
    1
) {

    init {
        addArg(ArgType.OPTION, "type", R.string.function_weather_arg_param, false)
        addExample(KEY_INDEX, R.string.function_airquality_example_index)
        addExample(KEY_LABEL, R.string.function_airquality_example_label)
        addEnumExample("\$aq(level)\$", R.string.function_airquality_example_level, EnumSet.allOf(AqLevel::class.java))
        addExample(KEY_NO2, R.string.function_airquality_example_no2)
        addExample(KEY_PM10, R.string.function_airquality_example_pm10)
        addExample(KEY_PM25, R.string.function_airquality_example_pm25)
        addExample(KEY_STATION, R.string.function_airquality_example_station)
        addExample(KEY_SOURCE, R.string.function_airquality_example_source)
        addDateExample(KEY_UPDATED, R.string.function_airquality_example_updated)
        addDateExample(KEY_COLLECTED, R.string.function_airquality_example_collected)
    }

    @Throws(FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParseState): Any {
        // The flags are added only when the parse state has a source; the value returned below
        // does not depend on them.
        if (c.hasSource()) {
            c.addUpdateFlags(UpdateFlags.AQI)
            c.addFeatureFlag(131072)
        }
        try {
            val type = nextSanitizedString(arguments)
            val aqData = c.context.location.airQuality
            val aqIndex = aqData?.current
            // Missing data never throws: numbers fall back to 0, the level to AqLevel.NA (so the
            // label is NA's label), station and source to an empty string, and dates to
            // DateTime(0L), the Unix epoch.
            return when (type) {
                KEY_INDEX -> aqIndex?.index ?: 0
                KEY_LABEL -> (aqIndex?.aqLevel ?: AqLevel.NA).label(c.androidContext)
                KEY_LEVEL -> aqIndex?.aqLevel ?: AqLevel.NA
                KEY_NO2 -> aqIndex?.no2 ?: 0
                KEY_PM10 -> aqIndex?.pm10 ?: 0
                KEY_PM25 -> aqIndex?.pm25 ?: 0
                KEY_STATION -> aqData?.stationId ?: ""
                KEY_SOURCE -> aqData?.source ?: ""
                KEY_UPDATED -> aqData?.getUpdatedDateTime(c.context.now.zone) ?: DateTime(0L)
                // The collected time falls back first to the updated time and then to the epoch.
                // Both use the zone of the context's current time.
                KEY_COLLECTED -> aqData?.getCollectedDateTime(c.context.now.zone)
                    ?: aqData?.getUpdatedDateTime(c.context.now.zone)
                    ?: DateTime(0L)
                else -> throw FunctionException("Invalid argument")
            }
        } catch (msg: NoSuchElementException) {
            // A missing key argument shows up as NoSuchElementException from the iterator and is
            // reported as an argument-count error. An unknown key instead reaches the else branch
            // above.
            throw FunctionException("Invalid number of arguments")
        }
    }

    override fun getIconRes(): Int = R.drawable.ic_function_aq

    companion object {
        private const val NAME = "aq"
        private const val KEY_INDEX = "index"
        private const val KEY_LABEL = "label"
        private const val KEY_LEVEL = "level"
        private const val KEY_NO2 = "no2"
        private const val KEY_PM10 = "pm10"
        private const val KEY_PM25 = "pm25"
        private const val KEY_STATION = "station"
        private const val KEY_SOURCE = "source"
        private const val KEY_UPDATED = "updated"
        private const val KEY_COLLECTED = "collected"
    }

}
