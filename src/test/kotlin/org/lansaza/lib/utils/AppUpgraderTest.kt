/*
 * Checks that AppUpgrader.upgrade moves settings from older preference files into newer ones when
 * the installed version code is above the release AppPrefs last recorded, and that it then records
 * the installed code. Each test sets the package's version code through Robolectric's package
 * manager shadow and seeds preferences before calling upgrade. The order matters: upgrade reads
 * the recorded release at the moment it is called.
 */
package org.lansaza.lib.utils

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.ThemeSettings
import org.lansaza.lib.AppPrefs
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpgraderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun upgradeFromAnOldReleaseMigratesTheSettings() {
        // The installed code must be higher than the 330000000 recorded below, so that upgrade
        // sees an older release and migrates.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 340000000
        AppPrefs.getInstance(app).setLastUpgradeRelease(330000000)
        app.getSharedPreferences("preview", Context.MODE_PRIVATE).edit()
            .putBoolean("toggle_zoom", true).putBoolean("toggle_lock", false).commit()
        app.getSharedPreferences("editor", Context.MODE_PRIVATE).edit().putString("theme", "dark").commit()

        AppUpgrader.upgrade(app)

        val editor = app.getSharedPreferences("editor", Context.MODE_PRIVATE)
        assertTrue(editor.getBoolean("preview_toggle_auto_zoom", false))
        // A toggle stored as false is expected to leave no key in "editor".
        assertFalse(editor.contains("preview_toggle_lock"))
        assertEquals("DARK", ThemeSettings.getInstance(app).getString(ThemeSettings.THEME_KEY, ""))
        assertEquals(340000000, AppPrefs.getInstance(app).lastUpgradeRelease)
    }

    @Test
    fun aFreshInstallMigratesOnItsFirstUpgrade() {
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // A fresh install has no recorded release
        AppPrefs.getInstance(app).setLastUpgradeRelease(0)
        info.versionCode = 332000000
        AppUpgrader.upgrade(app)
        // The zoom toggle is written only after the first upgrade. The second upgrade, from
        // 332000000 to 340000000, must still migrate it, so the release recorded by the first call
        // decides whether it does.
        app.getSharedPreferences("preview", Context.MODE_PRIVATE).edit().putBoolean("toggle_zoom", true).commit()

        info.versionCode = 340000000
        AppUpgrader.upgrade(app)

        assertTrue(app.getSharedPreferences("editor", Context.MODE_PRIVATE).getBoolean("preview_toggle_auto_zoom", false))
    }
}
