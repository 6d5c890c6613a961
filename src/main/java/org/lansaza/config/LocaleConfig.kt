/*
 * Reads locale, measurement unit, clock mode and first weekday from preferences and caches each
 * result in a nullable field until onChanged clears them all. The locale getter feeds
 * languageCode, the automatic unit detection in isMetric, and applyLocale, which writes it into a
 * Resources configuration. Values that are empty or set to AUTO fall back to the system locale,
 * the country or the system clock setting.
 */
package org.lansaza.config

import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.text.format.DateFormat
import java.util.Locale
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.options.ClockMode
import org.lansaza.lib.options.DayOfWeek
import org.lansaza.lib.options.Language
import org.lansaza.lib.options.MeasureUnit
import org.lansaza.lib.utils.LazyValue

/**
 * Locale related settings stored in the shared preferences. Also provides
 * central point to query these settings.
 */
class LocaleConfig private constructor(context: Context) : BaseConfigProvider(context, true) {

    private var localeCache: Locale? = null
    private var metricCache: Boolean? = null
    private var clock24Cache: Boolean? = null
    private var weekdayCache: Int? = null
    /**
     * Computed once at construction, so it does not follow later changes to isMetric. It is
     * declared after the cache fields so that their null initializers run before the isMetric
     * getter fills metricCache.
     */
    val unitSystem = if (isMetric) "C" else "F"

    fun applyLocale(context: Context): Locale {
        val res = context.resources
        val conf = res?.configuration

        if (conf != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val locales = conf.locales
                // Updates the configuration only when its first locale differs from the chosen
                // one, so repeated calls do nothing once it has been applied.
                if (locales.isEmpty || locales[0] != locale) {
                    // Keeps the system default as a second entry for fallback, except when it
                    // equals the chosen locale.
                    val newLocale = if (locale != Locale.getDefault())
                        LocaleList(locale, Locale.getDefault())
                    else
                        LocaleList(locale)
                    AppLog.d(logTag, "Setting language to: ${locale.language}")
                    conf.setLocales(newLocale)
                    // Layout direction follows the new locale, so right-to-left languages flip the
                    // layout.
                    conf.setLayoutDirection(locale)
                    res.updateConfiguration(conf, res.displayMetrics)
                }
            } else if (locale != conf.locale) {
                AppLog.d(logTag, "Setting language to: ${locale.language}")
                conf.locale = locale
                res.updateConfiguration(conf, res.displayMetrics)
            }
        }
        // The chosen locale is returned even when the configuration was already up to date or
        // resources were unavailable.
        return locale
    }

    override fun onChanged() {
        localeCache = null
        metricCache = null
        clock24Cache = null
        weekdayCache = null
    }

    val firstWeekdayOffset: Int
        get() {
            if (weekdayCache == null) {
                val dname = getString(PREF_FIRST_WEEKDAY, "")
                // An empty or unknown day name makes valueOf throw, so the default day's offset is
                // used.
                weekdayCache = try {
                    DayOfWeek.valueOf(dname).dayOfWeekOffset
                } catch (ex: Exception) {
                    DayOfWeek.getDefault().dayOfWeekOffset
                }
            }
            return weekdayCache ?: DayOfWeek.getDefault().dayOfWeekOffset
        }

    val languageCode : String
        get() = locale.language

    val locale: Locale
        get() {
            if (localeCache == null) {
                // An empty preference also throws in valueOf, so "not set" resolves to the system
                // default. That default is then cached until onChanged.
                localeCache = try {
                    val lang = getString(PREF_LOCALE, "")
                    Language.valueOf(lang).locale
                } catch (ex: IllegalArgumentException) {
                    Locale.getDefault()
                }

            }
            return localeCache ?: Locale.getDefault()
        }

    val isMetric: Boolean
        get() {
            if (metricCache == null) {
                val unit = getString(PREF_UNIT, "")
                metricCache = if (unit.isEmpty() || unit.equals(MeasureUnit.AUTO.toString(), true)) {
                    // Auto detection
                    val country = locale.country
                    // Automatic mode treats only these country codes as non-metric: a locale
                    // country of "US" gives false, and "DE" gives true.
                    listOf("US", "BZ", "PR", "BM", "PW", "GU", "VI").none { it.equals(country, true) }
                } else unit == MeasureUnit.METRIC.toString()
            }
            return metricCache ?: false
        }

    val isClock24Hour: Boolean
        get() {
            if (clock24Cache == null) {
                val clockMode = getString(PREF_CLOCKMODE, "")
                clock24Cache =
                    if (clockMode.isEmpty() || clockMode.equals(ClockMode.AUTO.toString(), true)) {
                        // Automatic mode follows the system's 12/24-hour setting for the context.
                        DateFormat.is24HourFormat(getContext())
                    } else clockMode == ClockMode.H24.toString()
            }
            return clock24Cache ?: false
        }

    companion object: LazyValue<LocaleConfig, Context>(::LocaleConfig) {

        const val PREF_LOCALE = "settings_locale"
        const val PREF_UNIT = "settings_unit"
        const val PREF_CLOCKMODE = "settings_clockmode"
        const val PREF_FIRST_WEEKDAY = "settings_first_weekday"
    }
}
