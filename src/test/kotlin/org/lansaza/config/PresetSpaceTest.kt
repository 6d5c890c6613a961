/*
 * Checks that a PresetSpace built from a variant and an id comes back equal after parsing its
 * toString URI form and its folder name. Also checks that parseIntent builds a widget space from
 * the widget-id extra and returns null when that extra is missing.
 */
package org.lansaza.config

import android.app.Application
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.variants.PresetVariant
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PresetSpaceTest {

    @Test
    fun spaceSurvivesItsUri() {
        val space = PresetSpace(PresetVariant.wallpaper, 3)
        assertEquals(space, PresetSpace.parseUri(space.toString()))
        assertEquals(space, PresetSpace.parseFolderName(space.folderName))
    }

    @Test
    fun intentGivesTheWidgetSpace() {
        val intent = Intent().putExtra("org.lansaza.extra.widgetId", 12)
        assertEquals(PresetSpace(PresetVariant.widget, 12), PresetSpace.parseIntent(intent))
        assertNull(PresetSpace.parseIntent(Intent()))
    }
}
