package org.lansaza.lib.loader

import android.app.Application
import android.content.Context
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PresetLoaderTest {

    @Test
    fun listsTheWallpaperSpaceWithItsStoredPresetTitle() {
        val app: Application = RuntimeEnvironment.getApplication()
        val space = PresetSpace(PresetVariant.wallpaper, 0)
        File(app.getDir("config", Context.MODE_PRIVATE), space.folderName)
            .writeText("""{"preset_info":{"title":"Sunset","description":"Warm"},"preset_root":{}}""")

        val spaces = PresetLoader.getItems(app).filterIsInstance<ActiveSpaceEntry>()

        val entry = spaces.single()
        assertEquals(space, entry.id)
        assertEquals("Sunset", entry.title)
        assertEquals("Warm", entry.description)
        assertTrue(entry.configured)
    }
}
