/*
 * Turns numbers and times into locale-specific text. localizeNumbers and localizeNumberWords scan
 * a string the same way: they collect runs of number characters, convert each finished run, and
 * copy every other character unchanged. localizeNumbers reformats runs with NumberFormat.
 * localizeNumberWords spells runs out through numberToText. numberToText, ordinalSuffix and
 * timeToText pick a per-language formatter by language code, and jodaTimeToText converts Joda
 * values and hands them to timeToText.
 */
package org.lansaza.time.text

import app.time.toZonedDateTime
import org.joda.time.DateTime
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import java.text.NumberFormat
import java.text.ParsePosition
import java.time.ZonedDateTime
import java.util.Locale

object LocalizedText {

    @JvmStatic
    fun localizeNumbers(locale: Locale, numberString: String): String {
        // An empty string or a lone dot is returned unchanged.
        if (numberString.isEmpty()) {
            return numberString
        }
        if ("." == numberString) {
            return numberString
        }

        val sb = StringBuilder()
        var subString = StringBuilder()
        // If parsing fails, the run is kept as it is.
        fun appendRun() {
            try {
                val nf = NumberFormat.getInstance(locale)
                sb.append(nf.format(subString.toString().toDouble()))
            } catch (ignored: NumberFormatException) {
                AppLog.warning(this.logTag(), "Not a number: $subString")
                sb.append(subString)
            }
            // Resets the run so that the next digits start a new number.
            subString = StringBuilder()
        }
        for (c in numberString) {
            // Dots belong to a run, so "3.5 kg" yields the one run "3.5".
            if (c.isDigit() || c == '.') {
                subString.append(c)
            } else {
                if (subString.isNotEmpty()) {
                    appendRun()
                }
                sb.append(c)
            }

        }
        // A run that ends the string has not been flushed by the loop, so it is flushed here.
        if (subString.isNotEmpty()) {
            appendRun()
        }
        return sb.toString()
    }

    @JvmStatic
    fun formatDouble(value: Double, precision: Int): String {

        // Whole values print with no decimals, so 3.0 gives "3" whatever the precision.
        if (value == value.toLong().toDouble()) {
            return String.format(Locale.getDefault(), "%d", value.toLong())
        }

        return if (precision > 0) {
            // A fractional value is padded or rounded to precision decimals, so 0.5 with 3 gives
            // "0.500". A precision of zero or less falls back to Double.toString, so 0.1 gives
            // "0.1".
            String.format("%." + precision + "f", value)
        } else String.format("%s", value)
    }

    /**
     * Reads a number as typed in the default locale, such as "1,5" where ',' is the decimal
     * separator. Grouping is off, so "1,5" where ',' groups thousands is not read as 15. Null when
     * the whole text is not one number.
     */
    @JvmStatic
    fun parseNumber(input: String): Number? {
        val text = input.trim()
        val position = ParsePosition(0)
        val format = NumberFormat.getInstance().apply { isGroupingUsed = false }
        // Requiring the parse position to reach the end rejects trailing text, so "12abc" gives
        // null even though 12 parses.
        return format.parse(text, position)?.takeIf { position.index == text.length }
    }

    /**
     * A positive number split into its billions, millions, thousands and the rest below 1000.
     */
    fun thousandGroups(number: Int): IntArray =
        intArrayOf(number / 1_000_000_000, number / 1_000_000 % 1000, number / 1000 % 1000, number % 1000)

    @JvmStatic
    fun numberToText(locale: String, number: Int): String {
        // Matches exact language codes only, so a regional code such as "de-AT" falls to
        // DefaultText, and "ja" uses ChineseTimeFormatter numerals. Spaces and control characters
        // are trimmed from both ends.
        return when (locale) {
            "de" -> GermanTimeFormatter.longNumberToWords(number)
            "it" -> ItalianText.numberToText(number)
            "es" -> SpanishText.numberToText(number)
            "fr" -> FrenchText.numberToText(number)
            "ja" -> ChineseTimeFormatter.toChineseNumeral(number)
            else -> DefaultText.numberToText(number)
        }.trim { it <= ' ' }
    }

    @JvmStatic
    fun localizeNumberWords(locale: String, numberString: String): String {

        // Takes the same empty and lone-dot shortcut as localizeNumbers.
        if (numberString.isEmpty()) {
            return numberString
        }
        if ("." == numberString) {
            return numberString
        }

        val sb = StringBuilder()
        var subString = StringBuilder()
        for (c in numberString) {
            // Unlike localizeNumbers, a dot ends a run, so "3.5" becomes the words for 3, then the
            // dot, then the words for 5.
            if (c.isDigit()) {
                subString.append(c)
            } else {
                if (subString.isNotEmpty()) {
                    // A run too large for Int makes toInt throw NumberFormatException, which is
                    // not caught here.
                    sb.append(numberToText(locale, subString.toString().toInt()))
                    subString = StringBuilder()
                }
                sb.append(c)
            }
        }
        if (subString.isNotEmpty()) {
            // Flushes a trailing run that the loop left pending.
            sb.append(numberToText(locale, subString.toString().toInt()))
        }
        return sb.toString()
    }

    fun ordinalSuffix(locale: String, value: Int): String {
        // This dispatch has no French branch, so "fr" gets DefaultText suffixes.
        return when (locale) {
            "de" -> GermanTimeFormatter.ordinalSuffix(value)
            "it" -> ItalianText.ordinalSuffix(value)
            "es" -> SpanishText.ordinalSuffix(value)
            else -> DefaultText.ordinalSuffix(value)
        }.trim { it <= ' ' }
    }

    @JvmStatic
    fun timeToText(locale: String, date: ZonedDateTime): String {
        return when (locale) {
            "de" -> GermanTimeFormatter.timeToWords(date)
            "it" -> ItalianText.timeToText(date)
            "es" -> SpanishText.timeToText(date)
            "ja" -> ChineseTimeFormatter.toChineseTime(date)
            else -> DefaultText.timeToText(date)
        }.trim { it <= ' ' }
    }

    @JvmStatic
    fun jodaTimeToText(locale: String, date: DateTime): String {
        // Converting to ZonedDateTime first lets one dispatch serve both date types.
        return timeToText(locale, date.toZonedDateTime())
    }

}
