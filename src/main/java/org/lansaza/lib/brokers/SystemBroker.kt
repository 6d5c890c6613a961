/*
 * Tracks system state that drawn content depends on (dark mode, the next-alarm setting, location
 * mode, wallpaper colors and Material dynamic colors) and posts UpdateFlags events when any of it
 * changes. The broker manager drives it: registerFilters adds the alarm and wallpaper intent
 * actions, onIntentReceived turns those broadcasts into flags, and onEnabledChanged registers or
 * removes two ContentObservers and, from API 27, a wallpaper colors listener. Each value is read
 * lazily and cached in a nullable field. Broadcasts, observers and the colors listener clear or
 * refresh those fields, so the next getter call reads fresh data. Companion helpers read wallpaper
 * colors per Android version, map a palette and shade to framework color resources, and scale
 * brightness.
 */
package org.lansaza.lib.brokers

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import com.google.android.material.R
import com.google.android.material.color.DynamicColors
import java.lang.reflect.Method
import org.lansaza.config.ThemeSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.logTag

class SystemBroker(manager: BrokerManager) : BaseBroker(manager) {

    /**
     * Last value read from the next-alarm system setting. An absent setting is read as the same
     * empty value, so it counts as unchanged rather than posting an event.
     */
    private var lastAlarm = ""
    /**
     * Null means unknown. isSystemDarkMode fills it on demand, and SettingsObserver overwrites it
     * when the setting flips.
     */
    private var systemDarkModeCache: Boolean? = null
    private val settingsObserver = SettingsObserver()
    private val secureObserver = LocationObserver()

    private var wallpaperColorsCache: WallpaperColorsCompat? = null
    /**
     * Held as Any so the field's declared type does not name the API 27 listener class. It is cast
     * back with as? before every use, and is created once and reused across enable and disable
     * cycles.
     */
    private var colorsChangedListener: Any? = null
    private var lastLocationMode: LocationMode? = null

    /**
     * Holds all palette and shade pairs at once: 5 palettes times 13 shades gives 65 entries. It
     * is replaced as a whole on reload and set to null to force the next getMaterialColor call to
     * rebuild it.
     */
    private var materialColorsCache: HashMap<MaterialColor, Int>? = null

    override fun onStop() {
        // Stopping is handled as becoming invisible, so observers are removed and caches are
        // cleared by the same path.
        onEnabledChanged(false)
    }

    override fun onIntentReceived(updatedFlags: UpdateFlags, intent: Intent) {
        if (Intent.ACTION_WALLPAPER_CHANGED == intent.action) {
            // Clearing both caches makes the next wallpaperColors or getMaterialColor call re-read
            // from the system instead of returning colors from the old wallpaper.
            wallpaperColorsCache = null
            materialColorsCache = null
            // Update flag bit 31
            updatedFlags.addFlags(UpdateFlags.BIT_31)
        }

        if (AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED == intent.action) {
            // A changed next alarm is reported with the minute-tick flag, the same flag
            // SettingsObserver posts when the alarm setting text changes.
            updatedFlags.addFlags(UpdateFlags.TICK_MINUTE)
        }
    }

