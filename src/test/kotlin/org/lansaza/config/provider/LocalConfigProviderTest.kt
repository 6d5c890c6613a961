/*
 * Exercises LocalConfigProvider's static read and write helpers against a provider registered
 * under the package's ".config" authority. Io work is made synchronous, so each write has finished
 * when the call returns. Tests cover a round trip with a fallback for missing keys, and a cached
 * AppConfig following later writes once main-looper work has run. They also cover a write that
 * fails on its temporary file, and how writeConfigData merges or replaces.
 */
package org.lansaza.config.provider

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.AppConfig
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalConfigProviderTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Disk writes run at once instead of on the io pool.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        Robolectric.setupContentProvider(LocalConfigProvider::class.java, context.packageName + ".config")
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
    }

    @Test
    fun storedValueIsReadBack() {
        LocalConfigProvider.setConfigString(context, "settings_test", "on")
        assertEquals("on", LocalConfigProvider.getConfigString(context, "settings_test", null))
        // A missing key returns the caller's default unchanged.
        assertEquals("fallback", LocalConfigProvider.getConfigString(context, "settings_missing", "fallback"))
    }

    @Test
    fun cachedConfigSeesALaterChange() {
        // One AppConfig instance is held across both writes, so the second assertion shows that
        // its cached value is dropped and not just read once.
        val config = AppConfig.get(context)
        LocalConfigProvider.setConfigString(context, AppConfig.preferEditorKey, "false")
        // Idling the main looper delivers the pending change notice before the value is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(config.isPreferEditorOnStart)
        // Another writer changes the value; the provider's change notice drops the cached one.
        LocalConfigProvider.setConfigString(context, AppConfig.preferEditorKey, "true")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(config.isPreferEditorOnStart)
    }

    @Test
    fun aFailedWriteDoesNotStopLaterWrites() {
        // A directory where the temporary file goes makes the next write fail.
        val blocker = java.io.File(context.getDir(LocalConfigProvider.CONFIG_DIR, 0), LocalConfigProvider.PREFS_FILE_NAME + ".tmp")
        // mkdirs creates a directory at the temporary file's path, so the writer cannot create its
        // file there.
        blocker.mkdirs()
        LocalConfigProvider.setConfigString(context, "a", "1")
        blocker.delete()
        // The blocker is gone, and this write must still succeed after the earlier failure.
        LocalConfigProvider.setConfigString(context, "b", "2")
        // What is on disk, not the value held in memory.
        val stored = com.google.gson.JsonParser.parseString(LocalConfigProvider.readConfigData(context)).asJsonObject
        // Key a is not checked, so the test does not depend on whether anything of the failed
        // write was kept.
        assertEquals("2", stored["b"]?.asString)
    }

    @Test
    fun mergeKeepsCurrentValuesUnlessReplacing() {
        LocalConfigProvider.setConfigString(context, "a", "1")
        // Without replaceAll, keys already stored keep their values: a stays 1 and only the new
        // key b is added.
        LocalConfigProvider.writeConfigData(context, "{\"a\":\"2\",\"b\":\"3\"}")
        assertEquals("1", LocalConfigProvider.getConfigString(context, "a", null))
        assertEquals("3", LocalConfigProvider.getConfigString(context, "b", null))
        // With replaceAll the incoming object wins, so a becomes 2.
        LocalConfigProvider.writeConfigData(context, "{\"a\":\"2\"}", replaceAll = true)
        assertEquals("2", LocalConfigProvider.getConfigString(context, "a", null))
    }
}
