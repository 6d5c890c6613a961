package org.lansaza.lib.options

import java.util.Calendar

/**
 * First day of the week. [dayOfWeekOffset] shifts a Monday-based day index (Monday = 0) so that
 * this day comes first: (mondayIndex + offset) % 7 is the day's place in the week.
 */
enum class DayOfWeek(val dayOfWeekOffset: Int) {
    MONDAY(0),
    TUESDAY(6),
    WEDNESDAY(5),
    THURSDAY(4),
    FRIDAY(3),
    SATURDAY(2),
    SUNDAY(1);

    companion object {
        /**
         * The first day of the week of the default locale.
         */
        @JvmStatic
        fun getDefault(): DayOfWeek = when (Calendar.getInstance().firstDayOfWeek) {
            Calendar.SUNDAY -> SUNDAY
            Calendar.SATURDAY -> SATURDAY
            Calendar.FRIDAY -> FRIDAY
            Calendar.TUESDAY -> TUESDAY
            Calendar.WEDNESDAY -> WEDNESDAY
            Calendar.THURSDAY -> THURSDAY
            else -> MONDAY
        }
    }
}
