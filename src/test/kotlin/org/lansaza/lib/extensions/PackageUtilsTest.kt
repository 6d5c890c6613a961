/*
 * Checks that the version lookup extensions read an installed package's own version when given its
 * name, not the running app's version.
 */
package org.lansaza.lib.extensions

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = org.lansaza.wallpaper.WpApp::class)
class PackageUtilsTest {

    @Test
    fun anotherPackageGivesItsOwnVersionNotTheApps() {
        val app = RuntimeEnvironment.getApplication()
        // A second package is registered in the shadow package manager so that its version code
        // and name differ from the app's own.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.lansaza.weather"
            @Suppress("DEPRECATION")
            versionCode = 120019705
            versionName = "1.20"
            applicationInfo = ApplicationInfo().apply { packageName = "org.lansaza.weather" }
        })
        // The calls without arguments run first, so the named lookups below are checked after the
        // app's own version has already been read.
        app.getVersionCode()
        app.getVersionName()

        assertEquals(120019705, app.getVersionCode("org.lansaza.weather"))
        assertEquals("1.20", app.getVersionName("org.lansaza.weather"))
    }
}
