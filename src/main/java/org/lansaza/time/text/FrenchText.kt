/*
 * Spells whole numbers in French words. numberToText splits the number into billion, million and
 * thousand groups with LocalizedText.thousandGroups and spells each group with below1000, which
 * uses below100 for the last two digits. A group of exactly one takes the word alone ("un
 * million", "mille") instead of a spelled count.
 */
package org.lansaza.time.text

object FrenchText {
    private val units = arrayOf(
        "zéro", "un", "deux", "trois", "quatre", "cinq", "six", "sept", "huit", "neuf", "dix",
        "onze", "douze", "treize", "quatorze", "quinze", "seize", "dix-sept", "dix-huit", "dix-neuf"
    )
    private val tens = arrayOf("", "", "vingt", "trente", "quarante", "cinquante", "soixante")

    /**
     * 70 to 79 reuse the teens after "soixante" (75 gives "soixante-quinze"), and 81 to 99 follow
     * "quatre-vingt-" (93 gives "quatre-vingt-treize"); only 80 itself keeps the plural s.
     */
    private fun below100(n: Int): String = when {
        n < 20 -> units[n]
        n < 70 -> tens[n / 10] + when (n % 10) { 0 -> ""; 1 -> " et un"; else -> "-" + units[n % 10] }
        n < 80 -> "soixante" + (if (n == 71) " et " else "-") + units[n - 60]
        n == 80 -> "quatre-vingts"
        else -> "quatre-vingt-" + units[n - 80]
    }

    private fun below1000(n: Int): String {
        val h = n / 100
        val r = n % 100
        val hundreds = when {
            h == 0 -> ""
            h == 1 -> "cent"
            // Hundreds above one take "cents" only when nothing follows: 300 gives "trois cents",
            // 305 gives "trois cent cinq".
            r == 0 -> units[h] + " cents"
            else -> units[h] + " cent"
        }
        return when {
            hundreds.isEmpty() -> below100(r)
            r == 0 -> hundreds
            else -> hundreds + " " + below100(r)
        }
    }

    fun numberToText(number: Int): String {
        if (number == 0) return units[0]
        if (number < 0) return "moins " + numberToText(-number)
        val parts = ArrayList<String>()
        val (billions, millions, thousands, rest) = LocalizedText.thousandGroups(number)
        if (billions > 0) parts.add(if (billions == 1) "un milliard" else below1000(billions) + " milliards")
        if (millions > 0) parts.add(if (millions == 1) "un million" else below1000(millions) + " millions")
        // Before "mille" the trailing s of "cents" or "vingts" is dropped: 80000 gives
        // "quatre-vingt mille", 200000 gives "deux cent mille".
        if (thousands > 0) parts.add(if (thousands == 1) "mille" else below1000(thousands).let { if (it.endsWith("cents") || it.endsWith("vingts")) it.dropLast(1) else it } + " mille")
        if (rest > 0) parts.add(below1000(rest))
        return parts.joinToString(" ")
    }
}
