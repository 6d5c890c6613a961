/*
 * Turns whole numbers and clock times into English words. numberToText splits a number into
 * billion, million and thousand groups and spells each group with below1000, and timeToText spells
 * the hour and the minute through numberToText. ordinalSuffix picks an English ordinal ending from
 * the last digits.
 */
package org.lansaza.time.text

import java.time.ZonedDateTime
import java.time.temporal.ChronoField

/**
 * English number and time words, used for every language without its own text class.
 */
object DefaultText {
    private val units = arrayOf(
        "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
        "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen"
    )
    private val tens = arrayOf("", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety")

    /**
     * Spells 0 to 999 and gives an empty string for 0, which numberToText never asks for because
     * it calls this only for non-zero groups; 345 gives "three hundred" plus "forty-five".
     */
    private fun below1000(n: Int): String {
        val parts = ArrayList<String>()
        if (n >= 100) parts.add(units[n / 100] + " hundred")
        val r = n % 100
        if (r in 1..19) parts.add(units[r])
        else if (r >= 20) parts.add(if (r % 10 == 0) tens[r / 10] else tens[r / 10] + "-" + units[r % 10])
        return parts.joinToString(" ")
    }

    fun numberToText(number: Int): String {
        if (number == 0) return units[0]
        if (number < 0) return "minus " + numberToText(-number)
        val parts = ArrayList<String>()
        var rest = number
        for ((scale, name) in listOf(1_000_000_000 to "billion", 1_000_000 to "million", 1_000 to "thousand")) {
            if (rest >= scale) {
                parts.add(below1000(rest / scale) + " " + name)
                rest %= scale
            }
        }
        if (rest > 0) parts.add(below1000(rest))
        return parts.joinToString(" ")
    }

    /**
     * 11, 12 and 13, and also 111 or 212, take "th" before the last-digit rules are tried; 22
     * gives "nd", 113 gives "th".
     */
    fun ordinalSuffix(value: Int): String = when {
        value % 100 in 11..13 -> "th"
        value % 10 == 1 -> "st"
        value % 10 == 2 -> "nd"
        value % 10 == 3 -> "rd"
        else -> "th"
    }

    /**
     * "three o'clock", "three oh five", "three forty-five" (12-hour clock).
     */
    fun timeToText(date: ZonedDateTime): String {
        // HOUR_OF_AMPM is 0 at noon and midnight, which is shown as twelve; 13:05 gives "one oh
        // five".
        val h = date.get(ChronoField.HOUR_OF_AMPM).let { if (it == 0) 12 else it }
        val m = date.minute
        return when {
            m == 0 -> numberToText(h) + " o'clock"
            m < 10 -> numberToText(h) + " oh " + numberToText(m)
            else -> numberToText(h) + " " + numberToText(m)
        }
    }
}
