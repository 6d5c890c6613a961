/*
 * Robolectric tests that set device state (alarm volume, memory figures, night mode, wallpaper
 * colours) and check that formulas evaluated through ExpressionTemplate or TestKContext.eval
 * return it. BrokerManager.destroy runs around every test, so each test builds its brokers against
 * its own state. Results that arrive off-thread, such as shell output and colours refreshed after
 * a broadcast, are polled with waitUntil rather than read once. Wallpaper colours come from
 * WallpaperShadow's static field, which a test sets before the first formula reads them.
 */
package org.lansaza.lib.brokers

import android.app.ActivityManager
import android.app.WallpaperColors
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Handler
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.TestKContext
import org.lansaza.waitUntil
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SystemBrokersTest {

    /**
     * A getter rather than a stored value, so each access reads the application that Robolectric
     * made for the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Destroying the brokers before and after each test keeps values cached in one test from being
     * read in another.
     */
    @Before
    fun setUp() = BrokerManager.destroy()

    @After
    fun tearDown() = BrokerManager.destroy()

    @Test
    fun volumeAndShellOutputReachTheFormulas() {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The alarm stream is set to its own maximum with no flags, so the volume formula should
        // read 100 whatever that maximum is.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0)
        val template = ExpressionTemplate(TestKContext(context))
        assertEquals("100", template.setTemplate("\$si(vola)\$").evaluate())
        // the shell runs off-thread: the first read is empty, later reads give its output
        template.setTemplate("\$sh(\"echo one; echo two\", 60, 1)\$")
        // The first read starts the shell command and may return an empty string.
        var output = template.evaluate()
        // Each poll evaluates the template again until the shell's result is no longer empty.
        waitUntil("the shell's output") { output = template.evaluate(); output.isNotEmpty() }
        // Only "one" is expected, not both lines that the command prints.
        assertEquals("one", output)
    }

    @Test
    fun coresAndMemoryOfTheDeviceReachTheFormula() {
        // Sizes are in bytes: 4096 shl 20 is 4096 MiB and 1024 shl 20 is 1024 MiB, so the formulas
        // in MiB read 4096 total, 1024 free and 4096 - 1024 = 3072 used.
        val memory = ActivityManager.MemoryInfo().apply { totalMem = 4096L shl 20; availMem = 1024L shl 20 }
        shadowOf(context.getSystemService(ActivityManager::class.java)).setMemoryInfo(memory)
        // The expected core count is taken from the host's /sys tree: entries named cpu followed
        // by one digit.
        val cores = File("/sys/devices/system/cpu").listFiles { f -> f.name.matches(Regex("cpu[0-9]")) }!!.size
        assertEquals("$cores 4096 1024 3072", TestKContext(context).eval("\$rm(ccount)\$ \$rm(mtot)\$ \$rm(mfree)\$ \$rm(mused)\$"))
    }

    @Test
    @Config(qualifiers = "+night", shadows = [WallpaperShadow::class])
    fun systemColoursAndDarkModeReachTheFormulas() {
        // Red is the primary colour; the hint value 1 shl 1 is what makes darkwp read 1 below, and
        // the later colours with hints 0 make it 0.
        WallpaperShadow.colors = WallpaperColors(Color.valueOf(Color.RED), Color.valueOf(Color.BLUE), null, 1 shl 1)
        val kContext = TestKContext(context)
        // dark system mode, a wallpaper that supports a dark theme, and its main colour
        assertEquals("1 1 #FFFF0000", kContext.eval("\$si(darkmode)\$ \$si(darkwp)\$ \$si(wpcolor1)\$"))
        // shade 50 of the first accent palette is the system's accent1_500
        assertEquals(String.format("#%08X", context.getColor(android.R.color.system_accent1_500)), kContext.eval("\$si(sysca1, 50)\$"))
        // a new wallpaper drops the cached colours
        WallpaperShadow.colors = WallpaperColors(Color.valueOf(Color.GREEN), null, null, 0)
        // The listener calls are no-ops in the shadow, so this broadcast is the only signal of the
        // change; it is handled asynchronously, hence the poll.
        context.sendBroadcast(Intent(Intent.ACTION_WALLPAPER_CHANGED))
        waitUntil("the new wallpaper's colour") { kContext.eval("\$si(wpcolor1)\$") == "#FF00FF00" }
        assertEquals("0 #FF00FF00", kContext.eval("\$si(darkwp)\$ \$si(wpcolor1)\$"))
    }

    /**
     * Robolectric's own WallpaperManager shadow names a class missing from SDK 35, so it cannot load:
     * this one answers the calls SystemBroker makes, with the colours a test sets.
     */
    @Implements(WallpaperManager::class)
    class WallpaperShadow {
        /**
         * Returns the same colours for any wallpaper kind that the caller asks for.
         */
        @Implementation
        fun getWallpaperColors(which: Int): WallpaperColors? = colors

        /**
         * Listeners are accepted but never called.
         */
        @Implementation
        fun addOnColorsChangedListener(listener: WallpaperManager.OnColorsChangedListener, handler: Handler) {}

        @Implementation
        fun removeOnColorsChangedListener(listener: WallpaperManager.OnColorsChangedListener) {}

        companion object {
            /**
             * Static and shared by every test that uses the shadow, so each such test sets it
             * before reading colours.
             */
            var colors: WallpaperColors? = null
        }
    }
}
