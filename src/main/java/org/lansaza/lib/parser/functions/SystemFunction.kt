/*
 * Implements the "si" expression function, which answers a query named by an option keyword about
 * the device, display, alarms, volume, wallpaper and material palette, installed packages, system
 * settings or the module tree. The init block registers the option argument and the documentation
 * examples, some of them only under certain environment capabilities. When the parse state has a
 * source, evaluate first records which update flags or preset source the result depends on. It
 * then dispatches on the same keyword to compute the value from render state, Android APIs or
 * broker services fetched through BrokerManager. Argument errors, including running out of
 * arguments, surface as FunctionException.
 */
package org.lansaza.lib.parser.functions

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import org.joda.time.DateTime
import org.lansaza.config.BuildEnv
import org.lansaza.lib.AppUtils
import org.lansaza.lib.KContext.RenderFlag
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationMode
import org.lansaza.lib.brokers.RingerMode
import org.lansaza.lib.brokers.SystemBroker
import org.lansaza.lib.brokers.VolumeBroker
import org.lansaza.lib.extensions.toArgbString
import org.lansaza.lib.options.VolumeStream
import org.lansaza.lib.parser.ParseState
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.utils.DisplayUtils
import org.lansaza.lib.utils.LauncherProxyUtils
import org.lansaza.lib.utils.NextAlarmFormatter
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.PowerUtils
import org.lansaza.lib.R
import java.util.EnumSet
import kotlin.math.roundToInt

/**
 * Expression function registered under the name "si"; evaluate reads the option keyword plus at
 * most one further argument, depending on the option.
 */
