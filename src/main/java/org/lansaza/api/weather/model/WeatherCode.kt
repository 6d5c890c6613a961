/*
 * Maps numeric weather condition codes to named conditions. The numbers have gaps (15, 23, 25 and
 * others have no entry), and any code without an entry resolves to NOT_AVAILABLE.
 */
package org.lansaza.api.weather.model

/**
 * Weather condition codes, each with its numeric condition code
 */
enum class WeatherCode(val code: Int) {
    TORNADO(0),
    TROPICAL_STORM(1),
    HURRICANE(2),
    SEVERE_THUNDERSTORMS(3),
    THUNDERSTORMS(4),
    MIXED_RAIN_SNOW(5),
    MIXED_RAIN_SLEET(6),
    MIXED_SNOW_SLEET(7),
    FREEZING_DRIZZLE(8),
    DRIZZLE(9),
    FREEZING_RAIN(10),
    SHOWERS(11),
    HEAVY_SHOWERS(12),
    SNOW_FLURRIES(13),
    SNOW_SHOWERS(14),
    SNOW(16),
    HAIL(17),
    SLEET(18),
    DUST(19),
    FOGGY(20),
    HAZE(21),
    SMOKY(22),
    WINDY(24),
    CLOUDY(26),
    MOSTLY_CLOUDY(28),
    PARTLY_CLOUDY(30),
    CLEAR(32),
    FAIR(34),
    ISOLATED_THUNDERSTORMS(37),
    SCATTERED_SHOWERS(40),
    HEAVY_SNOW(41),
    SCATTERED_SNOW_SHOWERS(42),
    THUNDERSHOWERS(45),
    ISOLATED_THUNDERSHOWERS(47),
    /**
     * The fallback that get returns.
     */
    NOT_AVAILABLE(3200);

    /**
     * get scans the entries in declaration order on every call. For example, get(15) and get(-1)
     * both fall back to NOT_AVAILABLE, while get(32) gives CLEAR.
     */
    companion object {
        /**
         * Returns the weather code with the given numeric code, or NOT_AVAILABLE
         */
        @JvmStatic
        fun get(code: Int): WeatherCode = entries.firstOrNull { it.code == code } ?: NOT_AVAILABLE
    }
}
