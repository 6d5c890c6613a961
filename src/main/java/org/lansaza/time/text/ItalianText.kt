/*
 * Spells whole numbers and clock times in Italian words. numberToText takes billion and million
 * groups from LocalizedText.thousandGroups as separate words, then joins the thousands and the
 * rest into one word with no space. timeToText builds the hour phrase and adds the minutes through
 * numberToText, with fixed words for the quarter and the half.
 */
package org.lansaza.time.text

import java.time.ZonedDateTime
import java.time.temporal.ChronoField

object ItalianText {
    private val units = arrayOf(
        "zero", "uno", "due", "tre", "quattro", "cinque", "sei", "sette", "otto", "nove", "dieci",
        "undici", "dodici", "tredici", "quattordici", "quindici", "sedici", "diciassette", "diciotto", "diciannove"
    )
    private val tens = arrayOf("", "", "venti", "trenta", "quaranta", "cinquanta", "sessanta", "settanta", "ottanta", "novanta")

    private fun below100(n: Int): String {
        if (n < 20) return units[n]
        val t = tens[n / 10]
        return when (val u = n % 10) {
            0 -> t
            // Tens lose their final vowel before uno and otto: 21 gives "ventuno", 38 gives
            // "trentotto"; 23 gives "ventitré".
            1, 8 -> t.dropLast(1) + units[u]
            3 -> t + "tré"
            else -> t + units[u]
        }
    }

    private fun below1000(n: Int): String {
        val h = n / 100
        val r = n % 100
        val hundreds = when (h) {
            0 -> ""
            1 -> "cento"
            else -> units[h] + "cento"
        }
        // Hundreds and remainder are written together: 245 gives "duecento" followed by
        // "quarantacinque".
        return if (r == 0) hundreds else hundreds + below100(r)
    }

    fun numberToText(number: Int): String {
        if (number == 0) return units[0]
        if (number < 0) return "meno " + numberToText(-number)
        val parts = ArrayList<String>()
        val (billions, millions, thousands, rest) = LocalizedText.thousandGroups(number)
        if (billions > 0) parts.add(if (billions == 1) "un miliardo" else below1000(billions) + " miliardi")
        if (millions > 0) parts.add(if (millions == 1) "un milione" else below1000(millions) + " milioni")
        // Thousands and the rest join without a space: 2005 gives "duemila" plus "cinque", 1000
        // gives just "mille"; when both are zero nothing is added to parts.
        val low = (if (thousands == 0) "" else if (thousands == 1) "mille" else below1000(thousands) + "mila") +
            (if (rest == 0) "" else below1000(rest))
        if (low.isNotEmpty()) parts.add(low)
        return parts.joinToString(" ")
    }

    fun ordinalSuffix(value: Int): String = "º"

    /**
     * "le tre", "le tre e un quarto", "le tre e mezza", "le tre e dieci"; 1 is "l'una".
     */
    fun timeToText(date: ZonedDateTime): String {
        // Hour 0 of the half day (noon, midnight) reads as twelve; one o'clock uses the singular
        // "l'una" instead of the article with numberToText.
        val h = date.get(ChronoField.HOUR_OF_AMPM).let { if (it == 0) 12 else it }
        val m = date.minute
        val hour = if (h == 1) "l'una" else "le " + numberToText(h)
        return when (m) {
            0 -> hour
            15 -> "$hour e un quarto"
            30 -> "$hour e mezza"
            else -> hour + " e " + numberToText(m)
        }
    }
}
