/*
 * Checks under Robolectric that bytes saved as preview.png for wallpaper space 0 are served
 * unchanged by the app's content provider at the klwp/0/png uri.
 */
package org.lansaza.wallpaper

import android.app.Application
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.storage.FileStorage
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WpInfoProviderTest {

    @Test
    fun servesTheThumbnailTheEditorSavedForTheSpace() {
        val app: Application = RuntimeEnvironment.getApplication()
        FileStorage.forConfig(PresetSpace(PresetVariant.wallpaper, 0))
            .resolveFile(app, "preview.png", true).writeBytes(byteArrayOf(1, 2, 3))
        // The provider the manifest declares, under the app's "<package>.provider" authority
        val bytes = app.contentResolver.openInputStream(Uri.parse("content://${app.packageName}.provider/klwp/0/png"))!!
            .use { it.readBytes() }
        // assertEquals compares arrays by identity, so the bytes are turned into a list to compare
        // their content.
        assertEquals(listOf<Byte>(1, 2, 3), bytes.toList())
    }
}