    override fun onEnabledChanged(visible: Boolean) {
        if (visible) {
            // The second argument is true, so changes to any setting under the System URI reach
            // SettingsObserver, which then re-checks both dark mode and the alarm text.
            context.contentResolver.registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                settingsObserver
            )
            context.contentResolver.registerContentObserver(
                Settings.Secure.CONTENT_URI,
                true,
                secureObserver
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // The listener is built only once. Later enables re-add the same instance, so the
                // remove call in the disable branch matches what was added.
                if (colorsChangedListener == null) {
                    colorsChangedListener = WallpaperManager.OnColorsChangedListener { _, _ ->
                        wallpaperColorsCache = null
                        materialColorsCache = null
                        // Wallpaper color changes are reported with PALETTE, the same flag
                        // SettingsObserver posts for a dark-mode change.
                        postEvent(UpdateFlags().addFlags(UpdateFlags.PALETTE))
                    }
                }
                val colorsChangedListener =
                    this.colorsChangedListener as? WallpaperManager.OnColorsChangedListener
                if (colorsChangedListener != null) {
                    val wm = WallpaperManager.getInstance(context)
                    // The handler tells WallpaperManager to deliver the callback on the main
                    // looper.
                    val handler = Handler(Looper.getMainLooper())
                    wm.addOnColorsChangedListener(
                        colorsChangedListener, handler
                    )
                }
            }
        } else {
            context.contentResolver.unregisterContentObserver(settingsObserver)
            context.contentResolver.unregisterContentObserver(secureObserver)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                val colorsChangedListener =
                    this.colorsChangedListener as? WallpaperManager.OnColorsChangedListener
                if (colorsChangedListener != null) {
                    val wm = WallpaperManager.getInstance(context)
                    wm.removeOnColorsChangedListener(
                        colorsChangedListener
                    )
                }
            }
        }

        // Reset service caches
        systemDarkModeCache = null
        wallpaperColorsCache = null
        materialColorsCache = null


        // Runs the observer by hand so state is re-read right away. Because systemDarkModeCache
        // was just set to null, the comparison inside always differs, so this call always posts
        // PALETTE and refills the cache. The alarm event is posted only if the text differs from
        // lastAlarm, which is not reset here.
        settingsObserver.onChange(true)
    }

    override fun registerFilters(fgFilter: IntentFilter, bgFilter: IntentFilter) {
        // The alarm action goes to the background filter and the wallpaper action to the
        // foreground filter. Each broadcast reaches onIntentReceived, which maps it to flags.
        bgFilter.addAction(AlarmManager.ACTION_NEXT_ALARM_CLOCK_CHANGED)
        fgFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED)
    }

    /**
     * Get the current location mode
     */
    fun currentLocationMode(): LocationMode? {
        // Read once and then kept. LocationObserver updates the field when the Secure settings
        // change, so a null result is retried on the next call.
        if (lastLocationMode == null) {
            lastLocationMode =
                LocationMode.getCurrent(context)
        }
        return lastLocationMode
    }

    /**
     * Returns an ARGB color for a palette and a shade from 0 to 1000. The whole body runs under a
     * lock on this, so concurrent callers never rebuild the map at the same time.
     */
    @ColorInt
    fun getMaterialColor(palette: MaterialPalette, shade: Int): Int
            = synchronized(this) {
        // Check if dynamic colors are available
        if (!DynamicColors.isDynamicColorAvailable()) {
            // When dynamic colors are unavailable, wallpaper colors stand in for the accents and
            // fixed grays stand in for the neutrals.
            val wpc = wallpaperColors()
            val color = when (palette) {
                MaterialPalette.ACCENT1 -> wpc.primaryColor
                MaterialPalette.ACCENT2 -> wpc.secondaryColor
                MaterialPalette.ACCENT3 -> wpc.tertiaryColor
                MaterialPalette.NEUTRAL1 -> Color.GRAY
                MaterialPalette.NEUTRAL2 -> Color.DKGRAY
            }
            // Brightness falls as the shade rises. Shade 0 keeps the color, 500 halves its HSV
            // value, and 1000 gives black. A negative shade gives a factor above 1, which
            // scaleBrightness clamps to 1.
            return@synchronized scaleBrightness(color, 1.0f - (shade * 0.001f))
        }

        // Rounds the shade up to the next listed step after clamping it. For example, 150 becomes
        // 200, 5 becomes 10, -3 becomes 0, and 1200 becomes 1000.
        val _shade = materialShades.first { shade.coerceIn(0, 1000) <= it }
        val cacheKey = MaterialColor(palette, _shade)
        // A local copy is used so the map can be built completely before it is published to
        // materialColorsCache.
        var cache = materialColorsCache
        cache?.get(cacheKey)
            ?: run {
                // Reload the cache
                val timeMs: Long = System.currentTimeMillis()
                // Colors are resolved through a context wrapped with the Material3 dynamic-colors
                // DayNight overlay.
                val wrappedContext: Context = DynamicColors.wrapContextIfAvailable(
                    context,
                    R.style.ThemeOverlay_Material3_DynamicColors_DayNight
                )
                cache = HashMap()
                // Fills every palette and shade in a single pass, so later lookups for any pair
                // hit the map until a wallpaper or enable change clears it.
                MaterialPalette.values().forEach { p ->
                    materialShades.forEach { s ->
                        cache!![MaterialColor(p, s)] = wrappedContext.getColor(getSystemColorRes(p, s))
                    }
                }
                AppLog.d(logTag, "Reloaded Material colors ${(System.currentTimeMillis() - timeMs)}ms")
                materialColorsCache = cache
                // The key is always present because _shade comes from materialShades and every
                // palette was filled above.
                return@run cache!![cacheKey]!!
            }
    }

    fun wallpaperColors(): WallpaperColorsCompat {
        if (wallpaperColorsCache == null) {
            wallpaperColorsCache = getWallpaperColors(context)
        }
        // Kept until a wallpaper broadcast, the colors listener or onEnabledChanged clears it.
        return wallpaperColorsCache ?: WallpaperColorsCompat()
    }

    fun isSystemDarkMode(): Boolean {
        if (systemDarkModeCache == null) {
            systemDarkModeCache =
                ThemeSettings.isSystemDarkMode(context)
        }
        return systemDarkModeCache == true
    }

    fun isDarkThemePreferred(): Boolean {
        // The value comes from the wallpaper's color hints. It is false when those hints could not
        // be read or when the API level is below 27.
        return wallpaperColors().prefersDarkTheme
    }

    private inner class SettingsObserver : ContentObserver(null) {
        @SuppressLint("RestrictedApi")
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            val isSystemInDarkMode =
                ThemeSettings.isSystemDarkMode(context)
            // Posts only on a real change, so unrelated System setting changes that also trigger
            // this observer stay silent.
            if (isSystemInDarkMode != systemDarkModeCache) {
                systemDarkModeCache = isSystemInDarkMode
                postEvent(UpdateFlags().addFlags(UpdateFlags.PALETTE))
            }

            val nextAlarm =
                Settings.System.getString(context.contentResolver, "next_alarm_formatted") ?: ""
            if (nextAlarm != lastAlarm) {
                lastAlarm = nextAlarm
                postEvent(UpdateFlags().addFlags(UpdateFlags.TICK_MINUTE))
            }
        }
    }

    /**
     * Used to observe changes in device system settings
     */
    private inner class LocationObserver : ContentObserver(null) {
        @SuppressLint("RestrictedApi")
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // Any change under the Secure URI triggers this read. An event is posted only when the
            // mode actually differs.
            val newMode = LocationMode.getCurrent(context)
            if (newMode != lastLocationMode) {
                lastLocationMode = newMode
                postEvent(UpdateFlags().addFlags(UpdateFlags.TICK_MINUTE))
            }
        }
    }

    companion object {

        /**
         * Must stay in ascending order and end at 1000. getMaterialColor picks the first entry
         * that is at least the clamped shade, and first() throws if no entry qualifies.
         */
        private val materialShades = listOf(0, 10, 50, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000)

        /**
         * Bit mask 2. For example, hints of 3 give 3 and 2 = 2, which is true, while hints of 1
         * give false.
         */
        private const val HINT_SUPPORTS_DARK_THEME = 1 shl 1

        /**
         * Attempt to retrieve wallpaper colors regarding the Android version
         */
        fun getWallpaperColors(context: Context): WallpaperColorsCompat {
            // On API levels below 27, or when the system returns no colors, the result keeps its
            // defaults: all colors 0 and no dark-theme preference.
            var result = WallpaperColorsCompat()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                val wm = WallpaperManager.getInstance(context)
                val colors: WallpaperColors? = wm.getWallpaperColors(WallpaperManager.FLAG_SYSTEM)
                if (null != colors) {
                    result.primaryColor = colors.primaryColor.toArgb()
                    val secondary = colors.secondaryColor
                    // The secondary and tertiary colors can be absent. In that case the matching
                    // fields stay 0.
                    secondary?.let {
                        result.secondaryColor = it.toArgb()
                    }
                    val tertiary = colors.tertiaryColor
                    tertiary?.let {
                        result.tertiaryColor = it.toArgb()
                    }
                    try {
                        // WallpaperColors.getColorHints()
                        val method: Method = WallpaperColors::class.java.getMethod("getColorHints")
                        val hints = method.invoke(colors) as Int
                        result.prefersDarkTheme = ((hints and HINT_SUPPORTS_DARK_THEME) == HINT_SUPPORTS_DARK_THEME)
                    } catch (e: Exception) {
                        AppLog.w(logTag, "Unable to get hints from wp colors", e)
                    }
                }
            }
            return result
        }

        /**
         * Returns material dynamic colors resource based on palette/shade
         */
        @RequiresApi(Build.VERSION_CODES.S)
        @ColorRes
        fun getSystemColorRes(palette: MaterialPalette, shade: Int): Int {
            // Each branch rounds the shade up to the nearest resource step, for example 150 to 200
            // and 950 to 1000. A negative shade fails the == 0 test but passes <= 10, so it maps
            // to the 10 resource.
            return when (palette) {
                MaterialPalette.ACCENT1 -> when {
                    shade == 0 -> android.R.color.system_accent1_0
                    shade <= 10 -> android.R.color.system_accent1_10
                    shade <= 50 -> android.R.color.system_accent1_50
                    shade <= 100 -> android.R.color.system_accent1_100
                    shade <= 200 -> android.R.color.system_accent1_200
                    shade <= 300 -> android.R.color.system_accent1_300
                    shade <= 400 -> android.R.color.system_accent1_400
                    shade <= 500 -> android.R.color.system_accent1_500
                    shade <= 600 -> android.R.color.system_accent1_600
                    shade <= 700 -> android.R.color.system_accent1_700
                    shade <= 800 -> android.R.color.system_accent1_800
                    shade <= 900 -> android.R.color.system_accent1_900
                    else -> android.R.color.system_accent1_1000
                }

                MaterialPalette.ACCENT2 -> when {
                    shade == 0 -> android.R.color.system_accent2_0
                    shade <= 10 -> android.R.color.system_accent2_10
                    shade <= 50 -> android.R.color.system_accent2_50
                    shade <= 100 -> android.R.color.system_accent2_100
                    shade <= 200 -> android.R.color.system_accent2_200
                    shade <= 300 -> android.R.color.system_accent2_300
                    shade <= 400 -> android.R.color.system_accent2_400
                    shade <= 500 -> android.R.color.system_accent2_500
                    shade <= 600 -> android.R.color.system_accent2_600
                    shade <= 700 -> android.R.color.system_accent2_700
                    shade <= 800 -> android.R.color.system_accent2_800
                    shade <= 900 -> android.R.color.system_accent2_900
                    else -> android.R.color.system_accent2_1000
                }

                MaterialPalette.ACCENT3 -> when {
                    shade == 0 -> android.R.color.system_accent3_0
                    shade <= 10 -> android.R.color.system_accent3_10
                    shade <= 50 -> android.R.color.system_accent3_50
                    shade <= 100 -> android.R.color.system_accent3_100
                    shade <= 200 -> android.R.color.system_accent3_200
                    shade <= 300 -> android.R.color.system_accent3_300
                    shade <= 400 -> android.R.color.system_accent3_400
                    shade <= 500 -> android.R.color.system_accent3_500
                    shade <= 600 -> android.R.color.system_accent3_600
                    shade <= 700 -> android.R.color.system_accent3_700
                    shade <= 800 -> android.R.color.system_accent3_800
                    shade <= 900 -> android.R.color.system_accent3_900
                    else -> android.R.color.system_accent3_1000
                }

                MaterialPalette.NEUTRAL1 -> when {
                    shade == 0 -> android.R.color.system_neutral1_0
                    shade <= 10 -> android.R.color.system_neutral1_10
                    shade <= 50 -> android.R.color.system_neutral1_50
                    shade <= 100 -> android.R.color.system_neutral1_100
                    shade <= 200 -> android.R.color.system_neutral1_200
                    shade <= 300 -> android.R.color.system_neutral1_300
                    shade <= 400 -> android.R.color.system_neutral1_400
                    shade <= 500 -> android.R.color.system_neutral1_500
                    shade <= 600 -> android.R.color.system_neutral1_600
                    shade <= 700 -> android.R.color.system_neutral1_700
                    shade <= 800 -> android.R.color.system_neutral1_800
                    shade <= 900 -> android.R.color.system_neutral1_900
                    else -> android.R.color.system_neutral1_1000
                }

                MaterialPalette.NEUTRAL2 -> when {
                    shade == 0 -> android.R.color.system_neutral2_0
                    shade <= 10 -> android.R.color.system_neutral2_10
                    shade <= 50 -> android.R.color.system_neutral2_50
                    shade <= 100 -> android.R.color.system_neutral2_100
                    shade <= 200 -> android.R.color.system_neutral2_200
                    shade <= 300 -> android.R.color.system_neutral2_300
                    shade <= 400 -> android.R.color.system_neutral2_400
                    shade <= 500 -> android.R.color.system_neutral2_500
                    shade <= 600 -> android.R.color.system_neutral2_600
                    shade <= 700 -> android.R.color.system_neutral2_700
                    shade <= 800 -> android.R.color.system_neutral2_800
                    shade <= 900 -> android.R.color.system_neutral2_900
                    else -> android.R.color.system_neutral2_1000
                }
            }
        }

        /**
         * Scale color brightness
         */
        @ColorInt
        fun scaleBrightness(@ColorInt color: Int, luminance: Float): Int {
            val hsv = FloatArray(3)
            Color.colorToHSV(color, hsv)
            // Only the HSV value component is scaled, by a factor clamped to the range 0 to 1. Hue
            // and saturation stay the same, and HSVToColor(float[]) returns a fully opaque color,
            // so any input alpha is lost.
            hsv[2] *= luminance.coerceIn(0f, 1f)
            return Color.HSVToColor(hsv)
        }

        /**
         * A mutable holder that getWallpaperColors fills field by field. Each default of 0 remains
         * wherever the system supplied no color.
         */
        data class WallpaperColorsCompat(
            @ColorInt var primaryColor: Int = 0,
            @ColorInt var secondaryColor: Int = 0,
            @ColorInt var tertiaryColor: Int = 0,
            var prefersDarkTheme: Boolean = false
        )

        /**
         * Used as the map key for materialColorsCache. Data-class equality makes two instances
         * with the same palette and shade find the same entry.
         */
        data class MaterialColor(val palette: MaterialPalette, val shade: Int)

        enum class MaterialPalette {
            ACCENT1,
            ACCENT2,
            ACCENT3,
            NEUTRAL1,
            NEUTRAL2
        }
    }
}
