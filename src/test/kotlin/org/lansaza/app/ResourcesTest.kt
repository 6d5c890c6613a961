package org.lansaza.app

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The resource table that build/aapt.sh makes: the app's own values and the libraries' under one set of ids. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun appAndLibraryResourcesShareOneTable() {
        assertEquals(R.string.app_name, org.lansaza.lib.R.string.app_name)
        assertEquals("Live Wallpaper Maker", context.getString(org.lansaza.lib.R.string.app_name))
        assertTrue(context.resources.getDimension(androidx.appcompat.R.dimen.abc_action_bar_default_height_material) > 0f)
    }
}
