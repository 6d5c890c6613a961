/*
 * Round-trips the all-kinds preset from PresetRenderTest through saving and through zip export. It
 * compares the module trees as JSON, with internal ids stripped. The save test needs the config
 * content provider registered first. The export test reads every zip entry in order and checks the
 * names, the JSON layout and the flags in preset_info. Two more tests check that a failed export
 * leaves the preset editable and drawable, and which resources a vector bitmap module reports.
 */
package org.lansaza.lib.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.google.gson.JsonParser
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.lib.AppPrefs
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A preset saved through AppPrefs, or exported to a zip, loads back into an equal module tree.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = org.lansaza.kvdb.KvTestApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PresetSaveExportTest {

    private val app = RuntimeEnvironment.getApplication()
    private val ctx = TestKContext(app)

    /** The module tree as JSON, ids left out (an export drops them). */
    private fun tree(preset: Preset): Any {
        val out = ByteArrayOutputStream()
        // Stripping ids lets two loads of the same JSON compare equal.
        PresetSerializer.Builder(preset.rootModule, preset.info, out).withStripInternalId(true).build().serialize()
        // Only preset_root is returned, so info fields stay out of the comparison.
        return JsonParser.parseString(out.toString()).asJsonObject.get("preset_root")
    }

    @Test
    fun savedPresetLoadsBackEqualAndReloadIsBroadcast() {
        // Registers the config provider under the package name plus .config before save writes
        // through it.
        Robolectric.setupContentProvider(LocalConfigProvider::class.java, app.packageName + ".config")
        val preset = ctx.load(PresetRenderTest.PRESET)
        preset.save()

        // The last broadcast sent is expected to be the reload action.
        assertEquals(Preset.ACTION_RELOAD, shadowOf(app).broadcastIntents.last().action)
        // Reads the saved config back as bytes and loads it in a new context; it!! fails the test
        // if no stream was opened.
        val back = AppPrefs.getInstance(app).openConfigInput(ctx.renderState).use { TestKContext(app).load(String(it!!.readBytes())) }
        assertEquals("All kinds", back.info.title)
        assertEquals(tree(preset), tree(back))
    }

    @Test
    fun exportedZipHoldsConfigAndThumbnailsAndLoadsBackEqual() {
        val preset = ctx.load(PresetRenderTest.PRESET)
        // With withIncludeResources(false), resources stay out of the zip.
        val exporter = PresetExporter.Builder(preset).withIncludeResources(false).build()
        // Thumbnails are created before export, so the zip holds the two jpg entries.
        exporter.createThumbnails()
        val zip = ByteArrayOutputStream().also { exporter.export(it) }

        val entries = LinkedHashMap<String, ByteArray>()
        // A LinkedHashMap keeps the zip's entry order for the name check.
        ZipInputStream(ByteArrayInputStream(zip.toByteArray())).use { zin ->
            generateSequence { zin.nextEntry }.forEach { entries[it.name] = zin.readBytes() }
        }
        assertEquals(listOf("preset.json", "preset_thumb_portrait.jpg", "preset_thumb_landscape.jpg"), entries.keys.toList())
        val config = String(entries.getValue("preset.json"))
        // The config is expected pretty-printed, with preset_info on a line indented by two
        // spaces.
        assertTrue(config.trimStart().startsWith("{\n  \"preset_info\""))
        // No resources were included: the info says so.
        assertEquals(2, JsonParser.parseString(config).asJsonObject.getAsJsonObject("preset_info").get("flags").asInt)

        // A new context, so nothing from the first load is shared.
        val back = TestKContext(app).load(config)
        assertEquals("All kinds", back.info.title)
        assertEquals(tree(preset), tree(back))
    }

    @Test
    fun editsAfterAFailedExportStillShow() {
        val preset = ctx.load(PresetRenderTest.PRESET)
        // A stream that fails on every byte written.
        val full = object : OutputStream() {
            override fun write(b: Int) {
                throw IOException("No space left on device")
            }
        }
        // export is expected to pass the IOException through to its caller.
        assertThrows(IOException::class.java) {
            PresetExporter.Builder(preset).withIncludeResources(false).build().export(full)
        }

        // After the failure, the preset still has to take edits: the new green background shows at
        // (150,10), outside the red square.
        preset.rootModule.setValue("background_color", "#FF00FF00")
        preset.rootModule.update(org.lansaza.lib.UpdateFlags.PRESET_ALL)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        preset.rootModule.drawContent(Canvas(bitmap))
        assertEquals(Color.GREEN, bitmap.getPixel(150, 10))
    }

    @Test
    fun vectorBitmapWithoutSvgExportsTheBitmapItShows() {
        val root = ctx.load(
            """{"preset_info":{"version":15},"preset_root":{"internal_type":"RootLayerModule","viewgroup_items":[
            {"internal_type":"BitmapModule","bitmap_mode":"VECTOR","bitmap_bitmap":"kfile://org.lansaza.wallpaper/bitmaps/logo.png"}]}}"""
        ).rootModule
        // A vector-mode bitmap pointing at a png is expected to report one resource named logo.
        assertEquals(listOf("logo"), root.getResources(true).map { it.name })
    }
}
