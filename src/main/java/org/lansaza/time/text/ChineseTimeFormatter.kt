/*
 * Turns integers and clock times into Chinese text. toChineseNumeral builds a numeral digit by
 * digit from the lowest place, prepending each digit and its place unit. toChineseTime maps the
 * hour through a fixed table and rounds the minute to a five-minute word. The two functions share
 * no state.
 */
package org.lansaza.time.text

import java.time.ZonedDateTime

object ChineseTimeFormatter {

    
    /**
     * Negative input skips the loop and returns an empty string, while 0 returns 〇. Example 23:
     * digit 3 at place 0 gives 三, then digit 2 at place 1 gives 二十, so the result is 二十三.
     */
    fun toChineseNumeral(numberToConvert: Int): String {
        var intNum = numberToConvert
        var result = ""

        // The basic numerals
        val numberNums = arrayOf("〇", "一", "二", "三", "四", "五", "六", "七", "八", "九")
        val units = arrayOf("", "十", "百", "千")
        val units4 = arrayOf("", "万", "億", "兆")

        // Process for Zero
        if (intNum == 0) {
            return numberNums[0]
        }

        var unitCount = 0 // track # of Hundreds, Thousands, etc.

        while (intNum > 0) {
            // skip and count the trailing zero digits
            var zeroCount = 0
            var curNum = intNum % 10
            // Strips and counts trailing zeros so that the current digit is nonzero. Since intNum
            // is positive, a nonzero digit exists and the loop ends.
            while (curNum == 0) {
                intNum /= 10
                zeroCount++
                curNum = intNum % 10
            }

            // Check for 2 special cases
            if (zeroCount in 1..3 && intNum == 1) {
                result = units[zeroCount] + result
            } else if (zeroCount in 5..7) {
                result = units4[zeroCount - 4] + result
            }

            unitCount += zeroCount
            // A power of ten collapses to its bare unit. For 100, two zeros are stripped, intNum
            // becomes 1 and 百 is returned without a leading 一.
            if (zeroCount > 0 && intNum == 1) {
                return result
            }

            val unitIndex = unitCount % 4
            val r = numberNums[curNum] + units[unitIndex] + result
            result = r
            if (unitIndex == 3 && intNum >= 10) {
                result = units4[unitCount / 4] + result
            }

            unitCount++
            intNum /= 10
        }
        return result
    }

    fun toChineseTime(date: ZonedDateTime): String {
        val h = date.hour
        val m = date.minute

        var resultHour = ""
        var resultMinute = ""

        // Hours 13 to 23 recurse with h % 12 and minute 0, so the call yields only the hour word;
        // for example, 15 gives 三時.
        resultHour = when (h) {
            0 -> "零時"
            1 -> "一時"
            2 -> "二時"
            3 -> "三時"
            4 -> "四時"
            5 -> "五時"
            6 -> "六時"
            7 -> "七時"
            8 -> "八時"
            9 -> "九時"
            10 -> "十時"
            11 -> "十一時"
            12 -> "十二時"
            else -> toChineseTime(date.withHour(h % 12).withMinute(0))
        }

        // Minutes round to the nearest five, with 28..32 as 半. Minutes 0..2 and 58..59 add no
        // minute word, so 14:20 gives 二時二十分.
        if (m in 0..2) {
            resultMinute = ""
        } else if (m in 3..7) {
            resultMinute = "五分"
        } else if (m in 8..12) {
            resultMinute = "十分"
        } else if (m in 13..17) {
            resultMinute = "十五分"
        } else if (m in 18..22) {
            resultMinute = "二十分"
        } else if (m in 23..27) {
            resultMinute = "二十五分"
        } else if (m in 28..32) {
            resultMinute = "半"
        } else if (m in 33..37) {
            resultMinute = "三十五分"
        } else if (m in 38..42) {
            resultMinute = "四十分"
        } else if (m in 43..47) {
            resultMinute = "四十五分"
        } else if (m in 48..52) {
            resultMinute = "五十分"
        } else if (m in 53..57) {
            resultMinute = "五十五分"
        }

        return "$resultHour$resultMinute".trim()
    }

}
