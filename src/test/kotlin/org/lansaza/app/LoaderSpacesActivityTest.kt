/*
 * Checks that the spaces screen, given a single wallpaper space with a saved config, picks that
 * space without asking, starts the preset editor for it and finishes.
 */
package org.lansaza.app

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.services.CoreService
import org.lansaza.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoaderSpacesActivityTest {

    @Test
    fun theOnlySpaceIsPickedAtOnceAndOpensTheEditor() {
        val app: Application = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, CoreService::class.java))
        val space = PresetSpace(PresetVariant.wallpaper, 0)
        // Writing a config file, named by the space's folderName, into the private config
        // directory is what makes space 0 exist.
        File(app.getDir("config", Context.MODE_PRIVATE), space.folderName)
            .writeText("""{"preset_info":{"title":"Sunset"},"preset_root":{}}""")

        val activity = Robolectric.buildActivity(
            LoaderSpacesActivity::class.java, Intent("org.lansaza.APP_LOADER_SPACES")
        ).setup().get()
        // The pick comes after setup has returned, so the test waits for the finish instead of
        // checking it at once.
        waitUntil("the spaces screen finishing") { activity.isFinishing }

        assertTrue(activity.isFinishing)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("org.lansaza.PRESET_EDITOR", started.action)
        assertEquals(space.toUri().toString(), started.getStringExtra("kustom.extra.SPACE_ID"))
    }
}
