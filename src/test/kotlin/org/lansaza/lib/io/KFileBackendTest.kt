/*
 * Checks that KFile lists and opens entries from a space's storage and from the app's bundled help
 * entries, the latter reached through the app's provider authority.
 */
package org.lansaza.lib.io

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KFile
import org.lansaza.storage.FileStorage
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KFileBackendTest {

    @Test
    fun spaceAndAssetEntriesAreListedAndOpened() {
        val app: Application = RuntimeEnvironment.getApplication()
        val space = PresetSpace(PresetVariant.wallpaper, 0)
        // Writes one file in wallpaper space 0 so that the listing below has exactly one entry.
        FileStorage.forConfig(space).resolveFile(app, "bitmaps/sun.png", true).writeText("sun")

        val bitmaps = KFile.KFileBuilder().setSpace(space).appendPath("bitmaps").build()
        // single fails unless the listing returns exactly that one file.
        val listed = bitmaps.listFiles(app, null).single()
        assertEquals("bitmaps/sun.png", listed.fullPath)
        // Rebuilding from the listed entry's URI string must reach the same file and its text.
        val reopened = KFile.KFileBuilder(listed.uriString).build()
        assertEquals("sun", reopened.openStream(app).stream.bufferedReader().use { it.readText() })

        // The authority is the package name plus ".provider", and "help" must list changelog.json
        // among its entries.
        val help = KFile.KFileBuilder("kfile://${app.packageName}.provider/help").build()
        val changelog = help.listFiles(app, null).single { it.fullPath == "help/changelog.json" }
        // read returns -1 for an empty stream, so >= 0 proves that the entry opens and is not
        // empty.
        assertTrue(changelog.openStream(app).stream.use { it.read() } >= 0)
    }
}
