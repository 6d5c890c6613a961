/*
 * Spells whole numbers and clock times in Spanish words. numberToText splits the number into
 * millions, thousands and the rest, spelling the millions count recursively and the others with
 * below1000; counts before "millones" and "mil" are shortened by apocope. timeToText picks the
 * singular or plural article for the hour and adds fixed words for the full hour, the quarter and
 * the half.
 */
package org.lansaza.time.text

import java.time.ZonedDateTime
import java.time.temporal.ChronoField

object SpanishText {
    /**
     * Units run to 29 because 21 to 29 are single words; below100 uses this table for each n under
     * 30, so tens[2] is not read.
     */
    private val units = arrayOf(
        "cero", "uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve", "diez",
        "once", "doce", "trece", "catorce", "quince", "dieciséis", "diecisiete", "dieciocho", "diecinueve",
        "veinte", "veintiuno", "veintidós", "veintitrés", "veinticuatro", "veinticinco", "veintiséis",
        "veintisiete", "veintiocho", "veintinueve"
    )
    private val tens = arrayOf("", "", "", "treinta", "cuarenta", "cincuenta", "sesenta", "setenta", "ochenta", "noventa")
    private val hundreds = arrayOf(
        "", "ciento", "doscientos", "trescientos", "cuatrocientos", "quinientos", "seiscientos",
        "setecientos", "ochocientos", "novecientos"
    )

    private fun below100(n: Int): String = when {
        n < 30 -> units[n]
        n % 10 == 0 -> tens[n / 10]
        else -> tens[n / 10] + " y " + units[n % 10]
    }

    private fun below1000(n: Int): String {
        // Exactly 100 is "cien"; 101 to 199 use "ciento", as in "ciento cinco".
        if (n == 100) return "cien"
        val r = n % 100
        val h = hundreds[n / 100]
        return when {
            h.isEmpty() -> below100(r)
            r == 0 -> h
            else -> h + " " + below100(r)
        }
    }

    // "uno" before a noun: "veintiuno" -> "veintiún", "treinta y uno" -> "treinta y un"
    private fun apocope(s: String): String = when {
        // Checked before the general "uno" case so that 21 becomes "veintiún" with the accent.
        s.endsWith("veintiuno") -> s.dropLast(3) + "ún"
        s.endsWith("uno") -> s.dropLast(1)
        else -> s
    }

    fun numberToText(number: Int): String {
        if (number == 0) return units[0]
        if (number < 0) return "menos " + numberToText(-number)
        val parts = ArrayList<String>()
        val millions = number / 1_000_000
        // Millions go through numberToText itself, so a thousand or more millions are spelled too;
        // 21000000 gives "veintiún millones".
        if (millions > 0) parts.add(if (millions == 1) "un millón" else apocope(numberToText(millions)) + " millones")
        var rest = number % 1_000_000
        val thousands = rest / 1000
        // 31000 gives "treinta y un mil"; exactly 1000 gives "mil" alone.
        if (thousands > 0) parts.add(if (thousands == 1) "mil" else apocope(below1000(thousands)) + " mil")
        rest %= 1000
        if (rest > 0) parts.add(below1000(rest))
        return parts.joinToString(" ")
    }

    fun ordinalSuffix(value: Int): String = "º"

    /**
     * "la una en punto", "las tres y cuarto", "las tres y media", "las tres y diez".
     */
    fun timeToText(date: ZonedDateTime): String {
        // Hour 0 of the half day reads as "las doce"; hour 1 takes the singular article in "la
        // una".
        val h = date.get(ChronoField.HOUR_OF_AMPM).let { if (it == 0) 12 else it }
        val m = date.minute
        val hour = if (h == 1) "la una" else "las " + numberToText(h)
        return when (m) {
            0 -> "$hour en punto"
            15 -> "$hour y cuarto"
            30 -> "$hour y media"
            else -> hour + " y " + numberToText(m)
        }
    }
}
