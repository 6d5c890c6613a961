package org.lansaza.lib.astro.calc;

import java.util.Calendar;

import astro.ZodiacInfo;

import org.lansaza.lib.astro.model.ZodiacSign;

/**
 * Tropical zodiac sign of a date
 */
public class ZodiacCalculator {
    /** Day of month on which each month's second sign starts, January first */
    private static final int[] CUSP_DAYS = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};
    /** Sign that starts on the cusp day of each month, January first */
    private static final ZodiacSign[] SIGNS = {
            ZodiacSign.AQUARIUS, ZodiacSign.PISCES, ZodiacSign.ARIES, ZodiacSign.TAURUS,
            ZodiacSign.GEMINI, ZodiacSign.CANCER, ZodiacSign.LEO, ZodiacSign.VIRGO,
            ZodiacSign.LIBRA, ZodiacSign.SCORPIO, ZodiacSign.SAGITTARIUS, ZodiacSign.CAPRICORN
    };

    public ZodiacInfo calculate(Calendar date) {
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);
        ZodiacSign sign = day >= CUSP_DAYS[month] ? SIGNS[month] : SIGNS[(month + 11) % 12];
        return new ZodiacInfo(sign);
    }
}
