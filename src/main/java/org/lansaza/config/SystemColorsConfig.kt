/*
 * Supplies Material color values for a palette and shade, and the wallpaper's primary, secondary
 * and tertiary colors. getColor takes one of three routes. With dynamic color it fills a cache of
 * every palette and shade at once from a dynamically themed context. Without it, it returns a
 * stored value or darkens a wallpaper or gray base color. getWallpaperColors reads the live
 * wallpaper and may store it as JSON, or restores the stored JSON when dynamic color is off. Both
 * readers and clearCache lock on the instance, and clearCache makes the next call of each reload.
 */
package org.lansaza.config

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import com.google.android.material.color.DynamicColors
import com.google.android.material.R
import com.google.gson.annotations.SerializedName
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.nearestValue
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.serialization.fromJsonOrNull
import org.lansaza.lib.serialization.toJson
import org.lansaza.lib.utils.LazyValue

/**
 * The constructor is private, so instances are made only through the companion's LazyValue from a
 * Context.
 */
class SystemColorsConfig private constructor(context: Context) :
    BaseConfigProvider(context, true) {

    /**
     * Null until getWallpaperColors fills it, and reset by clearCache.
     */
    private var wallpaperColors: WallpaperColorsCompat? = null
    /**
     * Once filled, this holds a color for every palette and SHADES entry; null means the next
     * dynamic lookup rebuilds the whole map.
     */
    private var colorCache: HashMap<ColorKey, Int>? = null

    /**
     * Nothing happens here, so this callback drops neither cache; clearCache does that.
     */
    override fun onChanged() {
    }

    /**
     * Uses the same lock as the readers, so a reader never sees one field cleared and the other
     * not.
     */
    fun clearCache() {
        synchronized(this) {
            wallpaperColors = null
            colorCache = null
        }
    }

    /**
     * Returns an ARGB color, from a stored value, from legacyColors or from the dynamic cache,
     * depending on which checks below pass.
     */
    @ColorInt
    fun getColor(
        palette: MaterialPalette,
        shade: Int,
        legacyColors: WallpaperColorsCompat
    ): Int {
        synchronized(this) {
            // The snapped shade forms the key, and the cache holds only SHADES entries, so the
            // final lookup needs this key to be one of them.
            val nearestShade = SHADES.nearestValue(shade)
            val colorKey = ColorKey(palette, nearestShade)
            // If either the app's BuildEnv flag or the Material library's runtime check says no,
            // the legacy path runs.
            if (!BuildEnv.isDynamicColorAvailable() || !DynamicColors.isDynamicColorAvailable()) {
                // A stored value is read only when the BuildEnv flag itself is off. It is returned
                // unchanged, without the luminance step, and toInt needs it to be a decimal
                // integer like the one written below.
                if (!BuildEnv.isDynamicColorAvailable()) {
                    getString(colorKey.key, null).nullIfBlank()?.let {
                        return it.toInt()
                    }
                }
                // The NEUTRAL palettes ignore the wallpaper and start from fixed grays.
                val color = when (palette) {
                    MaterialPalette.ACCENT1 -> legacyColors.primaryColor
                    MaterialPalette.ACCENT2 -> legacyColors.secondaryColor
                    MaterialPalette.ACCENT3 -> legacyColors.tertiaryColor
                    MaterialPalette.NEUTRAL1 -> Color.GRAY
                    MaterialPalette.NEUTRAL2 -> Color.DKGRAY
                }
                // This uses the requested shade, not the snapped one. Shade 300 gives 1 - 0.3 =
                // 0.7, so brightness drops to 70%. Shade 0 keeps the color, and a shade above 1000
                // gives a negative ratio that adjustLuminance clamps to 0, which is black.
                val luminanceRatio = 1f - (shade * 0.001f)
                return color.adjustLuminance(luminanceRatio)
            }

            // A hit returns at once; a miss rebuilds every entry, not just the one asked for.
            var matColor = colorCache?.get(colorKey)
            if (matColor == null) {
                val ts = System.currentTimeMillis()
                val dynContext = DynamicColors.wrapContextIfAvailable(
                    context,
                    R.style.ThemeOverlay_Material3_DynamicColors_DayNight,
                )
                // Fills 5 palettes × 13 shades = 65 entries, with resource ids from
                // getSystemColorResId, which is marked as needing API level S.
                colorCache = hashMapOf<ColorKey, Int>().apply {
                    MaterialPalette.values().forEach { c ->
                        SHADES.forEach { s ->
                            this[ColorKey(c, s)] = dynContext.getColor(getSystemColorResId(c, s))
                        }
                    }
                }
                AppLog.d(logTag, "Reloaded Material colors ${System.currentTimeMillis() - ts}ms")

                // Only the key that caused the rebuild is stored; the other entries in the new map
                // are not written here.
                if (BuildEnv.isPersistEnabled()) {
                    colorCache?.get(colorKey)?.let {
                        setString(colorKey.key, it.toString())
                    }
                }

                // The bang operators throw if the key is absent, which happens when the snapped
                // shade is not in SHADES.
                matColor = colorCache!![colorKey]
            }
            return matColor!!
        }
    }

    /**
     * Loads once per cache lifetime and never returns null.
     */
    fun getWallpaperColors(): WallpaperColorsCompat {
        synchronized(this) {
            if (wallpaperColors == null) {
                // With dynamic color the live wallpaper is read and may be stored as JSON; without
                // it, the stored JSON is the only source.
                if (BuildEnv.isDynamicColorAvailable()) {
                    wallpaperColors = readWallpaperColors(context)
                    if (BuildEnv.isPersistEnabled()) {
                        wallpaperColors?.let {
                            AppLog.d(logTag, "Persisting wallpaper colors")
                            setString(KEY_WALLPAPER_COLORS, it.toJson())
                        }
                    }
                } else {
                    // A blank or unparsable stored value leaves the field null, so every later
                    // call tries the read again.
                    getString(KEY_WALLPAPER_COLORS).nullIfBlank()?.let {
                        wallpaperColors = it.fromJsonOrNull(WallpaperColorsCompat::class.java)
                    }
                }
            }
            // The fallback has 0 for each color and prefersDarkTheme false.
            return wallpaperColors ?: WallpaperColorsCompat()
        }
    }

    /**
     * The constructor reference is handed to LazyValue, which takes a Context argument.
     */
    companion object : LazyValue<SystemColorsConfig, Context>(::SystemColorsConfig) {

        private val SHADES = listOf(0, 10, 50, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000)

        private const val VERSION = 2
        private const val PREFIX = "mcolor_"
        private const val KEY_WALLPAPER_COLORS = "wallpaper_colors"

        /**
         * A JSON-serializable copy of the wallpaper colors and the dark-theme hint. The
         * SerializedName values fix the stored field names, so renaming a property still reads old
         * data.
         */
        data class WallpaperColorsCompat(
            @SerializedName(value = "primary_color")
            @ColorInt
            var primaryColor: Int = 0,
            @SerializedName(value = "secondary_color")
            @ColorInt
            var secondaryColor: Int = 0,
            @SerializedName(value = "tertiary_color")
            @ColorInt
            var tertiaryColor: Int = 0,
            @SerializedName(value = "prefers_dark_theme")
            var prefersDarkTheme: Boolean = false
        )

        /**
         * Serves as the HashMap key, through data-class equality on palette and shade, and through
         * key as the stored name.
         */
        data class ColorKey(
            val palette: MaterialPalette,
            val shade: Int
        ) {
            /**
             * PREFIX already ends with an underscore, so ACCENT1 at 300 becomes
             * mcolor__ACCENT1_300. Changing this format strands values stored under the old names.
             */
            val key = "${PREFIX}_${palette}_$shade"

            override fun toString(): String = "MaterialColor(palette=$palette, shade=$shade)"
        }

        enum class MaterialPalette {
            ACCENT1,
            ACCENT2,
            ACCENT3,
            NEUTRAL1,
            NEUTRAL2
        }

        /**
         * Rounds any shade up to the next step. 250 maps to the 300 resource, and anything above
         * 900 maps to 1000. Negative values land in the 10 bucket, because only exactly 0 maps to
         * 0.
         */
        @ColorRes
        @RequiresApi(Build.VERSION_CODES.S)
        fun getSystemColorResId(palette: MaterialPalette, shade: Int): Int {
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
         * Scales the HSV value and keeps hue and saturation. The factor is clamped to 0..1, so
         * this can only darken, and HSVToColor returns a fully opaque color whatever the input
         * alpha.
         */
        @ColorInt
        fun Int.adjustLuminance(luminance: Float): Int {
            val hsv = FloatArray(3)
            Color.colorToHSV(this, hsv)
            hsv[2] *= luminance.coerceIn(0f, 1f)
            return Color.HSVToColor(hsv)
        }

        /**
         * Returns the default instance when dynamic color is off, the API level is below O_MR1, or
         * the system gives no wallpaper colors.
         */
        fun readWallpaperColors(context: Context): WallpaperColorsCompat {
            val wc = WallpaperColorsCompat()
            if (BuildEnv.isDynamicColorAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                val manager = WallpaperManager.getInstance(context)
                manager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM)?.apply {
                    // Secondary and tertiary may be null on the platform object, and then those
                    // fields stay 0.
                    wc.primaryColor = primaryColor.toArgb()
                    secondaryColor?.let { wc.secondaryColor = it.toArgb() }
                    tertiaryColor?.let { wc.tertiaryColor = it.toArgb() }
                    try {
                        // getColorHints is found by reflection. Any failure is logged, leaves
                        // prefersDarkTheme false and keeps the colors already copied.
                        val method = WallpaperColors::class.java.getMethod("getColorHints")
                        val hints = method.invoke(this) as Int
                        if (hints and 0x2 == 0x2) {
                            // HINT_SUPPORTS_DARK_THEME
                            wc.prefersDarkTheme = true
                        }
                    } catch (e: Exception) {
                        AppLog.e(logTag, "Unable to get hints from wp colors", e)
                    }
                }
            }
            return wc
        }

    }
}
