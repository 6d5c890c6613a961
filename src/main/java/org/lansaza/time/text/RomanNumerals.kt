package org.lansaza.time.text

object RomanNumerals {
    private val values = intArrayOf(1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1)
    private val symbols = arrayOf("M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I")

    /**
     * Writes every whole number from 1 to 3999 in the text as a Roman numeral; other text is kept.
     */
    @JvmStatic
    fun toRoman(input: String): String = Regex("\\d+").replace(input) { m ->
        val n = m.value.toIntOrNull() ?: 0
        if (n < 1 || n > 3999) m.value else {
            var rest = n
            buildString {
                values.forEachIndexed { i, v ->
                    while (rest >= v) {
                        append(symbols[i]); rest -= v
                    }
                }
            }
        }
    }
}
