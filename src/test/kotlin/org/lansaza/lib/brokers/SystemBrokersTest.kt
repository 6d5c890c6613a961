package org.lansaza.lib.brokers

import android.app.ActivityManager
import android.content.Context
import android.media.AudioManager
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.TestKContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SystemBrokersTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = BrokerManager.destroy()

    @After
    fun tearDown() = BrokerManager.destroy()

    @Test
    fun volumeAndShellOutputReachTheFormulas() {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0)
        val template = ExpressionTemplate(TestKContext(context))
        assertEquals("100", template.setTemplate("\$si(vola)\$").evaluate())
        // the shell runs off-thread: the first read is empty, later reads give its output
        template.setTemplate("\$sh(\"echo one; echo two\", 60, 1)\$")
        var output = template.evaluate()
        val deadline = System.currentTimeMillis() + 5000
        while (output.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            output = template.evaluate()
        }
        assertEquals("one", output)
    }

    @Test
    fun coresAndMemoryOfTheDeviceReachTheFormula() {
        val memory = ActivityManager.MemoryInfo().apply { totalMem = 4096L shl 20; availMem = 1024L shl 20 }
        shadowOf(context.getSystemService(ActivityManager::class.java)).setMemoryInfo(memory)
        val cores = File("/sys/devices/system/cpu").listFiles { f -> f.name.matches(Regex("cpu[0-9]")) }!!.size
        assertEquals("$cores 4096 1024 3072", TestKContext(context).eval("\$rm(ccount)\$ \$rm(mtot)\$ \$rm(mfree)\$ \$rm(mused)\$"))
    }
}
