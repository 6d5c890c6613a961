/*
 * Checks that DebugInfoCollector.collectCustomKeys reports the default home app with its version
 * name, and each entry of the local config file under a "config/" prefix. The home app is faked by
 * registering an activity with a MAIN, HOME and DEFAULT filter and giving its package a version
 * name. The config JSON is written straight into LocalConfigProvider's directory before
 * collecting.
 */
package org.lansaza.lib.utils

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.provider.LocalConfigProvider
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugInfoCollectorTest {

    @Test
    fun crashReportCarriesTheHomeAppAndTheSettings() {
        val app = RuntimeEnvironment.getApplication()
        val home = ComponentName("fr.neamar.kiss", "fr.neamar.kiss.MainActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(home)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(home.packageName).versionName = "3.1"
        shadowOf(app.packageManager).addIntentFilterForActivity(home, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            addCategory(Intent.CATEGORY_DEFAULT)
        })
        File(app.getDir(LocalConfigProvider.CONFIG_DIR, Context.MODE_PRIVATE), LocalConfigProvider.PREFS_FILE_NAME)
            .writeText("""{"settings_theme":"LIGHT"}""")

        val keys = DebugInfoCollector.collectCustomKeys(app)
        assertEquals("fr.neamar.kiss (v3.1)", keys["launcher"])
        // Values are expected as their JSON text, so a string keeps its quotes.
        assertEquals("\"LIGHT\"", keys["config/settings_theme"])
    }
}
