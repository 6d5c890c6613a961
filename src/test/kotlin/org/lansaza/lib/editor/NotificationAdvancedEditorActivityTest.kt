package org.lansaza.lib.editor

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.render.PresetStyle
import org.robolectric.RobolectricTestRunner

/** Its own class (own JVM): the editors keep their preset state in process-wide singletons. */
@RunWith(RobolectricTestRunner::class)
class NotificationAdvancedEditorActivityTest {

    @Test
    fun notificationEditorOpensANotificationPreset() {
        val editors = EditorActivityTest()
        val editor = editors.open(PresetSpace(PresetVariant.notification, 1), "org.lansaza.NOTIFICATION_EDITOR")
        assertTrue(editor is NotificationAdvancedEditorActivity)
        assertEquals("Sunset", editor.preset!!.info.title)
        assertEquals(PresetStyle.NOTIFICATION, editor.preset!!.rootModule.presetStyle)
        assertTrue(editor.kContext.renderState.height > 0)

        // The wallpaper editor opened next edits the wallpaper space, not the notification one
        val wallpaper = editors.open(PresetSpace(PresetVariant.wallpaper, 0), "org.lansaza.PRESET_EDITOR")
        assertEquals(PresetVariant.wallpaper, wallpaper.kContext.renderState.configItem.presetVariant)
    }
}
