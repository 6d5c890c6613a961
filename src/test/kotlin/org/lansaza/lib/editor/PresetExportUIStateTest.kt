/*
 * Builds a PresetExportUIState for a 1080 by 1920 wallpaper preset and checks the derived file
 * name, output folder, name validity and image size.
 */
package org.lansaza.lib.editor

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.editor.presetexport.ui.ImageOptions
import org.lansaza.lib.editor.presetexport.ui.PresetExportUIState
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PresetExportUIStateTest {

    private fun state(title: String, imageOptions: ImageOptions = ImageOptions()) = PresetExportUIState(
        presetInfo = PresetInfo(title = title, width = 1080, height = 1920),
        presetVariant = PresetVariant.wallpaper,
        imageOptions = imageOptions,
    )

    @Test
    fun exportFileIsNamedFromTheTitleInTheVariantFolder() {
        // My Skin v2! becomes My_Skin_v2: the spaces turn into underscores and the ! is dropped,
        // and the wallpaper extension .klwp is added.
        val s = state("My Skin v2!")
        assertEquals("My_Skin_v2.klwp", s.fileName)
        assertEquals("./wallpapers", s.outputPath)
        assertTrue(s.hasValidFileName)
    }

    @Test
    fun untitledPresetCannotBeExported() {
        // A title of spaces only leaves no usable name.
        assertFalse(state("  ").hasValidFileName)
    }

    @Test
    fun imageSizeFallsBackToThePresetSize() {
        // With no image size set, width and height come from the preset info. Setting only the
        // height to 800 leaves the width at the preset's 1080.
        assertEquals(1080, state("a").width)
        assertEquals(800, state("a", ImageOptions(heightValue = 800)).height)
        assertEquals(1080, state("a", ImageOptions(heightValue = 800)).width)
    }
}
