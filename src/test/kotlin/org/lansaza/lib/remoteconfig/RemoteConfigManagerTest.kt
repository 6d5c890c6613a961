/*
 * Runs RemoteConfigManager with its download replaced by a JSON string held in the companion, and
 * waits until the fetch signals a semaphore. The companion fields are set before the manager is
 * built, because the subclass reads them while the base constructor is still running. Each load
 * therefore sets the JSON and drains stale permits before construction, then blocks until the
 * fetch has finished.
 */
package org.lansaza.lib.remoteconfig

import android.content.Context
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RemoteConfigManagerTest {

    /** Serves [remoteJson] instead of the web file; the base class starts loading in its constructor. */
    private class TestRemoteConfig(context: Context) : RemoteConfigManager(context) {
        override fun downloadConfigJson(): String? = remoteJson

        override fun onFetchFinished() {
            fetched.release()
        }
    }

    companion object {
        @Volatile
        var remoteJson: String? = null
        val fetched = Semaphore(0)
    }

    private fun load(json: String?): RemoteConfig {
        remoteJson = json
        // Drops any permit left by an earlier fetch, so the wait below succeeds only for this
        // instance.
        fetched.drainPermits()
        val config = TestRemoteConfig(RuntimeEnvironment.getApplication())
        // Waits up to 60 seconds; a false result fails the test with the message no fetch.
        assertTrue("no fetch", fetched.tryAcquire(60, TimeUnit.SECONDS))
        return config
    }

    @Test
    fun newerRemoteConfigServesFeaturedPacksAndConstants() {
        val config = load(
            """{"version_code": 2, "constants": {"hosts": "a, b ,c"},
               "featured": {"featured_klwp": {"env": "prod", "entries": [
                 {"pkg": "com.example.free", "pro": 0, "valid": 1},
                 {"pkg": "com.example.pro", "pro": 1, "valid": 1}]}}}"""
        )
        assertEquals(2, config.getFeature("featured_klwp")!!.items.size)
        assertTrue(config.getHasPackage("com.example.free"))
        // Only the entry with pro 0 is expected to answer true.
        assertFalse(config.getHasPackage("com.example.pro"))
        // The value is split on commas and trimmed: "a, b ,c" gives a, b and c.
        assertArrayEquals(arrayOf("a", "b", "c"), config.getConstantArray("hosts"))
        assertNull(config.getConstant("missing"))
        // no key is served here, so nothing is decoded
        assertEquals(0, config.getStringArray("google_maps_key_main").size)
    }

    @Test
    fun remoteConfigNotNewerThanAssetsIsIgnored() {
        // A version_code of 1 is not newer than the bundled config, so the featured data in it is
        // not used.
        val config = load("""{"version_code": 1, "featured": {"featured_klwp": {"env": "prod", "entries": []}}}""")
        assertNull(config.getFeature("featured_klwp"))
    }
}
