/*
 * Checks that LauncherProxyUtils finds the default home app, recognises it as known, and resets
 * its start delay. The reset is a delete sent to a content provider whose authority is the
 * launcher's package name. A recording provider plays the launcher's side, so the test can compare
 * the exact URIs deleted.
 */
package org.lansaza.lib.utils

import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowContentResolver

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LauncherProxyUtilsTest {

    /** A launcher's reset provider that records the deletes it gets */
    private class ResetProvider : ContentProvider() {
        /**
         * Each delete URI is appended in call order, and the test compares the whole list, so an
         * extra or repeated delete fails the assertion.
         */
        val deleted = mutableListOf<Uri>()
        override fun onCreate() = true
        /**
         * Reports 1 row for each delete. The other operations return null or 0 and record nothing.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 1.also { deleted += uri }
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun startDelayIsResetThroughTheHomeAppsProvider() {
        val app = RuntimeEnvironment.getApplication()
        val home = ComponentName("fr.neamar.kiss", "fr.neamar.kiss.MainActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(home)
        shadowOf(app.packageManager).addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            addCategory(Intent.CATEGORY_DEFAULT)
        })
        val provider = ResetProvider()
        // The authority must equal the launcher package, since the expected URI below uses it as
        // its host.
        ShadowContentResolver.registerProviderInternal("fr.neamar.kiss", provider)

        assertEquals("fr.neamar.kiss", LauncherProxyUtils.getLauncherPackageName(app))
        assertTrue(LauncherProxyUtils.isKnownLauncher(app))
        // The list check that follows confirms that exactly one delete reached the provider.
        assertTrue(LauncherProxyUtils.resetLauncherDelay(app))
        assertEquals(listOf(Uri.parse("content://fr.neamar.kiss/reset5secs")), provider.deleted)
    }
}
