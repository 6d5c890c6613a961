/*
 * Spells numbers and clock times in German words. timeToWords picks a phrase by the minute, naming
 * the current hour before the half hour and the next hour from it on. Minute counts go through
 * longNumberToWords, which splits a number into three-digit groups and spells each one with
 * hundredsToWords from the word tables.
 */
package org.lansaza.time.text

import android.text.TextUtils

import java.text.DecimalFormat
import java.time.ZonedDateTime
import java.time.temporal.ChronoField

object GermanTimeFormatter {

    /**
     * Noon and midnight are detected from the 24-hour value, because the 12-hour value is 0 for
     * both. Other hours index numberWords by the 12-hour value.
     */
    private fun hourName(hourAmPm: Int, hourOfDay: Int): String {
        val h1 = hourAmPm % 12
        val h2 = hourOfDay % 24
        if (h2 == 12) {
            return "mittag"
        }
        if (h2 == 0) {
            return "mitternacht"
        }

        return numberWords[h1]
    }


    /**
     * The index equals the number, 0 to 29. timeToWords reads it for hours 1 to 12 and for the
     * counts 60 - m, which span 1 to 29 for minutes after 30.
     */
    private val numberWords = arrayOf(
        "",
        "Eins",
        "Zwei",
        "Drei",
        "Vier",
        "Fünf",
        "Sechs",
        "Sieben",
        "Acht",
        "Neun",
        "Zehn",
        "Elf",
        "Zwölf",
        "Dreizehn",
        "Vierzehn",
        "Fünfzehn",
        "Sechzehn",
        "Siebzehn",
        "Achtzehn",
        "Neunzehn",
        "Zwanzig",
        "Einundzwanzig",
        "Zweiundzwanzig",
        "Dreiundzwanzig",
        "Vierundzwanzig",
        "Fünfundzwanzig",
        "Sechsundzwanzig",
        "Siebenundzwanzig",
        "Achtundzwanzig",
        "Neunundzwanzig"
    )

    /**
     * Every entry except the first carries a leading space, which longNumberToWords later strips
     * or collapses.
     */
    private val unitWords = arrayOf(
        "",
        " ein",
        " zwei",
        " drei",
        " vier",
        " fünf",
        " sechs",
        " sieben",
        " acht",
        " neun",
        " zehn",
        " elf",
        " zwölf",
        " dreizehn",
        " vierzehn",
        " fünfzehn",
        " sechzehn",
        " siebzehn",
        " achtzehn",
        " neunzehn"
    )

    private val tensWords = arrayOf(
        "",
        "zehn",
        "zwanzig",
        "dreißig",
        "vierzig",
        "fünfzig",
        "sechzig",
        "siebzig",
        "achtzig",
        "neunzig"
    )


    /**
     * Expects 0 to 999. Below 20, the last two digits index unitWords directly; otherwise the word
     * is unit plus und plus tens, so 42 gives " zweiundvierzig" and 20 gives " zwanzig". A nonzero
     * hundreds digit prepends its word and " hundert".
     */
    private fun hundredsToWords(n: Int): String {
        var s = ""
        val tmp: Int
        if (n % 100 < 20) {
            s = unitWords[n % 100]
            tmp = n / 100
        } else {
            val prefix: String = if (TextUtils.isEmpty(unitWords[n % 10].trim { it <= ' ' })) " " else unitWords[n % 10] + "und"
            s += prefix + tensWords[n / 10 % 10]
            tmp = n / 100
        }

        return if (tmp == 0) s else unitWords[tmp] + " hundert" + s
    }

    fun longNumberToWords(n: Int): String {
        // convert the input integer to a 12-digit string
        if (n == 0) return "null"
        // Zero-padding to 12 digits lets fixed substrings pick out billions, millions, thousands
        // and units. Example 1234 gives the groups 0, 0, 1 and 234, which are joined as "ein
        // tausend  zwei hundert vierunddreißig" and then reduced to single spaces.
        val df = DecimalFormat("000000000000")

        val nps = df.format(n)
        val b = nps.substring(0, 3).toInt() // number of billions/milliards
        val m = nps.substring(3, 6).toInt() // number of millions
        val t = nps.substring(6, 9).toInt() // number of thousands
        val h = nps.substring(9, 12).toInt() // number of hundreds

        var result = ""
        result += if (b != 0) {
            if (b != 1) hundredsToWords(b) + " milliarden " else hundredsToWords(b) + " milliarde "
        } else ""
        result += if (m != 0) {
            if (m != 1) hundredsToWords(m) + " millionen " else hundredsToWords(m) + " million "
        } else ""
        result += if (t != 0) {
            if (t != 1) {
                hundredsToWords(t) + " tausend "
            } else {
                "ein tausend "
            }
        } else ""
        result += hundredsToWords(h)

        // remove leading spaces
        return Regex("^\\s+").replace(result, "")
            .replace(Regex("\\b\\s{2,}\\b"), " ") // remove any double spaces
    }

    fun ordinalSuffix(n: Int): String {
        return if (n < 20) {
            "te"
        } else {
            "ste"
        }
    }

    fun timeToWords(date: ZonedDateTime): String {
        val h = date.get(ChronoField.HOUR_OF_AMPM)
        val h24 = date.hour
        val m = date.minute
        // Before uhr, the hour one is spelled Ein rather than Eins.
        if (m == 0 && h == 1) {
            return "Ein uhr"
        }
        if (m == 0) {//am exakten 0.Minute
            return hourName(h, h24) + " uhr"
        }
        if (m == 15) {//genau viertel nach
            return "viertel nach " + hourName(h, h24)
        }
        if (m == 25) {//5 vor halb
            if (h == 12) {
                return "fünf vor halb " + numberWords[1]
            }
            return "fünf vor halb " + numberWords[h + 1]
        }
        // Minutes before the half hour are counted past the current hour, so 10:07 gives "sieben
        // nach Zehn". From the half hour on, phrases name the next hour, so 10:30 gives "halb Elf"
        // and 10:50 gives "Zehn vor Elf".
        if (m < 30) {//minute nach voll
            return longNumberToWords(m) + " nach " + hourName(h, h24)
        }
        if (m == 30) {
            if (h == 12) {
                return "halb " + numberWords[1]
            }
            return "halb " + numberWords[h + 1]
        }
        if (m == 35) {
            if (h == 12) {
                return "fünf nach halb " + numberWords[1]
            }
            return "fünf nach halb " + numberWords[h + 1]
        }
        if (m == 45) {
            if (h == 12) {
                return "viertel vor " + numberWords[1]
            }
            return "viertel vor " + numberWords[h + 1]
        }
        if (h == 12) {
            return numberWords[60 - m] + " vor " + numberWords[1]
        }
        return numberWords[60 - m] + " vor " + numberWords[h + 1]
    }

}