class SystemFunction : DocumentedFunction(
    "si",
    R.string.function_system_title,
    R.string.function_system_desc,
    1,
    2) {
    /**
     * Examples are registered in this order, which groups them by topic: alarms, screen state,
     * uptime, volume, system, render, hardware, modules, launcher, packages, settings, screen
     * details and material colors.
     */
    init {
        addArg(ArgType.OPTION, "type", R.string.function_system_arg_param, false)
        // Alarms
        addRawExample(
            String.format("\$df(\"EEE hh:mma\", si(%s))\$", KEY_ALARM_DATE),
            R.string.function_system_example_alarmd)
        addExample(KEY_ALARM_TIME, R.string.function_system_example_alarmt)
        addExample(KEY_ALARM_ON, R.string.function_system_example_alarmon)
        addRawExample(
            String.format(
                "Next alarm \$tf(si(%s))\$",
                KEY_ALARM_DATE),
            R.string.function_system_example_alarmdt)
        // Screen/locations states
        addExample(KEY_VISIBLE, R.string.function_system_example_visible)
        addExample(KEY_LANDSCAPE, R.string.function_system_example_landscape)
        // Only one of the two keys is documented, since evaluate handles "locked" and "ambient"
        // with the same non-interactive check.
        if (BuildEnv.supportsAmbient()) {
            addExample(KEY_AMBIENT, R.string.function_system_example_ambient)
        } else {
            addExample(KEY_LOCKED, R.string.function_system_example_locked)
        }
        // The enum set supplies every LocationMode constant as a possible output of the "lmode"
        // expression.
        addEnumExample(
            String.format("\$si(%s)\$", KEY_LOCATION_MODE),
            R.string.function_system_example_lmode,
            EnumSet.allOf(LocationMode::class.java))
        // Uptime example: subtracting the boot timestamp returned by si(boot) from the current
        // time in seconds gives elapsed time since boot.
        addRawExample(
            String.format(
                "Uptime: \$tf(df(S) - df(S, si(%s)))\$",
                KEY_BOOT),
            R.string.function_system_example_uptime)
        // Screen
        if (AppUtils.getEnvType().hasAnimations()) {
            addExample(KEY_SCREEN, R.string.function_system_example_screen)
            addExample(KEY_SCREEN_CENTER_X, R.string.function_system_example_screenc)
        }
        // Ringer / Volume
        addExample(KEY_RINGER_VOLUME, R.string.function_system_example_volr)
        addExample(KEY_ALARM_VOLUME, R.string.function_system_example_vola)
        addEnumExample(
            "\$si(ringer)\$",
            R.string.function_system_example_ringer,
            EnumSet.allOf(RingerMode::class.java))
        // System
        addExample(KEY_DARK_MODE, R.string.function_system_example_dark_theme)
        addExample(KEY_DARK_WALLPAPER, R.string.function_system_example_dark_wp)
        addExample(KEY_POWER_SAVE, R.string.function_system_example_powersave)
        addExample(KEY_WALLPAPER_COLOR_1, R.string.function_system_example_wallpaper_color_1)
        addExample(KEY_WALLPAPER_COLOR_2, R.string.function_system_example_wallpaper_color_2)
        // Render
        addExample(KEY_RENDER_WIDTH, R.string.function_system_example_rwidth)
        addExample(KEY_RENDER_HEIGHT, R.string.function_system_example_rheight)
        addExample(KEY_RENDER_RATIO, R.string.function_system_example_rratio)
        // Hardware
        addExample(KEY_MODEL, R.string.function_system_example_model)
        addExample(KEY_MANUFACTURER, R.string.function_system_example_manufacturer)
        addExample(KEY_BUILD, R.string.function_system_example_build)
        addExample(KEY_ANDROID_VERSION, R.string.function_system_example_aver)
        // Modules descriptor
        addExample("mindex", R.string.function_system_example_mindex)
        addExample("mcount", R.string.function_system_example_mcount)
        // The second argument is how many parent steps to climb before reading the index, so 1
        // gives the index of the current module's parent.
        addExample("mindex, 1", R.string.function_system_example_mindex2)
        // Launcher
        addExample("lnchname", R.string.function_system_example_lnchname)
        addExample("lnchpkg", R.string.function_system_example_lnchpkg)
        // Utilities
        addExample("pkgname, si(lnchpkg)", R.string.function_system_example_pkgname)
        addExample("pkgver", R.string.function_system_example_pkgver)
        addExample("pkgvern, si(lnchpkg)", R.string.function_system_example_pkgvern)
        // Settings
        addRawExample(
            "\$si(system, screen_brightness)\$",
            R.string.function_system_example_sbright)
        // Screen Details
        addExample(KEY_SCREEN_WIDTH, R.string.function_system_example_swidth)
        addExample(KEY_SCREEN_HEIGHT, R.string.function_system_example_sheight)
        addExample(KEY_SCREEN_DPI, R.string.function_system_example_sdpi)
        addExample(KEY_SCREEN_DENSITY, R.string.function_system_example_sdensity)
        addExample(KEY_SCREEN_SCALE, R.string.function_system_example_skpi)
        addExample(KEY_WALLPAPER_ZOOMED, R.string.function_system_example_wpzoomed)
        // Material
        addExample("sysca1, 50", R.string.function_system_example_sysc1)
        addExample("sysca2, 80", R.string.function_system_example_sysc2)
        addExample("syscn1, 20", R.string.function_system_example_sysc3)
    }

    /**
     * Returns a String, Int, Double, Long, DateTime or broker value depending on the option, so
     * callers must not assume one result type. Branches that read a second argument consume it
     * from the same iterator.
     */
    @SuppressLint("DefaultLocale")
    override fun evaluate(args: MutableIterator<Any>, c: ParseState): Any? {
        // Render state snapshot used by the visibility, interactivity, zoom, screen index and size
        // options.
        val ctx = c.context.getRenderState()
        try {
            // Characters at or below space, which covers ASCII whitespace and control characters,
            // are trimmed and the result lowercased, so " Visible " matches "visible". An empty
            // iterator throws NoSuchElementException here, which the outer catch turns into a
            // FunctionException.
            val option: String = args.next().toString()
                .trim { it <= ' ' }.lowercase()
            // Preliminary update flags setup
            if (c.hasSource()) {
                when (option) {
                    KEY_VISIBLE -> {
                        c.addUpdateFlags(UpdateFlags.VISIBILITY)
                    }
                    KEY_ALARM_DATE, KEY_ALARM_TIME, KEY_ALARM_ON -> {
                        c.addUpdateFlags(UpdateFlags.SETTINGS)
                        c.addUpdateFlags(UpdateFlags.VISIBILITY)
                    }
                    // Only the ratio among the render keys registers SCREEN; rwidth and rheight
                    // register nothing here.
                    KEY_SCREEN, KEY_SCREEN_Y, KEY_SCREEN_CENTER_X, KEY_SCREEN_CENTER_Y, KEY_RENDER_RATIO -> {
                        c.addUpdateFlags(UpdateFlags.SCREEN)
                    }
                    KEY_WALLPAPER_COLOR_1, KEY_WALLPAPER_COLOR_2, KEY_WALLPAPER_ZOOMED, KEY_DARK_MODE -> {
                        c.setSource(UpdateFlags.PRESET_PALETTE)
                    }
                    KEY_RINGER_VOLUME, KEY_ALARM_VOLUME, KEY_RINGER_MODE -> {
                        c.setSource(UpdateFlags.PRESET_VOLUME)
                    }
                    KEY_SYSTEM_ACCENT_1, KEY_SYSTEM_ACCENT_2,KEY_SYSTEM_ACCENT_3,KEY_SYSTEM_NEUTRAL_1,KEY_SYSTEM_NEUTRAL_2 -> {
                        c.setSource(UpdateFlags.PRESET_PALETTE)
                    }
                    KEY_LOCATION_MODE -> {
                        c.addUpdateFlags(UpdateFlags.SETTINGS)
                        c.addUpdateFlags(UpdateFlags.VISIBILITY)
                    }
                }
            }
            // Value computation. Some branches register further flags on their own, such as land,
            // locked, ambient, boot and the module keys.
            return when (option) {
                KEY_VISIBLE -> {
                    if (c.hasSource()) {
                        c.addUpdateFlags(UpdateFlags.VISIBILITY)
                    }
                    // Visible answers with the strings "1" or "0", while land, locked and ambient
                    // answer with the integers 1 or 0.
                    if (ctx.hasFlag(RenderFlag.VISIBLE)) "1" else "0"
                }
                KEY_LANDSCAPE -> {
                    if (c.hasSource()) {
                        c.addUpdateFlags(UpdateFlags.SCREEN)
                    }
                    if (DisplayUtils.isLandscape(c.androidContext)) 1 else 0
                }
                KEY_LOCKED, KEY_AMBIENT -> {
                    if (c.hasSource()) {
                        c.addUpdateFlags(UpdateFlags.VISIBILITY)
                    }
                    // Both keys return 1 whenever the render state lacks the INTERACTIVE flag.
                    if (!ctx.hasFlag(RenderFlag.INTERACTIVE)) 1 else 0
                }
                KEY_MODEL -> Build.MODEL
                KEY_MANUFACTURER -> Build.MANUFACTURER
                KEY_BUILD -> Build.DISPLAY
                KEY_ANDROID_VERSION -> Build.VERSION.RELEASE
                // Screen positions are reported one-based, so a render state screenX of 0 yields
                // 1.
                KEY_SCREEN -> ctx.screenX + 1
                KEY_SCREEN_Y -> ctx.screenY + 1
                KEY_SCREEN_CENTER_X -> ctx.screenCountX + 1
                KEY_SCREEN_CENTER_Y -> ctx.screenCountY + 1
                // Pixel size is divided by the screen scale from adjustForScreen(1.0) and rounded.
                // For example, a width of 1080 at scale 2.0 gives 540.
                KEY_RENDER_WIDTH -> (ctx.width / c.context.adjustForScreen(1.0)).roundToInt()
                KEY_RENDER_HEIGHT -> (ctx.height / c.context.adjustForScreen(1.0)).roundToInt()
                // Unlike width and height, the ratio stays unrounded.
                KEY_RENDER_RATIO -> ctx.aspectRatio / c.context.adjustForScreen(1.0)
                KEY_ALARM_ON -> {
                    // Makes sure the settings broker is loaded
                    systemBroker(c.androidContext)
                    // Returns "1" only when the next alarm text holds a digit, so empty or
                    // digit-free text yields "0".
                    if (NextAlarmFormatter
                            .hasDigit(NextAlarmFormatter.getNextAlarmText(c.androidContext))
                    ) "1" else "0"
                }
                KEY_ALARM_DATE -> {
                    // Makes sure the settings broker is loaded
                    systemBroker(c.androidContext)
                    NextAlarmFormatter.getNextAlarm(c.androidContext)
                }
                KEY_ALARM_TIME -> {
                    // Makes sure the settings broker is loaded
                    systemBroker(c.androidContext)
                    NextAlarmFormatter.getNextAlarmText(c.androidContext)
                }
                KEY_BOOT -> {
                    if (c.hasSource()) {
                        c.addUpdateFlags(UpdateFlags.TICK_MINUTE)
                    }
                    // Boot time is the render clock's now minus the elapsed realtime since boot.
                    // For example, now at 10,000,000 ms with 4,000,000 ms elapsed gives a DateTime
                    // at 6,000,000 ms. TICK_MINUTE makes sourced expressions refresh each minute.
                    DateTime(c.context.getNow().millis - SystemClock.elapsedRealtime())
                }
                KEY_POWER_SAVE -> if (PowerUtils.isPowerSaveMode(c.androidContext)) "1" else "0"
                // Wallpaper colors come from the settings broker and are formatted as ARGB strings
                // by toArgbString.
                KEY_WALLPAPER_COLOR_1 -> systemBroker(c.androidContext).wallpaperColors().primaryColor.toArgbString()
                KEY_WALLPAPER_COLOR_2 -> systemBroker(c.androidContext).wallpaperColors().secondaryColor.toArgbString()
                KEY_WALLPAPER_COLOR_3 -> systemBroker(c.androidContext).wallpaperColors().tertiaryColor.toArgbString()
                // Reports "1" only while the context is not queueing and the render state carries
                // ZOOMING.
                KEY_WALLPAPER_ZOOMED -> if (!c.context.isQueueing() && ctx.hasFlag(RenderFlag.ZOOMING)) "1" else "0"
                KEY_DARK_MODE -> if (systemBroker(c.androidContext).isSystemDarkMode()) "1" else "0"
                KEY_DARK_WALLPAPER -> if (systemBroker(c.androidContext).isDarkThemePreferred()) "1" else "0"
                KEY_SCREEN_WIDTH -> DisplayUtils.getScreenWidthDp(c.androidContext)
                KEY_SCREEN_HEIGHT -> DisplayUtils.getScreenHeightDp(c.androidContext)
                KEY_SCREEN_SCALE -> c.context.adjustForScreen(1.0)
                KEY_SCREEN_DENSITY -> DisplayUtils.densityValue(c.androidContext)
                // Dots per inch are 160 times the density value, rounded. For example, density
                // 2.75 gives 440.
                KEY_SCREEN_DPI -> (160f * DisplayUtils.densityValue(c.androidContext)).roundToInt()
                // Volume percent is read for the main stream type of the chosen VolumeStream.
                KEY_ALARM_VOLUME -> volumeBroker(c.androidContext).getVolumePercent(VolumeStream.ALARM.mainStreamType)
                KEY_RINGER_VOLUME -> volumeBroker(c.androidContext).getVolumePercent(VolumeStream.RINGER.mainStreamType)
                KEY_RINGER_MODE -> volumeBroker(c.androidContext).ringerMode
                KEY_LOCATION_MODE -> systemBroker(c.androidContext).currentLocationMode()
                KEY_LAUNCHER_NAME -> {
                    val pkg = LauncherProxyUtils.getLauncherPackageName(c.androidContext)
                    // A launcher package of "unknown" yields an empty name instead of a label
                    // lookup.
                    if ("unknown" != pkg) {
                        PackageUtils.getLabel(c.androidContext, pkg).toString()
                    } else {
                        ""
                    }
                }
                KEY_LAUNCHER_PACKAGE -> LauncherProxyUtils.getLauncherPackageName(c.androidContext)
                KEY_PACKAGE_NAME -> {
                    // Without a second argument the app's own package is used. An empty label
                    // becomes "Unknown".
                    val pkg = if (args.hasNext()) nextSanitizedString(args) else c.androidContext.packageName
                    val appname = PackageUtils.getLabel(c.androidContext, pkg).toString()
                    if (appname.isNotEmpty()) appname else "Unknown"
                }
                KEY_PACKAGE_VERSION -> {
                    val pkg = if (args.hasNext()) nextSanitizedString(args) else c.androidContext.packageName
                    // When no package info is found, the version name falls back to an empty
                    // string.
                    PackageUtils.findPackageInfo(c.androidContext, pkg!!)?.versionName ?: ""
                }
                KEY_PACKAGE_VERSION_CODE -> {
                    val pkg = if (args.hasNext()) nextSanitizedString(args) else c.androidContext.packageName
                    // A missing package gives version code 0L.
                    PackageUtils.findPackageInfo(c.androidContext, pkg!!)?.longVersionCode ?: 0L
                }
                // BIT_24 is registered for sourced expressions. The optional argument is how many
                // parents to climb from the current module, and the count is then taken from the
                // reached module's parent.
                KEY_MODULE_COUNT -> {
                    if (c.hasSource()) {
                        c.addUpdateFlags(UpdateFlags.BIT_24)
                    }
                    var index: Int
                    index = if (args.hasNext()) {
                        nextInt(args)
                    } else {
                        0
                    }
                    // Starts at the module resolved from the path "/."; a zero or negative climb
                    // count leaves it unchanged.
                    var module = c.context.getModule("/.")
                    while (index > 0 && module != null) {
                        module = module.parent
                        index--
                    }
                    // Only a LayerModule parent has a module count; any other parent, or none,
                    // gives 0.
                    when (val parent = module?.parent) {
                        is LayerModule -> parent.moduleCount
                        else -> 0
                    }
                }
                // Same climb as the module count option, but returns the reached module's own
                // index.
                KEY_MODULE_INDEX -> {
                    if (c.hasSource()) {
                        c.addUpdateFlags(UpdateFlags.BIT_24)
                    }
                    var index: Int
                    index = if (args.hasNext()) {
                        nextInt(args)
                    } else {
                        0
                    }
                    var module = c.context.getModule("/.")
                    while (index > 0 && module != null) {
                        module = module.parent
                        index--
                    }
                    // If the climb runs out of parents or no module resolves, the result is 0.
                    module?.index ?: 0
                }
                // Requires the setting key as the second argument. A null setting value becomes an
                // empty string, and exceptions from the settings read are rethrown as
                // FunctionException with their message.
                KEY_SYSTEM_SETTING -> {
                    if (!args.hasNext()) {
                        throw FunctionException("Invalid number of arguments")
                    }
                    val key = nextSanitizedString(args)
                    try {
                        Settings.System.getString(c.androidContext.contentResolver, key) ?: ""
                    } catch (e: Exception) {
                        throw FunctionException(e.message)
                    }
                }
                KEY_SYSTEM_ACCENT_1,
                KEY_SYSTEM_ACCENT_2,
                KEY_SYSTEM_ACCENT_3,
                KEY_SYSTEM_NEUTRAL_1,
                KEY_SYSTEM_NEUTRAL_2 -> {
                    // The shade amount is mandatory for palette options.
                    if (!args.hasNext()) {
                        throw FunctionException("Shade amount not provided (0-100)")
                    }
                    val offset = nextInt(args)
                    val accent = when (option) {
                        KEY_SYSTEM_ACCENT_1 -> SystemBroker.Companion.MaterialPalette.ACCENT1
                        KEY_SYSTEM_ACCENT_2 -> SystemBroker.Companion.MaterialPalette.ACCENT2
                        KEY_SYSTEM_ACCENT_3 -> SystemBroker.Companion.MaterialPalette.ACCENT3
                        KEY_SYSTEM_NEUTRAL_1 -> SystemBroker.Companion.MaterialPalette.NEUTRAL1
                        KEY_SYSTEM_NEUTRAL_2 -> SystemBroker.Companion.MaterialPalette.NEUTRAL2
                        else -> throw FunctionException("Invalid palette")
                    }
                    // Tone = 1000 - shade * 10. Shade 0 gives 1000, shade 20 gives 800 and shade
                    // 100 gives 0. Values outside 0 to 100 are passed on unclamped.
                    systemBroker(c.androidContext).getMaterialColor(
                        accent,
                        1000 - offset * 10
                    ).toArgbString()
                }
                else -> throw FunctionException("Invalid system info parameter: $option")
            }
        } catch (e: NoSuchElementException) {
            // A NoSuchElementException raised while reading arguments, such as an empty argument
            // list, is reported as a wrong argument count.
            throw FunctionException("Invalid number of arguments")
        }
    }

    override fun getIconRes(): Int = R.drawable.ic_function_si

    /**
     * The option keys are compared against the lowercased option, so each must stay lowercase to
     * be reachable.
     */
    companion object {
        private const val KEY_LANDSCAPE = "land"
        private const val KEY_VISIBLE = "visible"
        private const val KEY_LOCKED = "locked"
        private const val KEY_AMBIENT = "ambient"
        private const val KEY_SCREEN = "screen"
        private const val KEY_SCREEN_Y = "screeny"
        private const val KEY_SCREEN_CENTER_X = "screenc"
        private const val KEY_SCREEN_CENTER_Y = "screenyc"
        private const val KEY_RENDER_WIDTH = "rwidth"
        private const val KEY_RENDER_HEIGHT = "rheight"
        private const val KEY_RENDER_RATIO = "rratio"
        private const val KEY_ALARM_ON = "alarmon"
        private const val KEY_ALARM_DATE = "alarmd"
        private const val KEY_ALARM_TIME = "alarmt"
        private const val KEY_POWER_SAVE = "powersave"
        private const val KEY_DARK_MODE = "darkmode"
        private const val KEY_DARK_WALLPAPER = "darkwp"
        private const val KEY_WALLPAPER_COLOR_1 = "wpcolor1"
        private const val KEY_WALLPAPER_COLOR_2 = "wpcolor2"
        private const val KEY_WALLPAPER_COLOR_3 = "wpcolor3"
        private const val KEY_WALLPAPER_ZOOMED = "wpzoomed"
        private const val KEY_SCREEN_WIDTH = "swidth"
        private const val KEY_SCREEN_HEIGHT = "sheight"
        private const val KEY_SCREEN_DENSITY = "sdensity"
        private const val KEY_SCREEN_DPI = "sdpi"
        private const val KEY_MODEL = "model"
        private const val KEY_MANUFACTURER = "man"
        private const val KEY_BUILD = "build"
        private const val KEY_ANDROID_VERSION = "aver"
        private const val KEY_BOOT = "boot"
        /**
         * Key for the raw screen scale factor that evaluate also divides render sizes by.
         */
        private const val KEY_SCREEN_SCALE = "skpi"
        private const val KEY_ALARM_VOLUME = "vola"
        private const val KEY_RINGER_VOLUME = "volr"
        private const val KEY_RINGER_MODE = "ringer"
        private const val KEY_LOCATION_MODE = "lmode"
        private const val KEY_LAUNCHER_NAME = "lnchname"
        private const val KEY_LAUNCHER_PACKAGE = "lnchpkg"
        private const val KEY_PACKAGE_NAME = "pkgname"
        private const val KEY_PACKAGE_VERSION = "pkgver"
        private const val KEY_PACKAGE_VERSION_CODE = "pkgvern"
        private const val KEY_SYSTEM_SETTING = "system"
        private const val KEY_MODULE_INDEX = "mindex"
        private const val KEY_MODULE_COUNT = "mcount"
        private const val KEY_SYSTEM_ACCENT_1 = "sysca1"
        private const val KEY_SYSTEM_ACCENT_2 = "sysca2"
        private const val KEY_SYSTEM_ACCENT_3 = "sysca3"
        private const val KEY_SYSTEM_NEUTRAL_1 = "syscn1"
        private const val KEY_SYSTEM_NEUTRAL_2 = "syscn2"

        /**
         * Fetches the SETTINGS service and casts it with as, which throws ClassCastException if
         * the registered service is not a SystemBroker. The alarm branches call it only for this
         * lookup and discard the result.
         */
        private fun systemBroker(context: Context): SystemBroker {
            return BrokerManager.getInstance(context)
                .getService(BrokerType.SETTINGS) as SystemBroker
        }

        /**
         * Same lookup for the VOLUME service, cast to VolumeBroker for volume percentages and
         * ringer mode.
         */
        private fun volumeBroker(context: Context): VolumeBroker {
            return BrokerManager.getInstance(context).getService(BrokerType.VOLUME) as VolumeBroker
        }
    }
}
